/*
 * Checks that opening an existing file with MonFichier in LECTURE_ECRITURE mode and closing it
 * without writing leaves its lines unchanged. The TemporaryFolder rule gives each run a fresh
 * file.
 */
package symelin.util.fichier;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MonFichierTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/** Ouvrir un fichier existant en lecture-écriture puis le fermer garde son contenu. */
	@Test
	public void lOuvertureEnLectureEcritureGardeLeContenu() throws Exception {
		File f = dossier.newFile("notes.txt");
		// ISO-8859-1 is used both when writing and when reading back, so the comparison does not
		// depend on the platform charset.
		Files.write(f.toPath(), "ligne 1\nligne 2\n".getBytes(StandardCharsets.ISO_8859_1));

		MonFichier fichier = new MonFichier(f.getPath(), MonFichier.LECTURE_ECRITURE);
		fichier.fermer();

		assertEquals(Arrays.asList("ligne 1", "ligne 2"), Files.readAllLines(f.toPath(), StandardCharsets.ISO_8859_1));
	}
}
