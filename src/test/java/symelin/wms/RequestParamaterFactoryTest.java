/*
 * Checks the bounding box and SRS that RequestParamaterFactory builds for a WMS request from a
 * drawn UTM 30N area. For EPSG:2154 the SRS comes back in lower case, and the box is the envelope
 * of the four transformed corners. For epsg:32630 the area passes unchanged.
 */
package symelin.wms;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Rectangle2D;

import org.junit.Test;

/**
 * La zone dessinée, en UTM 30 nord, demandée à un serveur WMS en Lambert 93 ou en UTM 30.
 */
public class RequestParamaterFactoryTest {

	/**
	 * Les coins d'un rectangle de 2 km sur 1 km près d'Évreux passent par WGS84 vers Lambert 93.
	 * Les valeurs attendues viennent de PROJ 9.1 (EPSG:32630 vers EPSG:2154) : coin bas gauche
	 * (626670.210, 6871739.710), haut droit (628739.828, 6872578.600), bas droit (628661.455,
	 * 6871582.984), haut gauche (626748.572, 6872735.345). En UTM 30, la zone passe telle quelle.
	 */
	@Test
	public void emprisePourLeServeur() {
		// Rectangle2D takes the minimum corner plus width and height, so the top edge is 5433000 +
		// 1000 = 5434000, as asserted for UTM.
		Rectangle2D.Float aire = new Rectangle2D.Float(866000f, 5433000f, 2000f, 1000f);

		RequestParameter lambert93 = RequestParamaterFactory.getRequestParameter("EPSG:2154", 800, 400, aire);
		assertEquals("epsg:2154", lambert93.getSRS());
		// The projected rectangle is tilted, so each bound comes from a different corner: X1 from
		// bottom left, Y1 from bottom right, X2 from top right and Y2 from top left.
		assertEquals(626670.210, lambert93.getBoundingX1(), 0.5);
		assertEquals(6871582.984, lambert93.getBoundingY1(), 0.5);
		assertEquals(628739.828, lambert93.getBoundingX2(), 1.0);
		assertEquals(6872735.345, lambert93.getBoundingY2(), 1.0);
		assertEquals(800, lambert93.getPixelWidth());

		RequestParameter utm = RequestParamaterFactory.getRequestParameter("epsg:32630", 800, 400, aire);
		assertEquals(866000f, utm.getBoundingX1(), 0f);
		assertEquals(5434000f, utm.getBoundingY2(), 0f);
	}
}
