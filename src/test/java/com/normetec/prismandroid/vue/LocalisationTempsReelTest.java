/*
 * Drives the main screen with the demo GPS on and checks what real-time localisation gives: the
 * banner text for known road positions and for a far point, validation of a circuit waypoint, the
 * location carried by a mail alert, and the sound played near a mowing obstacle. Each test reaches
 * the main screen through the inherited journey, turns on mapping and demo GPS, then runs the
 * localisation service's start command. position() publishes a chosen fix through
 * PrismMockProvider and feeds it to the shadow LocationManager until the banner matches.
 * arreterGps() stops the updater, the mock provider and PrismLocationManager after every test, so
 * no GPS state reaches the next test.
 */
package com.normetec.prismandroid.vue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.normetec.prismandroid.mockgps.PrismMockProvider;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import gls.geometry.GeoPoint;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Localisation temps réel sur la carto créée au démarrage (D613 à Evreux, D181 à Vernon), depuis
 * l'écran principal : les positions choisies au gps de démonstration, publiées par PrismMockProvider
 * dans son fournisseur de test, arrivent au service de localisation ; le bandeau les localise, le
 * point de passage du circuit est validé quand on y passe, l'alerte par mail porte la localisation
 * du bandeau, l'obstacle d'une zone de fauchage est signalé en approchant.
 */
public class LocalisationTempsReelTest extends ParcoursApplication {

	/** Sur la D613 à Evreux, 527 m après le PR 40 ; sur la D181 à Vernon, 502 m après le PR 12 (UTM 30N). */
	private static final GeoPoint D613 = new GeoPoint(803908.15, 5438627.9).toNewLL();
	/**
	 * Both points are held as converted GeoPoints. The tests pass their X as longitude and their Y
	 * as latitude.
	 */
	private static final GeoPoint D181 = new GeoPoint(827829.15, 5447626.25).toNewLL();

	{
		// l'alerte par mail au serveur central (défaut : SMS aux astreintes)
		central.configuration.put("mce.alerte.type", "mailServlet");
	}

	/** Écran principal, gps de démonstration, service de localisation démarré. */
	private void ecranPrincipal() throws Exception {
		// The module and circuit are the same as in the inherited no-argument
		// jusquALEcranPrincipal().
		ecranPrincipal("Patrouillage", "Circuit Evreux RD613");
	}

	private void ecranPrincipal(String module, String circuit) throws Exception {
		jusquALEcranPrincipal("BJ", "prism", module, circuit);
		// commit() writes synchronously, so both flags are stored before the localisation
		// service's start command runs on the next line.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("activercarto", true)
				.putBoolean("demogps", true).commit();
		demarrerLocalisation();
	}

	/** Choisit la position du gps de démonstration et attend que le bandeau affiche ce texte. */
	private String position(double longitude, double latitude, String attendu) throws Exception {
		// setPosition takes latitude first, while this method takes longitude first; the swap here
		// lets callers pass a GeoPoint's X then Y.
		PrismMockProvider.getInstance().setPosition("test", latitude, longitude);
		TextView bandeau = principal.get().findViewById(R.id.textViewLocalisation);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The mock provider is enabled on the shadow on every call, before any fix is simulated
		// through it.
		shadowOf(lm).setProviderEnabled(PrismMockProvider.MOCK_PROVIDER, true);
		// livree holds the time of the last fix handed to the shadow, so the same published fix is
		// not delivered twice.
		long livree = 0;
		// At most 300 rounds are run. Each advances the main looper by one simulated second and
		// sleeps 100 ms, so the wait is bounded at about 300 simulated seconds and 30 s of real
		// time.
		for (int i = 0; i < 300 && !bandeau.getText().toString().contains(attendu); i++) {
			// le système remet aux abonnés la position publiée dans le fournisseur de test
			// (Robolectric n'a pas de fournisseurs de test)
			Location publiee = PrismLocationManager.getInstance().getLastPosition();
			// publiee stays null until the mock provider has published a fix. Only a fix with a
			// new time is simulated.
			if (publiee != null && publiee.getTime() != livree) {
				livree = publiee.getTime();
				shadowOf(lm).simulateLocation(publiee);
			}
			// une seconde passe pour l'application (les abonnés reçoivent une position par seconde)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// The real sleep gives worker threads time to post their results back to the main
			// looper.
			Thread.sleep(100);
		}
		System.out.println("    bandeau : " + bandeau.getText());
		// The banner text is the assertion message, so a failure shows what was displayed instead.
		assertTrue(bandeau.getText().toString(), bandeau.getText().toString().contains(attendu));
		return bandeau.getText().toString();
	}

