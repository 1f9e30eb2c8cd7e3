/*
 * Runs the localisation code against a tiny vector carto under Robolectric. Before each test, the
 * CARTO statements are written into a fresh SQLite file at the path
 * MetierLocalisation.getDatabaseName gives for CartoInfo.VECTORIELLE, so every lookup reads only
 * those rows. The first test goes from a map click to axis, PR, abscissa and commune, then from PR
 * bounds to a zone. The second checks where miseAJourGeometry puts a zone's end. The state
 * IdentificationControleurFactory builds in setup is cleared after each test.
 */
package symelin.localisation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.ServeurCentralDeTest;

import gls.geometry.GeoPoint;
import gls.localisation.Localisation;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import symelin.android.CartoInfo;

@RunWith(RobolectricTestRunner.class)
public class CartoLocalisationAndroidTest {

	/**
	 * Carto SQLite : la route D10 (un troncon de deux segments portant les PR 0, 1 et 2 tous les
	 * 1000 m), ses PR, la route D20 a l'ecart et la commune qui les contient (UTM 30N).
	 */
	private static final String CARTO = ""
			+ "CREATE TABLE geometry_columns (f_table_name TEXT, type TEXT);\n"
			+ "INSERT INTO geometry_columns VALUES ('class2', 'LINESTRING'), ('pr', 'POINT'), ('zonecommune', 'POLYGON');\n"
			+ "CREATE TABLE class2 (PK_UID INTEGER PRIMARY KEY, idgdf TEXT, nom TEXT, idgdfdeb TEXT, idgdffin TEXT,"
			+ " longueur TEXT, alertc TEXT, pr TEXT, distancepr TEXT, localisantalertc TEXT, distancealertc TEXT,"
			+ " sens TEXT, type TEXT, complement TEXT, prdebut TEXT, abscisseprdebut TEXT, Geometry BLOB);\n"
			+ "INSERT INTO class2 VALUES (1, 'T1', 'D10', '', '', '2000', '', '0;1;2', '0;1000;2000', '', '', '', '3', '', '0', '0', NULL);\n"
			+ "INSERT INTO class2 VALUES (2, 'T2', 'D20', '', '', '1000', '', '5;6', '0;1000', '', '', '', '3', '', '5', '0', NULL);\n"
			+ "CREATE TABLE class2_localisation (x REAL, y REAL, indice INTEGER, id_geometry INTEGER, id_class2 INTEGER);\n"
			+ "INSERT INTO class2_localisation VALUES (500000, 5000000, 0, 1, 1), (501000, 5000500, 1, 1, 1), (502000, 5001000, 2, 1, 1);\n"
			+ "INSERT INTO class2_localisation VALUES (503000, 5003000, 0, 2, 2), (503500, 5004000, 1, 2, 2);\n"
			+ "CREATE TABLE class2_bounds_localisation (id_class2 INTEGER, minx REAL, miny REAL, maxx REAL, maxy REAL);\n"
			+ "INSERT INTO class2_bounds_localisation VALUES (1, 500000, 5000000, 502000, 5001000), (2, 503000, 5003000, 503500, 5004000);\n"
			+ "CREATE TABLE pr (PK_UID INTEGER PRIMARY KEY, route TEXT, num TEXT, dpt TEXT, type TEXT, libelle TEXT, Geometry BLOB);\n"
			+ "INSERT INTO pr VALUES (1, 'D10', '0', '', 'PR', 'PR0', NULL), (2, 'D10', '1', '', 'PR', 'PR1', NULL), (3, 'D10', '2', '', 'PR', 'PR2', NULL);\n"
			+ "CREATE TABLE pr_localisation (x REAL, y REAL, indice INTEGER, id_geometry INTEGER, id_pr INTEGER);\n"
			+ "INSERT INTO pr_localisation VALUES (500000, 5000000, 0, 1, 1), (500894.4, 5000447.2, 0, 2, 2), (501788.9, 5000894.4, 0, 3, 3);\n"
			+ "CREATE TABLE pr_bounds_localisation (id_pr INTEGER, minx REAL, miny REAL, maxx REAL, maxy REAL);\n"
			+ "INSERT INTO pr_bounds_localisation VALUES (1, 500000, 5000000, 500000, 5000000), (2, 500894.4, 5000447.2, 500894.4, 5000447.2),"
			+ " (3, 501788.9, 5000894.4, 501788.9, 5000894.4);\n"
			+ "CREATE TABLE zonecommune (PK_UID INTEGER PRIMARY KEY, nom TEXT, canton TEXT, insee TEXT, departement TEXT, codepostal TEXT,"
			+ " Geometry BLOB);\n"
			+ "INSERT INTO zonecommune VALUES (1, 'Evreux', '', '27229', '27', '27000', NULL);\n"
			+ "CREATE TABLE zonecommune_localisation (x REAL, y REAL, indice INTEGER, id_geometry INTEGER, id_zonecommune INTEGER);\n"
			+ "INSERT INTO zonecommune_localisation VALUES (499000, 4999000, 0, 1, 1), (505000, 4999000, 1, 1, 1), (505000, 5005000, 2, 1, 1),"
			+ " (499000, 5005000, 3, 1, 1), (499000, 4999000, 4, 1, 1);\n"
			+ "CREATE TABLE zonecommune_bounds_localisation (id_zonecommune INTEGER, minx REAL, miny REAL, maxx REAL, maxy REAL);\n"
			+ "INSERT INTO zonecommune_bounds_localisation VALUES (1, 499000, 4999000, 505000, 5005000);\n";

