/*
 * Drives the application from its launcher through the helpers of ParcoursApplication: launch,
 * first-run preferences, login, business module and circuit. It checks the main screen and the
 * screens reached from it against the test central server. Covered paths include a refused
 * password, every menu entry, sending the logs, and ending the mission and switching to winter
 * maintenance. Others edit a VH road section in the advanced editor until the server serves it,
 * and check the app's reaction to airplane mode. A click only records the started intent, so tests
 * take that intent and build the next activity themselves, through a Parcel where the real
 * transfer matters.
 */
package com.normetec.prismandroid.vue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.normetec.prismandroid.model.echanges.TelechargementBarreauRequete;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.stacktraces.G;
import com.normetec.prismandroid.vue.vh.AdvancedCCHEditActivity;
import com.normetec.prismandroid.vue.vh.BarreauVHActivity;
import com.normetec.prismcentral.beans.BarreauVH;
import com.tallevio.prismandroid.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Démarrage de l'application depuis son lanceur, contre le serveur central de remplacement :
 * permissions, préférences du premier lancement, connexion, module métier, circuit, écran
 * principal.
 */
public class DemarrageTest extends ParcoursApplication {

	@Test
	public void mauvaisMotDePasseResteSurLaConnexion() throws Exception {
		lancer();
		preferences();
		// A wrong password must keep the login screen open, show the invalid-password dialog and
		// leave no user logged in.
		IdentificationActivity a = connexion("BJ", "faux").get();
		assertTrue(!a.isFinishing());
		List<String> t = new ArrayList<>();
		textes(ShadowDialog.getLatestDialog().getWindow().getDecorView(), t);
		assertTrue(t.toString(), t.contains(a.getString(R.string.motdepasseinvalide)));
		assertEquals(null, IdentificationControleurFactory.getInstance().getUtilisateur());
	}

