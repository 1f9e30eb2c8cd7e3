package com.normetec.prismandroid.vue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.tallevio.prismandroid.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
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
		for (int i = 0; i < 100 && ecrits.list((d, n) -> n.endsWith(".sent")).length == 0; i++) {
			Thread.sleep(50);
		}
		File[] recu = new File(recus, "logs").listFiles();
		assertTrue(recu != null && recu.length == 1 && recu[0].getName().endsWith(".logs.txt"));
		assertTrue(new String(Files.readAllBytes(recu[0].toPath()), StandardCharsets.UTF_8).contains("onCreate de PrismAndroidActivity"));

		// fin de service : la confirmation, qui offre aussi de changer d'utilisateur
		menu(R.string.finService);
		assertTrue(dialogue().toString(), dialogue().contains(a.getString(R.string.really_quit)));
		assertTrue(dialogue().contains(a.getString(R.string.changeuser)));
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
		assertTrue(onglets.size() > 0);
	}
}
