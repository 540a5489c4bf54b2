package net.ZalvaTro.DownloaderVD;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Guide tab: how to search, capture and download a video.
 */
public class FragmentGuide extends Fragment {

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Not attached here: the fragment manager adds the returned view to container itself.
		return inflater.inflate(R.layout.fragment_guide, container, false);
	}
}
