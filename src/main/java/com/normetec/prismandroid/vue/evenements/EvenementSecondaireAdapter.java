/*
 * Array adapter that shows one row per EvenementAvecDistance, displaying only the wrapped event's
 * unique id; rows are inflated from list_evenement_secondaire only when no recycled view is given.
 */
package com.normetec.prismandroid.vue.evenements;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.tallevio.prismandroid.R;

import java.util.List;

public class EvenementSecondaireAdapter extends ArrayAdapter<EvenementAvecDistance> {

	List<EvenementAvecDistance> evenementsSecondaires;
	private final Activity context;

	public EvenementSecondaireAdapter(Activity context, List<EvenementAvecDistance> evenementsSecondaires) {
		super(context, R.layout.list_evenement_secondaire, evenementsSecondaires);
		this.context = context;
		this.evenementsSecondaires = evenementsSecondaires;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			rowView = inflater.inflate(R.layout.list_evenement_secondaire, parent, false);
		}
		TextView txtIdUnique = (TextView)rowView.findViewById(R.id.txtEvenementSecondaire);
		// Reads from the list passed to the constructor, the same one handed to ArrayAdapter, so
		// position indexes the events directly.
		txtIdUnique.setText(evenementsSecondaires.get(position).e.getIdUnique());
		return rowView;
	}

}
