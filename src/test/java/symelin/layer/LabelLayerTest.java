/*
 * Checks that LabelLayer reads its labels again when a second view is drawn right after the first
 * one.
 */
package symelin.layer;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Rotation;

import symelin.donctr.IFichierDonContSql;
import symelin.entgeo.EntGeoSQL;

public class LabelLayerTest {

	/** La carte deplacee moins d'une seconde apres le dernier dessin : les labels de la nouvelle vue sont lus. */
	@Test
	public void unDeplacementRapideLitLaNouvelleVue() {
		List<Double> longitudesLues = new ArrayList<>();
		IFichierDonContSql fichier = (IFichierDonContSql) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {IFichierDonContSql.class}, (proxy, methode, args) -> {
					// Each call to the file is logged by its first argument, which for these two
					// draws is the box's minimum longitude (1.0, then 1.2), and each call returns
					// no labels.
					longitudesLues.add((Double) args[0]);
					return new ArrayList<EntGeoSQL>();
				});
		LabelLayer couche = new LabelLayer((Paint) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {Paint.class}, (proxy, methode, args) -> null));
		couche.setfCont(fichier);
		couche.draw(new BoundingBox(49.0, 1.0, 49.1, 1.1), (byte) 15, null, new Point(0, 0), Rotation.NULL_ROTATION);
		couche.draw(new BoundingBox(49.0, 1.2, 49.1, 1.3), (byte) 15, null, new Point(0, 0), Rotation.NULL_ROTATION);
		// Two logged reads show that the second draw queried the file again instead of reusing the
		// first read.
		assertEquals(Arrays.asList(1.0, 1.2), longitudesLues);
	}
}
