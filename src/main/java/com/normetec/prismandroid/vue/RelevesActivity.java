package com.normetec.prismandroid.vue;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Visite;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.service.preferences.ConfigurationUI;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.MySpinnerAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.visu.ListeDesRelevesFragment;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activité gérant l'affichage des relevés
 */
public class RelevesActivity extends FragmentActivity implements ListeDesRelevesFragment.HotePourListeDesReleves {
	/**
	 * Log cat
	 */
	private static final String LOGCAT_TAG = "ReleveActivity";
	
	/**
	 * Bouton créer un nouveau relevé
	 */
	private Button btNouveauReleve;

    /**
     * Liste déroulante des visites
     */
    private Spinner spinnerVisites;

	
	/**
	 * Fragment gérant la liste des relevés
	 */
	private ListeDesRelevesFragment fragListe;
	
	/**
	 * Bouton utilisé pour demander l'envoi d'un mail contenant le rapport de visites
	 */
	private Button btMailRapportVisite;


	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Affichage du layout
		setContentView(R.layout.releveactivity);	

		// Recupere les objets graphiques
		btNouveauReleve = (Button) findViewById(R.id.boutonNouveauReleve);
		btMailRapportVisite = (Button) findViewById(R.id.boutonMailRapportVisite);
		spinnerVisites = (Spinner) findViewById(R.id.dateVisite);

		// In long-click mode both buttons are bold, a single click only explains that a long press
		// is required, and the long press runs the action.
		final boolean estClicLong = PrismUtils.estClicLong("mce.astreinte.nouvelleintervention.cliclong");
		if (estClicLong) {
			btNouveauReleve.setTypeface(null, Typeface.BOLD);
			btNouveauReleve.setOnLongClickListener((view) -> nouveauReleve());
			btNouveauReleve.setOnClickListener((view) -> infoClicLong());
			btMailRapportVisite.setTypeface(null, Typeface.BOLD);
			btMailRapportVisite.setOnLongClickListener(view -> mailRapportVisite());
			btMailRapportVisite.setOnClickListener(view -> infoClicLong());
		} else {
			btNouveauReleve.setOnClickListener((view) -> nouveauReleve());
			btMailRapportVisite.setOnClickListener(view -> mailRapportVisite());
		}

		// Instancie la liste des évènements
		final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// replace is used so re-running onCreate does not stack several list fragments in the
		// container.
		fragListe = new ListeDesRelevesFragment(RelevesActivity.this);
		transaction.replace(R.id.conteneurdefragment, fragListe);
		transaction.commit();
	}


	/**
	 * @return la date de visite sélectionnée
	 */
	public Visite getVisiteSelectionnee() {
		// A position of -1 means nothing is selected; an empty Visite is returned instead of null.
		if (spinnerVisites.getSelectedItemPosition() > -1) {
			return (Visite) spinnerVisites.getSelectedItem();
		}
		return new Visite();
	}

	/**
	 * Permet de mettre à jour le contenu du spinner visites
	 * 
	 * @param visites les visites à afficher
	 */
	public void miseAJourVisites(final List<Visite> visites) {
		// The current selection is read before the adapter is replaced, so it can be restored
		// afterwards.
		final Visite visiteSelectionnee = getVisiteSelectionnee();
		final MySpinnerAdapter spinnerArrayAdapter = new MySpinnerAdapter(RelevesActivity.this, spinnerVisites, visites, ConfigurationUI.instanceOf()
				.getTailleFontConnexion(), ConfigurationUI.instanceOf().getHauteurComposantConnexion(), false, Gravity.CENTER);
		spinnerVisites.setAdapter(spinnerArrayAdapter);		
		
		int indexSelected = 0;
		// Initialisation de l'activation
		if (visites.size() == 1) {
			spinnerVisites.setEnabled(false);
		} else {
			spinnerVisites.setEnabled(true);

			// Initialisation de la selection	
			indexSelected = MetierCommun.getIndiceObjetListe(visites, visiteSelectionnee);
		}
		// An index of -1, when the previous visit is not in the new list, falls back to the first
		// entry.
		if (indexSelected > -1) {
			spinnerVisites.setSelection(indexSelected);
		} else {
			spinnerVisites.setSelection(0);
		}
	}

	
	/**
	 * Génère le rapport de visite à partir des relevés filtrés
	 * 
	 */
	public boolean mailRapportVisite() {
		final List<String> valuesToExclude = new ArrayList<String>();
		// The code of every filtered event is collected, and the report is generated only when the
		// filtered list is not empty.
		final List<EvenementAvecDistance> relevesFiltres = fragListe.getRelevesFiltres();
		if (!MetierCommun.estVide(relevesFiltres)) {
			for (final EvenementAvecDistance k : relevesFiltres) {
				valuesToExclude.add(k.e.getCodeEvenement());
			}
			ActionUtils.genereRapportVisite(RelevesActivity.this, valuesToExclude, getVisiteSelectionnee(), btMailRapportVisite);
		} else {
			AfficheMessage.affiche(this, btMailRapportVisite, getString(R.string.aucunReleve));
		}
		// Always true so the method can serve as a long-click result that consumes the event.
		return true;
	}

	/**
	 * Message du clic long
	 */
	public void infoClicLong() {
		AfficheMessage.affiche(this, btNouveauReleve, getString(R.string.msgcliclong));
	}

	/**
	 * Crée un nouveau relevé rattaché à l'intervention en cours
	 * 
	 */
	public boolean nouveauReleve() {
		// Charge l'intervention
		final Evenement evtEnCours = PrismUtils.getInterventionEnCours();
		// The new record is attached to the current intervention's situation, or to none when
		// there is no intervention.
		ActionUtils.creationEvenement(RelevesActivity.this, "ano", evtEnCours != null ? evtEnCours.getIdSituation() : null);
		return true;
	}
	
	
	
	/**
	 * Ouvre l'écran de modification de l'évènement
	 */
	private void modifierEvenement(final Evenement evenement) {
		// Affichage de la fenêtre des évènements
		ActionUtils.modificationEvenement(RelevesActivity.this, evenement);
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onEditEvenement(final Evenement evenement) {
		modifierEvenement(evenement);		
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCloseEvenement(final Evenement evenement) {
		// Rien à faire
	}

}
