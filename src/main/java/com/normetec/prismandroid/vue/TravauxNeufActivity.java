/*
 * Screen for the current new-works intervention: one button opens that intervention's event form
 * or asks for an operation, a long press clears it, another button sends the report mail, and a
 * panel shows the intervention's OneDrive folder. onResume syncs everything with the intervention
 * stored in PrismUtils: without one it hides the mail button and the panel and starts operation
 * choice; with one it calls miseAjourTravauxEnCours, which sets the label, image, mail button and
 * folder panel. The folder panel is only shown when the intervention carries a value for the
 * elementsMarches field.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.champs.ChampOneDrive;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampOneDrive;
import com.normetec.prismandroid.service.onedrive.OneDriveUtils;
import com.normetec.prismandroid.vue.evenements.manager.ComposantOneDriveFolderManager;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.DialogChoixTravaux;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.normetec.prismcentral.beans.onedrive.PrismOneDriveFolder;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

/**
 * Cette classe represente l'activite de saisie d'un travaux neuf. Elle regit
 * notamment le choix de l'action, de gerer la saisie de la fiche evenement et
 * l'envoi du mail.
 */
public class TravauxNeufActivity extends Activity {

	private String TAG = "TravauxNeufActivity";
	private Button bFicheEvenement;

	private Button bEnvoiMail;

	/**
	 * Name of the event field whose OneDrive value feeds the folder panel.
	 */
	private static final String NOM_COMPOSANT_LISTE_FICHIERS = "elementsMarches";

