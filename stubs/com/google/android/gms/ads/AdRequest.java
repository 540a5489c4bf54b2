/*
 * Stand-in for the ad service's AdRequest (Google Mobile Ads), which no registry here serves.
 * It carries nothing: no ad is ever requested or loaded.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
