/*
 * Shows a list of Document objects, one row each, with the document name, a fixed type icon and an
 * icon that tells whether the document has content. A row is inflated with a ViewHolder only when
 * none is passed in. Otherwise the ViewHolder is taken from the row's tag and only the texts and
 * images are updated.
 */
package com.normetec.prismandroid.vue.evenements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normetec.prismandroid.model.Document;
import com.tallevio.prismandroid.R;

import java.util.List;

public class ComposantDocumentsItemAdapter extends BaseAdapter {

	private Context context;
	private List<Document> documents;
	private LayoutInflater layoutInflater;

	public ComposantDocumentsItemAdapter(Context pContext, List<Document> pDocuments) {
		context = pContext;
		documents = pDocuments;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return documents.size();
	}

	@Override
	public Object getItem(int position) {
		return documents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {

		ViewHolder holder;

		if (rowView == null) {
			rowView = layoutInflater.inflate(R.layout.composantdocument_gd_item,
					null);

			holder = new ViewHolder();

			holder.typeView = (ImageView) rowView
					.findViewById(R.id.imageView_type);

			holder.nomView = (TextView) rowView
					.findViewById(R.id.textView_nom);

			holder.disponibleView = (ImageView) rowView
					.findViewById(R.id.imageView_disponible);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		Document document = documents.get(position);
		holder.nomView.setText(document.getNom());

		// Null content selects the error icon, and any non-null content selects the read icon.
		if (document.getContenu() != null) {
			holder.disponibleView.setImageResource(R.drawable.lu);
		} else {
			holder.disponibleView.setImageResource(R.drawable.erreur);
		}

		holder.typeView.setImageResource(R.drawable.mc);

		return rowView;
	}

	/**
	 * Caches the child views of a row so that findViewById runs only once per inflated row.
	 */
	static class ViewHolder {

		ImageView typeView;
		TextView nomView;
		ImageView disponibleView;

	}

}
