package net.ZalvaTro.DownloaderVD;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL's body over HTTP; run it off the main thread.
 */
public class TaskLoadData {

	/**
	 * @param method : 1, GET, the one method the app uses.
	 * @return the body, or null when the request fails or the answer is not 200.
	 */
	public String makeServiceCall(String url, int method) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("GET");
			// Any other status gives null before the body is read; finally still disconnects.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// Decoding waits for the whole body, so a UTF-8 character split between two reads
			// stays intact.
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e("TaskLoadData", "Can't load " + url, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
