/*
 * Stand-in for the video web view of the com.dailymotion.websdk library, which no registry here
 * serves: a plain WebView that a layout can inflate.
 */
package com.dailymotion.websdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class DMWebVideoView extends WebView {

	public DMWebVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
