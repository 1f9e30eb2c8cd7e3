/*
 * Checks that PrismCompressLauncher, given one folder, reaches photos in its subfolders and
 * shrinks the large ones while leaving small ones alone. A noisy 1280x960 JPEG goes two levels
 * down and a 100x50 one sits at the root. After main runs, the large file must be smaller on disk
 * and half its size in each dimension, and the small one must be byte-for-byte the same length.
 */
package gls.jpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrismCompressLauncherTest {

    @Rule
    public TemporaryFolder dossier = new TemporaryFolder();

    private File image(File rep, String nom, int largeur, int hauteur) throws Exception {
        BufferedImage img = new BufferedImage(largeur, hauteur, BufferedImage.TYPE_INT_RGB);
        // Seeding with 1 makes every run draw the same pixels. Random noise compresses badly,
        // which is what pushes a 1280x960 JPEG past 200000 bytes.
        Random r = new Random(1);
        for (int x = 0; x < largeur; x++)
            for (int y = 0; y < hauteur; y++)
                img.setRGB(x, y, r.nextInt(0xffffff));
        File f = new File(rep, nom);
        ImageIO.write(img, "jpg", f);
        return f;
    }

    @Test
    public void reduitLesGrossesPhotosDuDossierEtSousDossiers() throws Exception {
        // Set before any image work so the test runs without a display.
        System.setProperty("java.awt.headless", "true");
        File sous = dossier.newFolder("evt", "photos");
        // The upper-case ".JPG" extension, two folders deep, tests both the extension match and
        // the walk into subfolders.
        File grosse = image(sous, "grosse.JPG", 1280, 960);
        File petite = image(dossier.getRoot(), "petite.jpg", 100, 50);
        long tailleGrosse = grosse.length();
        long taillePetite = petite.length();
        // Guards the precondition: a file already under the threshold would prove nothing about
        // reduction.
        assertTrue(tailleGrosse > 200000);

        PrismCompressLauncher.main(new String[] { dossier.getRoot().getPath() });

        BufferedImage reduite = ImageIO.read(grosse);
        // 1280x960 must come back as 640x480: each side halved, aspect ratio kept.
        assertEquals(640, reduite.getWidth());
        assertEquals(480, reduite.getHeight());
        assertTrue(grosse.length() < tailleGrosse);
        // under 200000 bytes: left as it was
        assertEquals(taillePetite, petite.length());
        assertEquals(100, ImageIO.read(petite).getWidth());
    }
}
