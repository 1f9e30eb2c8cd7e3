/*
 * Runs Correctif.main end to end against a throwaway PostgreSQL cluster and a map written on the
 * spot, then checks the SQL file it writes. The test starts the server in the temporary folder and
 * creates the prism role, database and PostGIS extension with four events. It then builds the
 * zonecommune layer and its .prj under the relative c: folder, and only then calls main. arreter
 * stops the server and removes the c: tree whether or not the test passed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import symelin.FichierContFichierString;
import symelin.FichierContMemoire;
import symelin.FichierDonFichierString;
import symelin.FichierDonMemoire;
import symelin.IFichierCont;
import symelin.IFichierDon;

/**
 * Correctif lit prism.evenement sur un PostgreSQL/PostGIS lance ici (binaires Debian, 127.0.0.1:2222, comme le code le
 * nomme) et la carte c:/data/carto/client1 (dossier relatif), et ecrit c:/tmp/import_commune.sql dans le dossier courant.
 */
public class CorrectifTest {

	private static final String BIN = "/usr/lib/postgresql/15/bin/";
	/**
	 * Read once. When true, every command is wrapped in runuser and the cluster folder is handed
	 * to postgres.
	 */
	private static final boolean ROOT = "root".equals(System.getProperty("user.name"));

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/**
	 * A relative folder literally named c: in the working directory. The c:/... paths used here
	 * and by the code under test all land under it, and arreter deletes it.
	 */
	private final File c = new File("c:");
	/**
	 * Stays null until the test creates the cluster folder, so arreter stops a server only when
	 * one may have been started.
	 */
	private File pg;

	/** PostgreSQL refuse de tourner sous root : sous root les commandes passent par l'utilisateur postgres du paquet. */
	private void lancer(String... commande) throws Exception {
		List<String> cmd = new ArrayList<>();
		if (ROOT)
			cmd.addAll(Arrays.asList("runuser", "-u", "postgres", "--"));
		cmd.addAll(Arrays.asList(commande));
		// Output is merged and read to the end before waitFor, so a command that writes a lot
		// cannot block on a full pipe. The assertion message carries the command and that output.
		Process p = new ProcessBuilder(cmd).directory(dossier.getRoot()).redirectErrorStream(true).start();
		String sortie = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(cmd + "\n" + sortie, 0, p.waitFor());
	}

	private void psql(String utilisateur, String base, String... sql) throws Exception {
		// A directory path after -h makes psql use the Unix socket that pg_ctl's -k option put
		// there. ON_ERROR_STOP=1 turns a failing statement into a non-zero exit, which lancer's
		// assertion catches.
		List<String> cmd = new ArrayList<>(Arrays.asList(BIN + "psql", "-h", pg.getPath(), "-p", "2222", "-U", utilisateur, "-d", base, "-q",
				"-v", "ON_ERROR_STOP=1"));
		for (String s : sql)
			cmd.addAll(Arrays.asList("-c", s));
		lancer(cmd.toArray(new String[0]));
	}

	/**
	 * Writes one layer as nom.don and nom.ctr in rep, with every field of type C and width 20.
	 * Empty files are saved first, then reopened. Each row i gets its values and an entity
	 * labelled with its first value, with points xy[i][0] as x and xy[i][1] as y. valeurs and xy
	 * must have the same length.
	 */
	private void couche(File rep, String nom, String[] champs, char type, String[][] valeurs, float[][][] xy) throws Exception {
		char[] types = new char[champs.length];
		int[] largeurs = new int[champs.length];
		for (int i = 0; i < champs.length; i++) {
			types[i] = 'C';
			largeurs[i] = 20;
		}
		String don = new File(rep, nom + ".don").getPath(), ctr = new File(rep, nom + ".ctr").getPath();
		new FichierDonMemoire(nom, nom, champs, champs, types, largeurs).toFile(don);
		new FichierContMemoire(nom, nom, type, 10).toFile(ctr);
		IFichierDon fdon = new FichierDonFichierString(don);
		IFichierCont fcont = new FichierContFichierString(ctr);
		for (int i = 0; i < valeurs.length; i++) {
			fdon.ajouteEnreg(valeurs[i]);
			// numero d'entite = indice de l'enregistrement (0, 1...), comme l'import MID/MIF l'ecrit
			fcont.ajouteEntite(valeurs[i][0], i, xy[i][0], xy[i][1]);
		}
	}

