/*
 * Checks UnPoint conversions: longitude and latitude to UTM and back in both hemispheres, and
 * degrees-minutes to decimal degrees. X and Y hold the double results, x the float copy.
 */
package commun;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnPointTest {

	@Test
	public void allerRetourUtmLatLong() {
		// Nord, fuseau 30 : sur le meridien central (-3) l'abscisse est le faux est 500 000 m et
		// l'ordonnee a 45 degres est l'arc de meridien WGS-84 reduit par 0,9996
		UnPoint utm = new UnPoint(-3.0, 45.0).toUTM(30);
		assertEquals(500000.0, utm.X, 0.01);
		assertEquals(4982950.4, utm.Y, 0.5);

		UnPoint nantes = new UnPoint(-1.5536, 47.2184).toUTM(30);
		UnPoint retour = new UnPoint(nantes.X, nantes.Y).toLL(30, "N");
		// Converting back must return the start point within 1e-6 degree.
		assertEquals(-1.5536, retour.X, 1e-6);
		assertEquals(47.2184, retour.Y, 1e-6);
		// After toLL the float field x must equal the double X cast to float.
		assertEquals((float) retour.X, retour.x, 0f);

		// Sud, fuseau 40 (La Reunion) : le faux nord de 10 000 000 m est ajoute puis retire
		UnPoint reunion = new UnPoint(55.5, -21.1).toUTM(40);
		UnPoint retourSud = new UnPoint(reunion.X, reunion.Y).toLL(40, "S");
		assertEquals(55.5, retourSud.X, 1e-6);
		assertEquals(-21.1, retourSud.Y, 1e-6);
	}

	@Test
	public void degresMinutesEnDegres() {
		// 45.30 : 45 degres 30 minutes ; -3.3701 : 3 degres 37,01 minutes ouest
		UnPoint p = new UnPoint(-3.3701, 45.30).toDegrees();
		// 3 + 37.01/60 gives 3.616833, kept negative for the west; 45 + 30/60 gives 45.5.
		assertEquals(-3.616833, p.X, 1e-6);
		assertEquals(45.5, p.Y, 1e-6);
	}
}
