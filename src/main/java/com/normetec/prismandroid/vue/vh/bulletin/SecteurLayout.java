/*
 * Builds the form for one sector: its name, its service level, three spinners and three
 * precipitation checkboxes. The constructor fills the choice lists first, then initView binds them
 * to the spinners and, from situation 2 on, preselects the sector's saved values. getSecteurVH
 * reads the widgets back into the same SecteurVH and turns the chosen labels into codes through
 * the reverse maps.
 */
package com.normetec.prismandroid.vue.vh.bulletin;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.normetec.prismcentral.beans.SecteurVH;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SecteurLayout extends FrameLayout {
	private String TAG = "SecteurLayout";

	LayoutInflater mInflater;

	private SecteurVH secteur;

	private Spinner spinnerConditionsConduites;
	
	private Spinner spinnerEtatChaussee;
	
	private Spinner spinnerIntervention;
	
	private CheckBox precipitationNeige;
	
	private CheckBox precipitationVerglas;
	
	private CheckBox precipitationPluie;
	
	private Context context;
	
	private int numSituation;
	
	/**
	 * Driving conditions are shown and stored as the same strings, so they need no code map; the
	 * empty entry stands for no value.
	 */
	private ArrayList<String> ConditionsConduites = new ArrayList();

	/**
	 * Maps each code to its label; the empty key maps to an empty label, so "no value" survives
	 * the round trip through the spinner.
	 */
	private HashMap<String,String> EtatChaussee = new HashMap();
	
	/**
	 * The reverse of EtatChaussee, built from it in the constructor. It works because every label
	 * is distinct; for example, "Humide" maps back to "H".
	 */
	private HashMap<String,String> KeyEtatChaussee = new HashMap();
	
	private HashMap<String,String> Intervention = new HashMap();
	
	private HashMap<String,String> KeyIntervention = new HashMap();
	
	private ArrayAdapter<String> spinnerConditionsConduitesAdapter;
	
	private ArrayAdapter<String> spinnerEtatChausseeAdapter;
	
	private ArrayAdapter<String> spinnerInterventionAdapter;

	public SecteurLayout(Context context, SecteurVH secteur, int numSuituation) {
		super(context);
		this.context = context;
		this.secteur = secteur;
		this.numSituation = numSuituation;
		
		ConditionsConduites.add("");
		ConditionsConduites.add("C1");
		ConditionsConduites.add("C2");
		ConditionsConduites.add("C3");
		ConditionsConduites.add("C4");
		
		EtatChaussee.put("","");
		EtatChaussee.put("S","Sèche");
		EtatChaussee.put("H","Humide");
		EtatChaussee.put("V","Verglaçé");
		EtatChaussee.put("E","Enneigée");
		EtatChaussee.put("G","Givre");
		EtatChaussee.put("N","Neige résiduelle");
		EtatChaussee.put("L","Verglas localisé");
		
		// This must run after all the puts above, or the later entries would have no reverse.
		for (String key  : EtatChaussee.keySet())
		{
			KeyEtatChaussee.put(EtatChaussee.get(key),key);
		}
		
		Intervention.put("","");
		Intervention.put("E","En cours");
		Intervention.put("T","Terminée");
		
		for (String key  : Intervention.keySet())
		{
			KeyIntervention.put(Intervention.get(key),key);
		}
		
		
		initView();
	}

	private void initView() {
		Log.d(TAG, "initView " + secteur.getNom());

		inflate(getContext(), R.layout.bulletin_secteur, this);

		TextView niveauServiceView = (TextView) findViewById(R.id.bulletin_niveau_service);
		niveauServiceView.setText(secteur.getNiveauService());
		
		TextView secteurView = (TextView) findViewById(R.id.bulletin_secteur);

		secteurView.setText(secteur.getNom());
		
		
		spinnerConditionsConduites = (Spinner) findViewById(R.id.bulletin_conditions_conduites);
		spinnerConditionsConduitesAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, ConditionsConduites);
		spinnerConditionsConduitesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerConditionsConduites.setAdapter(spinnerConditionsConduitesAdapter);
		
		
		spinnerEtatChaussee= (Spinner) findViewById(R.id.bulletin_etat_chaussee);
		// The list comes from HashMap values, so the spinner order follows the map's hashing, not
		// the order of the puts in the constructor.
		spinnerEtatChausseeAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, new ArrayList(EtatChaussee.values()));
		spinnerEtatChausseeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerEtatChaussee.setAdapter(spinnerEtatChausseeAdapter);
		
		spinnerIntervention= (Spinner) findViewById(R.id.bulletin_intervention);
		spinnerInterventionAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, new ArrayList(Intervention.values()));
		spinnerInterventionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerIntervention.setAdapter(spinnerInterventionAdapter);
		
		
		precipitationNeige = (CheckBox) findViewById(R.id.bulletin_neige);
		precipitationVerglas = (CheckBox) findViewById(R.id.bulletin_pluie_verglacante);
		precipitationPluie = (CheckBox) findViewById(R.id.bulletin_pluie);
		
		if (numSituation>1) {
			spinnerConditionsConduites.setSelection(spinnerConditionsConduitesAdapter.getPosition(secteur.getConditionCirculation()));
			
			// The saved code is turned into its label first because the adapter holds labels; a
			// code missing from the map yields null here, for which getPosition returns -1.
			String libelleEtatChaussee = EtatChaussee.get(secteur.getEtatChaussee());
			spinnerEtatChaussee.setSelection(spinnerEtatChausseeAdapter.getPosition(libelleEtatChaussee));
			
			String libelleIntervention = Intervention.get(secteur.getIntervention());
			spinnerIntervention.setSelection(spinnerInterventionAdapter.getPosition(libelleIntervention));
			
			precipitationNeige.setChecked(secteur.isPrecipitationNeige());
			precipitationVerglas.setChecked(secteur.isPrecipitationVerglas());
			precipitationPluie.setChecked(secteur.getPrecipitationPluie());
		}

	}

	/**
	 * Writes into and returns the same object passed to the constructor, so the caller's SecteurVH
	 * is changed as well.
	 */
	public SecteurVH getSecteurVH() {
		
		secteur.setConditionCirculation(spinnerConditionsConduites.getSelectedItem().toString());
		
		// Turns the selected label back into its code; for example, "Verglas localisé" gives "L"
		// and the empty choice gives "".
		secteur.setEtatChaussee(KeyEtatChaussee.get(spinnerEtatChaussee.getSelectedItem().toString()));
		
		secteur.setIntervention(KeyIntervention.get(spinnerIntervention.getSelectedItem().toString()));
		
		secteur.setPrecipitationNeige(precipitationNeige.isChecked());
		
		secteur.setPrecipitationVerglas(precipitationVerglas.isChecked());
		
		secteur.setPrecipitationPluie(precipitationPluie.isChecked());
		
		return secteur;
	
	}

}
