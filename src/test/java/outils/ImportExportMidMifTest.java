package outils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import commun.UnPoint;
import symelin.FichierContFichierString;
import symelin.FichierDonFichierString;

/** The import's batch entry fills AWT fields, so this test needs a display (xvfb-run). */
public class ImportExportMidMifTest {

    @Rule
    public TemporaryFolder dossier = new TemporaryFolder();

    @Test
    public void importeUnePaireMidMifPuisLaReexporte() throws Exception {
        File mid = dossier.newFolder("mid"), don = dossier.newFolder("don"), retour = dossier.newFolder("retour");
        Files.write(new File(mid, "route.mif").toPath(), ("Version 300\nCharset \"WindowsLatin1\"\nDelimiter \",\"\n"
                + "CoordSys Earth Projection 1, 104\nColumns 2\n  NUM Char(10)\n  NOM Char(20)\nData\n\n"
                + "Pline 3\n-1.5 47.0\n-1.49 47.001\n-1.48 47.0\n    Pen (1,2,0)\n"
                + "Pline 2\n-1.48 47.0\n-1.47 47.005\n    Pen (1,2,0)\n").getBytes(StandardCharsets.ISO_8859_1));
        Files.write(new File(mid, "route.mid").toPath(),
                "\"D1\",\"Route un\"\n\"D2\",\"Route deux\"\n".getBytes(StandardCharsets.ISO_8859_1));

        new ImportMidMif().goNoIHM(new String[] { mid.getPath(), don.getPath() });

        FichierDonFichierString fd = new FichierDonFichierString(new File(don, "route.don").getPath());
        assertEquals(2, fd.getNbval());
        assertEquals("Route deux", fd.getEnreg(1).getValeurs()[1].trim());
        FichierContFichierString fc = new FichierContFichierString(new File(don, "route.ctr").getPath());
        assertEquals(2, fc.getNbent());
        assertEquals('l', fc.getType());

        ExportMidMif.main(new String[] { don.getPath(), retour.getPath() });

        List<String> lignesMid = Files.readAllLines(new File(retour, "route.mid").toPath(), StandardCharsets.ISO_8859_1);
        assertArrayEquals(new String[] { "\"D1\",\"Route un\"", "\"D2\",\"Route deux\"" },
                lignesMid.stream().map(String::trim).toArray());
        List<String> lignesMif = Files.readAllLines(new File(retour, "route.mif").toPath(), StandardCharsets.ISO_8859_1);
        assertTrue(lignesMif.contains("Columns 2"));
        int pline = lignesMif.indexOf("Pline 3");
        assertTrue(pline > 0);
        // the points come back in UTM zone 30
        UnPoint attendu = new UnPoint(-1.5f, 47.0f).toUTM(30);
        String[] xy = lignesMif.get(pline + 1).trim().split(" ");
        assertEquals(attendu.x, Float.parseFloat(xy[0]), 1);
        assertEquals(attendu.y, Float.parseFloat(xy[1]), 1);
        assertTrue(lignesMif.contains("Pline 2"));
    }
}
