/*
 * Checks that a move of equal east and north steps gets direction 6 from SensGeographique.
 */
package gls.geometry;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SensGeographiqueTest {

	@Test
	public void diagonaleNordEst() {
		// pente 1 : plein nord-est, a mi-chemin entre l'est et le nord
		assertEquals(6, SensGeographique.getSensGeographique(new GeoPoint(0.0, 0.0), new GeoPoint(100.0, 100.0)));
	}
}
