/*
 * Creates an empty one-field .don file, appends one record through the file-backed class, imports
 * two rows and rereads the file from disk. The imported rows must sit at positions 0 and 1,
 * showing that D1 was replaced rather than kept ahead of them.
 */
package symelin;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

public class FichierDonFichierTest {

	/**
	 * Les lignes importees remplacent les enregistrements deja presents dans le fichier.
	 */
	@Test
	public void importRemplaceLesEnregistrementsDuFichier() throws Exception {
		String don = new File(Files.createTempDirectory("don").toFile(), "troncons.don").getPath();
		new FichierDonMemoire("troncons", "troncons", new String[] {"route"}, new String[] {"nom de la route"},
				new char[] {'C'}, new int[] {10}).toFile(don);
		FichierDonFichierString fdon = new FichierDonFichierString(don);
		fdon.ajouteEnreg(new String[] {"D1"});

		// Each row is a String array with one value per field, in field order.
		Vector lignes = new Vector();
		lignes.add(new String[] {"D7"});
		lignes.add(new String[] {"D8"});
		fdon.importerDonnees(lignes);

		IFichierDon relu = new FichierDonFichierString(don);
		assertEquals("D7", relu.getEnreg(0).getValeur(0).trim());
		assertEquals("D8", relu.getEnreg(1).getValeur(0).trim());
	}
}
