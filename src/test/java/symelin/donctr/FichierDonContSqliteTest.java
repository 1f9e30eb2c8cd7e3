package symelin.donctr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Vector;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Une couche de tronçons lue dans une base SQLite par l'API Android, comme la carto vectorielle
 * récente : recherche et mise à jour de ses enregistrements.
 */
@RunWith(RobolectricTestRunner.class)
public class FichierDonContSqliteTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/** Trois tronçons : deux à Evreux, un à Louviers. */
	private FichierDonContSqlite troncons() throws Exception {
		File fichier = new File(dossier.getRoot(), "carto.sqlite");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(fichier, null);
		db.execSQL("CREATE TABLE troncons (PK_UID INTEGER PRIMARY KEY AUTOINCREMENT, route TEXT, commune TEXT)");
		String[][] troncons = { { "D613", "Evreux" }, { "D840", "Evreux" }, { "N13", "Louviers" } };
		for (String[] t : troncons) {
			db.execSQL("INSERT INTO troncons (route, commune) VALUES (?, ?)", t);
		}
		db.close();
		return new FichierDonContSqlite(RuntimeEnvironment.getApplication(), fichier, "troncons", 32630, "PK_UID", new Vector<String>());
	}

	@Test
	public void chercheLesTronconsDUneCommune() throws Exception {
		FichierDonContSqlite couche = troncons();

		// Comme Recherche.getCoordonneesRoute : un seul champ, le second, et sa seule valeur.
		assertEquals(2, couche.getEnregVector(new int[] { 1 }, new String[] { "Evreux" }).size());
	}

	@Test
	public void videUnChamp() throws Exception {
		FichierDonContSqlite couche = troncons();

		couche.modifieEnreg(3, new String[] { "N13", null });
		assertEquals("N13", couche.getEnreg(3).getValeur(0));
		assertNull(couche.getEnreg(3).getValeur(1));
	}

	@Test
	public void selectionneLaCouche() throws Exception {
		FichierDonContSqlite couche = troncons();

		couche.setCoucheSelectionnee(true);
		assertFalse(couche.isEntSelectionne(1));
	}

	@Test
	public void supprimeUnTroncon() throws Exception {
		FichierDonContSqlite couche = troncons();

		couche.supprimeEntite(3);
		assertEquals(2, couche.getNbval());
	}
}
