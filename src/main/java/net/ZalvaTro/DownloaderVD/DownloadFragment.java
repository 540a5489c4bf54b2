package net.ZalvaTro.DownloaderVD;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * Tab that lists the files found in the DownloadAll folder on external storage and opens one on
 * tap.
 */
public class DownloadFragment extends Fragment {

	// declare ListView
	ListView lv;

	// declare Button refresh
	Button btn_refresh;
	
	// declare txt text
	TextView txt_novideo;

	ArrayList<LocalVideo> arrayList;
	private MainActivity mContext;

	public DownloadFragment() {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast fails unless this fragment is hosted by MainActivity; mContext is used for
		// resources and the loading dialog.
		mContext = (MainActivity) getActivity();
		View rootView = inflater.inflate(R.layout.fragment_download, container,
				false);

		// Intit ArrayList
		arrayList = new ArrayList<LocalVideo>();

		// Intit ListView
		lv = (ListView) rootView.findViewById(R.id.listvideos);

		// Init btn_refresh
		btn_refresh = (Button) rootView.findViewById(R.id.refresh_btn);

		// Init txt_novideo
		txt_novideo = (TextView) rootView
				.findViewById(R.id.TextID);
		txt_novideo.setVisibility(View.GONE);

		// List files in the DownloadAll folder

		String[] allFiles = {};
		File f = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "DownloadAll" + File.separator);
		// f.list() runs only when the folder exists, so a missing folder keeps the empty array and
		// shows the no-video text; so does a folder that cannot be read, for which it gives null.
		if (f.isDirectory())
			allFiles = f.list();

		if (allFiles != null && allFiles.length != 0) {
			for (int i = 0; i < allFiles.length; i++) {
				String pathVideo = Environment.getExternalStorageDirectory()
						+ File.separator + "DownloadAll" + File.separator;

				// Set Image thumbnail
				// ThumbnailUtils returns null for files it cannot decode, and every file in the folder
				// is listed, not just videos.
				Bitmap estimateBm = ThumbnailUtils.createVideoThumbnail(pathVideo
						+ allFiles[i], MediaStore.Images.Thumbnails.MINI_KIND);
				LocalVideo localVideo = new LocalVideo(pathVideo + allFiles[i],
						estimateBm, allFiles[i]);
				Log.e("Video:" + i + " File name", allFiles[i]);
				arrayList.add(localVideo);

				// A new adapter is set on every pass, so after the loop the list shows all entries
				// of arrayList.
				CustomListAdapter l = new CustomListAdapter(mContext,
						R.layout.custom_list_layout, arrayList);
				lv.setAdapter(l);
			}
		}else{
			//set txt when there is no video
			txt_novideo.setVisibility(View.VISIBLE);
			// A refresh that finds files shows the list again.
			lv.setVisibility(View.GONE);
		}

		
		//OnItemClick ListView
		ListListener();
		
		//OnClick button refres
		ClickRefresh();

		return rootView;

	}

	/**
	 * Tapping a row opens its file with an ACTION_VIEW intent built from the stored path.
	 */
	public void ListListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				LocalVideo clickitem = (LocalVideo) adapterView.getItemAtPosition(position);
				Intent intent = new Intent(Intent.ACTION_VIEW); 
				// getUrl() holds the plain file path built above; the viewer gets a content URI for it.
				Uri data = FileProvider.getUriForFile(mContext,
						"net.ZalvaTro.DownloaderVD.fileprovider", new File(clickitem.getUrl()));
				intent.setDataAndType(data, "video/mp4");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Refresh rescans the folder with the same steps as onCreateView, wrapped in the activity's
	 * loading dialog.
	 */
	public void ClickRefresh() {
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg1) {
				mContext.setUpLoadingDialog();
				arrayList = new ArrayList<LocalVideo>();
				// Looks the list up through the activity, so it depends on this fragment's view
				// being attached.
				lv = (ListView) mContext.findViewById(R.id.listvideos);
				String[] allFiles = {};
				File f = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "DownloadAll" + File.separator);
				if (f.isDirectory())
					allFiles = f.list();

				if (allFiles != null && allFiles.length != 0) {
					txt_novideo.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
					for (int i = 0; i < allFiles.length; i++) {
						String pathVideo = Environment.getExternalStorageDirectory()
								+ File.separator + "DownloadAll" + File.separator;

						// Set Image thumbnail
						Bitmap estimateBm = ThumbnailUtils.createVideoThumbnail(pathVideo
								+ allFiles[i], MediaStore.Images.Thumbnails.MINI_KIND);
						LocalVideo localVideo = new LocalVideo(pathVideo + allFiles[i],
								estimateBm, allFiles[i]);
						Log.e("Video:" + i + " File name", allFiles[i]);
						arrayList.add(localVideo);

						CustomListAdapter l = new CustomListAdapter(mContext,
								R.layout.custom_list_layout, arrayList);
						lv.setAdapter(l);
					}
				}else{
					//set txt when there is no video
					txt_novideo.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}
				// Runs after the scan on the UI thread, so the dialog closes only once every
				// thumbnail has been built.
				mContext.setUpDismissLoading();
			}
		});
	}
}
