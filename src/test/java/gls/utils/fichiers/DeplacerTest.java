/*
 * Checks that Deplacer.main(source, destination, extensions...) moves the files ending in one of
 * the given extensions into a destination folder that does not yet exist, and leaves the other
 * files in the source.
 */
package gls.utils.fichiers;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeplacerTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	@Test
	public void deplaceLesFichiersDesExtensionsEtLaisseLesAutres() throws Exception {
		File source = dossier.newFolder("source");
		for (String nom : new String[] {"route.don", "route.ctr", "notes.txt"}) {
			new File(source, nom).createNewFile();
		}
		// Only a path: the folder itself is not created here.
		File destination = new File(dossier.getRoot(), "destination");

		Deplacer.main(new String[] {source.getPath(), destination.getPath(), ".don", ".ctr"});

		String[] deplaces = destination.list();
		// File.list gives no fixed order, so the names are sorted before comparing.
		Arrays.sort(deplaces);
		assertArrayEquals(new String[] {"route.ctr", "route.don"}, deplaces);
		assertArrayEquals(new String[] {"notes.txt"}, source.list());
	}
}
