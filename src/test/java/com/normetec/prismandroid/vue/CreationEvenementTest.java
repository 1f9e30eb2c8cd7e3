package com.normetec.prismandroid.vue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabHost;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.echanges.RapportVisiteRequete;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.vue.evenements.CreerEvenementActivity;
import com.normetec.prismandroid.vue.evenements.manager.ComposantManager;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.tallevio.prismandroid.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Création d'un événement depuis l'onglet "Créer", comme le fait un patrouilleur : nature choisie,
 * champs remplis, "Enregistrer" ; le champ obligatoire laissé vide est d'abord refusé, puis
 * l'événement, localisé sur la carto depuis sa position gps, est envoyé au serveur central de
 * remplacement, qui lui donne son code.
 */
public class CreationEvenementTest extends ParcoursApplication {

	/** Le composant du formulaire qui tient ce champ. */
	private static ComposantManager composant(View v, String nom) {
		if (v.getTag() instanceof ComposantManager && nom.equals(((ComposantManager) v.getTag()).getChamp().getNom())) {
			return (ComposantManager) v.getTag();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ComposantManager c = composant(((ViewGroup) v).getChildAt(i), nom);
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}

	private static EditText saisie(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = saisie(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	@Test
	public void evenementCreeDepuisLOngletEstRecuParLeServeur() throws Exception {
		jusquALEcranPrincipal();
		// la cartographie activée : le PR est cherché sur la carto installée au démarrage
		PreferenceManager.getDefaultSharedPreferences(principal.get()).edit().putBoolean("activercarto", true).commit();
		// l'onglet "Créer" : la grille des natures du module
		Intent grille = null;
		for (TabHost.TabSpec onglet : onglets(shadowOf(principal.get().getTabHost()))) {
			if ("evts".equals(onglet.getTag())) {
				grille = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(onglet)).getContentAsIntent();
			}
		}
		Activity evts = Robolectric.buildActivity(EvtsActivity.class, grille).setup().get();
		afficher("EvtsActivity", evts);
		GridView natures = evts.findViewById(R.id.grid);
		int obs = 0;
		while (!"Obstacle sur chaussée".equals(natures.getAdapter().getItem(obs).toString())) {
			obs++;
		}
		natures.performItemClick(natures.getAdapter().getView(obs, null, natures), obs, obs);
		attendre();
		Intent fiche = shadowOf(evts).getNextStartedActivityForResult().intent;
		CreerEvenementActivity a = Robolectric.buildActivity(CreerEvenementActivity.class, fiche).setup().get();

		// le gps de la tablette donne sa position sur la D613 à Evreux, entre les PR 40 et 41
		Location position = new Location(LocationManager.GPS_PROVIDER);
		position.setLongitude(1.1577);
		position.setLatitude(49.02555);
		position.setTime(System.currentTimeMillis());
		position.setAccuracy(10);
		position.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(position);
		attendre();
		afficher("CreerEvenementActivity", a);

		// le constat, obligatoire, laissé vide : refusé avec le message de l'application
		a.findViewById(R.id.buttonSauvegarder).performClick();
		attendre();
		List<String> refus = dialogue();
		assertTrue(refus.toString(), refus.contains(a.getString(R.string.erreurchampobligatoire, "Constat")));
		ShadowDialog.getLatestDialog().dismiss();
		assertFalse(a.isFinishing());

		saisie(composant(a.getWindow().getDecorView(), "constat").getView()).setText("Branche sur la voie de droite");
		a.findViewById(R.id.buttonSauvegarder).performClick();
		attendre();
		assertTrue(a.isFinishing());

		// l'envoi : le serveur garde l'événement avec le code qu'il lui a donné
		File dossier = new File(recus, "evenements");
		for (int i = 0; i < 200 && (dossier.list() == null || dossier.list().length == 0 || dossier.listFiles()[0].length() == 0); i++) {
			Thread.sleep(100);
		}
		File[] envoyes = dossier.listFiles();
		assertEquals(1, envoyes.length);
		Evenement recu = null;
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Files.readAllBytes(envoyes[0].toPath())))) {
			for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
				if ("fichier".equals(e.getName())) {
					recu = (Evenement) new ObjectInputStream(zip).readObject();
				}
			}
		}
		assertNotNull(recu);
		assertEquals("OBS", recu.getValeurNature().getCode());
		assertEquals("Branche sur la voie de droite", ((ValeurChampTexte) MetierCommun.getValeurChamp(recu, "constat")).getValeur());
		assertEquals(1.1577, recu.getLocalisation().getX()[0], 1e-4);
		assertEquals(49.02555, recu.getLocalisation().getY()[0], 1e-4);
		// localisé sur la carto (localisationAutomatique servie) : D613, PR 40 + 530 m, à Evreux
		assertEquals("D613", recu.getLocalisation().getAxe());
		assertEquals(40, recu.getLocalisation().getPrDebut());
		assertEquals(530, recu.getLocalisation().getAbsPrDebut(), 5);
		assertEquals("Evreux", recu.getLocalisation().getCommune());
		// (le code suivant celui de l'opération de travaux neufs que le serveur sert)
		assertEquals("27-000002", recu.getCodeEvenement());

		// le rapport de visite de ce relevé est fait de l'événement reçu
		RapportVisiteRequete rapport = new RapportVisiteRequete();
		rapport.setListeCodesReleves(List.of(recu.getCodeEvenement()));
		byte[] pdf = new HttpCommunication().mailRapportVisite(rapport).getPdf();
		String texte = new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
		assertTrue(texte, texte.contains("Relevé 27-000002 : OBS") && texte.contains("par BJ"));
	}
}
