package net.ZalvaTro.DownloaderVD;

import android.graphics.Bitmap;

/**
 * One file of the DownloadAll folder: its path, its thumbnail (null when none could be made) and
 * its name.
 */
public class LocalVideo {

	private String url;
	private Bitmap image;
	private String videoname;

	/**
	 * Arguments are kept as given, unchecked: a null image reaches getImage() unchanged, so
	 * drawing code must test it.
	 */
	public LocalVideo(String url, Bitmap image, String videoname) {
		this.url = url;
		this.image = image;
		this.videoname = videoname;
	}

	public String getUrl() {
		return url;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getVideoname() {
		return videoname;
	}
}
