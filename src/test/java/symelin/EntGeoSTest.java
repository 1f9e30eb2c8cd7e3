package symelin;

import static org.junit.Assert.assertTrue;

import java.awt.geom.Rectangle2D;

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
}
