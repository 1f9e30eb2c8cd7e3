/*
 * Drives the application through the ParcoursApplication helpers, from login to the main screen.
 * From there it runs an intervention, a voluntary stop, an on-call period, and an intervention
 * started from the on-call list. Each test ends by reading the main log the central test server
 * serves for the controller's current main log. It asserts the expected entries by prefix with
 * contient, or by exact text. mainCourante repeats its request until the awaited text appears or
 * its tries run out, so every assertion runs on the latest copy the server returned.
 */
package com.normetec.prismandroid.vue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.normetec.prismandroid.model.echanges.MainCouranteReponse;
import com.normetec.prismandroid.model.echanges.MainCouranteRequete;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.evenements.CreerEvenementActivity;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Une intervention menée depuis son onglet, un arrêt volontaire avec son motif, une astreinte prise
 * puis terminée : ce que le serveur central de remplacement en reçoit, lu dans la main courante qu'il
 * sert.
 */
public class InterventionArretTest extends ParcoursApplication {

	@Test
	public void interventionDeSonOngletAuServeur() throws Exception {
		jusquALEcranPrincipal();
		// The main activity is held through the inherited principal controller, which is also used
		// below to deliver the relaunch intent.
		PrismAndroidActivity a = principal.get();
		demarrerLocalisation();
		a.findViewById(R.id.buttonBarreEtatDepartIntervention).performClick();
		// l'écran principal (singleTask) se relance : il reçoit l'intent du lanceur et reprend
		Intent relance = shadowOf(a).getNextStartedActivity();
		assertEquals(a.getComponentName(), relance.getComponent());
		principal.pause().newIntent(relance).resume();
		attendre();
		ActionInterventionActivity i = onglet("intervention", ActionInterventionActivity.class);
		attendre();
		afficher("intervention", i);
		// la provenance de l'information, demandée à l'ouverture
		Dialog provenance = ShadowDialog.getLatestDialog();
		((Spinner) provenance.findViewById(R.id.valeurProvenanceInformation)).setSelection(1);
		provenance.findViewById(R.id.boutonValiderProvenanceInformation).performClick();
		attendre();
		// début, arrivée sur site, départ du site
		for (int etape = 0; etape < 3; etape++) {
			i.findViewById(R.id.boutonActionEnCours).performClick();
			attendre();
			afficher("intervention", i);
		}
		// départ du site pendant une patrouille : reprise de la patrouille, qui termine l'intervention
		assertTrue(dialogue().contains(a.getString(R.string.reprendrePatrouille)));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		attendre();

		// Waits until the end-of-intervention text reaches the server before checking the earlier
		// steps in the same copy.
		List<String> recu = mainCourante(a.getString(R.string.finIntervention));
		System.out.println("    main courante : " + recu);
		// Each step title must begin an entry and be followed by a newline. The provenance entry
		// carries the chosen value on the line after its title.
		for (int etape : new int[] { R.string.titreProvenanceInformation, R.string.debutIntervention, R.string.arriveeSurSite,
				R.string.departDuSite, R.string.finIntervention }) {
			assertTrue(a.getString(etape) + " dans " + recu, contient(recu, a.getString(etape) + "\n"));
		}
		assertTrue(recu.toString(), contient(recu, a.getString(R.string.titreProvenanceInformation) + "\n Gendarmerie"));
	}