	@After
	public void arreterGps() {
		// The real-time updater is stopped first, then the provider that publishes, then the
		// manager that receives.
		principal.get().getMiseAJourLocalisationTempsReel().stop();
		PrismMockProvider.getInstance().stop();
		PrismLocationManager.getInstance().dispose();
	}

	@Test
	public void bandeauLocaliseDeuxRoutesEtUnPointAuLoin() throws Exception {
		ecranPrincipal();
		// The prefix check covers the town, the road and the PR but leaves the last digit of the
		// offset unchecked.
		assertTrue(position(D613.getX(), D613.getY(), "D613").startsWith("Evreux - D613 - 40+52"));
		assertTrue(position(D181.getX(), D181.getY(), "D181").startsWith("Vernon - D181 - 12+50"));
		// Louviers, loin de la carto
		position(1.1652, 49.2153, principal.get().getString(R.string.nolocalisation));
	}

	@Test
	public void pointDePassageValideQuandOnYPasse() throws Exception {
		ecranPrincipal();
		// le point de passage servi du circuit, sur la D613 au PR 40+500
		ZoneSensible point = PrismUtils.getPointsPassageTournee().stream().filter(z -> z.getId().equals("PP1")).findFirst().get();

		// à 25 km, sur la D181 : pas validé
		position(D181.getX(), D181.getY(), "D181");
		// The list can be null before anything has been validated, hence the null check in the
		// negative assertion.
		List<ZoneSensible> valides = IdentificationControleurFactory.getInstance().getZonesSensiblesValideesPatrouilles();
		assertFalse(valides != null && valides.contains(point));
		// à 27 m du point : validé (mode automatique servi) avec l'affichage du bandeau
		position(D613.getX(), D613.getY(), "D613");
		// After passing the point, the list is read without a null check, since it must now hold
		// the waypoint.
		assertTrue(IdentificationControleurFactory.getInstance().getZonesSensiblesValideesPatrouilles().contains(point));
	}

	@Test
	public void alerteParMailPorteLaLocalisationDuBandeau() throws Exception {
		ecranPrincipal();
		// The banner must already show a D613 location before the alert, because the mail is
		// checked for that same location.
		position(D613.getX(), D613.getY(), "D613");
		// Alerte maintenu appuyé 3 s (mce.alerte.dureeClicLong par défaut)
		principal.get().findViewById(R.id.buttonBarreEtatAlerte).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		File dossier = new File(recus, "alertes");
		// Polls with attendre() up to 20 times until the alerts folder holds a file with content.
		// Only the first listed file is read.
		for (int i = 0; i < 20 && (dossier.list() == null || dossier.list().length == 0 || dossier.listFiles()[0].length() == 0); i++) {
			attendre();
		}
		String recue = new String(Files.readAllBytes(dossier.listFiles()[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(recue, recue.startsWith("Alerte mailServlet de BJ (V01)") && recue.contains(" sur D613 PR 40+52") && recue.contains(" Evreux "));
		// Rules out a PR offset rendered as zero.
		assertFalse(recue, recue.contains("+0 "));
	}

	@Test
	public void obstacleDeFauchageSignaleAvantSaZone() throws Exception {
		// les sons que l'application joue
		List<ShadowMediaPlayer> sons = new ArrayList<>();
		// Every media source gets an empty MediaInfo, so players can be created. Every created
		// shadow player is collected in sons.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((lecteur, son) -> sons.add(son));
		// The Fauchage module with no circuit gives the screen that receives mowing zone alerts.
		ecranPrincipal("Fauchage", "Sans circuit");
		// l'onglet Fauchage ouvert, qui reçoit les signalements des zones de fauchage
		onglet("Fauchage", ActiviteFauchageActivity.class);
		// sur la D613 vers la borne servie en obstacle (type 305, côté droit, PR 41+800) : à 30 m,
		// entre les distances servies (mce.fauchage.alerte.obstacle.min et .max), l'alerte sonne
		position(1.173597, 49.028924, "41+699");
		// Worked numbers: the obstacle is at 41+800 and this fix shows 41+769, 31 m before it. The
		// earlier fix at 41+699 was 101 m away.
		position(1.174508, 49.029117, "41+769");
		TextView droite = principal.get().findViewById(R.id.textViewVd);
		// droite only feeds the failure message. The test passes if any created player uses the
		// obstacle proximity sound.
		assertTrue(droite.getText().toString(), sons.stream().anyMatch(son -> son.getSourceResId() == R.raw.obstacles_a_proximite));
	}
}
