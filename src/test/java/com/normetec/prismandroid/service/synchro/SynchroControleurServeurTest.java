/*
 * Exercises the synchronisation controller against an in-process central server held by a JUnit
 * rule. One tablet queues an event with its photo, a VH road section or bursts of position data,
 * then flushes them with lancerDerniereSynchro. A second HttpCommunication client then reads back
 * what the server kept. fichiersATraiter is the probe on the outgoing queue: false once the server
 * has accepted everything, true when sending failed. The identification controller is loaded
 * before each test because its configuration sets photo compression.
 */
package com.normetec.prismandroid.service.synchro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Commentaire;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.echanges.MainCouranteRequete;
import com.normetec.prismandroid.model.echanges.MainCouranteReponse;
import com.normetec.prismandroid.model.echanges.TelechargementBarreauRequete;
import com.normetec.prismandroid.model.echanges.TelechargementEvenementRequete;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.vue.ServeurCentralDeTest;
import com.normetec.prismcentral.beans.BarreauVH;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Envoi ("envoi") d'un événement avec sa photo et d'un barreau VH par une tablette, puis lecture
 * par une autre tablette ("reception", "reception barreaux"), contre le serveur central de
 * stubs/serveurcentral.
 */
@RunWith(RobolectricTestRunner.class)
public class SynchroControleurServeurTest {

	/**
	 * The rule runs the central server around each test; a test reaches central.serveur directly
	 * when it needs the server gone.
	 */
	@Rule
	public ServeurCentralDeTest central = new ServeurCentralDeTest();

	@Before
	public void demarrerServeur() throws Exception {
		central.tablette();
		// The synchro factory is cleared both here and after each test, so every test calls
		// getInstance on a fresh factory.
		SynchroControleurFactory.clear();
		// La configuration du pre_init règle la compression des photos.
		IdentificationControleurFactory.getInstance().getUtilisateurs();
	}

	@After
	public void effacerSession() {
		SynchroControleurFactory.clear();
		IdentificationControleurFactory.clear();
	}

	@Test
	public void envoiPuisReceptionParUneAutreTablette() throws Exception {
		ISynchroControleur<?> synchro = SynchroControleurFactory.getInstance();
		// The queue must start empty, otherwise the later assertFalse would not show that this
		// test's own files were sent.
		assertFalse(synchro.fichiersATraiter());

		MainCourante mc = new MainCourante();
		mc.setId("MC-TABLETTE-A");
		mc.setZoneRoutiere("27");
		ValeurNature valeur = new ValeurNature();
		valeur.setCode("OBS");
		Evenement evenement = new Evenement(valeur);
		evenement.setMainCourante(mc);
		evenement.getPhotos().add("photo1.jpg");
		// The photo path is derived from the event. The same path is read back after the download
		// below, so it must come from this event.
		String cheminPhotos = MetierCommun.getCheminPhotosEvenement(
				RessourcesControleurFactory.getInstance().getCheminRepertoirePhotoEvenements(), evenement);
		// Files.write does not create parent directories, so they are made first.
		new File(cheminPhotos).mkdirs();
		byte[] photo = "jpeg".getBytes(StandardCharsets.UTF_8);
		File fichierPhoto = new File(cheminPhotos + "photo1.jpg");
		Files.write(fichierPhoto.toPath(), photo);

		BarreauVH barreau = new BarreauVH();
		barreau.setTronconID("B-D613-40");
		barreau.setStatus(BarreauVH.STATUS_C2);
		barreau.setDelegation("Nord");
		barreau.setCentre("Evreux");

		synchro.recevoirEvenement(evenement);
		synchro.recevoirBarreauVH(barreau);
		// Sending completes within this call, which is why the assertion right after can already
		// see an empty queue.
		synchro.lancerDerniereSynchro();
		// Le serveur a répondu ok : la file d'envoi est vide.
		assertFalse(synchro.fichiersATraiter());
		// With the local photo deleted, the byte comparison below can only pass if downloading the
		// event wrote the photo back.
		fichierPhoto.delete();

		// Une autre tablette de la même zone télécharge l'événement et sa photo.
		HttpCommunication autreTablette = new HttpCommunication();
		TelechargementEvenementRequete re = new TelechargementEvenementRequete();
		re.setIdMainCourante("MC-TABLETTE-B");
		re.setZoneRoutiere("27");
		re.setDelegation("Nord");
		// -1 asks for every event regardless of its date.
		re.setDateDernierTelechargement(-1);
		List<Evenement> recus = autreTablette.telechargerEvenements(re);
		// après l'opération de travaux neufs que le serveur sert
		assertEquals(2, recus.size());
		// Index 1, because the works operation the server already serves comes first in the list.
		assertEquals(evenement.getIdUnique(), recus.get(1).getIdUnique());
		assertEquals("OBS", recus.get(1).getValeurNature().getCode());
		assertArrayEquals(photo, Files.readAllBytes(fichierPhoto.toPath()));
		// Rien de nouveau depuis ce téléchargement : réponse vide, liste vide.
		re.setDateDernierTelechargement(System.currentTimeMillis());
		assertTrue(autreTablette.telechargerEvenements(re).isEmpty());

		TelechargementBarreauRequete rb = new TelechargementBarreauRequete();
		rb.setZoneRoutiere("27");
		rb.setDelegation("Nord");
		rb.setCentre("Evreux");
		rb.setDateDernierTelechargement(-1);
		List<BarreauVH> barreaux = autreTablette.telechargerBarreau(rb);
		// Le barreau reçu remplace celui que le serveur servait pour ce tronçon du centre.
		assertEquals(1, barreaux.size());
		assertEquals("B-D613-40", barreaux.get(0).getTronconID());
		assertEquals(BarreauVH.STATUS_C2, barreaux.get(0).getStatus());
	}

