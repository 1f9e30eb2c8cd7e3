/*
 * Checks that RoadLayer draws a road with a paint it gets from the graphic factory and leaves the
 * paint it was built with untouched. Every collaborator is a dynamic proxy, and the calls made on
 * the caller's paint and on the canvas are logged by method name.
 */
package symelin.layer;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Path;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Rotation;
import org.mapsforge.map.model.DisplayModel;
import org.robolectric.RobolectricTestRunner;

import symelin.donctr.IFichierDonContSql;

@RunWith(RobolectricTestRunner.class)
public class RoadLayerTest {

	@SuppressWarnings("unchecked")
	private <T> T bouchon(Class<T> type, Object resultat, List<String> appels) {
		return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (proxy, methode, args) -> {
			// Each call is logged by method name before the fixed result is returned.
			appels.add(methode.getName());
			return resultat;
		});
	}

	/** Une route est dessinee en rouge sur une copie : la peinture de l'appelant ne change pas. */
	@Test
	public void laPeintureDeLAppelantResteLaSienne() {
		List<String> appelsPeinture = new ArrayList<>();
		List<String> appelsCanvas = new ArrayList<>();
		Path chemin = bouchon(Path.class, null, new ArrayList<>());
		Paint copie = bouchon(Paint.class, null, new ArrayList<>());
		GraphicFactory fabrique = (GraphicFactory) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {GraphicFactory.class}, (proxy, methode, args) -> methode.getName().equals("createPath") ? chemin : copie);
		RoadLayer couche = new RoadLayer(bouchon(Paint.class, null, appelsPeinture), fabrique, null);
		couche.setDisplayModel(new DisplayModel());
		// Every file method returns one road of two points, given longitude first, inside the
		// drawn box.
		couche.setfCont(bouchon(IFichierDonContSql.class,
				Collections.singletonList(Arrays.asList(new double[] {1.0, 49.0}, new double[] {1.01, 49.01})), new ArrayList<>()));
		couche.draw(new BoundingBox(48.9, 0.9, 49.1, 1.1), (byte) 15, bouchon(Canvas.class, null, appelsCanvas), new Point(0, 0),
				Rotation.NULL_ROTATION);
		// Exactly one canvas call is made, drawPath.
		assertEquals(Collections.singletonList("drawPath"), appelsCanvas);
		// No method at all, not even a colour setter, is called on the caller's paint.
		assertEquals(Collections.emptyList(), appelsPeinture);
	}
}
