package com.normetec.prismandroid.vue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.service.identification.IIdentificationControleur;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.saleuse.SaleuseService;
import com.normetec.prismandroid.service.synchro.SynchroControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.vh.BulletinCTCGActivity;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/**
 * Données métiers du pre_init (points de passage du circuit choisi), bulletin VH d'un centre
 * enregistré depuis son écran et opération de travaux neufs servie, contre le serveur central de
 * stubs/serveurcentral.
 */
@RunWith(RobolectricTestRunner.class)
public class DonneesMetiersServeurTest {

	@Rule
	public ServeurCentralDeTest central = new ServeurCentralDeTest();

	private IIdentificationControleur ic;

	@Before
	public void connecter() throws Exception {
		central.tablette(LocalisationService.class, SaleuseService.class);
		// BJ, du centre d'Evreux, connecté avec le pre_init du serveur.
		ic = IdentificationControleurFactory.getInstance();
		Utilisateur bj = null;
		for (Utilisateur u : ic.getUtilisateurs()) {
			if (u.getCode().equals("BJ")) {
				bj = u;
			}
		}
		assertEquals(IIdentificationControleur.ETAT_IDENTIFICATION.IDENTIFICATION_OK, ic.seConnecter(bj, "prism",
				ic.getVehicules().get(0), "", new ArrayList<Utilisateur>(), new ArrayList<>()));
	}

	@After
	public void arreter() {
		IdentificationControleurFactory.clear();
	}

	@Test
	public void pointsDePassageDuCircuitChoisi() {
		for (ModuleMetier mm : ic.getModulesMetier()) {
			if (mm.getCode() == 0) {
				ic.choisirModuleMetier(mm);
			}
		}
		for (Circuit c : ic.getCircuits()) {
			if (c.getNom().equals("Circuit Evreux RD613")) {
				ic.choisirCircuit(c);
			}
		}
		// Ceux du circuit d'Evreux, pas celui du circuit de Vernon.
		assertEquals(Arrays.asList("Autre", "Fin du circuit D613 PR 42", "Giratoire D613 PR 40+500"),
				PrismUtils.getPointsPassageTourneeString());
	}

	@Test
	public void bulletinEnregistreRevientCommeSituationSuivante() throws Exception {
		BulletinCTCGActivity a = Robolectric.buildActivity(BulletinCTCGActivity.class).setup().get();
		assertEquals("Situation : 1", ((TextView) a.findViewById(R.id.situation_bulletin_ctcg)).getText().toString());
		// Les deux secteurs de la D613 d'Evreux ; le second : conditions C2, neige ; deux camions.
		List<View> conditions = vues(a, R.id.bulletin_conditions_conduites);
		assertEquals(2, conditions.size());
		((Spinner) conditions.get(1)).setSelection(2);
		((CheckBox) vues(a, R.id.bulletin_neige).get(1)).setChecked(true);
		((EditText) a.findViewById(R.id.bulletin_camion_valeur)).setText("2");
		bouton(a.getWindow().getDecorView(), "Enregistrer").performClick();

		// L'écran rechargé montre la situation 2 avec ce qui a été saisi.
		assertEquals("Situation : 2", ((TextView) a.findViewById(R.id.situation_bulletin_ctcg)).getText().toString());
		conditions = vues(a, R.id.bulletin_conditions_conduites);
		assertEquals("", ((Spinner) conditions.get(0)).getSelectedItem());
		assertEquals("C2", ((Spinner) conditions.get(1)).getSelectedItem());
		assertTrue(((CheckBox) vues(a, R.id.bulletin_neige).get(1)).isChecked());
		assertEquals("2", ((EditText) a.findViewById(R.id.bulletin_camion_valeur)).getText().toString());
		// Le centre de Vernon garde son propre bulletin, à la situation 1.
		assertEquals(1, PrismUtils.getBulletinVH("Vernon").getNumSituation());
	}

	@Test
	public void operationDeTravauxNeufsServieChoisieDansSonOnglet() throws Exception {
		for (ModuleMetier mm : ic.getModulesMetier()) {
			if (mm.getCode() == 8) {
				ic.choisirModuleMetier(mm);
			}
		}
		// l'opération que le bureau a créée pour Evreux, reçue à la synchronisation que l'écran
		// principal lance après la connexion
		SynchroControleurFactory.getInstance().applicationDemarre();
		for (int i = 0; i < 100 && PrismUtils.getTravauxNeufsEnCours().isEmpty(); i++) {
			Thread.sleep(100);
		}
		// l'onglet Travaux neufs, sans opération en cours, propose de la choisir
		ActivityController<TravauxNeufActivity> c = Robolectric.buildActivity(TravauxNeufActivity.class).setup();
		TravauxNeufActivity a = c.get();
		ListView operations = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		assertEquals(1, operations.getCount());
		operations.performItemClick(null, 0, 0);
		String libelle = ((Button) a.findViewById(R.id.boutonFicheEvenement)).getText().toString();
		assertTrue(libelle, libelle.startsWith("Opération de travaux neufs D613 / Evreux (PR41+"));
		// le bouton mail propose les adresses de sa liste, "Travaux Evreux"
		a.findViewById(R.id.boutonEnvoiMail).performClick();
		List<String> t = new ArrayList<>();
		ParcoursApplication.textes(ShadowDialog.getLatestDialog().getWindow().getDecorView(), t);
		assertTrue(t.toString(), t.contains("travaux.evreux@example.org") && !t.contains("travaux.vernon@example.org"));
		// puis un relevé en cours, sans dossier du cloud : au retour sur l'onglet, le panneau
		// du dossier de l'opération n'est plus montré
		a.findViewById(R.id.boutonFicheEvenement).performLongClick();
		Evenement releve = new Evenement(ic.natureForCode("ano").extraireValeurs());
		releve.setIdReference("R1");
		PrismUtils.miseAJourEvenementInterventionEnCours(releve);
		c.pause().resume();
		assertEquals(View.GONE, a.findViewById(R.id.cloud).getVisibility());
	}

	private static List<View> vues(BulletinCTCGActivity a, int id) {
		List<View> trouvees = new ArrayList<>();
		vues(a.findViewById(R.id.linearLayout_type_axe), id, trouvees);
		return trouvees;
	}

	private static void vues(View v, int id, List<View> trouvees) {
		if (v.getId() == id) {
			trouvees.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				vues(((ViewGroup) v).getChildAt(i), id, trouvees);
			}
		}
	}

	private static Button bouton(View v, String texte) {
		if (v instanceof Button && texte.contentEquals(((Button) v).getText())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = bouton(((ViewGroup) v).getChildAt(i), texte);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
