package symelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

public class EntGeoSTest {

	/** Carre ferme de 10 x 10, bords horizontaux et verticaux, comme une surface lue d'un .ctr. */
	@Test
	public void unRectangleGardeSesSommets() {
		EntGeoS carre = new EntGeoS("carre", 1, new float[] {0f, 10f, 10f, 0f, 0f}, new float[] {0f, 0f, 10f, 10f, 0f}, 5);
		assertTrue(carre.getShape().contains(5, 5));
	}

	/** Une ligne qui traverse un rectangle l'intersecte. */
	@Test
	public void uneLigneCroiseUnRectangle() {
		EntGeoL ligne = new EntGeoL("ligne", 1, new float[] {-5f, 15f}, new float[] {5f, 5f}, 2);
		assertTrue(ligne.estIntersecte(new Rectangle2D.Float(0f, 0f, 10f, 10f)));
	}

	/** Un carre de 20 x 20 rempli en rouge, dessine sur fond noir avec une liste de zones. */
	@Test
	public void leRemplissageSuitLaCouleurDemandee() {
		EntGeoS carre = new EntGeoS("carre", 1, new float[] {0f, 20f, 20f, 0f, 0f}, new float[] {0f, 0f, 20f, 20f, 0f}, 5);
		BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		Vector<Rectangle2D.Float> zones = new Vector<Rectangle2D.Float>();
		zones.add(new Rectangle2D.Float(0f, 0f, 20f, 20f));
		carre.dessine(image.createGraphics(), zones, Color.red, Color.black, 0, 0, null, 0, 0, "", 0, 0, null, null);
		Set<Integer> couleurs = new HashSet<Integer>();
		for (int i = 2; i < 18; i++)
			for (int j = 2; j < 18; j++)
				couleurs.add(image.getRGB(i, j));
		assertEquals(new HashSet<Integer>(Arrays.asList(Color.black.getRGB(), Color.red.getRGB())), couleurs);
	}
}
