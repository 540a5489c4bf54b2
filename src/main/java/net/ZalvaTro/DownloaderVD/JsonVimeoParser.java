/*
 * Reads download links out of a Vimeo config JSON document. prepare() must be called first with
 * the whole document; it keeps the "request" object in one static instance, and getInstance()
 * hands that instance to callers. Callers then use getAllVideo() for every progressive stream, or
 * getVideoMobile() or getVideoSd() for a single h264 quality. Each reader returns maps keyed by
 * the JsonVimeoKey strings, and returns null rather than throwing when a needed key is absent.
 */
package net.ZalvaTro.DownloaderVD;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonVimeoParser {

	/**
	 * Shared by every caller; each prepare() replaces it, so readers always see the most recently
	 * prepared document.
	 */
	private static JsonVimeoParser INSTANCE = null;
	private JSONObject mjsonObject, mRequest;

	private JsonVimeoParser(JSONObject jsonObject) throws JSONException {
		this.mjsonObject = jsonObject;
		// Fails here when "request" is absent, before any deeper path is walked.
		mRequest = mjsonObject.getJSONObject(JsonVimeoKey.REQUESTKEY);
	}

	/**
	 * If "request" is missing INSTANCE is cleared and the exception goes to the caller, so no
	 * previous document is read in its place.
	 */
	public static void prepare(JSONObject jsonObject) throws JSONException {
		try {
			INSTANCE = new JsonVimeoParser(jsonObject);
		} catch (JSONException e) {
			INSTANCE = null;
			throw e;
		}
	}

	/**
	 * Throws IllegalAccessError rather than returning null when the last prepare() did not succeed.
	 */
	public static JsonVimeoParser getInstance() {
		if (INSTANCE == null) {
			throw new IllegalAccessError(
					"JsonPaser has null data. Must call prepare() first");
		}
		return INSTANCE;
	}

	public ArrayList<HashMap<String, String>> getAllVideo() {
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject mFiles = mRequest
					.getJSONObject(JsonVimeoKey.Request.FILEKEY);
			JSONArray mProgressive = mFiles
					.getJSONArray(JsonVimeoKey.Request.Files.PROGRESSIVE);
			// Example: a progressive array with two entries gives a list of two maps, each holding
			// url, width and height as strings. An empty array gives an empty list. A missing url,
			// width or height in any entry drops the whole list and returns null.
			for (int i = 0; i < mProgressive.length(); i++) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				JSONObject obj = mProgressive.getJSONObject(i);
				String url = obj.getString(JsonVimeoKey.Request.Files.Progressive.URL);
				String width = obj.getString(JsonVimeoKey.Request.Files.Progressive.WIDTH);
				String height = obj.getString(JsonVimeoKey.Request.Files.Progressive.HEIGHT);
				hashMap.put(JsonVimeoKey.Request.Files.Progressive.URL, url);
				hashMap.put(JsonVimeoKey.Request.Files.Progressive.WIDTH, width);
				hashMap.put(JsonVimeoKey.Request.Files.Progressive.HEIGHT, height);
				arrayList.add(hashMap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return arrayList;
	}

	public HashMap<String, String> getVideoMobile() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		try {
			JSONObject mFiles = mRequest
					.getJSONObject(JsonVimeoKey.Request.FILEKEY);
			JSONObject mH264 = mFiles
					.getJSONObject(JsonVimeoKey.Request.Files.H264KEY);
			if (!mH264.has(JsonVimeoKey.Request.Files.H264.MOBILEKEY)) {
				// A document without a mobile entry gives null, not an empty map, so callers must
				// check for null.
				return null; 
			}
			else
			{
				JSONObject mMobile=mH264.getJSONObject(JsonVimeoKey.Request.Files.H264.MOBILEKEY);
				// Each pass reads the same three keys, so the map holds one url, height and width
				// however many keys mMobile has. An empty mobile object gives an empty map.
				for(int i=0;i<mMobile.length();i++){
					String url=mMobile.getString(JsonVimeoKey.Request.Files.H264.Mobile.URLKEY);
					String height=mMobile.getString(JsonVimeoKey.Request.Files.H264.Mobile.HEIGHTKEY);
					String width=mMobile.getString(JsonVimeoKey.Request.Files.H264.Mobile.WIDTHKEY);
					hashMap.put(JsonVimeoKey.Request.Files.H264.Mobile.URLKEY, url);
					hashMap.put(JsonVimeoKey.Request.Files.H264.Mobile.HEIGHTKEY, height);
					hashMap.put(JsonVimeoKey.Request.Files.H264.Mobile.WIDTHKEY, width);
				}
				return hashMap;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public HashMap<String, String> getVideoSd() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		try {
			JSONObject mFiles = mRequest
					.getJSONObject(JsonVimeoKey.Request.FILEKEY);
			JSONObject mH264 = mFiles
					.getJSONObject(JsonVimeoKey.Request.Files.H264KEY);
			if (!mH264.has(JsonVimeoKey.Request.Files.H264.SDKEY)) {
				return null; 
			}
			else
			{
				JSONObject mSd=mH264.getJSONObject(JsonVimeoKey.Request.Files.H264.SDKEY);
				// As for mobile: one url, height and width, and null when sd lacks any of them.
				for(int i=0;i<mSd.length();i++){
					String url=mSd.getString(JsonVimeoKey.Request.Files.H264.Sd.URLKEY);
					String height=mSd.getString(JsonVimeoKey.Request.Files.H264.Sd.HEIGHTKEY);
					String width=mSd.getString(JsonVimeoKey.Request.Files.H264.Sd.WIDTHKEY);
					hashMap.put(JsonVimeoKey.Request.Files.H264.Sd.URLKEY, url);
					hashMap.put(JsonVimeoKey.Request.Files.H264.Sd.HEIGHTKEY, height);
					hashMap.put(JsonVimeoKey.Request.Files.H264.Sd.WIDTHKEY, width);
				}
				return hashMap;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
