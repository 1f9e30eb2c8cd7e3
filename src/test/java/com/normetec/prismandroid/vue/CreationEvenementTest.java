package com.normetec.prismandroid.vue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.echanges.RapportVisiteRequete;
import com.normetec.prismandroid.model.echanges.TelechargementEvenementRequete;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.champs.ChampChoixImage;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDecimal;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampEntier;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.vue.evenements.CreerEvenementActivity;
import com.normetec.prismandroid.vue.evenements.manager.ComposantChoixImageManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantManager;
import com.normetec.prismandroid.vue.visu.VisuEvenementsActivity;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.tallevio.prismandroid.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Création d'un événement depuis l'onglet "Créer", comme le fait un patrouilleur : nature choisie,
 * champs remplis, "Enregistrer" ; le champ obligatoire laissé vide est d'abord refusé, puis
 * l'événement, localisé sur la carto depuis sa position gps, est envoyé au serveur central de
 * remplacement, qui lui donne son code. Sans la carto, le serveur localise l'événement (GET
 * localisation, puis son état à la réception) : l'onglet "Événements" le montre localisé, ou en
 * erreur loin de toute route.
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

	/** La fiche d'un obstacle sur chaussée, ouverte depuis l'onglet "Créer", la tablette à cette position. */
	private CreerEvenementActivity fiche(double longitude, double latitude) {
		// l'intent passe d'un écran à l'autre par un Parcel, comme sur la tablette : la fiche a sa copie de la nature
		Parcel p = Parcel.obtain();
		toucherNature("Obstacle sur chaussée").writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent fiche = Intent.CREATOR.createFromParcel(p);
		CreerEvenementActivity a = Robolectric.buildActivity(CreerEvenementActivity.class, fiche).setup().get();
		position(a, longitude, latitude);
		afficher("CreerEvenementActivity", a);
		return a;
	}

	private static void enregistrer(CreerEvenementActivity a, String constat) {
		saisie(composant(a.getWindow().getDecorView(), "constat").getView()).setText(constat);
		a.findViewById(R.id.buttonSauvegarder).performClick();
		attendre();
		assertTrue(a.isFinishing());
	}

	/**
	 * La seconde ligne de l'unique événement de l'onglet "Événements" (ceux à moins de 1 km de la
	 * tablette), une fois la version que le serveur a reçue revenue par la synchronisation.
	 */
	private String ligneDeLaListe(double longitude, double latitude) {
		Activity visu = onglet("visuevts", VisuEvenementsActivity.class);
		position(visu, longitude, latitude);
		ListView liste = visu.findViewById(android.R.id.list);
		String ligne = null;
		for (int i = 0; i < 60 && (ligne == null || ligne.contains(visu.getString(R.string.non_localise))); i++) {
			attendre();
			if (liste.getAdapter() != null && liste.getAdapter().getCount() == 1) {
				ligne = ((TextView) liste.getAdapter().getView(0, null, liste).findViewById(R.id.textesecondeligne)).getText().toString();
			}
		}
		System.out.println("=== Événements : " + ligne);
		return ligne;
	}

	/** Le processus de l'application s'arrête : ses abonnements aux positions avec lui. */
	@After
	public void arreterGps() {
		PrismLocationManager.getInstance().dispose();
	}

	@Test
	public void evenementCreeDepuisLOngletEstRecuParLeServeur() throws Exception {
		jusquALEcranPrincipal();
		// la cartographie activée : le PR est cherché sur la carto installée au démarrage
		PreferenceManager.getDefaultSharedPreferences(principal.get()).edit().putBoolean("activercarto", true).commit();
		// le gps de la tablette donne sa position sur la D613 à Evreux, entre les PR 40 et 41
		CreerEvenementActivity a = fiche(1.1577, 49.02555);

		// le constat, obligatoire, laissé vide : refusé avec le message de l'application
		a.findViewById(R.id.buttonSauvegarder).performClick();
		attendre();
		List<String> refus = dialogue();
		assertTrue(refus.toString(), refus.contains(a.getString(R.string.erreurchampobligatoire, "Constat")));
		ShadowDialog.getLatestDialog().dismiss();
		assertFalse(a.isFinishing());

		enregistrer(a, "Branche sur la voie de droite");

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
		// la description, la liste et le choix laissés tels qu'affichés arrivent avec leur texte
		assertEquals("Objet sur la chaussée", recu.getValeurNature().getDescription().getValeur());
		assertEquals("Enlèvement de l'obstacle", ((ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(recu, "mesuresPrises")).getValeur());
		assertEquals("traité", ((ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(recu, "etat")).getValeur());
		assertEquals(1.1577, recu.getLocalisation().getX()[0], 1e-4);
		assertEquals(49.02555, recu.getLocalisation().getY()[0], 1e-4);
		// localisé sur la carto (localisationAutomatique servie) : D613, PR 40 + 530 m, à Evreux
		assertEquals("D613", recu.getLocalisation().getAxe());
		assertEquals(40, recu.getLocalisation().getPrDebut());
		assertEquals(530, recu.getLocalisation().getAbsPrDebut(), 5);
		assertEquals("Evreux", recu.getLocalisation().getCommune());
		// (le code suivant celui de l'opération de travaux neufs que le serveur sert)
		assertEquals("27-000002", recu.getCodeEvenement());

		// le rapport de visite de ce relevé est fait de l'événement reçu ; un relevé pas encore
		// synchronisé, sans code, n'y est pas
		RapportVisiteRequete rapport = new RapportVisiteRequete();
		rapport.setListeCodesReleves(Arrays.asList(recu.getCodeEvenement(), null));
		byte[] pdf = new HttpCommunication().mailRapportVisite(rapport).getPdf();
		String texte = new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
		assertTrue(texte, texte.contains("Relevé 27-000002 : OBS") && texte.contains("par BJ") && !texte.contains("null"));
	}

	@Test
	public void evenementLocaliseParLeServeurOuEnErreur() throws Exception {
		jusquALEcranPrincipal();
		// sans la cartographie, le PR est demandé au serveur (GET localisation) : D613 PR 40 à Evreux
		CreerEvenementActivity a = fiche(1.1577, 49.02555);
		assertTrue(afficher("CreerEvenementActivity", a).containsAll(List.of("D613", "40")));
		enregistrer(a, "Branche sur la voie de droite");
		// l'événement, à l'état 1 sur la tablette, revient localisé par le serveur
		String ligne = ligneDeLaListe(1.1577, 49.02555);
		assertTrue(ligne, ligne.contains("D613") && ligne.contains("Evreux"));

		// à 450 km de toute route du fichier : "erreur", et l'événement revient en erreur
		a = fiche(5.0, 45.8);
		assertTrue(dialogue().contains(a.getString(R.string.erreurlocalisationpr)));
		ShadowDialog.getLatestDialog().dismiss();
		enregistrer(a, "Branche sur la voie de droite");
		ligne = ligneDeLaListe(5.0, 45.8);
		assertTrue(ligne, ligne.endsWith(a.getString(R.string.erreurlocalisationpr)));
	}

	@Test
	public void releveVHGardeSesTemperaturesNegatives() throws Exception {
		jusquALEcranPrincipal("BJ", "prism", "Viabilité hivernale", "Circuit VH Evreux");
		// l'onglet Viabilité hivernale affiché, le bouton "Relevé de viabilité hivernale" de l'écran
		// principal ouvre la fiche du relevé
		Robolectric.buildActivity(VhActivity.class).setup();
		principal.get().getActionPermanente().performClick();
		attendre();
		CreerEvenementActivity a = Robolectric.buildActivity(CreerEvenementActivity.class,
				shadowOf(principal.get()).getNextStartedActivityForResult().intent).setup().get();
		View fiche = a.getWindow().getDecorView();
		// sol -2,5 °C, rosée -3,4 °C, humidité 85 % : cases cochées, valeurs tapées ou choisies
		for (String[] valeur : new String[][] { { "temperatureSol", "-2.5" }, { "temperatureRosee", "-3.4" } }) {
			View champ = composant(fiche, valeur[0]).getView();
			((CheckBox) champ.findViewById(R.id.checkboxDecimal)).setChecked(true);
			saisie(champ).requestFocus();
			saisie(champ).setText(valeur[1]);
		}
		View humidite = composant(fiche, "humidite").getView();
		((CheckBox) humidite.findViewById(R.id.checkboxEntier)).setChecked(true);
		NumberPicker taux = humidite.findViewById(R.id.valeurEntier);
		taux.setValue(85);
		shadowOf(taux).getOnValueChangeListener().onValueChange(taux, 0, 85);
		// sa position : le gps de la tablette sur la D613 à Evreux
		position(a, 1.1577, 49.02555);
		a.findViewById(R.id.buttonSauvegarder).performClick();
		attendre();
		assertTrue(a.isFinishing());

		// le relevé que le serveur a reçu, servi à qui le demande : les valeurs saisies
		List<Evenement> recus = null;
		for (int i = 0; i < 200 && (recus == null || recus.size() < 2); i++) {
			Thread.sleep(100);
			recus = new HttpCommunication().telechargerEvenements(new TelechargementEvenementRequete());
		}
		Evenement releve = recus.stream().filter(e -> "etatvh".equals(e.getValeurNature().getCode())).findFirst().get();
		assertEquals("etatvh", releve.getValeurNature().getCode());
		assertEquals(-2.5, ((ValeurChampDecimal) MetierCommun.getValeurChamp(releve, "temperatureSol")).getValeur(), 1e-9);
		assertEquals(-3.4, ((ValeurChampDecimal) MetierCommun.getValeurChamp(releve, "temperatureRosee")).getValeur(), 1e-9);
		assertEquals(85, ((ValeurChampEntier) MetierCommun.getValeurChamp(releve, "humidite")).getValeur());
	}

	@Test
	public void choixImageAvecAutreGardeSaValeur() throws Exception {
		jusquALEcranPrincipal();
		// un choix en images qui propose "Autre", une valeur ordinaire choisie
		ChampChoixImage champ = new ChampChoixImage("etat");
		champ.setValeurs(Arrays.asList("traité", "à traiter", "Autre"));
		champ.setIndiceAutreChoix(2);
		champ.setIndexSelectionnee(1);
		champ.setValeur("à traiter");

		new ComposantChoixImageManager(champ, principal.get(), false, null);

		assertEquals("à traiter", champ.getValeur());
	}
}