	@Rule
	public ServeurCentralDeTest central = new ServeurCentralDeTest();

	@Before
	public void carto() throws Exception {
		// configuration du serveur (zoneUTM, epsg...) : celle que l'application recoit au pre_init
		central.tablette();
		// Runs after tablette(), the order this setup keeps. effacerSession clears this factory
		// after each test, so the next test starts again from here.
		IdentificationControleurFactory.getInstance().getUtilisateurs();

		// Deleting first matters: the CREATE TABLE statements below fail on a table that already
		// exists, and leftover rows from an earlier run would change the lookups.
		File fichier = MetierLocalisation.getDatabaseName(CartoInfo.VECTORIELLE);
		fichier.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(fichier, null);
		// Every statement in CARTO ends with ";\n", the last one included, and String.split drops
		// the trailing empty piece, so each piece is one whole statement. A ";" followed by a
		// newline inside a value would cut a statement in two.
		for (String sql : CARTO.split(";\n")) {
			db.execSQL(sql);
		}
		db.close();
	}

	@After
	public void effacerSession() {
		IdentificationControleurFactory.clear();
	}

	@Test
	public void localisationDUnPointEtDUneZonePr() throws Exception {
		Voie voie = MetierLocalisation.getVoieDefaut();

		// clic a 27 m de la D10 : axe, PR + abscisse et commune, comme l'onglet carte les demande
		GeoPoint clic = new GeoPoint(500400.0, 5000230.0).toNewLL();
		// Position takes the click after toNewLL, as floats, while getLocalisationAtPoint and
		// localisations further down take the UTM metres directly.
		Position position = new Position();
		position.setX((float) clic.getX());
		position.setY((float) clic.getY());
		HttpCommunication.RetourLocalisationPr retour = MetierLocalisation.getPrAtClic(position, voie,
				MetierLocalisation.MAX_DISTANCE_RECHERCHE);
		assertEquals("ok", retour.retour);
		assertEquals("D10", retour.axe);
		assertEquals("0", retour.pr);
		// The 460 m is the click's projection onto the first D10 segment, which runs from (500000,
		// 5000000) towards (501000, 5000500) with direction (0.894, 0.447): 400 × 0.894 + 230 ×
		// 0.447 ≈ 460.7. The cross product gives the 27 m offset. PR 0 sits at that segment's
		// start, so the abscissa counts from it.
		assertEquals(460.0, Double.parseDouble(retour.abscissepr), 2.0);
		// The click lies inside the Evreux square, which spans 499000 to 505000 in x and 4999000
		// to 5005000 in y.
		assertEquals("Evreux", retour.commune);

		// plusieurs routes autour du point : une localisation par route, la plus proche d'abord
		assertEquals("D10", new CartoLocalisationAndroid().localisations(voie, new GeoPoint(500400.0, 5000230.0), 1000).get(0).getRoute());

		// hors de portee de toute route : pas de localisation
		assertNull(MetierLocalisation.getLocalisationAtPoint(voie, 500400f, 5002500f, MetierLocalisation.MAX_DISTANCE_RECHERCHE));

		// zone saisie du PR 0+200 au PR 1+300 : 1 100 m sur la D10, dans le sens des PR
		ValeurChampLocalisation champ = zoneD10();
		// Only axis and PR bounds are set in champ, and zoneD10 never sets the direction that
		// getSensPr reads below.
		Localisation zone = MetierLocalisation.localisationPR(voie, champ);
		assertTrue(zone.estPositionnee());
		assertEquals("D10", zone.getRoute());
		assertEquals(1, champ.getSensPr());
		// The zone runs from 200 m past PR 0 to 300 m past PR 1, and PR 1 lies 1000 m along the
		// road, so the length is 1300 − 200 = 1100. The 5 m tolerance leaves room for the PR
		// coordinates, which are rounded to 0.1 m (500894.4, 5000447.2).
		assertEquals(1100.0, zone.getLongueur(), 5.0);
	}

	@Test
	public void finDUneZoneAuBoutDeSonTrace() throws Exception {
		// zone saisie du PR 0+200 au PR 1+300 sur la D10
		ValeurChampLocalisation champ = zoneD10();
		Localisation zone = MetierLocalisation.localisationPR(MetierLocalisation.getVoieDefaut(), champ);
		// Fills champ from the located zone; the asserts below read its trace arrays and its end
		// position.
		new MetierLocalisation().miseAJourGeometry(champ, zone);

		// la fin de la zone est le dernier point de son trace, pas son debut
		int dernier = champ.getX().length - 1;
		assertEquals(champ.getX()[dernier], champ.getPositionFin().getX(), 0.00001);
		assertEquals(champ.getY()[dernier], champ.getPositionFin().getY(), 0.00001);
	}

	/** Une zone saisie du PR 0+200 au PR 1+300 sur la D10. */
	private static ValeurChampLocalisation zoneD10() {
		// No coordinates are given, so placing this zone depends on the carto's PR rows alone.
		ValeurChampLocalisation champ = new ValeurChampLocalisation("localisation");
		champ.setAxe("D10");
		champ.setPrDebut(0);
		champ.setAbsPrDebut(200);
		champ.setPrFin(1);
		champ.setAbsPrFin(300);
		return champ;
	}
}
