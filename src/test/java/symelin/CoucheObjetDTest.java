/*
 * Builds a point-event layer from two in-memory records and their point contours, then removes the
 * entity at position 0, the one at (10, 10). A query over the 100 x 100 extent must then return
 * only the point at (50, 50).
 */
package symelin;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import org.junit.Test;

public class CoucheObjetDTest {

	/**
	 * Couche de deux evenements ponctuels dont on supprime le premier.
	 */
	@Test
	public void uneEntiteSupprimeeNestPlusRendueDansLEmprise() throws Exception {
		FichierDonMemoire don = new FichierDonMemoire("evenements", "evenements", new String[] {"type"},
				new String[] {"type d'evenement"}, new char[] {'C'}, new int[] {10});
		FichierContMemoire cont = new FichierContMemoire("evenements", "evenements", 'p', 10);
		don.ajouteEnreg(new String[] {"chantier"});
		// Each record is added just before its contour entity, so both files keep the same count
		// and order.
		cont.ajouteEntite("1", 1, new float[] {10f}, new float[] {10f});
		don.ajouteEnreg(new String[] {"accident"});
		cont.ajouteEntite("2", 2, new float[] {50f}, new float[] {50f});
		CoucheObjetD couche = new CoucheObjetD(new LiensCD(don, cont, null), 0, "evenements", 0f, Float.MAX_VALUE,
				Color.red, Color.red, 1, "", 0, 0, 0, true, 0, 5, new Font("Dialog", Font.PLAIN, 10), Color.black);

		couche.supprimeEntite(0);

		// The rectangle covers both points, so only the removal can explain getting a single
		// result.
		Vector restantes = couche.getEntiteDedans(new Rectangle2D.Float(0f, 0f, 100f, 100f));
		assertEquals(1, restantes.size());
		assertEquals(50f, ((EntGeo) restantes.get(0)).getX()[0], 0f);
	}
}
