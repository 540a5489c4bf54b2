/*
 * Names the JSON keys used to walk a Vimeo player config. The nested classes follow the object
 * path request, files, then progressive or h264, then sd, hd or mobile, so a key is written as its
 * full path.
 */
package net.ZalvaTro.DownloaderVD;

public class JsonVimeoKey {

	public static final String REQUESTKEY = "request";

	public class Request {
		public static final String FILEKEY = "files";

		/**
		 * Progressive is read as an array of entries, while h264 holds one object per quality key.
		 */
		public class Files {
			public static final String PROGRESSIVE = "progressive";
			public static final String H264KEY = "h264";

			public class Progressive {
				public static final String URL = "url";
				public static final String HEIGHT = "height";
				public static final String WIDTH = "width";

			}

			public class H264 {
				public static final String SDKEY="sd";
				public static final String HDKEY = "hd";
				public static final String MOBILEKEY = "mobile";
				/**
				 * Sd, Hd and Mobile repeat the same three key strings so that each quality is
				 * reached through its own path.
				 */
				public class Sd{
					public static final String URLKEY="url";
					public static final String HEIGHTKEY="height";
					public static final String WIDTHKEY="width";
				}
				public class Hd {
					public static final String URLKEY="url";
					public static final String HEIGHTKEY="height";
					public static final String WIDTHKEY="width";
				}
				public class Mobile {
					public static final String URLKEY="url";
					public static final String HEIGHTKEY="height";
					public static final String WIDTHKEY="width";
				}
			}

			
		}

	}
}
