/*
 * Checks CoucheObjetDynamiqueD, a layer over a LiensCD that links an in-memory data file to a
 * point contour file. Drawing should paint the entity's symbol in the layer's colour at its screen
 * position. An empty layer should accept links afterwards through seLiens, and raz should empty
 * the linked data.
 */
package symelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class CoucheObjetDynamiqueDTest {

	/**
	 * Un vehicule en (10, 10), dessine en rouge avec un symbole de 6 pixels, l'origine de l'ecran
	 * etant en (0, 20).
	 */
	@Test
	public void dessineChaqueEntiteDansLeStyleDeLaCouche() throws Exception {
		FichierDonMemoire don = new FichierDonMemoire("vehicules", "vehicules", new String[] {"immat"},
				new String[] {"immatriculation"}, new char[] {'C'}, new int[] {10});
		FichierContMemoire cont = new FichierContMemoire("vehicules", "vehicules", 'p', 10);
		don.ajouteEnreg(new String[] {"AB-123"});
		cont.ajouteEntite("1", 1, new float[] {10f}, new float[] {10f});
		// The colours passed are red, the symbol size is 6, and the visible range runs from 0 to
		// Float.MAX_VALUE so that any scale is drawn.
		CoucheObjetDynamiqueD couche = new CoucheObjetDynamiqueD(new LiensCD(don, cont, null), 0, "vehicules", 0f,
				Float.MAX_VALUE, Color.red, Color.red, 6, "", 0, 0, 0, false, 0, 5, new Font("Dialog", Font.PLAIN, 10),
				Color.black);

		BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		// With scale 1.0 and origin (0, 20), the point (10, 10) is expected to land on pixel (10,
		// 10), inside the 6-pixel symbol.
		couche.dessine(image.createGraphics(), 1.0, new Point2D.Float(0f, 20f), new Rectangle2D.Float(0f, 0f, 20f, 20f));

		assertEquals(Color.red.getRGB(), image.getRGB(10, 10));
	}

	/** Une couche creee vide, puis liee a ses donnees comme ICouche le permet, puis videe. */
	@Test
	public void uneCoucheCreeeVideSeLieASesDonnees() throws Exception {
		FichierDonMemoire don = new FichierDonMemoire("vehicules", "vehicules", new String[] {"immat"},
				new String[] {"immatriculation"}, new char[] {'C'}, new int[] {10});
		FichierContMemoire cont = new FichierContMemoire("vehicules", "vehicules", 'p', 10);
		don.ajouteEnreg(new String[] {"AB-123"});
		cont.ajouteEntite("1", 1, new float[] {10f}, new float[] {10f});
		LiensCD liens = new LiensCD(don, cont, null);
		CoucheObjetDynamiqueD couche = new CoucheObjetDynamiqueD();
		couche.seLiens(liens);
		assertSame(liens, couche.getLiens());
		// raz is expected to clear the linked data file, so the record added above is gone and the
		// count drops from 1 to 0.
		couche.raz();
		assertEquals(0, don.getNbval());
	}
}
