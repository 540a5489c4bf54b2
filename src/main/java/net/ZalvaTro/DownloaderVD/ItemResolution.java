package net.ZalvaTro.DownloaderVD;

/**
 * Item Resolution: one download link of a video
 */
public class ItemResolution {
	/**
	 * Holds one downloadable variant; the two constructors fill different fields, the others stay
	 * null.
	 */
	private String resolution;
	private String link;
	private String idVideo;
	private String nameVideo;

	/**
	 * @param resolution: 1080p,720p,480p .... ,etc.
	 * @param link: link download of video.
	 */
	public ItemResolution(String resolution,String link,String idvideo) {
		this.resolution = resolution;
		this.link = link;
		this.idVideo = idvideo;
	}

	/**
	 * Sets only link and name; resolution and idVideo stay null, and downloadVideo names the file
	 * from idVideo.
	 */
	public ItemResolution(String link, String str_titlevideo) {
		this.link=link;
		this.nameVideo=str_titlevideo;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLink() {
		return link;
	}

	public String getIdVideo() {
		return idVideo;
	}

	public void setIdVideo(String idVideo) {
		this.idVideo = idVideo;
	}

	public void setNameVideo(String nameVideo) {
		this.nameVideo = nameVideo;
	}

	public String getNameVideo() {
		return nameVideo;
	}
}
