/*
 * Draws a choropleth layer built from an in-memory data file and an in-memory contour file holding
 * one 10 x 10 square commune of value 120. LiensCD ties the records to the contours, and CoucheC
 * receives one class spanning 0 to 1000 with a red fill. The test then checks that a pixel inside
 * the square takes that red.
 */
package symelin;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class CoucheCTest {

	/**
	 * Une commune carree de 120 habitants, dans la classe [0, 1000) coloriee en rouge.
	 */
	@Test
	public void dessineUneCoucheChoroplethe() throws Exception {
		FichierDonMemoire don = new FichierDonMemoire("communes", "communes", new String[] {"pop"},
				new String[] {"population"}, new char[] {'E'}, new int[] {4});
		FichierContMemoire cont = new FichierContMemoire("communes", "communes", 's', 10);
		don.ajouteEnreg(new String[] {"120"});
		// The ring has five points, the last repeating the first so the square is closed.
		cont.ajouteEntite("1", 1, new float[] {0f, 10f, 10f, 0f, 0f}, new float[] {0f, 0f, 10f, 10f, 0f});

		CoucheC couche = new CoucheC(new LiensCD(don, cont, null), 0, "communes", 0f, Float.MAX_VALUE,
				new float[] {0f}, new float[] {1000f}, new Color[] {Color.red}, new Color[] {Color.black},
				new int[] {1}, new String[] {"petites"}, new String[] {""}, 0, 0, 0, 0, 0,
				new Font("Dialog", Font.PLAIN, 10), Color.black);
		BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		// With scale 1.0 and a window matching the 20 x 20 image, pixel (5, 5) falls within the
		// square.
		couche.dessine(image.createGraphics(), 1.0, new Rectangle2D.Float(0f, 0f, 20f, 20f));

		// l'interieur de la commune prend la couleur de sa classe
		assertEquals(Color.red.getRGB(), image.getRGB(5, 5));
	}
}
