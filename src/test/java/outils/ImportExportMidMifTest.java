/*
 * Tests conversion between MID/MIF text pairs and DON/CTR data and contour files, in both
 * directions. Import tests write a .mif header with columns and geometry plus a matching .mid into
 * a temporary folder, run ImportMidMif's batch entry goNoIHM, and read back the .don and .ctr.
 * Export tests build a layer with the memory and file-backed classes, run ExportMidMif, and parse
 * the lines it writes. Two tests drive the export window: attendre polls the showing windows for a
 * component, and exporteParLaFenetre fills the dialog, presses OK and finally disposes every
 * window.
 */
package outils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import commun.UnPoint;
import symelin.FichierContFichierString;
import symelin.FichierContMemoire;
import symelin.FichierDonFichierString;
import symelin.FichierDonMemoire;
import symelin.IFichierCont;
import symelin.IFichierDon;

/** The import's batch entry fills AWT fields and the export has a window, so these tests need a display (xvfb-run). */
public class ImportExportMidMifTest {

    /**
     * The folder is new for each test and is deleted afterwards. newFolder fails on a name that
     * already exists, so a test that calls importe must not create "mid" or "don" again.
     */
    @Rule
    public TemporaryFolder dossier = new TemporaryFolder();

    /** Imports route.mid/route.mif (two plines D1, D2) into a new folder "don" and returns it. */
    private File importe() throws Exception {
        // The .mif declares two columns and two Pline objects of 3 and 2 points in degrees. The
        // .mid carries one line per object in the same order, so the record at index i belongs to
        // object i.
        File mid = dossier.newFolder("mid"), don = dossier.newFolder("don");
        Files.write(new File(mid, "route.mif").toPath(), ("Version 300\nCharset \"WindowsLatin1\"\nDelimiter \",\"\n"
                + "CoordSys Earth Projection 1, 104\nColumns 2\n  NUM Char(10)\n  NOM Char(20)\nData\n\n"
                + "Pline 3\n-1.5 47.0\n-1.49 47.001\n-1.48 47.0\n    Pen (1,2,0)\n"
                + "Pline 2\n-1.48 47.0\n-1.47 47.005\n    Pen (1,2,0)\n").getBytes(StandardCharsets.ISO_8859_1));
        Files.write(new File(mid, "route.mid").toPath(),
                "\"D1\",\"Route un\"\n\"D2\",\"Route deux\"\n".getBytes(StandardCharsets.ISO_8859_1));

        // The first argument is the folder holding the pairs and the second is the output folder;
        // route.mid and route.mif are expected to become route.don and route.ctr.
        new ImportMidMif().goNoIHM(new String[] { mid.getPath(), don.getPath() });
        return don;
    }

    @Test
    public void importeUnePaireMidMifPuisLaReexporte() throws Exception {
        File don = importe(), retour = dossier.newFolder("retour");
        // getEnreg counts from zero, so record 1 is the "D2" line and value 1 is its NOM column.
        // The value is trimmed because the stored value may carry padding.
        FichierDonFichierString fd = new FichierDonFichierString(new File(don, "route.don").getPath());
        assertEquals(2, fd.getNbval());
        assertEquals("Route deux", fd.getEnreg(1).getValeurs()[1].trim());
        FichierContFichierString fc = new FichierContFichierString(new File(don, "route.ctr").getPath());
        assertEquals(2, fc.getNbent());
        // 'l' is the type expected for a layer of Pline objects, the same type coucheDeLignes
        // gives when it builds a line layer.
        assertEquals('l', fc.getType());

        // main takes the same argument order as the import: the DON/CTR folder first, then the
        // folder to write the MID/MIF pair into.
        ExportMidMif.main(new String[] { don.getPath(), retour.getPath() });

        List<String> lignesMid = Files.readAllLines(new File(retour, "route.mid").toPath(), StandardCharsets.ISO_8859_1);
        assertArrayEquals(new String[] { "\"D1\",\"Route un\"", "\"D2\",\"Route deux\"" },
                lignesMid.stream().map(String::trim).toArray());
        List<String> lignesMif = Files.readAllLines(new File(retour, "route.mif").toPath(), StandardCharsets.ISO_8859_1);
        assertTrue(lignesMif.contains("Columns 2"));
        // indexOf needs an exact match, so the "Pline 3" header must be written with no leading
        // spaces. Requiring a result above 0 also places it after the first header line.
        int pline = lignesMif.indexOf("Pline 3");
        assertTrue(pline > 0);
        // the points come back in UTM zone 30
        UnPoint attendu = new UnPoint(-1.5f, 47.0f).toUTM(30);
        // The line after the Pline header holds the first point as "x y". The asserts allow a gap
        // of 1 on each coordinate for rounding in the projection.
        String[] xy = lignesMif.get(pline + 1).trim().split(" ");
        assertEquals(attendu.x, Float.parseFloat(xy[0]), 1);
        assertEquals(attendu.y, Float.parseFloat(xy[1]), 1);
        assertTrue(lignesMif.contains("Pline 2"));
    }