	@After
	public void arreter() throws Exception {
		if (pg != null)
			lancer(BIN + "pg_ctl", "-D", pg.getPath(), "-m", "immediate", "stop");
		if (c.exists())
			try (Stream<Path> s = Files.walk(c.toPath())) {
				// Reverse order puts the deepest paths first, so each file and folder is deleted
				// before the folder holding it.
				s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
	}

	@Test
	public void ecritLaCommuneDesEvenementsSansCommune() throws Exception {
		File racine = dossier.getRoot();
		// Lets other users, such as postgres under root, pass through the temporary folder to
		// reach the cluster.
		racine.setExecutable(true, false);
		pg = new File(racine, "pg");
		pg.mkdir();
		if (ROOT)
			new ProcessBuilder("chown", "postgres", pg.getPath()).start().waitFor();
		// Local socket logins are trusted; TCP logins need an md5 password.
		lancer(BIN + "initdb", "-D", pg.getPath(), "-U", "postgres", "--no-locale", "-E", "UTF8", "--auth-local=trust", "--auth-host=md5");
		// -w waits until the server accepts connections, so psql can be called right after.
		lancer(BIN + "pg_ctl", "-D", pg.getPath(), "-w", "-l", pg.getPath() + "/log", "-o",
				"-p 2222 -c listen_addresses=127.0.0.1 -k " + pg.getPath() + " -c password_encryption=md5", "start");
		psql("postgres", "postgres", "create role prism login password '<password>'", "create database prism owner prism");
		psql("postgres", "prism", "create extension postgis", "create schema prism authorization prism");
		// 1 et 2 dans les communes, 3 a deja une commune, 4 loin de toute commune
		psql("prism", "prism", "create table prism.evenement (k_eventid bigint primary key, coordonnees geometry(Point,32630), commune varchar)",
				"insert into prism.evenement values (1, 'SRID=32630;POINT(500500 5000500)', null), (2, 'SRID=32630;POINT(501500 5000500)', null),"
						+ " (3, 'SRID=32630;POINT(501500 5000500)', 'Ailleurs'), (4, 'SRID=32630;POINT(600000 5100000)', null)");

		// Event 1 at (500500, 5000500) falls inside the Saint-Pierre outline and event 2 at
		// (501500, 5000500) inside L'Anse. Event 3 shares the point of event 2 but already has a
		// commune, and event 4 lies far outside both.
		File carto = new File("c:/data/carto/client1/carto");
		carto.mkdirs();
		new File("c:/data/carto/client1/config").mkdirs();
		new File("c:/tmp").mkdirs();
		Files.write(new File("c:/data/carto/client1/config/client1.jcfg").toPath(), new byte[0]);
		couche(carto, "zonecommune", new String[] {"nom", "insee", "cp", "dpt"}, 's',
				new String[][] {{"Saint-Pierre", "27001", "27100", "27"}, {"L'Anse", "27002", "27100", "27"}},
				// contours un peu penches : EntGeoS ne garde un sommet que si x et y changent tous deux
				new float[][][] {{{500000f, 501000f, 501010f, 500010f, 500000f}, {5000000f, 5000010f, 5001010f, 5001000f, 5000000f}},
						{{501000f, 502000f, 502010f, 501010f, 501000f}, {5000010f, 5000020f, 5001020f, 5001010f, 5000010f}}});
		Files.write(new File(carto, "client1.prj").toPath(), ("atlasprj\n" + carto.getAbsolutePath() + "\nclient1\n\nzonecommune.don\n\n"
				+ "zonecommune.ctr\n\nclient1,1,1,0\n").getBytes(StandardCharsets.ISO_8859_1));

		Correctif.main(new String[0]);

		List<String> lignes = Files.readAllLines(new File("c:/tmp/import_commune.sql").toPath(), StandardCharsets.UTF_8);
		// Sorted so the check does not rely on line order. Only events 1 and 2 get an update, and
		// the quote in L'Anse comes out doubled.
		Collections.sort(lignes);
		assertEquals(Arrays.asList("update prism.evenement set commune = 'L''Anse' where k_eventid = 2;",
				"update prism.evenement set commune = 'Saint-Pierre' where k_eventid = 1;"), lignes);
	}
}
