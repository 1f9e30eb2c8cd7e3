/*
 * Displays a label field as a title and a read-only text value, with no input to record. The value
 * text takes the Scoop text colour when a Scoop service with a connection exists.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampLabel;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.tallevio.prismandroid.R;

/**
 * @see ChampLabel
 * 
 */
public class ComposantLabelManager extends ComposantManager {

	private ChampLabel champ;
	protected TextView titre;
	protected TextView valeur;

	public ComposantLabelManager(ChampLabel champ, Context context,
			boolean lectureSeule, ChampEvenementListAdapter adapter) {
		super(context, adapter, lectureSeule);
		this.champ = champ;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.composantlabel, null);
		titre = (TextView) view.findViewById(R.id.titre);
		valeur = (TextView) view.findViewById(R.id.valeurLabel);
		view.setTag(this);
		// Must follow the lookup of titre, since the base class writes the label and read-only
		// state into it.
		majLibelleTitre();
		valeur.setText(champ.getValeur());
		if (ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null){
			valeur.setTextColor(ScoopUtils.getColorText());
		}
	}

	@Override
	public Champ getChamp() {

		return champ;
	}

	@Override
	protected boolean estRenseigne() {

		// Always counted as filled, so a mandatory label never yields the required-field error.
		return true;
	}

	@Override
	public TextView getTitre() {

		return titre;
	}

}
