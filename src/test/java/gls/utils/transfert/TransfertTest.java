/*
 * Checks that Transfert moves a BMP from a source folder into a folder named after the event,
 * renames it evt0 and adds a half-size Small copy. A blank 40 by 20 image goes in, and the test
 * expects the source folder to end up empty and the copy to be 20 by 10.
 */
package gls.utils.transfert;

import static org.junit.Assert.assertArrayEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TransfertTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	@Test
	public void uneImageBmpEstDeplaceeEtReduite() throws Exception {
		File source = dossier.newFolder("source");
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "bmp", new File(source, "photo.BMP"));

		new Transfert("evt", dossier.getRoot().getPath(), source.getPath()).deplacerImages();

		String[] images = new File(dossier.getRoot(), "evt").list();
		// File.list gives no fixed order, so the names are sorted before they are compared.
		Arrays.sort(images);
		assertArrayEquals(new String[] {"evt0.BMP", "evt0Small.BMP"}, images);
		assertArrayEquals(new String[0], source.list());
		BufferedImage reduite = ImageIO.read(new File(dossier.getRoot(), "evt/evt0Small.BMP"));
		assertArrayEquals(new int[] {20, 10}, new int[] {reduite.getWidth(), reduite.getHeight()});
	}
}
