/*
 * Turns a list of LocalVideo items into list rows, each showing the video's thumbnail bitmap and
 * its file name in a custom_list_layout row.
 */
package net.ZalvaTro.DownloaderVD;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomListAdapter extends ArrayAdapter<LocalVideo> {

	Context context;
	ArrayList<LocalVideo> localvideos;
	int resource;

	public CustomListAdapter(Context context, int resource,
			ArrayList<LocalVideo> localvideos) {
		super(context, resource, localvideos);

		this.context = context;
		this.localvideos = localvideos;
		this.resource = resource;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a null convertView is inflated; a row recycled by the ListView is refilled as it
		// is. The layout inflated is always custom_list_layout, whatever resource the constructor
		// received.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.custom_list_layout, null,
					true);
		}

		// get item
		LocalVideo localvideo = getItem(position);

		// thumbnail video
		ImageView img_thumb = (ImageView) convertView
				.findViewById(R.id.imagevideoID);
		// The bitmap can be null when no thumbnail could be made for the file, and the row then
		// shows no image.
		img_thumb.setImageBitmap(localvideo.getImage());

		// get name file video
		TextView txt_name = (TextView) convertView
				.findViewById(R.id.namevideoID);
		txt_name.setText(localvideo.getVideoname());

		return convertView;
	}

}
