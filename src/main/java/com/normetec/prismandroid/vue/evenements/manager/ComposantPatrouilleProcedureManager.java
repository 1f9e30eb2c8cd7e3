/*
 * Edits a patrol procedure value through one competence spinner, urgent, immediate and report
 * toggles, and two measure spinners. Every listener writes its widget's state into
 * champ.getValeur() and then calls onChange. onChange applies the visibility and reset rules that
 * depend on the chosen competence, then refilters the adapter. The constructor attaches the
 * listeners first, then restores the stored value into the widgets, and ends with one onChange so
 * the layout matches the restored state.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampPatrouilleProcedure;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampPatrouilleProcedure;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.normetec.prismandroid.vue.util.MySpinnerAdapter;
import com.tallevio.prismandroid.R;

public class ComposantPatrouilleProcedureManager extends ComposantManager {

	private ChampPatrouilleProcedure champ;

	private final TextView titre;
	private final TextView labelCompteRendu;
	private final ToggleButton toggleUrgent;
	private final ToggleButton toggleImmediat;
	private final ToggleButton toggleCompteRendu;
	private final Spinner spinnerCompetence;
	private final Spinner spinnerMesureImmediat;
	private final Spinner spinnerMesureDiffere;

	private final View zoneUrgent;
	private final View zoneImmediat;
	private final View zoneMesure;
	private final View zoneCompteRendu;

	public ComposantPatrouilleProcedureManager(ChampPatrouilleProcedure champ, Context context, boolean readOnly,
			ChampEvenementListAdapter adapter) {
		super(context, adapter, readOnly);

		this.champ = champ;

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.composantpatrouilleprocedure, null);

		view.setTag(this);

		titre = (TextView) view.findViewById(R.id.titre);
		labelCompteRendu = (TextView) view.findViewById(R.id.LabelCompteRendu);
		toggleUrgent = (ToggleButton) view.findViewById(R.id.ToggleUrgence);
		toggleImmediat = (ToggleButton) view.findViewById(R.id.ToggleImmediat);
		toggleCompteRendu = (ToggleButton) view.findViewById(R.id.ToggleCompteRendu);
		spinnerCompetence = (Spinner) view.findViewById(R.id.SpinnerCompetence);
		spinnerMesureImmediat = (Spinner) view.findViewById(R.id.SpinnerMesureImmediat);
		spinnerMesureDiffere = (Spinner) view.findViewById(R.id.SpinnerMesureDifferee);
		zoneUrgent = view.findViewById(R.id.zoneUrgence);
		zoneImmediat = view.findViewById(R.id.zoneImmediat);
		zoneMesure = view.findViewById(R.id.zoneMesure);
		zoneCompteRendu = view.findViewById(R.id.zoneCompteRendu);

		titre.setText(this.champ.getLibelle());

		spinnerCompetence.setAdapter(new MySpinnerAdapter(context, spinnerCompetence, this.champ.getCompetences()));
		spinnerMesureImmediat.setAdapter(new MySpinnerAdapter(context, spinnerMesureImmediat, this.champ.getMesuresImmediate()));
		spinnerMesureDiffere.setAdapter(new MySpinnerAdapter(context, spinnerMesureDiffere, this.champ.getMesureDifferee()));

		// The competence spinner is the main switch for onChange. An empty competence hides and
		// resets everything, competenceCg() selects the urgent/immediate flow, and any other
		// competence selects the deferred measure and report flow.
		spinnerCompetence.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Every time an item is selected, the selected row's background is set to
				// MySpinnerAdapter's base line colour.
				spinnerCompetence.getSelectedView().setBackgroundColor(MySpinnerAdapter.COULEUR_LIGNE_BASE);
				String selectValue = (String) spinnerCompetence.getAdapter().getItem(position);
				ComposantPatrouilleProcedureManager.this.champ.getValeur().setCompetence(selectValue);
				onChange();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		toggleUrgent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ComposantPatrouilleProcedureManager.this.champ.getValeur().setUrgence(isChecked);
				onChange();
			}
		});

		toggleImmediat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ComposantPatrouilleProcedureManager.this.champ.getValeur().setImmediate(isChecked);
				onChange();
			}
		});

		toggleCompteRendu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ComposantPatrouilleProcedureManager.this.champ.getValeur().setCompteRendu(isChecked);
				onChange();
			}
		});

		// One listener serves both measure spinners, and both write the same single mesure slot.
		// Which spinner counts is decided by onChange, through their visibility.
		AdapterView.OnItemSelectedListener listenerSpinner = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				parent.getSelectedView().setBackgroundColor(MySpinnerAdapter.COULEUR_LIGNE_BASE);
				String selectValue = (String) parent.getAdapter().getItem(position);
				ComposantPatrouilleProcedureManager.this.champ.getValeur().setMesure(selectValue);
				onChange();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		};

		spinnerMesureImmediat.setOnItemSelectedListener(listenerSpinner);

		spinnerMesureDiffere.setOnItemSelectedListener(listenerSpinner);

		// Each stored value is looked up by indexOf. When it returns -1 the spinner keeps its
		// default position. The same stored mesure is searched in both the immediate and the
		// deferred lists.
		ValeurChampPatrouilleProcedure valeur = this.champ.getValeur();
		int indexCompetence = this.champ.getCompetences().indexOf(valeur.getCompetence());
		if (indexCompetence != -1) {
			spinnerCompetence.setSelection(indexCompetence);
		}
		// The listeners are already attached at this point. A setChecked that changes a toggle's
		// state fires its listener, which writes the value back and runs onChange.
		toggleUrgent.setChecked(valeur.isUrgence());
		toggleImmediat.setChecked(valeur.getImmediate());
		toggleCompteRendu.setChecked(valeur.getCompteRendu());
		int indexMesureImmediate = this.champ.getMesuresImmediate().indexOf(valeur.getMesure());
		if (indexMesureImmediate != -1) {
			spinnerMesureImmediat.setSelection(indexMesureImmediate);
		}
		int indexMesureDiffere = this.champ.getMesureDifferee().indexOf(valeur.getMesure());
		if (indexMesureDiffere != -1) {
			spinnerMesureDiffere.setSelection(indexMesureDiffere);
		}

		// This call applies the rules even when no restore step above fired a listener.
		onChange();
	}

	/**
	 * A worked case: competence equals competenceCg, urgence is true and immediate is false. The
	 * urgent, immediate and measure zones are shown with the deferred spinner, and the report zone
	 * is hidden and reset.
	 */
	private void onChange() {
		if (competenceVide()) {
			zoneUrgent.setVisibility(View.GONE);
			// Unchecking a toggle that was checked fires its listener, which re-enters onChange.
			// That nested call finds competence still empty and repeats these same resets.
			toggleUrgent.setChecked(false);
			champ.getValeur().setUrgence(false);
			zoneImmediat.setVisibility(View.GONE);
			toggleImmediat.setChecked(false);
			champ.getValeur().setImmediate(false);
			zoneMesure.setVisibility(View.GONE);
			champ.getValeur().setMesure(null);
			zoneCompteRendu.setVisibility(View.GONE);
			toggleCompteRendu.setChecked(false);
			champ.getValeur().setCompteRendu(false);
		} else {
			if (competenceCg()) {
				zoneUrgent.setVisibility(View.VISIBLE);
				if (champ.getValeur().isUrgence()) {
					zoneImmediat.setVisibility(View.VISIBLE);
					toggleImmediat.setEnabled(true);
					zoneMesure.setVisibility(View.VISIBLE);
					if (champ.getValeur().getImmediate()) {
						spinnerMesureDiffere.setVisibility(View.GONE);
						// mesure is taken from the spinner only when it switches from hidden to
						// visible. On later onChange calls the value that the shared listener last
						// wrote is kept.
						if (spinnerMesureImmediat.getVisibility() != View.VISIBLE) {
							spinnerMesureImmediat.setVisibility(View.VISIBLE);
							champ.getValeur().setMesure((String) spinnerMesureImmediat.getSelectedItem());
						}
					} else {
						spinnerMesureImmediat.setVisibility(View.GONE);
						if (spinnerMesureDiffere.getVisibility() != View.VISIBLE) {
							spinnerMesureDiffere.setVisibility(View.VISIBLE);
							champ.getValeur().setMesure((String) spinnerMesureDiffere.getSelectedItem());
						}
					}
				} else {
					zoneImmediat.setVisibility(View.GONE);
					toggleImmediat.setChecked(false);
					champ.getValeur().setImmediate(false);
					zoneMesure.setVisibility(View.GONE);
					champ.getValeur().setMesure(null);
				}
				// In the competenceCg flow the report option is never offered, so its flag is
				// always forced to false.
				zoneCompteRendu.setVisibility(View.GONE);
				toggleCompteRendu.setChecked(false);
				champ.getValeur().setCompteRendu(false);
			} else {
				// For any other competence, immediate is forced off and its toggle disabled. Only
				// the deferred measure spinner is offered.
				zoneUrgent.setVisibility(View.VISIBLE);
				zoneImmediat.setVisibility(View.VISIBLE);
				toggleImmediat.setChecked(false);
				toggleImmediat.setEnabled(false);
				champ.getValeur().setImmediate(false);
				zoneMesure.setVisibility(View.VISIBLE);
				spinnerMesureImmediat.setVisibility(View.GONE);
				spinnerMesureDiffere.setVisibility(View.VISIBLE);
				// Unlike the competenceCg flow, mesure is overwritten from the deferred spinner on
				// every call here.
				champ.getValeur().setMesure((String) spinnerMesureDiffere.getSelectedItem());
				zoneCompteRendu.setVisibility(View.VISIBLE);
				// The label joins the compterendu string resource and the competence, separated by
				// a space.
				String libelle = context.getString(R.string.compterendu) + " " + champ.getValeur().getCompetence();
				labelCompteRendu.setText(libelle);
			}
		}
		adapter.refilter();
	}

	private boolean competenceVide() {
		// Both null and "" count as no competence selected.
		return champ.getValeur().getCompetence() == null || champ.getValeur().getCompetence().equals("");
	}

	private boolean competenceCg() {
		return champ.getCompetenceCg().equals(champ.getValeur().getCompetence());
	}

	@Override
	public Champ getChamp() {
		return champ;
	}

	@Override
	public TextView getTitre() {
		return titre;
	}

	/**
	 * Returns true whatever the widgets hold.
	 */
	@Override
	protected boolean estRenseigne() {
		return true;
	}

}
