/*
 * Writes a shell script into a folder whose name contains a space, runs it through AppLoader, and
 * checks for the file the script creates.
 */
package gls.outils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppLoaderTest {

    @Rule
    public TemporaryFolder dossier = new TemporaryFolder();

    @Test
    public void lanceUnProgrammeRangeDansUnDossierAvecUnEspace() throws Exception {
        File rep = dossier.newFolder("mes programmes");
        File programme = new File(rep, "lancer.sh");
        // touch creates lance in the process working directory, so the final check passes only if
        // the script runs inside rep.
        Files.write(programme.toPath(), "#!/bin/sh\ntouch lance\n".getBytes());
        assertTrue(programme.setExecutable(true));
        AppLoader loader = new AppLoader(rep.getPath() + File.separator, "lancer.sh");
        loader.lancer(false);
        assertNotNull(loader.myProcess);
        // Waits for the script to end before looking for its file.
        loader.myProcess.waitFor();
        assertTrue(new File(rep, "lance").exists());
    }
}
