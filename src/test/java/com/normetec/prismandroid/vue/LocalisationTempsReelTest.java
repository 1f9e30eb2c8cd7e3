package com.normetec.prismandroid.vue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.normetec.prismandroid.mockgps.PrismMockProvider;
import com.normetec.prismandroid.model.Point;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.tallevio.prismandroid.R;

import gls.geometry.GeoPoint;

import java.time.Duration;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Localisation temps réel sur la carto créée au démarrage (D613 à Evreux, D181 à Vernon), depuis
 * l'écran principal : les positions choisies au gps de démonstration, publiées par PrismMockProvider
 * dans son fournisseur de test, arrivent au service de localisation ; le bandeau les localise, le
 * point de passage du circuit est validé quand on y passe.
 */
public class LocalisationTempsReelTest extends ParcoursApplication {

	/** Sur la D613 à Evreux, 527 m après le PR 40 ; sur la D181 à Vernon, 502 m après le PR 12 (UTM 30N). */
	private static final GeoPoint D613 = new GeoPoint(803908.15, 5438627.9).toNewLL();
	private static final GeoPoint D181 = new GeoPoint(827829.15, 5447626.25).toNewLL();

	/** Écran principal, localisation temps réel affichée, gps de démonstration. */
	private void ecranPrincipal(String... configuration) throws Exception {
		jusquALEcranPrincipal();
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("activercarto", true)
				.putBoolean("demogps", true).commit();
		// la configuration de l'onglet carte et du bandeau (pas encore servie par le remplaçant)
		Map<String, String> config = IdentificationControleurFactory.getInstance().getConfigurationMap();
		config.put("CONFIG_AFFICHER_ONGLET_CARTE", "true");
		config.put("afficherLocalisationTempsReel", "true");
		for (int i = 0; i < configuration.length; i += 2) {
			config.put(configuration[i], configuration[i + 1]);
		}
		// le système démarre le service de localisation que l'écran principal a lancé
		Intent demarre;
		while (!LocalisationService.class.getName().equals((demarre = shadowOf(app).getNextStartedService()).getComponent().getClassName())) {
		}
		localisation.onStartCommand(demarre, 0, 1);
	}

	/** Choisit la position du gps de démonstration et attend que le bandeau affiche ce texte. */
	private String position(double longitude, double latitude, String attendu) throws Exception {
		PrismMockProvider.getInstance().setPosition("test", latitude, longitude);
		TextView bandeau = principal.get().findViewById(R.id.textViewLocalisation);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(PrismMockProvider.MOCK_PROVIDER, true);
		long livree = 0;
		for (int i = 0; i < 300 && !bandeau.getText().toString().contains(attendu); i++) {
			// le système remet aux abonnés la position publiée dans le fournisseur de test
			// (Robolectric n'a pas de fournisseurs de test)
			Location publiee = PrismLocationManager.getInstance().getLastPosition();
			if (publiee != null && publiee.getTime() != livree) {
				livree = publiee.getTime();
				shadowOf(lm).simulateLocation(publiee);
			}
			// une seconde passe pour l'application (les abonnés reçoivent une position par seconde)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(100);
		}
		System.out.println("    bandeau : " + bandeau.getText());
		assertTrue(bandeau.getText().toString(), bandeau.getText().toString().contains(attendu));
		return bandeau.getText().toString();
	}

	@After
	public void arreterGps() {
		principal.get().getMiseAJourLocalisationTempsReel().stop();
		PrismMockProvider.getInstance().stop();
		PrismLocationManager.getInstance().dispose();
	}

	@Test
	public void bandeauLocaliseDeuxRoutesEtUnPointAuLoin() throws Exception {
		ecranPrincipal();
		assertTrue(position(D613.getX(), D613.getY(), "D613").startsWith("Evreux - D613 - 40+52"));
		assertTrue(position(D181.getX(), D181.getY(), "D181").startsWith("Vernon - D181 - 12+50"));
		// Louviers, loin de la carto
		position(1.1652, 49.2153, principal.get().getString(R.string.nolocalisation));
	}

	@Test
	public void pointDePassageValideQuandOnYPasse() throws Exception {
		ecranPrincipal("mce.pointPassageAuto", "true", "mce.pointPassageAuto.mode", "auto");
		// le point de passage du circuit, sur la D613 (les données du remplaçant n'en ont pas encore)
		ZoneSensible point = new ZoneSensible();
		point.setId("PP1");
		point.setType(5);
		point.setDescription("D613 PR 40+527");
		point.setCircuit(IdentificationControleurFactory.getInstance().getCircuit().getId());
		point.setPointDebut(new Point((float) D613.getX(), (float) D613.getY()));
		point.setPointFin(new Point((float) D613.getX(), (float) D613.getY()));
		Map<String, List<ZoneSensible>> zones = new HashMap<>();
		zones.put("pointsPassage", Collections.singletonList(point));
		IdentificationControleurFactory.getInstance().getDonneesMetiers().put("zonesSensibles", zones);

		// à 25 km, sur la D181 : pas validé
		position(D181.getX(), D181.getY(), "D181");
		List<ZoneSensible> valides = IdentificationControleurFactory.getInstance().getZonesSensiblesValideesPatrouilles();
		assertFalse(valides != null && valides.contains(point));
		// sur le point : validé (mode automatique) avec l'affichage du bandeau
		position(D613.getX(), D613.getY(), "D613");
		assertTrue(IdentificationControleurFactory.getInstance().getZonesSensiblesValideesPatrouilles().contains(point));
	}
}
