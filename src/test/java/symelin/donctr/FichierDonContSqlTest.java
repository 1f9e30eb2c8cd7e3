/*
 * Builds a small SpatiaLite database in a new temporary folder for each test and opens it through
 * FichierDonContSql. The coordinates are chosen so that distances come out as round numbers.
 * carto() must run first in every test: it creates the spatial metadata, then the table, its
 * geometry column and the three rows, in that order. Each test then reads or edits only its own
 * copy. The last test also checks that FichierContSql and CopyOfFichierDonContSql, opened on the
 * same file, behave alike when the whole layer is selected.
 */
package symelin.donctr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.List;
import java.util.Vector;

import jsqlite.Database;
import jsqlite.Stmt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import symelin.Enregistrement;
import symelin.IFichierCont;
import symelin.donctr.tmp.CopyOfFichierDonContSql;
import symelin.donctr.tmp.FichierContSql;

/**
 * Une couche de tronçons lue dans un fichier SpatiaLite fait ici, comme la carto vectorielle : ses
 * champs, ses enregistrements, et les tronçons les plus proches d'un point.
 */
@RunWith(RobolectricTestRunner.class)
public class FichierDonContSqlTest {

	/**
	 * JUnit gives each test a new root folder, so carto.sqlite is created afresh and the deletion,
	 * move or addition made by one test is never seen by another.
	 */
	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/** Trois tronçons en UTM 30 : deux parallèles à 100 m l'un de l'autre, un troisième à l'écart. */
	private File carto() throws Exception {
		File fichier = new File(dossier.getRoot(), "carto.sqlite");
		Database db = new Database();
		db.open(fichier.toString(), 6);
		// InitSpatialMetaData creates the SpatiaLite metadata tables, and AddGeometryColumn below
		// registers the column in them, so this call has to come first.
		db.exec("SELECT InitSpatialMetaData(1)", null);
		// AUTOINCREMENT numbers the rows 1, 2 and 3 in insertion order, and those are the record
		// and entity numbers the assertions use.
		db.exec("CREATE TABLE troncons (PK_UID INTEGER PRIMARY KEY AUTOINCREMENT, route TEXT, commune TEXT)", null);
		db.exec("SELECT AddGeometryColumn('troncons', 'Geometry', 32630, 'LINESTRING', 'XY')", null);
		// In UTM metres, the first two lines both run from x 866000 to 867000, at y 5433000 and
		// 5433100, so they are 100 m apart; the third lies about 14 km east and 17 km north of
		// them.
		String[][] troncons = { { "D613", "Evreux", "LINESTRING(866000 5433000, 867000 5433000)" },
				{ "D840", "Evreux", "LINESTRING(866000 5433100, 867000 5433100)" },
				{ "N13", "Louviers", "LINESTRING(880000 5450000, 881000 5451000)" } };
		for (String[] t : troncons) {
			Stmt insertion = db.prepare("INSERT INTO troncons (route, commune, Geometry) VALUES (?, ?, GeomFromText(?, 32630))");
			insertion.bind(1, t[0]);
			insertion.bind(2, t[1]);
			insertion.bind(3, t[2]);
			insertion.step();
			insertion.close();
		}
		return fichier;
	}

	@Test
	public void litLesEntitesEtLaPlusProche() throws Exception {
		FichierDonContSql couche = new FichierDonContSql(carto(), "troncons");

		// Only route and commune count as fields; neither PK_UID nor the Geometry column is one.
		assertEquals(2, couche.getNbvar());
		assertEquals("route", couche.getVar(0).getNom());
		assertEquals(3, couche.getNbval());
		Enregistrement[] tous = couche.getAllEnreg();
		assertEquals(3, tous.length);
		assertEquals(1, tous[0].getNum());
		assertArrayEquals(new String[] { "D613", "Evreux" }, tous[0].getValeurs());
		assertArrayEquals(new String[] { "N13", "Louviers" }, couche.getEnreg(3).getValeurs());

		// 30 m au nord du premier tronçon, 70 m au sud du second : le premier vient d'abord.
		Object[] proches = couche.getAllNumEntXYAndDistance(866500f, 5433030f, 200);
		// The first element holds the entity numbers, the nearest first, and the second holds the
		// matching distances in metres; 200 is the search distance.
		assertEquals(List.of(1, 2), proches[0]);
		assertEquals(30.0, (Double) ((Vector<?>) proches[1]).get(0), 0.01);
		assertEquals(70.0, (Double) ((Vector<?>) proches[1]).get(1), 0.01);
		// Hors de l'emprise élargie de tout tronçon : rien.
		assertEquals(0, ((Vector<?>) couche.getAllNumEntXYAndDistance(870000f, 5440000f, 200)[0]).size());
	}

