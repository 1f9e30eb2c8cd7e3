/*
 * Turns a list of choice values for one field into rows of image and label. Each value's bitmap is
 * fetched from the resource controller by field name and value. Rows are recycled through a holder
 * kept in the view's tag.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.tallevio.prismandroid.R;

import java.util.List;

public class ComposantChoixImageAdapter extends BaseAdapter
{
	private Context context;
	private String nomChamp;
	private List<String> valeurs;

	public ComposantChoixImageAdapter(Context context, List<String> valeurs, String nomChamp)
	{
		this.nomChamp = nomChamp;
		this.valeurs = valeurs;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return valeurs.size();
	}

	@Override
	public String getItem(int position)
	{
		return valeurs.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		NatureBuffer buffer;
		String valeur = getItem(position);

		// On a row's first use, the layout is inflated and its two child views are cached in a
		// holder, so later reuse skips findViewById.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.nature, null);

			buffer = new NatureBuffer();

			buffer.image = (ImageView) convertView.findViewById(R.id.image);
			buffer.text = (TextView) convertView.findViewById(R.id.label);

			convertView.setTag(buffer);
		}
		else
		{
			buffer = (NatureBuffer) convertView.getTag();
		}

		// Both the image and the label are set on every call, since a recycled row still shows its
		// previous value.
		buffer.image.setImageBitmap(RessourcesControleurFactory.getInstance().getChoixImageBitmap(nomChamp, valeur));
		buffer.text.setText(valeur);

		return convertView;
	}

	/**
	 * Holder for a row's image and label.
	 */
	private class NatureBuffer
	{
		public ImageView image;
		public TextView text;
	}
}
