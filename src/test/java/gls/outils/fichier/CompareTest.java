/*
 * Checks that Compare.main(old, new) merges the new properties file into the old one. Keys only in
 * the new file are added. Keys already in the old file keep their old values, and keys only in the
 * old file stay.
 */
package gls.outils.fichier;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompareTest {

    @Rule
    public TemporaryFolder dossier = new TemporaryFolder();

    @Test
    public void ajouteAuVieuxFichierLesClesQuiNySontPas() throws Exception {
        final File vieux = dossier.newFile("old.properties");
        final File nouveau = dossier.newFile("new.properties");
        // There is no newline after "port=80", so the assertion on port also checks that the
        // appended key starts on a line of its own.
        Files.write(vieux.toPath(), "serveur=ancien\nport=80".getBytes(StandardCharsets.ISO_8859_1));
        Files.write(nouveau.toPath(), "serveur=nouveau\nzone=Eure\n".getBytes(StandardCharsets.ISO_8859_1));

        Compare.main(new String[] { vieux.getPath(), nouveau.getPath() });

        final Properties resultat = new Properties();
        // Read back in ISO-8859-1, the encoding both files were written in.
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(vieux), StandardCharsets.ISO_8859_1)) {
            resultat.load(in);
        }
        // "serveur" exists in both files, so the old value must win.
        assertEquals("ancien", resultat.getProperty("serveur"));
        assertEquals("80", resultat.getProperty("port"));
        assertEquals("Eure", resultat.getProperty("zone"));
    }
}