	@Test
	public void chaqueEntreeDuMenuOuvreSonEcran() throws Exception {
		// journaux de débogage cochés aux préférences, qui relancent l'application : ce lancement-ci les écrit
		android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("debug", true).commit();
		jusquALEcranPrincipal();
		PrismAndroidActivity a = principal.get();
		// Intents started during startup are cleared so the checks below see only screens opened
		// by the menu actions.
		shadowOf(a).clearNextStartedActivities();

		menu(R.string.apropos);
		assertEquals(AProposActivity.class, ecranOuvert());
		menu(R.string.maincourante);
		assertEquals(MainCouranteActivity.class, ecranOuvert());
		menu(R.string.changerMdp);
		assertEquals(ChangeMdpActivity.class, ecranOuvert());
		menu(R.string.changecircuit);
		assertEquals(ChoixCircuitActivity.class, ecranOuvert());
		// état de l'application : appui long sur la barre d'état
		a.findViewById(R.id.north).performLongClick();
		assertEquals(ApplicationStatusActivity.class, ecranOuvert());

		// envoi des journaux : le serveur reçoit le journal écrit depuis le lancement
		menu(R.string.sendlogs);
		// l'application renomme son fichier en .sent une fois la réponse du serveur reçue
		File ecrits = new File(com.normetec.prismandroid.logs.PrismLogs.getDir());
		// Waits up to 5 s (100 × 50 ms) for a .sent file to appear in the log directory.
		for (int i = 0; i < 100 && ecrits.list((d, n) -> n.endsWith(".sent")).length == 0; i++) {
			Thread.sleep(50);
		}
		File[] recu = new File(recus, "logs").listFiles();
		// The server keeps exactly one file, suffixed .logs.txt. It must contain the main
		// activity's onCreate line written during this launch.
		assertTrue(recu != null && recu.length == 1 && recu[0].getName().endsWith(".logs.txt"));
		assertTrue(new String(Files.readAllBytes(recu[0].toPath()), StandardCharsets.UTF_8).contains("onCreate de PrismAndroidActivity"));

		// fin de service : la confirmation, qui offre aussi de changer d'utilisateur
		menu(R.string.finService);
		assertTrue(dialogue().toString(), dialogue().contains(a.getString(R.string.really_quit)));
		assertTrue(dialogue().contains(a.getString(R.string.changeuser)));
		// Dismissed rather than confirmed, so the session stays open for the end-of-mission step.
		ShadowDialog.getLatestDialog().dismiss();

		// fin de mission : confirmée, elle ramène au choix du module métier
		menu(R.string.finmission);
		assertTrue(dialogue().contains(a.getString(R.string.really_endmission)));
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ChoixModuleMetierActivity.class, ecranOuvert());
	}

	@Test
	public void connexionJusquALEcranPrincipal() throws Exception {
		jusquALEcranPrincipal();
		PrismAndroidActivity a = principal.get();
		List<String> onglets = libellesOnglets(a);
		System.out.println("    onglets : " + onglets);
		assertEquals("Patrouillage", IdentificationControleurFactory.getInstance().getModuleMetier().getLibelle());
		assertTrue(onglets.toString(), onglets.containsAll(List.of("Astreinte", "Créer", "Événements", "Zone sensible")));

		// fin de mission, puis la viabilité hivernale sur le circuit d'Evreux : ses onglets
		menu(R.string.finmission);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		choisir(ChoixModuleMetierActivity.class, "Viabilité hivernale");
		choisir(ChoixCircuitActivity.class, "Circuit VH Evreux");
		onglets = libellesOnglets(a);
		System.out.println("    onglets : " + onglets);
		// The circuit chosen by its label is checked here by the id the controller now holds.
		assertEquals("3", IdentificationControleurFactory.getInstance().getCircuit().getId());
		assertTrue(onglets.toString(), onglets.containsAll(List.of("Viabilité hivernale", "Astreinte", "Zone sensible", "Bulletin CEI")));
	}

	@Test
	public void saisieAvanceeDesBarreauxEnregistreLesChampsServis() throws Exception {
		jusquALEcranPrincipal("BJ", "prism", "Viabilité hivernale", "Circuit VH Evreux");
		// l'onglet Viabilité hivernale, son bouton Barreaux : la liste des barreaux servis au centre
		VhActivity vh = Robolectric.buildActivity(VhActivity.class).setup().get();
		assertTrue(vh.findViewById(R.id.barreaux).isEnabled());
		vh.findViewById(R.id.barreaux).performClick();
		// The list screen is built from the intent the VH screen started when Barreaux was
		// clicked.
		BarreauVHActivity ecran = Robolectric.buildActivity(BarreauVHActivity.class, shadowOf(vh).getNextStartedActivity()).setup().get();
		ExpandableListView liste = ecran.findViewById(R.id.expandableListViewBarreaux);
		assertEquals(1, liste.getExpandableListAdapter().getGroupCount());
		View groupe = liste.getExpandableListAdapter().getGroupView(0, false, null, liste);
		assertEquals("D613", ((TextView) groupe.findViewById(R.id.barreaux_name)).getText().toString());
		// l'éditeur avancé du groupe, ouvert depuis la liste
		groupe.findViewById(R.id.barreaux_cch_evol).performClick();
		// The editor is started for result, so its answer is fed back by hand to the list screen
		// further down.
		Intent demande = shadowOf(ecran).getNextStartedActivityForResult().intent;
		// l'intent passe par un Parcel comme entre deux écrans : le Vector des barreaux y devient une ArrayList
		Parcel p = Parcel.obtain();
		demande.writeToParcel(p, 0);
		p.setDataPosition(0);
		AdvancedCCHEditActivity e = Robolectric.buildActivity(AdvancedCCHEditActivity.class, Intent.CREATOR.createFromParcel(p)).setup().get();
		List<String> t = afficher("AdvancedCCHEditActivity", e);
		assertTrue(t.toString(), t.containsAll(List.of("CCH", "Météo", "Vent", "État de la chaussée", "Équipements", "Traitement")));
		// Only one CCH section is shown; no second CCH block appears.
		assertTrue(t.toString(), !t.contains("CCH 2"));
		// les listes servies (vh.liste.*)
		choisir(e.findViewById(R.id.meteo_spinner), "Brouillard");
		choisir(e.findViewById(R.id.vent_spinner), "Modéré");
		e.findViewById(R.id.buttonSauvegarder_advanced_cch_edit).performClick();
		@SuppressWarnings("unchecked")
		List<BarreauVH> enregistres = (List<BarreauVH>) shadowOf(e).getResultIntent().getSerializableExtra("BARREAUX");
		assertEquals(1, enregistres.size());
		// The four values are joined into one string so a failure shows all of them. CCH and road
		// state were not touched in the editor and keep their served values.
		assertEquals("C1/Brouillard/Modéré/NR", enregistres.get(0).getCch() + "/" + enregistres.get(0).getMeteo() + "/"
				+ enregistres.get(0).getVent() + "/" + enregistres.get(0).getEtatChaussee());
		// The saved section carries the updated flag after the editor's save.
		assertTrue(enregistres.get(0).estMisAJour());

		// la liste enregistrée : le serveur garde le barreau changé et le sert à qui le demande
		shadowOf(ecran).receiveResult(demande, Activity.RESULT_OK, shadowOf(e).getResultIntent());
		ecran.findViewById(R.id.bt_activity_barreau_vh_save).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		attendre();
		assertTrue(ecran.isFinishing());
		TelechargementBarreauRequete requete = new TelechargementBarreauRequete();
		requete.setCentre("Evreux");
		BarreauVH servi = null;
		// Polls up to 20 s until the first section the server serves for Evreux carries the new
		// weather.
		for (int i = 0; i < 200 && (servi == null || !"Brouillard".equals(servi.getMeteo())); i++) {
			Thread.sleep(100);
			servi = new HttpCommunication().telechargerBarreau(requete).get(0);
		}
		assertEquals("B-D613-40/D613/Brouillard/Modéré", servi.getTronconID() + "/" + servi.getIdGroupe() + "/" + servi.getMeteo() + "/" + servi.getVent());
	}

	@Test
	public void modeAvionSignaleEtDesactive() throws Exception {
		// journaux de débogage cochés : le rapport d'erreur est écrit
		android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("debug", true).commit();
		lancer();
		// le système passe en mode avion et l'annonce
		android.content.ContentResolver reglages = RuntimeEnvironment.getApplication().getContentResolver();
		// The global setting is written before the broadcast, so the app's receiver finds airplane
		// mode on when it reads it.
		Settings.Global.putInt(reglages, Settings.Global.AIRPLANE_MODE_ON, 1);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
		// Idling the main looper delivers the broadcast to the app.
		shadowOf(Looper.getMainLooper()).idle();
		// l'application le signale dans un rapport d'erreur et le désactive
		assertEquals(0, Settings.Global.getInt(reglages, Settings.Global.AIRPLANE_MODE_ON));
		File[] rapports = new File(G.FILES_PATH).listFiles((d, n) -> n.endsWith(".stacktrace"));
		// Exactly one .stacktrace report must exist, and it must name
		// AirplaneModeActivatedException.
		assertTrue(rapports != null && rapports.length == 1);
		assertTrue(new String(Files.readAllBytes(rapports[0].toPath()), StandardCharsets.UTF_8).contains("AirplaneModeActivatedException"));
	}

	@SuppressWarnings("unchecked")
	private static void choisir(Spinner liste, String valeur) {
		// getPosition returns -1 for a label the adapter does not hold, so the assertion names the
		// missing value instead of a wrong row being selected.
		int i = ((ArrayAdapter<String>) liste.getAdapter()).getPosition(valeur);
		assertTrue(valeur, i > -1);
		liste.setSelection(i);
	}
}
