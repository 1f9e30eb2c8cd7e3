/*
 * Builds the form row for a true/false field as a ToggleButton set from ChampVraiFaux and disabled
 * in read-only mode. Each toggle writes the new state back to the field and then calls
 * adapter.refilter.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampVraiFaux;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.tallevio.prismandroid.R;

/**
 * Composant associé au type de champs vrai/faux
 */
public class ComposantVraiFauxManager extends ComposantManager {
	private ChampVraiFaux champ;
	protected TextView titre;
	protected ToggleButton valeur;

	public ComposantVraiFauxManager(ChampVraiFaux champ, Context context, boolean lectureSeule, ChampEvenementListAdapter adapter) {
		super(context, adapter, lectureSeule);
		this.champ = champ;

		// Chargement du layout
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.composantvraifaux, null);
		titre = (TextView) view.findViewById(R.id.titre);
		valeur = (ToggleButton) view.findViewById(R.id.valeurVraiFaux);
		view.setTag(this);
		majLibelleTitre();
		// Set before the listener is attached, since setChecked fires a registered
		// OnCheckedChangeListener; this way loading the value neither writes back nor refilters.
		valeur.setChecked(this.champ.getValeur());
        valeur.setEnabled(!lectureSeule);

        // Debug log of the value loaded into the toggle.
        Log.d("ComposantVraiFauxManagr", "valeur:" + this.champ.getValeur());
		valeur.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The field is updated before refilter so filtering sees the new state.
				ComposantVraiFauxManager.this.champ.setValeur(isChecked);
				adapter.refilter();
			}
		});
	}

	public Champ getChamp() {
		return champ;
	}

	@Override
	public TextView getTitre() {
		return titre;
	}

	@Override
	protected boolean estRenseigne() {
		// Both states count as an answer, so this field is filled even when left untouched at
		// false.
		return true;
	}
}