    /** Sans ligne Delimiter, les colonnes tombent dans les premières lignes : la paire est tout de même convertie (tabulation). */
    @Test
    public void importeUnMifSansLigneDelimiter() throws Exception {
        // There is no Delimiter line, so the .mid below separates its values with a tab, which the
        // import is expected to accept.
        File mid = dossier.newFolder("mid"), don = dossier.newFolder("don");
        Files.write(new File(mid, "route.mif").toPath(), ("Version 300\nCharset \"WindowsLatin1\"\n"
                + "CoordSys Earth Projection 1, 104\nColumns 2\n  NUM Char(10)\n  NOM Char(20)\nData\n\n"
                + "Pline 2\n-1.5 47.0\n-1.49 47.001\n    Pen (1,2,0)\n").getBytes(StandardCharsets.ISO_8859_1));
        Files.write(new File(mid, "route.mid").toPath(), "D1\tRoute un\n".getBytes(StandardCharsets.ISO_8859_1));

        new ImportMidMif().goNoIHM(new String[] { mid.getPath(), don.getPath() });

        FichierDonFichierString fd = new FichierDonFichierString(new File(don, "route.don").getPath());
        // A single .mid line gives one record and one contour, and its second value is the NOM
        // column.
        assertEquals(1, fd.getNbval());
        assertEquals("Route un", fd.getEnreg(0).getValeurs()[1].trim());
        assertEquals(1, new FichierContFichierString(new File(don, "route.ctr").getPath()).getNbent());
    }

    /** Sans fenêtre, une paire en erreur (trois valeurs pour deux colonnes) n'arrête pas la conversion des autres. */
    @Test
    public void laConversionEnLotContinueApresUnePaireEnErreur() throws Exception {
        // importe has already created "mid" and "don". "mid" is reached through the root because
        // newFolder would fail on a folder that already exists.
        File don = importe(), mid = new File(dossier.getRoot(), "mid");
        // faux.mif has the same two-column header as route.mif, but faux.mid starts with three
        // values, which should make this pair fail.
        Files.copy(new File(mid, "route.mif").toPath(), new File(mid, "faux.mif").toPath());
        Files.write(new File(mid, "faux.mid").toPath(), "\"D1\",\"Route un\",\"x\"\n\"D2\",\"Route deux\"\n"
                .getBytes(StandardCharsets.ISO_8859_1));
        // With route.don deleted, the count below can reach 2 only if the second run converted
        // route as well as meeting faux in the same folder.
        new File(don, "route.don").delete();

        new ImportMidMif().goNoIHM(new String[] { mid.getPath(), don.getPath() });

        assertEquals(2, new FichierDonFichierString(new File(don, "route.don").getPath()).getNbval());
    }