	/**
	 * Container that ajouterDossierCloud empties and refills with the folder view.
	 */
	private LinearLayout layoutCloud;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.actionstravauxneufsactivity);

		// Recherche des composants dans le layout
		bEnvoiMail = (Button) findViewById(R.id.boutonEnvoiMail);
		bFicheEvenement = (Button) findViewById(R.id.boutonFicheEvenement);
		layoutCloud = (LinearLayout) findViewById(R.id.cloud);

		// Opens the form if an intervention is already assigned, otherwise goes to operation
		// choice.
		bFicheEvenement.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (PrismUtils.aInterventionEnCours()) {
					// On ouvre la fiche eve
					ouvrirFiche();
				} else {
					// Gestion du choix de l'operation
					choixOperation(false);
				}
			}
		});

		// Long press clears both the on-screen information and the stored intervention, and
		// returns true so no click follows.
		bFicheEvenement.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				effacerInformationIntervention();
				PrismUtils.effacerEvenementInterventionEnCours();
				return true;
			}
		});

		bEnvoiMail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				envoieMail();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The cloud panel is made visible here and then shown or hidden again by
		// miseAjourTravauxEnCours depending on whether a folder value exists.
		if (!PrismUtils.aInterventionEnCours()) {
			layoutCloud.setVisibility(View.GONE);
			bEnvoiMail.setVisibility(View.GONE);
			// Gestion du choix de l'operation
			choixOperation(false);
		} else {
			layoutCloud.setVisibility(View.VISIBLE);
			miseAjourTravauxEnCours(PrismUtils.getInterventionEnCours());
			bEnvoiMail.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Methode permettant d'ouvrir la fiche evenement.
	 */
	protected void ouvrirFiche() {
		ouvrirFiche(false);
	}

	/**
	 * The navigation flag is not used; both overloads open the same edit form with the button
	 * passed along.
	 */
	protected void ouvrirFiche(boolean navigation) {
		ActionUtils.modificationEvenement(this, PrismUtils.getInterventionEnCours(), bFicheEvenement, false);
	}

	/**
	 * Methode gerant la saisie des parametres afin d'envoyer le mail.
	 */
	public void envoieMail() {
		// Without a distribution list, only a toast is shown and no mail entry is started.
		ListeDestinataireMail listeDestinataires = PrismUtils.getListeDiffusionTravauxNeufs();
		Log.d(TAG, "DEBUG TN : envoieMail : " + listeDestinataires);
		if (listeDestinataires != null) {

			PrismOneDriveFolder rootOneDrive = null;
			// Failure to read the OneDrive root is logged and the mail entry goes ahead with a
			// null root.
			try {
				rootOneDrive = OneDriveUtils.getInstance().getRoot(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d(TAG, "DEBUG TN rootOneDrive : " + rootOneDrive);

			SaisieParametres.saisieListeDestinataireMailAvantEnvoi(listeDestinataires, rootOneDrive);
		} else {
			Toast.makeText(TravauxNeufActivity.this, "Cette opération n'a pas de liste de diffusion de définie", Toast.LENGTH_LONG).show();
		}
		Log.d(TAG, "DEBUG TN fin envoieMail");
	}

	/**
	 * Methode permettant d'ajouter le cloud de l'evenement
	 * @return true si le dossier cloud a ete ajoute
	 */
	private boolean ajouterDossierCloud() {
		// Returns false when there is no current intervention or no folder value; otherwise
		// replaces the panel content with a new folder view and returns true.
		boolean ret = true;
		Evenement interventionEnCours = PrismUtils.getInterventionEnCours();
		if (interventionEnCours != null) {
			ValeurChampOneDrive valeurChampCloud = null;
			try {
				// A lookup error or a value of another type leaves valeurChampCloud null, which is
				// treated as having no folder.
				valeurChampCloud = (ValeurChampOneDrive) MetierCommun.getValeurChamp(interventionEnCours, NOM_COMPOSANT_LISTE_FICHIERS);
			} catch (Exception ignored) {
			}

			if (valeurChampCloud != null) {
				ChampOneDrive champCloud = new ChampOneDrive(NOM_COMPOSANT_LISTE_FICHIERS);
				champCloud.setValeurChamp(valeurChampCloud);

				boolean enConsultation = false;
				// The folder view is built in edit mode, since enConsultation is false.
				ComposantOneDriveFolderManager composantCloud = new ComposantOneDriveFolderManager(champCloud, this, enConsultation, null,false);

				composantCloud.getView().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

				// Removing old views first keeps one folder view in the panel across repeated
				// refreshes.
				layoutCloud.removeAllViews();
				layoutCloud.addView(composantCloud.getView());
			} else {
				ret = false;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Methode permettant le choix de l'operation en cours.
	 */

	public void choixOperation(boolean doitSaisirCommentaire) {

		// Nothing happens without the main activity instance; otherwise a choice dialog opens when
		// works are in progress, else the main tabs switch to index 1.
		if (PrismAndroidActivity.getInstance() != null) {

			if (!GLS.estVide(PrismUtils.getTravauxNeufsEnCours())) {
				new DialogChoixTravaux(this);
			} else {
				PrismAndroidActivity.getInstance().getTabHost().setCurrentTab(1);
			}
		}
	}

	public void miseAjourTravauxEnCours(Evenement intervention) {
		if (intervention != null) {
			bFicheEvenement.setText(PrismUtils.getLibelleLocalisation(intervention));
			// The button tag holds the id of the last shown intervention, so the toast only
			// appears when the assignment changes.
			if (!GLS.egal(intervention.getIdReference(), bFicheEvenement.getTag())) {
				Toast.makeText(this, getString(R.string.operationAffectee) + bFicheEvenement.getText(), Toast.LENGTH_SHORT).show();
			}
			bFicheEvenement.setTag(intervention.getIdReference());
			boolean enPaysage = PrismUtils.estEnPaysage();
			// The nature image goes on the left of the label in landscape and above it in
			// portrait, at 100 × 100.
			if (enPaysage) {
				bFicheEvenement.setCompoundDrawablesWithIntrinsicBounds(PrismUtils.getNatureImage(intervention, 100, 100), null, null, null);

			} else {
				bFicheEvenement.setCompoundDrawablesWithIntrinsicBounds(null, PrismUtils.getNatureImage(intervention, 100, 100), null, null);
			}
			
			bEnvoiMail.setVisibility(View.VISIBLE);
			

			// Panel visibility follows whether a folder view could be added.
			boolean aDesFichiersCloud = ajouterDossierCloud();
			if (aDesFichiersCloud) {
				layoutCloud.setVisibility(View.VISIBLE);
			} else {
				layoutCloud.setVisibility(View.GONE);
			}
		} else {
			effacerInformationIntervention();
		}
	}

	/**
	 * Resets the button to the "no operation" label without its image and hides the mail button
	 * and the folder panel.
	 */
	private void effacerInformationIntervention() {
		bFicheEvenement.setText(R.string.aucuneOperationAffectee);
		bFicheEvenement.setCompoundDrawables(null, null, null, null);
		bEnvoiMail.setVisibility(View.GONE);

		layoutCloud.setVisibility(View.GONE);
	}
}
