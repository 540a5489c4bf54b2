/*
 * Robolectric tests of MainActivity's download button and its Download tab. The helpers write
 * files into DownloadAll under external storage, switch to the Download tab and click views. Each
 * helper idles the main looper afterwards, so work posted by the app runs before the asserts. One
 * test steps the button through empty, filled and emptied rows, and the others check the file
 * list, the intent a row opens, and the empty-folder text with refresh.
 */
package net.ZalvaTro.DownloaderVD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest {

	static final String CHOOSE = "Please choose Video first.";

	static File folder() {
		return new File(Environment.getExternalStorageDirectory(), "DownloadAll");
	}

	/**
	 * Makes the folder if needed and writes the same short byte content into each named file, so
	 * every name becomes a non-empty file there.
	 */
	static void addVideos(String... names) throws Exception {
		folder().mkdirs();
		for (String name : names) {
			FileOutputStream out = new FileOutputStream(new File(folder(), name));
			out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
			out.close();
		}
	}

	/**
	 * Selecting tab 1 and idling lets the pager attach the DownloadFragment's view. fragment()
	 * throws when no instance has a view yet.
	 */
	static View downloadTab(MainActivity activity) {
		((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
		shadowOf(Looper.getMainLooper()).idle();
		return MainActivityTest.fragment(activity, DownloadFragment.class).getView();
	}

	static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadButtonAsksForVideoThenQueuesTheFirstRow() {
		MainActivity activity = MainActivityTest.launch();
		View button = activity.findViewById(R.id.btn_download);
		click(button);
		assertEquals(CHOOSE, ShadowToast.getTextOfLatestToast());

		ArrayList<ItemResolution> rows = new ArrayList<ItemResolution>();
		rows.add(new ItemResolution("360x640", "https://cdn.test/v.3gp", "42"));
		rows.add(new ItemResolution("720x1280", "https://cdn.test/v.mp4", "42"));
		// Both rows share the name "42". The request asserted below has the first row's URL and
		// ".3gp" extension, so the first row is the one queued.
		activity.setUpButtonDownload(rows);
		DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

		click(button);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button only closes the dialog: the request count stays 0.
		click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(dialog.isShowing());
		assertEquals(0, shadowOf(manager).getRequestCount());

		click(button);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.yes_down),
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The positive button queues one request for the URI of row 0, saved as
		// DownloadAll/42.3gp, which joins the row's "42" with the extension of its URL. The
		// notification is set to show once the download completes.
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("Downloading video! Please wait for a moment!", ShadowToast.getTextOfLatestToast());
		DownloadManager.Request request = shadowOf(manager).getRequest(0);
		assertEquals("https://cdn.test/v.3gp", shadowOf(request).getUri().toString());
		assertEquals(new File(folder(), "42.3gp"), new File(shadowOf(request).getDestination().getPath()));
		assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED,
				shadowOf(request).getNotificationVisibility());

		activity.setUpButtonDownload(new ArrayList<ItemResolution>());
		click(button);
		assertEquals(CHOOSE, ShadowToast.getTextOfLatestToast());

		// Visiting the Download tab and returning to Search brings back no rows, so the toast
		// stays CHOOSE.
		downloadTab(activity);
		((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(0).select();
		click(button);
		assertEquals(CHOOSE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listShowsEachFileAndOpensItAsVideo() throws Exception {
		// One file gives one row whose name is the file name, and the empty-folder text is hidden.
		addVideos("a.mp4");
		MainActivity activity = MainActivityTest.launch();
		View tab = downloadTab(activity);
		ListView list = (ListView) tab.findViewById(R.id.listvideos);
		assertEquals(View.GONE, tab.findViewById(R.id.TextID).getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("a.mp4", ((TextView) row.findViewById(R.id.namevideoID)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("video/mp4", open.getType());
		assertEquals("content", open.getData().getScheme());
		assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals("a.mp4", open.getData().getLastPathSegment());
	}

	@Test
	public void missingOrUnreadableFolderShowsTextUntilRefreshFindsFiles() throws Exception {
		MainActivity activity = MainActivityTest.launch();
		View tab = downloadTab(activity);
		ListView list = (ListView) tab.findViewById(R.id.listvideos);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.TextID).getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		// a folder that cannot be listed, as without the storage permission, is shown as empty
		folder().mkdirs();
		folder().setReadable(false);
		try {
			// A fresh activity loads the unreadable folder from the start and shows the text.
			// Refresh on the first tab's view also keeps the text.
			View unreadable = downloadTab(MainActivityTest.launch());
			assertEquals(View.VISIBLE, unreadable.findViewById(R.id.TextID).getVisibility());
			click(tab.findViewById(R.id.refresh_btn));
			assertEquals(View.VISIBLE, tab.findViewById(R.id.TextID).getVisibility());
		} finally {
			// Readability is restored in finally, so addVideos below can write to the folder even
			// when an assert above fails.
			folder().setReadable(true);
		}

		addVideos("a.mp4", "b.mp4");
		click(tab.findViewById(R.id.refresh_btn));
		// After refresh finds two files, no dialog is left showing, the text is hidden and the
		// list has both rows.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, tab.findViewById(R.id.TextID).getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
	}
}
