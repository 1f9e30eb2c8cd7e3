/*
 * Builds a line layer of two 1000-unit horizontal sections 100 units apart. It removes the first
 * section and only then changes the label font. It checks that the contour file now counts one
 * entity and that label 0 is D2, so labels follow the shifted positions after the removal.
 */
package symelin;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Font;

import org.junit.Test;

public class CoucheTest {

	/**
	 * Couche de deux troncons dont on supprime le premier, puis dont on change la police des
	 * etiquettes.
	 */
	@Test
	public void changeLaPoliceApresSuppressionDUneEntite() throws Exception {
		FichierDonMemoire don = new FichierDonMemoire("troncons", "troncons", new String[] {"route"},
				new String[] {"nom de la route"}, new char[] {'C'}, new int[] {10});
		FichierContMemoire cont = new FichierContMemoire("troncons", "troncons", 'l', 10);
		don.ajouteEnreg(new String[] {"D1"});
		cont.ajouteEntite("1", 1, new float[] {0f, 1000f}, new float[] {0f, 0f});
		don.ajouteEnreg(new String[] {"D2"});
		cont.ajouteEntite("2", 2, new float[] {0f, 1000f}, new float[] {100f, 100f});
		CoucheD couche = new CoucheD(new LiensCD(don, cont, null), 0, "troncons", 0f, Float.MAX_VALUE,
				Color.blue, Color.blue, 2, "", 0, 0, 0, true, 0, 0, new Font("Dialog", Font.PLAIN, 10), Color.black);

		couche.supprimeEntite(0);
		couche.setFontEtiquette(new Font("Dialog", Font.BOLD, 12));

		// getCont returns the contour file behind the layer, so the removal must show there as
		// well.
		assertEquals(1, couche.getCont().getNbent());
		assertEquals("D2", couche.getEtiquette(0));
	}
}
