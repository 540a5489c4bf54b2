/*
 * Unit tests of JsonVimeoParser's prepare and getInstance pair and its field reading. parse wraps
 * the given object as request.files before calling prepare.
 */
package net.ZalvaTro.DownloaderVD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

public class JsonVimeoParserTest {

	static JsonVimeoParser parse(String files) throws Exception {
		JsonVimeoParser.prepare(new JSONObject("{\"request\":{\"files\":" + files + "}}"));
		return JsonVimeoParser.getInstance();
	}

	@Test
	public void parserBranches() throws Exception {
		// Calling getInstance before any prepare must throw IllegalAccessError.
		try {
			JsonVimeoParser.getInstance();
			fail("getInstance before prepare");
		} catch (IllegalAccessError expected) {
		}

		// A full progressive entry becomes one map of strings such as "640". h264.sd is read
		// separately, and the absent mobile entry gives null.
		JsonVimeoParser parser = parse("{\"progressive\":[{\"url\":\"a.mp4\",\"width\":640,\"height\":360}],"
				+ "\"h264\":{\"sd\":{\"url\":\"sd.mp4\",\"width\":640,\"height\":360}}}");
		ArrayList<HashMap<String, String>> all = parser.getAllVideo();
		assertEquals(1, all.size());
		assertEquals("a.mp4", all.get(0).get("url"));
		assertEquals("640", all.get(0).get("width"));
		assertEquals("360", all.get(0).get("height"));
		assertEquals("sd.mp4", parser.getVideoSd().get("url"));
		assertNull(parser.getVideoMobile());

		// One progressive entry missing height makes getAllVideo null as a whole. h264.mobile
		// still parses, and the absent sd gives null.
		parser = parse("{\"progressive\":[{\"url\":\"a.mp4\",\"width\":640}],"
				+ "\"h264\":{\"mobile\":{\"url\":\"m.mp4\",\"width\":320,\"height\":180}}}");
		assertNull(parser.getAllVideo());
		assertEquals("180", parser.getVideoMobile().get("height"));
		assertNull(parser.getVideoSd());
	}
}