    /** Une valeur vide d'une colonne entière ('E', choix de la fenêtre fichier par fichier) est écrite 0, le reste du fichier est gardé. */
    @Test
    public void importeUneValeurEntiereVideCommeZero() throws Exception {
        File mid = dossier.newFolder("mid"), don = dossier.newFolder("don");
        Files.write(new File(mid, "route.mif").toPath(), ("Version 300\nCharset \"WindowsLatin1\"\nDelimiter \",\"\n"
                + "CoordSys Earth Projection 1, 104\nColumns 2\n  NUM Char(10)\n  PR Integer\nData\n\n"
                + "Point -1.5 47.0\nPoint -1.49 47.001\n").getBytes(StandardCharsets.ISO_8859_1));
        Files.write(new File(mid, "route.mid").toPath(), "\"D1\",\n\"D2\",12\n".getBytes(StandardCharsets.ISO_8859_1));
        // The import keeps its state in imp. The per-column type choices sit in its private
        // chtypvar array and are reached by reflection; index 1 is the PR column.
        ImportMidMif imp = new ImportMidMif();
        imp.goNoIHM(new String[] { mid.getPath(), don.getPath() });
        Field types = ImportMidMif.class.getDeclaredField("chtypvar");
        types.setAccessible(true);
        ((Choice[]) types.get(imp))[1].select("E");

        // With 'E' selected, controle(false) is expected to convert the pair again using that
        // type.
        imp.controle(false);

        FichierDonFichierString fd = new FichierDonFichierString(new File(don, "route.don").getPath());
        assertEquals('E', fd.getVar(1).getType());
        // The first .mid line ends with an empty PR value, which is expected to be written as "0",
        // while the second line keeps 12.
        assertEquals("0", fd.getEnreg(0).getValeurs()[1]);
        assertEquals("12", fd.getEnreg(1).getValeurs()[1]);
    }

    /** Writes don/route.don, one 'C' variable with these values, and an empty line layer route.ctr, as FichierContTest does. */
    private IFichierCont coucheDeLignes(File don, String... routes) throws Exception {
        // base is the path without an extension, and the .don and .ctr share it so the export can
        // pair them.
        String base = new File(don, "route").getPath();
        // Writes an empty structure with one variable "num" of type 'C' and width 10. The
        // file-backed classes then reopen the files to append to them.
        new FichierDonMemoire("route", "route", new String[] { "num" }, new String[] { "NUM" },
                new char[] { 'C' }, new int[] { 10 }).toFile(base + ".don");
        new FichierContMemoire("route", "route", 'l', 10).toFile(base + ".ctr");
        IFichierDon fdon = new FichierDonFichierString(base + ".don");
        // Records are added in argument order, so routes[i] is record i, which callers pass as the
        // second argument of ajouteEntite.
        for (String route : routes) fdon.ajouteEnreg(new String[] { route });
        return new FichierContFichierString(base + ".ctr");
    }

    /** Un Don à une seule variable : chaque ligne du .mid porte cette seule valeur. */
    @Test
    public void exporteUneValeurParLigneQuandLeDonNAQuUneVariable() throws Exception {
        File don = dossier.newFolder("don"), retour = dossier.newFolder("retour");
        // One record and one two-point line; the .mid is expected to hold exactly one quoted value
        // with no separator after it.
        coucheDeLignes(don, "D1").ajouteEntite("D1", 0, new float[] { 0f, 10f }, new float[] { 0f, 0f });

        ExportMidMif.main(new String[] { don.getPath(), retour.getPath() });

        assertEquals(Arrays.asList("\"D1\""), Files.readAllLines(new File(retour, "route.mid").toPath(),
                StandardCharsets.ISO_8859_1).stream().map(String::trim).collect(Collectors.toList()));
    }

