/*
 * Hosts the three-tab screen (search, downloaded videos, guide) and the shared actions the tabs
 * call: the loading dialog, the download button, the download confirmation dialog, and the
 * DownloadManager request that saves a video into the DownloadAll folder on external storage. A
 * search saves its query to the MyPref preferences and rebuilds the whole pager with a new
 * SearchFragment that carries the query. Around searches, tab changes and dialog buttons, an
 * interstitial ad is shown if one has loaded, and a fresh one is requested. DownloadFragment wraps
 * its refresh in setUpLoadingDialog and setUpDismissLoading.
 */
package net.ZalvaTro.DownloaderVD;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ypyproductions.dialog.utils.AlertDialogUtils;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

	ViewPager viewPager;
	TabLayout tablayout;
	ViewPagerAdapter viewPagerAdapter;
	ImageButton btn_search;
	ImageButton btn_download;
	Toolbar toolbar;
	EditText query;
	private ProgressDialog waitingDialog;
	SharedPreferences.Editor editor;
	/**
	 * Replaced on each requestInterstitiel() call, so displayInterstitiel() checks the newest ad,
	 * which may still be loading.
	 */
	private InterstitialAd interstitiel;
	/**
	 * Set by downloadVideo only when the URL contains .mp4, .3gp or .avi; otherwise it keeps its
	 * earlier value.
	 */
	private String mFilePath;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// initialize toolbar
		toolbar = (Toolbar) findViewById(R.id.toolBar);
		setSupportActionBar(toolbar);

		// TAB LAYOUT
		tablayout = (TabLayout) findViewById(R.id.tabLayout);
		// VIEWPAGER
		viewPager = (ViewPager) findViewById(R.id.ViewPager);
		query = (EditText) findViewById(R.id.query_search);
		// Must run before onResume, which calls loadAd on this field directly.
		requestInterstitiel();
		/*****************************preferences*****************************/
		SharedPreferences share= this.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		editor = share.edit();
		// etatmsg is reset to 0 at each start. The editor is kept in a field so the exit dialog
		// can clear MyPref.
		editor.putInt("etatmsg",0);
		editor.commit();
		Log.e("",Integer.toString(share.getInt("etatmsg",1)));

		viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		viewPagerAdapter.addFragments(new SearchFragment(), "Search");
		viewPagerAdapter.addFragments(new DownloadFragment(), "Download");
		viewPagerAdapter.addFragments(new FragmentGuide(), "Guide");
		viewPager.setAdapter(viewPagerAdapter);
		tablayout.setTabTextColors(Color.WHITE, -20);
		tablayout.setupWithViewPager(viewPager);
		// Any exception from wiring the search, download and tab listeners is swallowed, so the
		// activity still opens.
		try {
			BTN_SearchListener();
			setUpButtonDownload(null);
			ChangeTAB();
		} catch (Exception e) {
		}

		// Must follow setSupportActionBar, which makes the toolbar the bar that
		// getSupportActionBar() returns.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	@Override
	public void onResume(){
		super.onResume();
		AdRequest adrequest = new AdRequest.Builder().build();   // Build the ad for the AdRequest Object
		// Loads again into whichever ad object requestInterstitiel last created.
		interstitiel.loadAd(adrequest);  // Load the Ad
		Log.e("koko","kokokoko");
	}

	void BTN_SearchListener() {
		btn_search = (ImageButton) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg1) {
				// initialize Tabar
				tablayout = (TabLayout) findViewById(R.id.tabLayout);

				// initialize ViewPager
				viewPager = (ViewPager) findViewById(R.id.ViewPager);

				// initialize EdittText
				query = (EditText) findViewById(R.id.query_search);
				// display intersitiel
				displayInterstitiel();

				// request intersitiel
				requestInterstitiel();

				//save string query to pref
				SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("query_req",query.getText().toString());
				editor.commit();

				Log.v("Click fragment: "+query.getText().toString(),"************************");

				// The pager is rebuilt with new fragment instances because only the new
				// SearchFragment carries the query; the Download and Guide tabs are recreated too.
				SearchFragment SF= new SearchFragment();
				SF.setQuery(query.getText().toString());

				viewPagerAdapter = new ViewPagerAdapter(
						getSupportFragmentManager());
				viewPagerAdapter.addFragments(SF, "Search");
				viewPagerAdapter.addFragments(new DownloadFragment(), "Download");
				viewPagerAdapter.addFragments(new FragmentGuide(), "Guide");
				viewPager.setAdapter(viewPagerAdapter);
				tablayout.setupWithViewPager(viewPager);
				Log.v("blah","blah blah");

			}
		});
	}

	/**
	 * request intersitiel
	 */
	public void requestInterstitiel() {
		// create instance
		interstitiel = new InterstitialAd(MainActivity.this);
		interstitiel.setAdUnitId(getResources().getString(
				R.string.admob_interstitial_id));
		AdRequest adrequest = new AdRequest.Builder().build(); // Build the ad
																// for the
																// AdRequest
																// Object
		interstitiel.loadAd(adrequest); // Load the Ad
	}

	/**
	 * Display intersitiel
	 */
	public void displayInterstitiel() {
		// check loaded intersitiel
		if (interstitiel.isLoaded()) {
			interstitiel.show();
		}
	}

	/**
	 * Extends ViewPagerOnTabSelectedListener so that super.onTabSelected still moves the pager to
	 * the chosen tab after the ad and button handling.
	 */
	void ChangeTAB() {
		tablayout
				.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(
						viewPager) {

					@Override
					public void onTabSelected(TabLayout.Tab tab) {

						// display intersitiel
						displayInterstitiel();

						// request intersitiel
						requestInterstitiel();

						// initialize listview
						ListView lv = (ListView) findViewById(R.id.listvideos);
						switch (tab.getPosition()) {
						case 0:
							// Selecting the first tab rebinds the download button to no list, so
							// it shows the choose-video toast until it is wired again with real
							// resolutions.
							setUpButtonDownload(null);
							break;

						default:
							break;
						}

						super.onTabSelected(tab);
					}
				});
	}

	/**
	 * setup loading
	 */

	public void setUpLoadingDialog() {
		// A new dialog is made on each call, so the one still showing is closed first.
		if (waitingDialog != null)
			waitingDialog.dismiss();
		waitingDialog = new ProgressDialog(this);
		waitingDialog.setTitle("");
		waitingDialog.setMessage("Loading data. Please wait...");
		waitingDialog.show();
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(true);
	}

	public void setUpDismissLoading() {
		// Needs setUpLoadingDialog to have run first, since waitingDialog stays null until then.
		waitingDialog.dismiss();
	}

	/**
	 * The listener captures arrayList, so each call replaces the click handler with one bound to
	 * the new list.
	 */
	public void setUpButtonDownload(final ArrayList<ItemResolution> arrayList) {
		btn_download = (ImageButton) findViewById(R.id.btn_download);
		btn_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg1) {
				// A null list and an empty list are both treated as nothing chosen; otherwise the
				// dialog always offers the first entry.
				if (arrayList == null || arrayList.isEmpty()) {
					Toast.makeText(getApplicationContext(),
							"Please choose Video first.", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// display dialog choose resolution
				showDownloadDialog(arrayList, 0);

			}
		});
	}

	/**
	 * Show Dialog Download
	 */
	public void showDownloadDialog(final ArrayList<ItemResolution> arrayList,
								   final int position) {
		int iconResId = R.drawable.ic_launcher;
		int title = R.string.title_down;

		int positiveResId = R.string.yes_down;
		int descriptionResId = R.string.descript_down;
		int negativeResId = R.string.no_down;

		Dialog mDialog = AlertDialogUtils.createFullDialog(MainActivity.this,
				iconResId, title, positiveResId, negativeResId,
				descriptionResId, new AlertDialogUtils.IOnDialogListener() {

					@Override
					public void onClickButtonPositive() {
						// display intersitiel
						displayInterstitiel();

						// request intersitiel
						requestInterstitiel();

						// The file is named from idVideo, not nameVideo; the Toast below shows
						// even if downloadVideo only logged an exception.
						downloadVideo(arrayList.get(position).getLink(),arrayList.get(position).getIdVideo());
						Toast.makeText(
								getApplicationContext(),
								"Downloading video! Please wait for a moment!",
								Toast.LENGTH_LONG).show();

					}

					@Override
					public void onClickButtonNegative() {
						// display intersitiel
						displayInterstitiel();

						// request intersitiel
						requestInterstitiel();
					}
				});

		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				// Returning false leaves every key, back included, to the dialog's default
				// handling, which cancels it because it is cancelable.
				return false;
			}
		});
		mDialog.setCancelable(true);
		mDialog.show();
	}

	public void showExitDialog() {
		int iconResId = R.drawable.ic_launcher;
		int title = R.string.title_exit;
		int positiveResId = R.string.yes_exit;
		int descriptionResId = R.string.description_exit;
		int negativeResId = R.string.no_exit;
		Dialog mDialog = AlertDialogUtils.createFullDialog(MainActivity.this,
				iconResId, title, positiveResId, negativeResId,
				descriptionResId, new AlertDialogUtils.IOnDialogListener() {

					@Override
					public void onClickButtonPositive() {
						// MyPref is cleared before the process exits, so the saved query does not
						// carry over to the next start.
						editor.clear();
						editor.commit();
						finish();
						System.exit(0); // close APP
					}

					@Override
					public void onClickButtonNegative() {
						// display intersitiel
						displayInterstitiel();

						// request intersitiel
						requestInterstitiel();
					}
				});

		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				return false;
			}
		});
		mDialog.setCancelable(true);
		mDialog.show();
	}

	/**
	 * download vd
	 *
	 * @param vid_url : link url of video
	 *
	 */

	public void downloadVideo(String vid_url, String vid_id) {
		try {

			// Example: with external storage at /storage/emulated/0 this is
			// /storage/emulated/0/DownloadAll/, the same folder that DownloadFragment lists.
			String mBaseFolderPath = Environment.getExternalStorageDirectory()  + File.separator  + "DownloadAll" +  File.separator;
			if (!new File(mBaseFolderPath).exists()) {
				new File(mBaseFolderPath).mkdir();
			}

			if (vid_url.contains(".mp4"))
				mFilePath = "file://" + mBaseFolderPath + "/" + vid_id + ".mp4";
			else if (vid_url.contains(".3gp"))
				mFilePath = "file://" + mBaseFolderPath + "/" + vid_id + ".3gp";
			else if (vid_url.contains(".avi"))
				mFilePath = "file://" + mBaseFolderPath + "/" + vid_id + ".avi";

			Uri downloadUri = Uri.parse(vid_url);

			DownloadManager.Request req = new DownloadManager.Request(downloadUri);
			req.setDestinationUri(Uri.parse(mFilePath));

			// The notification is visible while downloading and stays after completion.
			req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

			DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			// enqueue returns at once and the system service runs the download; the returned id is
			// not kept, so nothing here tracks completion.
			dm.enqueue(req);

		} catch (Exception e) {
			// Any exception is only logged, and the caller is not told.
			e.printStackTrace();
		}
	}
}