	@Test
	public void chercheSurDeuxChamps() throws Exception {
		FichierDonContSql couche = new FichierDonContSql(carto(), "troncons");

		// Evreux alone matches records 1 and 2, so getting only record 2 shows that the route
		// value is applied as well.
		Enregistrement[] trouves = couche.getEnreg(new int[] { 0, 1 }, new String[] { "D840", "Evreux" });
		assertEquals(1, trouves.length);
		assertEquals(2, trouves[0].getNum());
	}

	@Test
	public void chercheLesTronconsDUneCommune() throws Exception {
		FichierDonContSql couche = new FichierDonContSql(carto(), "troncons");

		// Comme Recherche.getCoordonneesRoute : un seul champ, le second, et sa seule valeur.
		assertEquals(2, couche.getEnregVector(new int[] { 1 }, new String[] { "Evreux" }).size());
	}

	@Test
	public void rendLeSeulTronconLePlusProche() throws Exception {
		FichierDonContSql couche = new FichierDonContSql(carto(), "troncons");

		// 30 m du premier tronçon, 70 m du second : seul le premier est le plus proche.
		assertArrayEquals(new int[] { 1 }, couche.getAllNumEntXYPlusProche(866500f, 5433030f, 200));
	}

	@Test
	public void chercheAutourDeDeuxPoints() throws Exception {
		FichierDonContSql couche = new FichierDonContSql(carto(), "troncons");

		// Le premier point touche les deux tronçons d'Evreux, le second celui de Louviers.
		Vector<Float> x = new Vector<Float>(List.of(866500f, 880500f));
		Vector<Float> y = new Vector<Float>(List.of(5433030f, 5450500f));
		// The first point is 30 m from one Evreux line and 70 m from the other, and the second
		// point is the midpoint of the N13 line, so the combined result holds all three entities.
		assertEquals(List.of(1, 2, 3), couche.getAllNumEntXY(x, y, 200));
	}

	@Test
	public void supprimeUnTroncon() throws Exception {
		FichierDonContSql couche = new FichierDonContSql(carto(), "troncons");

		// Removing entity 3 (N13) brings the count down from 3 to 2.
		couche.supprimeEntite(3);
		assertEquals(2, couche.getNbval());
	}

	@Test
	public void deplaceUnTroncon() throws Exception {
		FichierDonContSql couche = new FichierDonContSql(carto(), "troncons");

		// The new geometry replaces the old one: the coordinates read back are the two given
		// points, not the former end point 881000, 5451000.
		couche.modifieEntite(3, new float[] { 880000f, 880500f }, new float[] { 5450000f, 5450500f });
		assertArrayEquals(new float[] { 880000f, 880500f }, couche.getX(3), 0.01f);
		assertArrayEquals(new float[] { 5450000f, 5450500f }, couche.getY(3), 0.01f);
	}

	@Test
	public void ajouteUnTroncon() throws Exception {
		FichierDonContSql couche = new FichierDonContSql(carto(), "troncons");

		// The new entity is a 100 m vertical segment joining the start points of the two Evreux
		// lines; it becomes number 4 and the count rises to 4.
		couche.ajouteEntite("troncons", 4, new float[] { 866000f, 866000f }, new float[] { 5433000f, 5433100f });
		assertEquals(4, couche.getNbval());
		assertArrayEquals(new float[] { 5433000f, 5433100f }, couche.getY(4), 0.01f);
	}

	@Test
	public void selectionneLaCouche() throws Exception {
		File fichier = carto();

		for (IFichierCont couche : new IFichierCont[] { new FichierDonContSql(fichier, "troncons"),
				new FichierContSql(null, fichier, "troncons"), new CopyOfFichierDonContSql(null, fichier, "troncons") }) {
			couche.setCoucheSelectionnee(true);
			// Selecting the whole layer does not by itself mark entity 1 as selected.
			assertFalse(couche.isEntSelectionne(1));
		}
	}

	@Test
	public void tableAbsente() throws Exception {
		// A missing table gives an empty layer rather than an exception: no fields, a count of -1
		// rather than 0, and an empty record array.
		FichierDonContSql couche = new FichierDonContSql(carto(), "absente");

		assertEquals(0, couche.getNbvar());
		assertEquals(-1, couche.getNbval());
		assertEquals(0, couche.getAllEnreg().length);
	}
}
