/*
 * Shows a dialog of the current new-works operations that narrows as the user types. The labels
 * are computed once at construction into libelles, which is indexed like operations. filtrer
 * rebuilds affichees and the adapter rows together, so row n always matches affichees entry n. A
 * tap closes the dialog, stores the chosen event and asks the activity to refresh. The constructor
 * shows the dialog immediately.
 */
package com.normetec.prismandroid.vue.util;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.vue.TravauxNeufActivity;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Choix de l'opération de travaux neufs en cours parmi PrismUtils.getTravauxNeufsEnCours(), avec
 * une recherche sur le libellé ; l'opération choisie devient l'intervention en cours.
 */
public class DialogChoixTravaux {

	private final TravauxNeufActivity activite;
	private final List<EvenementAvecDistance> operations;
	/**
	 * Parallel to operations by index; it is filled once and never refiltered.
	 */
	private final List<String> libelles = new ArrayList<>();
	/**
	 * Parallel to the adapter rows; it is rebuilt on every filter pass.
	 */
	private final List<EvenementAvecDistance> affichees = new ArrayList<>();
	private final ArrayAdapter<String> adapter;
	private final AlertDialog dialog;

	public DialogChoixTravaux(TravauxNeufActivity activite) {
		this.activite = activite;
		this.operations = PrismUtils.getTravauxNeufsEnCours();
		// The adapter gets its own new list, so clearing it never touches the label list.
		adapter = new ArrayAdapter<>(activite, android.R.layout.simple_list_item_1, new ArrayList<String>());

		View vue = LayoutInflater.from(activite).inflate(R.layout.dialog_choix_travauxneuf, null);
		EditText recherche = vue.findViewById(R.id.searchOperation);
		ListView liste = vue.findViewById(R.id.listView);
		liste.setAdapter(adapter);
		for (EvenementAvecDistance operation : operations) {
			libelles.add(PrismUtils.getLibelleLocalisation(operation.e));
		}
		// An empty filter matches every label, because contains("") is always true.
		filtrer("");

		dialog = new AlertDialog.Builder(activite).setTitle(R.string.choixtravauxneuf).setView(vue)
				.setNegativeButton(android.R.string.cancel, null).create();
		recherche.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filtrer(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is looked up in the filtered list, since filtering shifts rows
				// away from operations indexes.
				choisir(affichees.get(position));
			}
		});
		dialog.show();
	}

	private void filtrer(String texte) {
		// Both sides are lowercased with the French locale, so the search ignores case.
		String filtre = texte.toLowerCase(Locale.FRENCH);
		affichees.clear();
		adapter.clear();
		for (int i = 0; i < operations.size(); i++) {
			// A null label becomes the text "null", which is shown and can be matched.
			String libelle = String.valueOf(libelles.get(i));
			if (libelle.toLowerCase(Locale.FRENCH).contains(filtre)) {
				affichees.add(operations.get(i));
				adapter.add(libelle);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void choisir(EvenementAvecDistance operation) {
		dialog.dismiss();
		PrismUtils.miseAJourEvenementInterventionEnCours(operation.e);
		// The activity receives the intervention read back from PrismUtils, not the raw event.
		activite.miseAjourTravauxEnCours(PrismUtils.getInterventionEnCours());
	}
}
