/*
 * Robolectric tests of MainActivity's start screen and exit dialog, whose helpers the other test
 * classes share. launch runs the activity through setup, then idles the main looper so work posted
 * during start has run.
 */
package net.ZalvaTro.DownloaderVD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static MainActivity launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Returns the first fragment of the given type that has a view, skipping instances without
	 * one, and throws AssertionError when none qualifies.
	 */
	static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment) && fragment.getView() != null) {
				return type.cast(fragment);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " with a view");
	}

	@Test
	public void startShowsToolbarAndTabs() {
		MainActivity activity = launch();
		assertTrue(activity.findViewById(R.id.query_search).isShown());
		assertTrue(activity.findViewById(R.id.btn_search).isShown());
		assertTrue(activity.findViewById(R.id.btn_download).isShown());

		TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
		// There are three tabs, in the order Search, Download, Guide. Once Guide is selected and
		// the looper idled, its view is one TextView holding the guide string.
		assertEquals(3, tabs.getTabCount());
		assertEquals("Search", tabs.getTabAt(0).getText());
		assertEquals("Download", tabs.getTabAt(1).getText());
		assertEquals("Guide", tabs.getTabAt(2).getText());

		tabs.getTabAt(2).select();
		shadowOf(Looper.getMainLooper()).idle();
		TextView guide = (TextView) fragment(activity, FragmentGuide.class).getView();
		assertTrue(guide.isShown());
		assertEquals(activity.getString(R.string.guide), guide.getText().toString());
	}

	@Test
	public void backShowsExitDialogAndNoKeepsTheApp() {
		MainActivity activity = launch();
		// Back opens the exit dialog instead of finishing. Its negative button closes the dialog
		// and the activity keeps running.
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.description_exit),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertEquals(activity.getString(R.string.yes_exit),
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}
}
