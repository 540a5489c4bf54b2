/*
 * Robolectric tests of the search web view and of link capture. A local HTTP server answers each
 * /video/<id> request with JSON holding two progressive entries for that id, and counts calls in
 * configRequests. A stream handler factory sends every https URL to that server, so the count
 * shows when the app fetched a config. openPage calls the WebViewClient callbacks by hand, and
 * awaitToast polls until results from background work appear.
 */
package net.ZalvaTro.DownloaderVD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

	/**
	 * Counts requests the server handled across the whole class; it is never reset.
	 */
	static final AtomicInteger configRequests = new AtomicInteger();
	static HttpServer playerHost;

	/** Stands in for the player config host: the app's https requests go to a local server. */
	@BeforeClass
	public static void startPlayerHost() throws IOException {
		// Port 0 lets the system pick a free port, which the handler below reads back through
		// getAddress.
		playerHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		playerHost.createContext("/video/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				configRequests.incrementAndGet();
				// For the path "/video/111" the split gives "", "video", "111", so index 2 is the
				// id used in the answer URLs.
				String id = exchange.getRequestURI().getPath().split("/")[2];
				byte[] body = ("{\"request\":{\"files\":{\"progressive\":["
						+ "{\"url\":\"https://cdn.test/" + id + "-720.mp4\",\"width\":1280,\"height\":720},"
						+ "{\"url\":\"https://cdn.test/" + id + "-360.mp4\",\"width\":640,\"height\":360}"
						+ "]}}}").getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		playerHost.start();
		// URL.setURLStreamHandlerFactory may be called only once per JVM and throws an Error on a
		// second call, which fits @BeforeClass. Returning null leaves the default handler for
		// other protocols. An https URL keeps only its path and query (getFile) and goes over
		// plain http to the local port.
		URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
			public URLStreamHandler createURLStreamHandler(String protocol) {
				if (!"https".equals(protocol)) {
					return null;
				}
				return new URLStreamHandler() {
					protected URLConnection openConnection(URL url) throws IOException {
						return new URL("http", "127.0.0.1", playerHost.getAddress().getPort(),
								url.getFile()).openConnection();
					}
				};
			}
		});
	}

	static WebView webView(MainActivity activity) {
		return (WebView) MainActivityTest.fragment(activity, SearchFragment.class).getView();
	}

	@Test
	public void searchLoadsTheTypedQuery() {
		MainActivity activity = MainActivityTest.launch();
		// On launch the search view has already loaded the default query "example".
		assertEquals("https://vimeo.com/search/page:1/sort:relevance?q=example",
				shadowOf(webView(activity)).getLastLoadedUrl());

		((EditText) activity.findViewById(R.id.query_search)).setText("cats");
		activity.findViewById(R.id.btn_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://vimeo.com/search/page:1/sort:relevance?q=cats",
				shadowOf(webView(activity)).getLastLoadedUrl());

		// swiping to Guide drops the Search view; coming back loads the same query again
		ViewPager pager = (ViewPager) activity.findViewById(R.id.ViewPager);
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		pager.setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://vimeo.com/search/page:1/sort:relevance?q=cats",
				shadowOf(webView(activity)).getLastLoadedUrl());
	}

	/**
	 * Plays one page visit in order. The client must not override the URL, and a loading dialog
	 * shows from onPageStarted until onPageFinished. A resource load is reported between those two
	 * calls.
	 */
	static void openPage(WebView view, String url) throws InterruptedException {
		WebViewClient client = shadowOf(view).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(view, url));
		client.onPageStarted(view, url, null);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		client.onLoadResource(view, url + "/player.js");
		client.onPageFinished(view, url);
		assertFalse(loading.isShowing());
	}

	/**
	 * Polls up to 200 times, 25 ms apart (about 5 s in all), idling the looper each time so a
	 * toast posted after the background fetch can appear.
	 */
	static void awaitToast(String text) throws InterruptedException {
		for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videoPageCapturesLinksForTheDownloadButton() throws Exception {
		MainActivity activity = MainActivityTest.launch();
		WebView view = webView(activity);
		String captured = "Link captured please press download button to download file.";

		openPage(view, "https://vimeo.com/111");
		AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Skip", info.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The info dialog offers Skip. The captured toast arrives only after the config request
		// for id 111 has been served once.
		awaitToast(captured);
		assertEquals(1, configRequests.get());
		info.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(info.isShowing());

		// the same page again fetches nothing; another page replaces the rows, with no info dialog
		int dialogs = ShadowDialog.getShownDialogs().size();
		// Cleared so awaitToast waits for page 222's new toast rather than matching the earlier
		// one.
		ShadowToast.reset();
		openPage(view, "https://vimeo.com/111");
		assertEquals(1, configRequests.get());
		openPage(view, "https://vimeo.com/222");
		awaitToast(captured);
		assertEquals(2, configRequests.get());
		assertEquals(dialogs + 2, ShadowDialog.getShownDialogs().size());

		activity.findViewById(R.id.btn_download).performClick();
		AlertDialog download = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.descript_down),
				((TextView) download.findViewById(android.R.id.message)).getText().toString());
		// Confirming queues the first row of the latest capture: 222-720.mp4, the first
		// progressive entry served for id 222.
		download.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals("https://cdn.test/222-720.mp4",
				shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
	}
}