    /** Une ligne en deux parties (même numéro) devient un seul objet Pline Multiple, face à sa ligne du .mid. */
    @Test
    public void exporteUneLigneEnDeuxPartiesEnUnSeulObjet() throws Exception {
        File don = dossier.newFolder("don"), retour = dossier.newFolder("retour");
        IFichierCont fcont = coucheDeLignes(don, "D1", "D2");
        // The first two entities share the number "D1" and record 0, so they are expected to come
        // out as "Pline Multiple 2", and the line after that header is the first part's point
        // count, 3. D2 is written as a plain "Pline 2".
        fcont.ajouteEntite("D1", 0, new float[] { 0f, 10f, 20f }, new float[] { 0f, 0f, 5f });
        fcont.ajouteEntite("D1", 0, new float[] { 30f, 40f }, new float[] { 5f, 5f });
        fcont.ajouteEntite("D2", 1, new float[] { 0f, 0f }, new float[] { 50f, 60f });

        ExportMidMif.main(new String[] { don.getPath(), retour.getPath() });

        List<String> lignesMif = Files.readAllLines(new File(retour, "route.mif").toPath(), StandardCharsets.ISO_8859_1);
        assertEquals(Arrays.asList("Pline Multiple 2", "Pline 2"),
                lignesMif.stream().filter(l -> l.startsWith("Pline")).collect(Collectors.toList()));
        assertEquals("3", lignesMif.get(lignesMif.indexOf("Pline Multiple 2") + 1).trim());
    }

    /** Une variable entière ('E') et une réelle ('D') sont déclarées Integer et Float dans le .mif. */
    @Test
    public void exporteLesVariablesNumeriquesAvecLeurType() throws Exception {
        File don = dossier.newFolder("don"), retour = dossier.newFolder("retour");
        String base = new File(don, "route").getPath();
        // Three variables of types C, E and D; the lines between "Columns 3" and "Data" are
        // expected to declare Char(10), Integer and Float.
        new FichierDonMemoire("route", "route", new String[] { "num", "pr", "long" }, new String[] { "NUM", "PR", "LONGUEUR" },
                new char[] { 'C', 'E', 'D' }, new int[] { 10, 4, 4 }).toFile(base + ".don");
        new FichierContMemoire("route", "route", 'l', 10).toFile(base + ".ctr");
        new FichierDonFichierString(base + ".don").ajouteEnreg(new String[] { "D1", "12", "2.5" });
        new FichierContFichierString(base + ".ctr").ajouteEntite("D1", 0, new float[] { 0f, 10f }, new float[] { 0f, 0f });

        ExportMidMif.main(new String[] { don.getPath(), retour.getPath() });

        List<String> lignesMif = Files.readAllLines(new File(retour, "route.mif").toPath(), StandardCharsets.ISO_8859_1);
        assertEquals(Arrays.asList("NUM Char(10)", "PR Integer", "LONGUEUR Float"), lignesMif.subList(lignesMif.indexOf("Columns 3") + 1,
                lignesMif.indexOf("Data")).stream().map(String::trim).collect(Collectors.toList()));
    }

    /**
     * Depth-first walk that returns every descendant of the given type in component order, nested
     * containers included. The container passed in is not tested itself.
     */
    private static <T extends Component> List<T> composants(Container c, Class<T> type) {
        List<T> l = new ArrayList<>();
        for (Component e : c.getComponents()) {
            if (type.isInstance(e)) l.add(type.cast(e));
            if (e instanceof Container) l.addAll(composants((Container) e, type));
        }
        return l;
    }

    /** The first showing window holding a component of that type that passes the test. */
    private static <T extends Component> T attendre(Class<T> type, Predicate<T> test) throws Exception {
        // Polls up to 200 times, sleeping 50 ms after each full pass, which is about ten seconds,
        // because windows opened through invokeLater show up later.
        for (int i = 0; i < 200; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w.isShowing())
                    for (T c : composants(w, type))
                        if (test.test(c)) return c;
        throw new AssertionError("pas de " + type.getSimpleName());
    }

