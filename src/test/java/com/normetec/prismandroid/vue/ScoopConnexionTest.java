package com.normetec.prismandroid.vue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.normetec.prismandroid.scoop.ScoopConnectionImplTest;
import com.normetec.prismandroid.service.embeddedscoop.EmbeddedScoopService;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.scoop.ScoopService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import serveurcentral.BoitierUtic;
import tabletteexterne.ServiceMetierTablette;

/**
 * Les services Scoop démarrés par l'écran principal : l'agent et le véhicule choisis sur
 * l'application de la tablette (stand-in de stubs/tabletteexterne) connectent l'application par
 * ScoopService ; le C-ITS embarqué s'inscrit au bus du boîtier UTIC (stand-in BoitierUtic).
 */
public class ScoopConnexionTest extends ParcoursApplication {

	private ServiceController<?> service;
	private BoitierUtic boitier;

	@After
	public void arreterScoop() throws Exception {
		// l'instance du service est statique : elle ne doit pas survivre au test
		if (service != null) {
			service.destroy();
		}
		if (boitier != null) {
			boitier.arreter();
		}
	}

	/** L'intent par lequel l'application a démarré ce service. */
	private static Intent demarre(Class<?> classe) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if (classe.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		throw new AssertionError(classe.getSimpleName() + " non démarré");
	}

	@Test
	public void agentEtVehiculeDeLaTablette() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("scoop", true).commit();
		ShadowSettings.setCanDrawOverlays(true);
		// l'application de la tablette, installée et liée par son action
		ServiceMetierTablette tablette = ScoopConnectionImplTest.applicationTablette(app);

		lancer();
		// l'écran principal ouvre l'écran des permissions, qui démarre ScoopService et se ferme
		Intent ecran = shadowOf(principal.get()).getNextStartedActivityForResult().intent;
		assertEquals(OverlayPermissionActivity.class.getName(), ecran.getComponent().getClassName());
		OverlayPermissionActivity permissions = Robolectric.buildActivity(OverlayPermissionActivity.class, ecran).setup().get();
		assertEquals(1, ((ViewGroup) permissions.findViewById(android.R.id.content)).getChildCount());
		assertTrue(permissions.isFinishing());
		service = Robolectric.buildService(ScoopService.class, demarre(ScoopService.class)).create().startCommand(0, 1);
		ScoopConnectionImplTest.attendre(() -> tablette.getNombreClients() == 1);

		preferences();
		// l'agent sur la tablette : véhicule 2, agent 2, activité 2 (tables scoop de la pré-init)
		tablette.choisirVehicule(2, "Camion de salage", "BB-456-BB");
		tablette.connecterAgent(2, "Durand", "Anne");
		tablette.choisirActivite(2);
		ScoopConnectionImplTest.attendre(() -> IdentificationControleurFactory.getInstance().getModuleMetier() != null);
		assertEquals("AD", IdentificationControleurFactory.getInstance().getUtilisateur().getCode());
		assertEquals("V02", IdentificationControleurFactory.getInstance().getVehicule().getCode());
		assertEquals("AD", IdentificationControleurFactory.getInstance().getMainCourrante().getCodeUtilisateur());
		assertEquals("V02", IdentificationControleurFactory.getInstance().getMainCourrante().getCodeVehicule());

		// l'écran de connexion quitté, l'écran principal garde l'agent de la tablette et ouvre ses onglets
		IdentificationActivity connexion = suivant(IdentificationActivity.class).get();
		connexion.onBackPressed();
		retour(connexion);
		assertFalse(principal.get().isFinishing());
		assertEquals("Patrouillage", IdentificationControleurFactory.getInstance().getModuleMetier().getLibelle());
		assertTrue(libellesOnglets(principal.get()).size() > 0);
	}

	@Test
	public void stockageRefuseDemarreScoopSansRedemander() {
		ShadowSettings.setCanDrawOverlays(true);
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		OverlayPermissionActivity permissions = Robolectric.buildActivity(OverlayPermissionActivity.class).setup().get();
		// refus définitif : la réponse revient aussitôt, l'écran ne redemande pas
		permissions.onRequestPermissionsResult(4897, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(permissions.isFinishing());
		demarre(ScoopService.class);
	}

	@Test
	public void scoopEmbarqueSInscritAuBusDuBoitier() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// configuration Scoop lue au serveur de remplacement (/scoop/params/, utic.ip 127.0.0.1) ;
		// le bus du boîtier sur son port, que l'application ne laisse pas choisir
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("citsembedded", true)
				.putString("serveurscoop", "http://127.0.0.1:" + serveur.getPort()).commit();
		// la tablette est sur le wifi du véhicule (passerelle inconnue ici : utic.ip la remplace)
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
		boitier = new BoitierUtic();
		boitier.demarrer(2775);
		lancer();
		service = Robolectric.buildService(EmbeddedScoopService.class, demarre(EmbeddedScoopService.class)).create();

		// un module du boîtier notifie son état : le bus ne le remet qu'aux modules inscrits pour
		// cette notification, et répond une erreur tant qu'il n'y en a aucun
		try (Socket module = new Socket("127.0.0.1", 2775)) {
			BufferedReader entree = new BufferedReader(new InputStreamReader(module.getInputStream(), StandardCharsets.UTF_8));
			Writer sortie = new OutputStreamWriter(module.getOutputStream(), StandardCharsets.UTF_8);
			String reponse = "";
			for (int i = 0; i < 100 && !reponse.contains("result"); i++) {
				Thread.sleep(200);
				sortie.write("{\"method\":\"supervision_data_notif\",\"id\":1,\"params\":{\"api_version\":1,\"HW_ORANGE_GYRO_S\":{\"status\":1}}}\n");
				sortie.flush();
				reponse = entree.readLine();
			}
			assertTrue(reponse, reponse.contains("\"result\":true"));
		}
		ScoopConnectionImplTest.attendre(() -> EmbeddedScoopService.getInstance().getUticStatus().getGyro_orange() == 1);
	}
}
