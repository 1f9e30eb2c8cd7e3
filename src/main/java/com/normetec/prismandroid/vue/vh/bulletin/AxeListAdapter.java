/*
 * Supplies list rows for AxeVH items, each inflated from bulletin_axe and showing the axe name and
 * its remarks. A ViewHolder stored as the row's tag lets recycled rows skip the findViewById
 * lookups.
 */
package com.normetec.prismandroid.vue.vh.bulletin;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.normetec.prismcentral.beans.AxeVH;
import com.tallevio.prismandroid.R;

import java.util.List;

public class AxeListAdapter extends BaseAdapter {

	private static final String LOGCAT_TAG = "AxeListAdapter";
	private LayoutInflater inflater;
	private List<AxeVH> mAxes;
	private Activity context;

	public AxeListAdapter( Activity context, List<AxeVH> liste) {
		this.context = context;
		this.mAxes = liste;
		inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter then shows no rows.
		return mAxes == null ? 0 : mAxes.size();
	}

	@Override
	public Object getItem(int position) {
		return mAxes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions above the count are logged and replaced by 0, or get null when the list is
		// empty.
		if (position > getCount()) {
			Log.wtf(LOGCAT_TAG, "demande vue " + position + " alors que count=" + getCount());
			if (getCount() == 0) {
				Log.wtf(LOGCAT_TAG, "list is empty, returning null");
				return null;
			}
			Log.wtf(LOGCAT_TAG, "returning item 0...");

			position = 0;
		}

		ViewHolder holder;
		

				
		final AxeVH axeVH = mAxes.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bulletin_axe, null);
			holder = new ViewHolder();

			holder.bulletinAxe = (TextView) convertView.findViewById(R.id.bulletin_axe);
			holder.bulletinRemarque = (EditText) convertView.findViewById(R.id.bulletin_remarque_valeur);
		

			

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
				// The fields are set on every call, for new and recycled rows alike, so a reused
				// row never shows the previous axe's text.
				holder.axeVH = axeVH;
				
				holder.bulletinAxe.setText(axeVH.getNom());
				holder.bulletinRemarque.setText(axeVH.getRemarques());
			
				convertView.setVisibility(View.VISIBLE);

		return convertView;
	}

	class ViewHolder {
		public TextView bulletinAxe;
		public EditText bulletinRemarque;
		
		public AxeVH axeVH;
	}

}
