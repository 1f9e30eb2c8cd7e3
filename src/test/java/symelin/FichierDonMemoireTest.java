/*
 * Runs the same import check on FichierDonMemoire alone: one record is added, two rows are
 * imported, and the rows must take positions 0 and 1 in place of the earlier record.
 */
package symelin;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class FichierDonMemoireTest {

	/**
	 * Les lignes importees remplacent les enregistrements deja presents.
	 */
	@Test
	public void importRemplaceLesEnregistrementsPresents() throws Exception {
		// Nothing is written to disk here; the results are read back from the same object.
		FichierDonMemoire fdon = new FichierDonMemoire("troncons", "troncons", new String[] {"route"},
				new String[] {"nom de la route"}, new char[] {'C'}, new int[] {10});
		fdon.ajouteEnreg(new String[] {"D1"});

		Vector lignes = new Vector();
		lignes.add(new String[] {"D7"});
		lignes.add(new String[] {"D8"});
		fdon.importerDonnees(lignes);

		assertEquals("D7", fdon.getEnreg(0).getValeur(0).trim());
		assertEquals("D8", fdon.getEnreg(1).getValeur(0).trim());
	}
}
