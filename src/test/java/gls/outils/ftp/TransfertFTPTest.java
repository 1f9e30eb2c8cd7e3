package gls.outils.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** One relay pass of TransfertFTP, run in its own JVM (it reads ./config.jcfg and ends with System.exit). */
public class TransfertFTPTest {

    @Rule
    public TemporaryFolder dossier = new TemporaryFolder();

    /**
     * Both are null until relayer starts them, which is why arreter checks for null.
     */
    private FtpServer source, destination;

    /**
     * Creates one user whose home is the given folder. With an empty authority list the user can
     * only read, which is how the second test makes the destination refuse the upload.
     */
    private FtpServer serveur(String adresse, String utilisateur, String motDePasse, File racine, boolean ecriture) throws Exception {
        FtpServerFactory fabrique = new FtpServerFactory();
        ListenerFactory ecoute = new ListenerFactory();
        // Binding two different loopback addresses lets both listeners share port 2021.
        ecoute.setServerAddress(adresse);
        ecoute.setPort(2021);
        fabrique.addListener("default", ecoute.createListener());
        BaseUser u = new BaseUser();
        u.setName(utilisateur);
        u.setPassword(motDePasse);
        u.setHomeDirectory(racine.getPath());
        u.setAuthorities(ecriture ? Collections.<Authority>singletonList(new WritePermission()) : Collections.<Authority>emptyList());
        fabrique.getUserManager().save(u);
        FtpServer s = fabrique.createServer();
        s.start();
        return s;
    }

    @After
    public void arreter() {
        // Each server is stopped on its own, so a test that failed after starting only one still
        // releases the port.
        if (source != null) source.stop();
        if (destination != null) destination.stop();
    }

    @Test
    public void relaieLesFichiersFiltresDeLaSourceVersLaDestination() throws Exception {
        File src = dossier.newFolder("src"), dst = dossier.newFolder("dst");
        // note.txt does not match the evt prefix and .xml suffix in the config, so it must stay on
        // the source.
        Files.write(new File(src, "note.txt").toPath(), "autre".getBytes(StandardCharsets.UTF_8));
        File travail = relayer(src, dst, true);

        assertEquals("<evt id='1'/>", new String(Files.readAllBytes(new File(dst, "evt1.xml").toPath()), StandardCharsets.UTF_8));
        assertArrayEquals(new String[] { "evt1.xml" }, dst.list());
        // the relayed file is taken off the source, the one that does not match stays
        assertArrayEquals(new String[] { "note.txt" }, src.list());
        // After a successful upload the working tmp folder must be empty.
        assertEquals(Arrays.asList(), Arrays.asList(new File(travail, "tmp").list()));
    }

    @Test
    public void gardeEnLocalLeFichierQueLaDestinationRefuse() throws Exception {
        File src = dossier.newFolder("src"), dst = dossier.newFolder("dst");
        File travail = relayer(src, dst, false);

        // the destination refuses the upload: the only copy left is the local one, which stays
        assertArrayEquals(new String[0], dst.list());
        assertEquals("<evt id='1'/>", new String(Files.readAllBytes(new File(travail, "tmp/evt1.xml").toPath()), StandardCharsets.UTF_8));
    }

    /** Puts evt1.xml on the source, runs TransfertFTP once between the two servers and gives its working folder. */
    private File relayer(File src, File dst, boolean ecritureDestination) throws Exception {
        File travail = dossier.newFolder("travail");
        // tmp is created before the run; the tests read what is left in it afterwards.
        new File(travail, "tmp").mkdir();
        Files.write(new File(src, "evt1.xml").toPath(), "<evt id='1'/>".getBytes(StandardCharsets.UTF_8));
        // The source and destination server settings come in parallel keys; interval,
        // prefix/suffix filter and the download and upload values follow. The trailing empty
        // string makes the joined text end with a newline.
        Files.write(new File(travail, "config.jcfg").toPath(), String.join("\n",
                "cheminftpsource=127.0.0.1", "utilisateurftpsource=source", "passwordftpsource=s1",
                "modeftpsource=passif", "portserveursource=2021",
                "cheminftpdestination=127.0.0.2", "utilisateurftpdestination=dest", "passwordftpdestination=d2",
                "modeftpdestination=passif", "portserveurdestination=2021",
                "interval=60", "prefixe=evt", "suffixe=.xml", "download=1", "upload=1", "").getBytes(StandardCharsets.ISO_8859_1));
        source = serveur("127.0.0.1", "source", "s1", src, true);
        destination = serveur("127.0.0.2", "dest", "d2", dst, ecritureDestination);

        // Uses the same java binary and class path as the test run. Output and errors both go to
        // sortie.txt in the temporary root, so they can be read after a failure.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), TransfertFTP.class.getName())
                .directory(travail).redirectErrorStream(true).redirectOutput(new File(dossier.getRoot(), "sortie.txt")).start();
        // waitFor returns false on timeout, so a relay that never exits fails here instead of
        // hanging the build.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return travail;
    }
}
