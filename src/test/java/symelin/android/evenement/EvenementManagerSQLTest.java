/*
 * Checks how EvenementManagerSQL stores events in the evts table of a SpatiaLite file. A JUnit
 * rule provides the central server, and before each test it sets up a tablet. The helper first
 * asks the identification controller for its users so the natures are present, then recreates an
 * empty SpatiaLite file at the vector map path. The first test saves, re-saves, reads back and
 * ends an event; the second shows that a failed save leaves the previous row in place. After each
 * test the identification session is cleared.
 */
package symelin.android.evenement;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.ServeurCentralDeTest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;

import jsqlite.Database;
import jsqlite.Stmt;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import symelin.Enregistrement;
import symelin.android.CartoInfo;
import symelin.localisation.MetierLocalisation;

/**
 * Les événements gardés dans la table "evts" de l'ancienne carto SpatiaLite, comme la façade des
 * événements les y écrit, avec les natures reçues du serveur central au pre_init.
 */
@RunWith(RobolectricTestRunner.class)
public class EvenementManagerSQLTest {

	@Rule
	public ServeurCentralDeTest central = new ServeurCentralDeTest();

	@Before
	public void tablette() {
		// Runs before any manager is built, so the server state it prepares is in place for the
		// constructor.
		central.tablette();
	}

	@After
	public void effacerSession() {
		// Clearing the controller factory keeps one test's session from carrying over into the
		// next.
		IdentificationControleurFactory.clear();
	}

	@Test
	public void sauvegardeEtRelectureDUnEvenement() throws Exception {
		File carto = ancienneCarto();
		// evts is the table name the manager writes to, the same table the geometry query reads
		// later.
		EvenementManagerSQL manager = new EvenementManagerSQL(RuntimeEnvironment.getApplication(), "evts");
		Evenement evenement = evenementNid();
		evenement.setNumVersion(2);
		manager.sauvegarderEvenement(evenement, true);
		// une nouvelle sauvegarde remplace la ligne
		manager.sauvegarderEvenement(evenement, true);

		assertEquals(1, manager.getNbEvenement());
		// Looking the event up by its situation id must find exactly one record, so the second
		// save did not add a duplicate.
		Enregistrement[] lus = manager.fEvenement.getEnreg(0, evenement.getIdSituation());
		assertEquals(1, lus.length);
		String[] valeurs = lus[0].getValeurs();
		// Columns checked: 1 holds the reference id, 2 and 6 both hold 2, 9 the user code, and 10
		// the code sent by the server for this nature.
		assertEquals(evenement.getIdReference(), valeurs[1]);
		assertEquals("2", valeurs[2]);
		assertEquals("2", valeurs[6]);
		assertEquals("BJ", valeurs[9]);
		// code MM de la nature NID du serveur
		assertEquals("0", valeurs[10]);
		// Column 7 holds the nature as a Java-serialized object encoded in Base64; decoding and
		// deserializing it gives back the NID code.
		ValeurNature relue = (ValeurNature) new ObjectInputStream(new ByteArrayInputStream(Base64.decode(valeurs[7], Base64.DEFAULT))).readObject();
		assertEquals("NID", relue.getCode());
		Database db = new Database();
		db.open(carto.toString(), 1);
		// The stored geometry is checked in SQL: SRID 4326, and two points, one per localisation
		// coordinate pair.
		Stmt geometrie = db.prepare("SELECT ST_SRID(Geometry), ST_NumPoints(Geometry) FROM evts");
		geometrie.step();
		assertEquals(4326, geometrie.column_int(0));
		assertEquals(2, geometrie.column_int(1));
		geometrie.close();

		// un événement terminé n'a plus de ligne
		evenement.setTermine(true);
		manager.sauvegarderEvenement(evenement, true);
		// Saving an ended event deletes its row, bringing the count down to 0.
		assertEquals(0, manager.getNbEvenement());
	}

	@Test
	public void uneSauvegardeImpossibleGardeLEvenementEnregistre() throws Exception {
		ancienneCarto();
		EvenementManagerSQL manager = new EvenementManagerSQL(RuntimeEnvironment.getApplication(), "evts");
		Evenement evenement = evenementNid();
		manager.sauvegarderEvenement(evenement, true);

		// une nature inconnue du serveur ne peut pas etre inseree : la ligne precedente reste
		evenement.getValeurNature().setCode("INCONNUE");
		manager.sauvegarderEvenement(evenement, true);

		// The count stays at 1: the failed save returned normally and left the earlier row
		// untouched.
		assertEquals(1, manager.getNbEvenement());
	}

	/** Le pre_init apporte les natures ; une ancienne carto vectorielle : fichier SpatiaLite sans table zonecommune_bounds_localisation. */
	private static File ancienneCarto() throws Exception {
		IdentificationControleurFactory.getInstance().getUtilisateurs();
		File carto = MetierLocalisation.getDatabaseName(CartoInfo.VECTORIELLE);
		// Deleting the file first gives each test a fresh database, which open then creates again.
		carto.delete();
		Database db = new Database();
		db.open(carto.toString(), 6);
		db.exec("SELECT InitSpatialMetaData(1)", null);
		return carto;
	}

	/** Un événement de nature NID sur deux points, saisi par BJ. */
	private static Evenement evenementNid() {
		ValeurNature valeur = new ValeurNature();
		valeur.setCode("NID");
		ValeurChampLocalisation localisation = new ValeurChampLocalisation("localisation");
		// Two x values and two y values make a two-point localisation, which is what the
		// ST_NumPoints check expects.
		localisation.setX(new float[] { 1.15f, 1.16f });
		localisation.setY(new float[] { 49.02f, 49.03f });
		valeur.setLocalisation(localisation);
		Evenement evenement = new Evenement(valeur);
		evenement.setCodeUtilisateur("BJ");
		return evenement;
	}
}
