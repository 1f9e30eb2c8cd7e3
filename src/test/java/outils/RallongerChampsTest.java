/*
 * Builds an eight-field .don file holding one record, using FichierDonMemoire for the header and
 * FichierDonFichierString for the record. It then runs RallongerChamps.main on the base path and
 * reopens the base_1.don output. The checks are that fields 7 and 8 grew from 10 and 8 characters
 * to 70 and 60, that the record's values survive, and that no tmp.don is left in the working
 * directory.
 */
package outils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import symelin.FichierDonFichierString;
import symelin.FichierDonMemoire;

public class RallongerChampsTest {

    @Rule
    public TemporaryFolder dossier = new TemporaryFolder();

    @Test
    public void elargitLesChamps7Et8EnGardantLesValeurs() throws Exception {
        String base = new File(dossier.getRoot(), "routes").getPath();
        String[] noms = { "v1", "v2", "v3", "v4", "v5", "v6", "v7", "v8" };
        String[] comms = { "NUM", "A", "B", "C", "D", "E", "LIBELLE", "COMMUNE" };
        char[] types = { 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C' };
        new FichierDonMemoire("routes", "routes", noms, comms, types, new int[] { 4, 2, 2, 2, 2, 2, 10, 8 })
                .toFile(base + ".don");
        String[] ligne = { "D1", "a", "b", "c", "d", "e", "Route un", "Evreux" };
        new FichierDonFichierString(base + ".don").ajouteEnreg(ligne);

        // main receives the path without its extension; the input is base + ".don" and the output
        // is expected at base + "_1.don".
        RallongerChamps.main(new String[] { base });

        FichierDonFichierString large = new FichierDonFichierString(base + "_1.don");
        // Element 3 of the header is read as the int array of field widths, in the order they were
        // given to the constructor.
        assertArrayEquals(new int[] { 4, 2, 2, 2, 2, 2, 70, 60 }, (int[]) large.getEntete().get(3));
        assertEquals(1, large.getNbval());
        String[] valeurs = large.getEnreg(0).getValeurs();
        // Values come back padded to the new widths, hence trim().
        assertEquals("Route un", valeurs[6].trim());
        assertEquals("Evreux", valeurs[7].trim());
        assertEquals("D1", valeurs[0].trim());
        // tmp.don is looked up relative to the working directory, not the temporary folder.
        assertEquals(false, new File("tmp.don").exists());
    }
}