	@Test
	public void arretVolontaireAvecSonMotif() throws Exception {
		jusquALEcranPrincipal();
		principal.get().findViewById(R.id.buttonBarreEtatArretVolontaire).performClick();
		ArretVolontaireSelectionActivity s = suivant(ArretVolontaireSelectionActivity.class).get();
		((EditText) s.findViewById(R.id.commentaireArret)).setText("pneu avant droit");
		// The puncture button both finishes the selection screen and starts
		// ArretVolontaireActivity, as the two assertions after it check.
		s.findViewById(R.id.imageButtonCrevaison).performClick();
		assertTrue(s.isFinishing());
		assertEquals(ArretVolontaireActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		// The reason is sent as the stop type, then " - ", then the comment typed above.
		List<String> recu = mainCourante("crevaison - pneu avant droit");
		System.out.println("    main courante : " + recu);
		assertTrue(recu.toString(), contient(recu, "crevaison - pneu avant droit"));
		// The stop itself is checked as an exact entry, not as a prefix.
		assertTrue(recu.toString(), recu.contains("Arrêt : arretVolontaire"));
	}

	@Test
	public void astreinteDuCentrePriseEtTermineeAuServeur() throws Exception {
		jusquALEcranPrincipal();
		PrismAndroidActivity a = principal.get();
		// la patrouille terminée, l'astreinte : son onglet ouvert, et dans la barre d'état la personne
		// d'astreinte servie au centre d'Evreux
		menu(R.string.finmission);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Ending the mission leads back to module and circuit choice, where Astreinte and Sans
		// circuit are picked.
		attendre();
		choisir(ChoixModuleMetierActivity.class, "Astreinte");
		choisir(ChoixCircuitActivity.class, "Sans circuit");
		assertEquals("astreinte", a.getTabHost().getCurrentTabTag());
		TextView astreinte = a.findViewById(R.id.textViewAstreinte);
		// Up to 20 waits for the on-call text view to become visible before its text is read.
		for (int i = 0; i < 20 && !astreinte.isShown(); i++) {
			attendre();
		}
		// Name, phone number and service of the person on call, as served for the Evreux centre.
		assertEquals("Bernard Jacques - 0639980001 (Exploitation)", astreinte.getText().toString());
		// l'astreinte terminée par la fin de mission : sa prise (une deuxième patrouille) puis sa fin
		// dans la main courante du serveur
		menu(R.string.finmission);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		attendre();
		// Up to 100 more reads, each one itself polling, until the log holds two patrol starts
		// (the first patrol and the on-call shift) and ends with Fin de patrouille.
		List<String> recu = mainCourante("Fin de patrouille");
		for (int i = 0; i < 100 && !(Collections.frequency(recu, "Début de patrouille") == 2 && fin(recu)); i++) {
			recu = mainCourante("Fin de patrouille");
		}
		System.out.println("    main courante : " + recu);
		assertEquals(recu.toString(), 2, Collections.frequency(recu, "Début de patrouille"));
		assertTrue(recu.toString(), fin(recu));
	}

	@Test
	public void debutDInterventionDeLaListeDAstreinteAuServeur() throws Exception {
		// un processus neuf : sans les abonnements aux positions d'un test précédent
		PrismLocationManager.getInstance().dispose();
		// une intervention enregistrée dans le module Intervention, listée dans l'onglet Astreinte
		jusquALEcranPrincipal("BJ", "prism", "Intervention", "Sans circuit");
		// After the dispose call and the login into the Intervention module with no circuit, the
		// main screen is taken from principal.
		PrismAndroidActivity a = principal.get();
		demarrerLocalisation();
		// The event sheet is opened with the intent that toucherNature builds for the Intervention
		// nature.
		CreerEvenementActivity fiche = Robolectric.buildActivity(CreerEvenementActivity.class, toucherNature("Intervention")).setup().get();
		// localisée par le gps de la tablette, sur la D613 à Evreux
		position(fiche, 1.1577, 49.02555);
		// Saving the located sheet is what puts the intervention in the on-call tab's list read
		// below.
		fiche.findViewById(R.id.buttonSauvegarder).performClick();
		attendre();
		ListView liste = onglet("astreinte", AstreinteActivity.class).findViewById(android.R.id.list);
		attendre();
		// le départ sur l'intervention de la liste : l'onglet Intervention horodate son début à sa création
		liste.getAdapter().getView(0, null, liste).findViewById(R.id.btGotoInter).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The confirmation is accepted before the intervention tab is shown, so that tab is
		// created after the departure.
		attendre();
		afficher("intervention", onglet("intervention", ActionInterventionActivity.class));
		attendre();
		// la fin de mission synchronise ce que le service de localisation tient
		menu(R.string.finmission);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		attendre();
		// The end of mission above is followed by waiting for the start-of-intervention text in
		// the server's log.
		List<String> recu = mainCourante(a.getString(R.string.debutIntervention));
		System.out.println("    main courante : " + recu);
		assertTrue(recu.toString(), contient(recu, a.getString(R.string.debutIntervention) + "\n"));
	}

	/**
	 * True only when the log is not empty and its last entry is exactly Fin de patrouille, so it
	 * checks order as well as presence.
	 */
	private static boolean fin(List<String> mainCourante) {
		return !mainCourante.isEmpty() && "Fin de patrouille".equals(mainCourante.get(mainCourante.size() - 1));
	}

	/**
	 * Prefix match over all entries; an empty list always gives false.
	 */
	private static boolean contient(List<String> textes, String debut) {
		return textes.stream().anyMatch(v -> v.startsWith(debut));
	}

	/** La main courante que le serveur sert, une fois qu'elle contient ce texte (l'envoi passe toutes les 5 s). */
	private static List<String> mainCourante(String attendu) throws InterruptedException {
		// Up to 100 tries 200 ms apart, about 20 s, each sending a new request for the
		// controller's current main log. The list is cleared before every reading, so it only ever
		// holds the latest reply. A null reply leaves it empty and the loop tries again. After the
		// last try the list is returned even without the text, and the caller's assertion shows
		// what arrived.
		List<String> t = new ArrayList<>();
		for (int i = 0; i < 100 && !contient(t, attendu); i++) {
			Thread.sleep(200);
			MainCouranteRequete r = new MainCouranteRequete();
			r.setMc(IdentificationControleurFactory.getInstance().getMainCourrante());
			MainCouranteReponse rep = new HttpCommunication().chargerMainCourante(r);
			t.clear();
			if (rep != null) {
				rep.getValeurs().forEach(e -> t.add(e.valeur));
			}
		}
		return t;
	}
}
