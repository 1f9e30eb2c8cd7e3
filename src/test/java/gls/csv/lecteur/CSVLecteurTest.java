/*
 * Writes a two-line CSV to a temporary folder and checks that CSVLecteur returns the first line as
 * the header and the next as the first row, split on the comma given.
 */
package gls.csv.lecteur;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSVLecteurTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	@Test
	public void litAvecLeSeparateurDonne() throws Exception {
		File csv = dossier.newFile("routes.csv");
		// The content is plain ASCII, so it reads the same in ISO-8859-1 as in any ASCII-based
		// encoding.
		Files.write(csv.toPath(), "route,pr,abscisse\nD613,12,350\n".getBytes(StandardCharsets.ISO_8859_1));
		CSVLecteur lecteur = new CSVLecteur(csv.getPath(), ',');
		assertEquals(Arrays.asList("route", "pr", "abscisse"), lecteur.getEntete());
		assertEquals(Arrays.asList("D613", "12", "350"), lecteur.lireLigne());
	}
}
