/*
 * Tests two BarreauManageur paths on the Robolectric application: the point-in-polygon check used
 * for the GPS buffers, on a concave shape, and saving a list of barreaux where one comes back
 * without an update date. The save test calls central.tablette before building the manager, and
 * both sauvegarderBarreauVH calls pass the same flags, so only the barreaux' content differs.
 */
package com.normetec.prismandroid.vue.vh;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.vue.ServeurCentralDeTest;
import com.normetec.prismcentral.beans.BarreauVH;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Un barreau VH n'est mis à jour par le GPS que si la position tombe dans l'un de ses tampons
 * (pointInPolygon2, appelé par miseAJour et getBarreauVH).
 */
@RunWith(RobolectricTestRunner.class)
public class BarreauManageurTest {

	@Rule
	public ServeurCentralDeTest central = new ServeurCentralDeTest();

	private static Position position(float x, float y) {
		Position p = new Position();
		p.setX(x);
		p.setY(y);
		return p;
	}

	@Test
	public void positionDansUnTamponConcave() {
		BarreauManageur manageur = new BarreauManageur(RuntimeEnvironment.getApplication());
		// Tampon en L autour d'un virage : le coin (1..2, 1..2) est hors du tampon.
		ArrayList<double[]> tampon = new ArrayList<>();
		// In order, the six vertices trace an L: along the bottom to (2,0), up to (2,1), in to
		// (1,1), up to (1,2), across to (0,2), and the last edge closes back to the first point.
		tampon.add(new double[] { 0, 0 });
		tampon.add(new double[] { 2, 0 });
		tampon.add(new double[] { 2, 1 });
		tampon.add(new double[] { 1, 1 });
		tampon.add(new double[] { 1, 2 });
		tampon.add(new double[] { 0, 2 });

		// (0.5, 0.5) is in the square shared by both arms, (0.5, 1.5) in the upper arm.
		assertTrue(manageur.pointInPolygon2(position(0.5f, 0.5f), tampon));
		assertTrue(manageur.pointInPolygon2(position(0.5f, 1.5f), tampon));
		// (1.5, 1.5) lies in the notch that the bounding box or convex hull would contain; (3,
		// 0.5) is right of every vertex.
		assertFalse(manageur.pointInPolygon2(position(1.5f, 1.5f), tampon));
		assertFalse(manageur.pointInPolygon2(position(3f, 0.5f), tampon));
	}

	private static BarreauVH barreau(String id, Date maj) {
		BarreauVH b = new BarreauVH();
		b.setId(id);
		b.setIdGroupe("G1");
		b.setAxe("RD613");
		b.setCentre("Evreux");
		b.setLibelle("Barreau " + id);
		b.setTronconID("T" + id);
		// maj may be null, which the save test uses for a barreau received without a date.
		b.setMajDate(maj);
		return b;
	}

	@Test
	public void barreauRecuSansDateNArretePasLaSauvegarde() {
		central.tablette();
		BarreauManageur manageur = new BarreauManageur(RuntimeEnvironment.getApplication());
		// The first save stores barreau 1 with a date, so the second save meets it again as
		// already stored.
		manageur.sauvegarderBarreauVH(new ArrayList<>(Arrays.asList(barreau("1", new Date(1000)))), true, true);

		// Le barreau 1, déjà en base, revient sans date ; le barreau 2 qui le suit est enregistré.
		manageur.sauvegarderBarreauVH(new ArrayList<>(Arrays.asList(barreau("1", null), barreau("2", new Date(1000)))), true, true);

		// Barreau 2 is read back by its numeric id; finding it shows the save went on past the
		// dateless barreau 1.
		assertNotNull(manageur.getBarreauVH(2));
	}
}