    /** Converts don into sortie through the export window's dialog, its "Conversion en UTM" box ticked if utm. */
    private static void exporteParLaFenetre(File don, File sortie, boolean utm) throws Exception {
        ExportMidMifIHM ihm = new ExportMidMifIHM();
        SwingUtilities.invokeAndWait(ihm::goIhm);
        try {
            JButton conversion = attendre(JButton.class, b -> "Conversion".equals(b.getText()));
            // invokeLater is used because the click may open a modal dialog whose display blocks
            // the calling thread until the dialog closes.
            SwingUtilities.invokeLater(conversion::doClick);
            Label libelleDon = attendre(Label.class, l -> l.getText().startsWith("Répertoire DON/CTR"));
            Label libelleMid = attendre(Label.class, l -> l.getText().startsWith("Répertoire MID/MIF"));
            // the text field on the label's row of the dialog
            Function<Label, TextField> champ = l -> composants(SwingUtilities.getWindowAncestor(l), TextField.class).stream()
                    .filter(t -> t.getLocationOnScreen().y == l.getLocationOnScreen().y).findFirst().get();
            Button ok = attendre(Button.class, b -> "OK".equals(b.getLabel()) && b.isShowing());
            // The box is looked up only when utm is set, so caseUtm is null exactly when it is
            // never used.
            JCheckBox caseUtm = utm ? attendre(JCheckBox.class, c -> "Conversion en UTM".equals(c.getText())) : null;
            SwingUtilities.invokeAndWait(() -> {
                champ.apply(libelleDon).setText(don.getPath());
                champ.apply(libelleMid).setText(sortie.getPath());
                if (utm) caseUtm.setSelected(true);
            });
            // The OK listener is called on the event thread without waiting, so a modal message it
            // opens does not block the test thread.
            SwingUtilities.invokeLater(() -> ok.getActionListeners()[0].actionPerformed(
                    new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK")));
            // The "Conversion terminée" message marks the end of the conversion, so the output
            // files are complete before the caller reads them.
            JOptionPane fin = attendre(JOptionPane.class, o -> "Conversion terminée".equals(o.getMessage()));
            SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(fin).dispose());
        } finally {
            // Runs even when a wait fails, so no dialog is left behind for the next test's search
            // to match.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) w.dispose();
            });
        }
    }

    /** Le répertoire tapé à côté du libellé "Répertoire DON/CTR" est celui converti en MID/MIF. */
    @Test
    public void laFenetreDExportConvertitLeRepertoireDonCtrDeSonLibelle() throws Exception {
        File don = importe(), sortie = dossier.newFolder("sortie");
        exporteParLaFenetre(don, sortie, false);

        assertEquals(Arrays.asList("\"D1\",\"Route un\"", "\"D2\",\"Route deux\""),
                Files.readAllLines(new File(sortie, "route.mid").toPath(), StandardCharsets.ISO_8859_1)
                        .stream().map(String::trim).collect(Collectors.toList()));
        assertTrue(new File(sortie, "route.mif").isFile());
    }

    /** Case "Conversion en UTM" cochée : des contours en longitude/latitude sont écrits en UTM zone 30, comme l'annonce l'entête. */
    @Test
    public void laFenetreDExportProjetteEnUtmLesContoursEnDegres() throws Exception {
        File don = dossier.newFolder("don"), sortie = dossier.newFolder("sortie");
        // One two-point line in degrees whose first point is the same as in importe. With the box
        // ticked, that point is expected near toUTM(30) of (-1.5, 47).
        coucheDeLignes(don, "D1").ajouteEntite("D1", 0, new float[] { -1.5f, -1.49f }, new float[] { 47f, 47.001f });
        exporteParLaFenetre(don, sortie, true);

        List<String> lignesMif = Files.readAllLines(new File(sortie, "route.mif").toPath(), StandardCharsets.ISO_8859_1);
        String[] xy = lignesMif.get(lignesMif.indexOf("Pline 2") + 1).trim().split(" ");
        UnPoint attendu = new UnPoint(-1.5f, 47.0f).toUTM(30);
        assertEquals(attendu.x, Float.parseFloat(xy[0]), 1);
        assertEquals(attendu.y, Float.parseFloat(xy[1]), 1);
    }
}
