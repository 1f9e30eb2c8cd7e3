/*
 * Feeds a list of SecteurVH items to an AdapterView, one bulletin_secteur row per item. Each row
 * shows the service level and name as text, three spinners for driving conditions, road state and
 * intervention, and three precipitation checkboxes. The constructor builds the option lists and
 * one ArrayAdapter per spinner once, and every row reuses those same adapters. getView recycles
 * rows through a ViewHolder kept in the row's tag, then writes the item's values into the cached
 * widgets. Road-state and intervention codes are turned into labels through the two maps before
 * their spinner position is looked up.
 */
package com.normetec.prismandroid.vue.vh.bulletin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.normetec.prismcentral.beans.SecteurVH;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Affichage d'un secteur dans la liste des secteurs
 * 
 */
public class SecteurListAdapter extends BaseAdapter {
	private static final String LOGCAT_TAG = "AxeListAdapter";
	private Activity context;
	private List<SecteurVH> mSecteurs;
	private ArrayAdapter<String> spinnerConditionsConduitesAdapter;
	private ArrayAdapter<String> spinnerEtatChausseeAdapter;
	private ArrayAdapter<String> spinnerInterventionAdapter;
	private LayoutInflater inflater;
	/**
	 * Options are matched by the raw value stored on the SecteurVH, so "C2" selects index 2.
	 */
	private ArrayList<String> ConditionsConduites = new ArrayList<String>();
	/**
	 * Maps a one-letter road-state code to its displayed label. The spinner lists only the labels,
	 * in the map's iteration order, so positions are always looked up by label rather than assumed
	 * from insertion order.
	 */
	private HashMap<String, String> EtatChaussee = new HashMap<String, String>();
	/**
	 * Same code-to-label scheme as EtatChaussee, applied to the intervention status.
	 */
	private HashMap<String, String> Intervention = new HashMap<String, String>();

	public SecteurListAdapter(Activity context, List<SecteurVH> mSecteurs) {
		super();
		this.context = context;
		this.mSecteurs = mSecteurs;
		ConditionsConduites.add("");
		ConditionsConduites.add("C1");
		ConditionsConduites.add("C2");
		ConditionsConduites.add("C3");
		ConditionsConduites.add("C4");
		spinnerConditionsConduitesAdapter = new ArrayAdapter<String>(
				context.getBaseContext(), android.R.layout.simple_spinner_item,
				ConditionsConduites);

		EtatChaussee.put("", "");
		EtatChaussee.put("S", "Sèche");
		EtatChaussee.put("H", "Humide");
		EtatChaussee.put("V", "Verglaçé");
		EtatChaussee.put("E", "Enneigée");
		EtatChaussee.put("G", "Givre");
		EtatChaussee.put("N", "Neige résiduelle");
		EtatChaussee.put("L", "Verglas localisé");
		spinnerEtatChausseeAdapter = new ArrayAdapter<String>(
				context.getBaseContext(), android.R.layout.simple_spinner_item,
				new ArrayList<String>(EtatChaussee.values()));

		Intervention.put("", "");
		Intervention.put("E", "En cours");
		Intervention.put("T", "Terminée");
		spinnerInterventionAdapter = new ArrayAdapter<String>(
				context.getBaseContext(), android.R.layout.simple_spinner_item,
				new ArrayList<String>(Intervention.values()));

		// The inflater is fetched once here and reused by every getView call.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so an adapter built without items shows no rows.
		if (mSecteurs == null) {
			return 0;
		}
		return mSecteurs.size();
	}

	@Override
	public Object getItem(int position) {
		return mSecteurs.get(position);
	}

	@Override
	public long getItemId(int pPosition) {
		// The id is the position itself, so it follows the row rather than the item.
		return pPosition;
	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups. It lives in
	 * the row view's tag and also records which SecteurVH the row currently shows.
	 */
	class ViewHolder {
		public TextView bulletinNiveauService;
		public TextView bulletinSecteur;
		public Spinner bulletinConditionsConduites;
		public Spinner bulletinEtatChaussee;
		public Spinner bulletinIntervention;
		public CheckBox bulletinNeige;
		public CheckBox bulletinPluieVerglacante;
		public CheckBox bulletinPluie;
		public SecteurVH secteurVH;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Guards against a position beyond the count: with an empty list no view is returned,
		// otherwise the first item is shown instead.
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
		SecteurVH secteurVH = mSecteurs.get(position);
		// A fresh row is inflated and its holder created only when no recycled view is offered; a
		// recycled view already carries its holder in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bulletin_secteur, null);
			vh = new ViewHolder();
			vh.bulletinNiveauService = (TextView) convertView
					.findViewById(R.id.bulletin_niveau_service);
			vh.bulletinSecteur = (TextView) convertView
					.findViewById(R.id.bulletin_secteur);
			vh.bulletinConditionsConduites = (Spinner) convertView
					.findViewById(R.id.bulletin_conditions_conduites);
			vh.bulletinEtatChaussee = (Spinner) convertView
					.findViewById(R.id.bulletin_etat_chaussee);
			vh.bulletinIntervention = (Spinner) convertView
					.findViewById(R.id.bulletin_intervention);
			vh.bulletinNeige = (CheckBox) convertView
					.findViewById(R.id.bulletin_neige);
			vh.bulletinPluieVerglacante = (CheckBox) convertView
					.findViewById(R.id.bulletin_pluie_verglacante);
			vh.bulletinPluie = (CheckBox) convertView
					.findViewById(R.id.bulletin_pluie);
			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Every widget is rewritten on each call, because a recycled row still shows the previous
		// item's values.
		vh.secteurVH = secteurVH;
		vh.bulletinNiveauService.setText(secteurVH.getNiveauService());
		vh.bulletinSecteur.setText(secteurVH.getNom());
		// The spinners share one adapter each; each row selects the SecteurVH's values, by label.
		vh.bulletinConditionsConduites
				.setAdapter(spinnerConditionsConduitesAdapter);
		vh.bulletinConditionsConduites.setSelection(spinnerConditionsConduitesAdapter.getPosition(secteurVH.getConditionCirculation()));
		vh.bulletinEtatChaussee.setAdapter(spinnerEtatChausseeAdapter);
		// The stored code is turned into its label first, then into a spinner index. For example,
		// code "H" gives "Humide", and that label's index in the list is selected.
		vh.bulletinEtatChaussee.setSelection(spinnerEtatChausseeAdapter.getPosition(EtatChaussee.get(secteurVH.getEtatChaussee())));
		vh.bulletinIntervention.setAdapter(spinnerInterventionAdapter);
		vh.bulletinIntervention.setSelection(spinnerInterventionAdapter.getPosition(Intervention.get(secteurVH.getIntervention())));
		vh.bulletinNeige.setChecked(secteurVH.isPrecipitationNeige());
		vh.bulletinPluieVerglacante.setChecked(secteurVH
				.isPrecipitationVerglas());
		vh.bulletinPluie.setChecked(secteurVH.getPrecipitationPluie());

		convertView.setVisibility(View.VISIBLE);
		return convertView;
	}

}
