/*
 * Lists OneDrive items (folders and files), each row showing a name and an icon. The constructor
 * copies the map's values into a LinkedList in the map's iteration order, which for a
 * LinkedHashMap is insertion order. Positions index into that list. Rows are reused through a
 * ViewHolder stored in the row's tag, so the views are looked up only when a row is inflated.
 */
package com.normetec.prismandroid.vue.evenements;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normetec.prismcentral.beans.onedrive.PrismOneDriveFile;
import com.normetec.prismcentral.beans.onedrive.PrismOneDriveFolder;
import com.normetec.prismcentral.beans.onedrive.PrismOneDriveItem;
import com.tallevio.prismandroid.R;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class ComposantOneDriveItemAdapter extends BaseAdapter {

	private String TAG = "ComposantOneDriveItemAdapter";
	private Context context;
	private LinkedList<PrismOneDriveItem> items;
	private LayoutInflater layoutInflater;

	public ComposantOneDriveItemAdapter(Context pContext, LinkedHashMap<String, PrismOneDriveItem> pItems) {
		context = pContext;
		items = new LinkedList<PrismOneDriveItem>();
		// The values are copied once here, so later changes to the map do not reach the adapter.
		for (PrismOneDriveItem poi : pItems.values()) {
			items.add(poi);
		}
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// LinkedList.get walks the list, so each lookup takes time that grows with the position.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {

		ViewHolder holder;

		if (rowView == null) {
			rowView = layoutInflater.inflate(R.layout.composantonedrive_gd_item,
					null);

			holder = new ViewHolder();

			holder.typeView = (ImageView) rowView
					.findViewById(R.id.imageView_type);

			holder.nomView = (TextView) rowView
					.findViewById(R.id.textView_nom);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		PrismOneDriveItem poi = items.get(position);
		// A parent-type item shows the label "..." with the folder icon instead of a name.
		if (poi.getType() == poi.TYPE_PARENT) {
			PrismOneDriveFolder folder = (PrismOneDriveFolder) poi;
			holder.nomView.setText("...");
			holder.typeView.setImageResource(R.drawable.folder);
			Log.d(TAG, "...");
		} else {
			// Any item that is neither parent nor folder is cast to PrismOneDriveFile, so every
			// other type must be a file object.
			if (poi.getType() == poi.TYPE_FOLDER) {
				PrismOneDriveFolder folder = (PrismOneDriveFolder) poi;
				holder.nomView.setText(folder.getFolderName());
				holder.typeView.setImageResource(R.drawable.folder);
				Log.d(TAG, folder.getFolderName());
			} else {
				PrismOneDriveFile file = (PrismOneDriveFile) poi;
				holder.nomView.setText(file.getFileName());
				holder.typeView.setImageResource(R.drawable.file);
				Log.d(TAG, file.getFileName());
			}
		}

		return rowView;
	}

	static class ViewHolder {

		ImageView typeView;
		TextView nomView;
		ImageView disponibleView;

	}

}