	@Test
	public void envoiSansServeurGardeLesFichiers() {
		ISynchroControleur<?> synchro = SynchroControleurFactory.getInstance();
		synchro.fichiersATraiter();
		// With the server stopped the send fails, and the queued file must remain for the next
		// attempt.
		central.serveur.arreter();
		BarreauVH barreau = new BarreauVH();
		barreau.setTronconID("T-181-12");
		synchro.recevoirBarreauVH(barreau);
		synchro.lancerDerniereSynchro();
		// Échec de l'envoi : le fichier reste pour la tentative suivante.
		assertTrue(synchro.fichiersATraiter());
	}

	@Test
	public void donneesSynchroDeLaMemeMillisecondeToutesRecues() {
		ISynchroControleur<?> synchro = SynchroControleurFactory.getInstance();
		MainCourante mc = new MainCourante();
		mc.setId("MC-RAFALE");
		// Mises en file d'affilée : plusieurs tombent dans la même milliseconde.
		List<String> envoyes = new ArrayList<>();
		// Twenty items are queued in a tight loop, so several share a millisecond. Any loss or
		// reordering shows in the final list comparison.
		for (int i = 0; i < 20; i++) {
			Commentaire c = new Commentaire();
			c.setLibelle("commentaire " + i);
			DonneesSynchro ds = new DonneesSynchro();
			ds.setMainCourrante(mc);
			ds.setDate(i);
			ds.setCommentaires(Collections.singletonList(c));
			synchro.recevoirPositions(ds);
			envoyes.add(c.getLibelle());
		}
		synchro.lancerDerniereSynchro();
		assertFalse(synchro.fichiersATraiter());

		// Chacune est arrivée au serveur : aucun fichier n'en a remplacé un autre.
		MainCouranteRequete r = new MainCouranteRequete();
		r.setMc(mc);
		List<String> recus = new ArrayList<>();
		for (MainCouranteReponse.EntreeDeMainCourante e : new HttpCommunication().chargerMainCourante(r).getValeurs()) {
			recus.add(e.valeur);
		}
		// The whole list is compared, so order matters too: the server must return the comments in
		// the order they were queued.
		assertEquals(envoyes, recus);
	}

	@Test
	public void passeSansFichierAEnvoyerNePassePasEnModeAvion() throws Exception {
		ISynchroControleur<Handler> synchro = SynchroControleurFactory.getInstance();
		// Starts the background sending thread. Its first pass finds nothing queued and only
		// downloads events.
		synchro.applicationDemarre();
		// la première passe du thread d'envoi : rien en file, les événements téléchargés
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		long fin = System.currentTimeMillis() + 20000;
		// The stored last-event-reception date stays -1 until that first pass finishes; up to 20 s
		// is allowed.
		while (prefs.getLong(SynchroControleur.DATE_DERNIER_RECEPTION_EVENEMENT, -1) == -1) {
			assertTrue("délai dépassé", System.currentTimeMillis() < fin);
			Thread.sleep(100);
		}
		// Nothing was waiting to be sent, and airplane mode must still be off after the disconnect
		// request.
		synchro.applicationVaDeconnecter(new Handler(Looper.getMainLooper()));
		assertEquals(0, Settings.Global.getInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 0));
	}
}
