/*
 * Exercises QuadTree in two ways. The first is a bulk build, under a 10 s timeout, over 500
 * identical triangles that each cover the whole 102 x 102 extent. The second is a single insertion
 * into an index that was never built.
 */
package symelin;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Rectangle2D;
import java.util.Vector;

import org.junit.Test;

public class QuadTreeTest {

	/**
	 * Index construit comme CoucheStatiqueD le construit, sur 500 zones qui couvrent toute
	 * l'emprise : chaque quart les recoit toutes.
	 */
	@Test(timeout = 10000)
	public void indexDeZonesCouvrantToutesLEmprise() {
		Vector entites = new Vector();
		Vector etiquettes = new Vector();
		for (int i = 0; i < 500; i++) {
			// The vertices (-100, -100), (300, -50) and (50, 300) enclose every corner of the
			// extent, so each entity belongs in every quarter.
			entites.add(new EntGeoS("zone", i, new float[] {-100f, 300f, 50f, -100f},
					new float[] {-100f, -50f, 300f, -100f}, 4));
			etiquettes.add("Z" + i);
		}
		QuadTree arbre = new QuadTree(null);
		arbre.build(null, 0, new Rectangle2D.Double(0, 0, 102, 102), entites, etiquettes);

		// Even a 5 x 5 query deep inside the extent must return all 500 entities.
		assertEquals(500, arbre.getEntiteDedans(new Rectangle2D.Float(10f, 10f, 5f, 5f)).size());
	}

	/**
	 * Premier objet ajoute a une couche d'objets vide, dont l'index n'a pas ete construit.
	 */
	@Test
	public void ajoutDUnObjetDansUnIndexVide() {
		QuadTree arbre = new QuadTree(null);
		// No build precedes this call, so ajouterEntGeo has to work on an empty index; the label
		// P1 is stored with the point.
		arbre.ajouterEntGeo(new EntGeoP("p", 0, 10f, 10f), "P1");

		Rectangle2D.Float tout = new Rectangle2D.Float(0f, 0f, 100f, 100f);
		assertEquals(1, arbre.getEntiteDedans(tout).size());
		// The label query over the same rectangle returns P1 first, matching the one point inside
		// it.
		assertEquals("P1", arbre.getEntiteEtiquetteDedansBranche(tout).get(0));
	}
}
