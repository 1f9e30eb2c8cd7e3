/*
 * Feeds a list of TypeAxeVH items to an AdapterView, showing each as a single bulletin_type_axe
 * row labelled with its position and name. Rows are recycled through a ViewHolder stored in the
 * view's tag, and a null list counts as empty.
 */
package com.normetec.prismandroid.vue.vh.bulletin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normetec.prismcentral.beans.TypeAxeVH;
import com.tallevio.prismandroid.R;

import java.util.List;

/**
 * Affichage d'un Type Axe dans la liste des type axes
 * 
 */
public class TypeAxeListAdapter extends BaseAdapter {
	private static final String LOGCAT_TAG = "TypeAxeListAdapter";
	private Activity context;
	private List<TypeAxeVH> mTypeAxes;
	private LayoutInflater inflater;

	public TypeAxeListAdapter(Activity context, List<TypeAxeVH> mTypeAxes) {
		super();
		this.context = context;
		this.mTypeAxes = mTypeAxes;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		if (mTypeAxes == null) {
			return 0;
		}
		return mTypeAxes.size();
	}

	@Override
	public Object getItem(int position) {
		return mTypeAxes.get(position);
	}

	@Override
	public long getItemId(int pPosition) {
		return pPosition;
	}

	class ViewHolder {
		public TextView bulletinTypeAxe;
		public TypeAxeVH typeAxeVH;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A position past the count yields no view when the list is empty; otherwise the first
		// item is shown in its place.
		if (position > getCount()) {
			Log.wtf(LOGCAT_TAG, "demande vue " + position + " alors que count="
					+ getCount());
			if (getCount() == 0) {
				Log.wtf(LOGCAT_TAG, "list is empty, returning null");
				return null;
			} else {
				Log.wtf(LOGCAT_TAG, "returning item 0...");
				position = 0;
			}
		}
		ViewHolder vh = null;
		TypeAxeVH TypeAxeVH = mTypeAxes.get(position);
		// Only a freshly inflated row gets a new holder; a recycled one brings its own back
		// through getTag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bulletin_type_axe, null);
			vh = new ViewHolder();
			vh.bulletinTypeAxe = (TextView) convertView
					.findViewById(R.id.bulletin_type_axe);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.typeAxeVH = TypeAxeVH;
		String lType = "";
		// Numbering starts at zero, so the first item reads "0) " followed by its name, unlike
		// TypeAxeLayout, which uses the index its caller passes.
		lType = position + ") " + TypeAxeVH.getNom();
		vh.bulletinTypeAxe.setText(lType);
		convertView.setVisibility(View.VISIBLE);
		return convertView;
	}

}
