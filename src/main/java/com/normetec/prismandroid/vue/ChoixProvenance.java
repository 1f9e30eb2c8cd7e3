package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.MySpinnerAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

/**
 * Cette classe permet de choisir une provenance de l'information dans le cadre d'un évènement
 * grâce au composant spinner.
 */
public abstract class ChoixProvenance extends AlertDialog {

	// Le contexte
	private Activity activity;

	
	/**
	 * corresponds à la provenance d'information de l'évènement
	 */
	private String provenance;
	
	/**
	 * Le spinner de la provenance de l'information
	 */
	private Spinner spinnerProvenanceInformation ;
	
	/**
	 * Le bouton de validation de la provenance
	 */
	private Button bValiderProvenance;
	
	private Button bAnnulerProvenance;
	
	/**
	 * commentaire
	 */
	private EditText commentaire;
	
	/**
	 * La provenance unique de l'évènement
	 */
	public abstract void action(String provenance);
	
	protected ChoixProvenance(Activity activity) {
		super(activity);
		
		this.activity= activity ;
		
		// Charger la vue
		final View dialogView;
		dialogView = View.inflate(activity,R.layout.dialog_provenance_information, null);
		
		setTitle(R.string.libelleDeclenchement);
		
		// Création des boutons
		bValiderProvenance = (Button)dialogView
				.findViewById(R.id.boutonValiderProvenanceInformation);
		
		bAnnulerProvenance = (Button)dialogView
				.findViewById(R.id.boutonAnnulerProvenanceInformation);
		
		// Chargement du spinner Provenance d'information
		 spinnerProvenanceInformation=(Spinner)dialogView
				.findViewById(R.id.valeurProvenanceInformation);
	
		 commentaire = (EditText) dialogView.findViewById(R.id.commentaireIntervention);
		 
		// The spinner items come from the configured list of information sources.
		spinnerProvenanceInformation.setAdapter(new MySpinnerAdapter(activity, spinnerProvenanceInformation, ConfigurationControleurFactory.getInstance().getProvenanceInformation(), 24, 150, 2, true));

		 //on ajoute la fonctionnalité si l'on choisit autre on affiche un champs de texte pour saisir la provenance 
		 spinnerProvenanceInformation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@SuppressWarnings("synthetic-access")
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
					
					
					// The comment field is shown only when the "other" entry is selected. Any
					// other entry hides it.
					if (position>-1) {
						// Si la valeur n'est pas autre on cache le champs de commentaire pour saisir la provenance
						 final boolean autre= spinnerProvenanceInformation.getSelectedItem()
									.toString().equals(activity.getString(R.string.autreProvenance));
						 boolean autre2=(autre) ;
						 if (autre2){
							 commentaire.setVisibility(View.VISIBLE);
						 }
						 else{
							 commentaire.setVisibility(View.GONE);
						 }
					}
					else{		
						 commentaire.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {					
					
				}
			});


		 
		bValiderProvenance.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
				// on sauvegarde la provenance saisie
					validerProvenanceInformation();
					
					dismiss();
				}
			});
		
		
		bAnnulerProvenance.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				
				// En cas d'annulation  nulle
				action(null);
				
				dismiss();
			}
		});
		
	    // Si nous cliquons en dehors de l'affichage nous ne pouvons pas annuler
	    setCancelable(false);
	 
		setView(dialogView);
		
		// The dialog is shown from the constructor, as soon as it is built.
		PrismUtils.afficherDialog(activity, this,400,25);

	}
	
	
	/**
	 * Valider la provenance de l'information
	 */
	private void validerProvenanceInformation(){
		// on recupere la valeur entree dans la provenance de l'information si l'on a choisi autre
		String valeur = spinnerProvenanceInformation.getSelectedItem().toString();
		if (valeur.equals(activity.getString(R.string.autreProvenance))){
			// For "other", the free text replaces the label, even when the text is empty.
			valeur = commentaire.getText().toString();
		}
		provenance= valeur;
		action(provenance);
	}
	
}
