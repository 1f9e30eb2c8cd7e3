/*
 * The first test places two straight sections in UTM metres around one point, points the vehicle
 * along the first, and asks getNextAction for the turn. The rule's tablette() is called first so
 * that the configuration can supply the UTM zone. The second test passes as long as building
 * LayersManager over a one-layer map throws nothing.
 */
package com.normetec.prismandroid.vue.map;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.normetec.prismandroid.TronconMapMatching.TronconUtm;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.ServeurCentralDeTest;

import commun.UnPoint;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.overlay.Circle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * La navigation sur circuit annonce le virage entre le tronçon suivi et le suivant ; le
 * gestionnaire des couches de la carte fait une case par couche.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationCircuitUtilTest {

	/**
	 * JUnit rule; its tablette() is called before the configuration's UTM zone is read.
	 */
	@Rule
	public ServeurCentralDeTest central = new ServeurCentralDeTest();

	/**
	 * Wraps a Troncon with axis RD613 and length 200 in a TronconUtm. The x values (x0, x1) and
	 * the y values (y0, y1) go in as separate arrays.
	 */
	private static TronconUtm<Troncon> troncon(String id, float x0, float y0, float x1, float y1) {
		Troncon t = new Troncon();
		t.setId(id);
		t.setAxe("RD613");
		t.setLongueur(200);
		return new TronconUtm<Troncon>(new float[] { x0, x1 }, new float[] { y0, y1 }, t);
	}

	@Test
	public void legereCourbeVersLOuestToutDroit() {
		central.tablette();
		Position p = new Position();
		p.setX(1.15f);
		p.setY(49.02f);
		// Converts the point to UTM in the configured zone, so that section ends can be offset
		// from it in metres.
		UnPoint u = new UnPoint(p.getX(), p.getY()).toUTM(ConfigurationControleurFactory.getInstance().getZoneUtm());
		// vers l'ouest un peu au nord, puis vers l'ouest un peu au sud : écart de moins de 10 degrés
		TronconUtm<Troncon> suivi = troncon("1", u.x + 100, u.y - 10, u.x - 100, u.y);
		// Worked numbers: suivi runs 200 m west and 10 m north, about 2.9 degrees north of west.
		// suivant runs 200 m west and 20 m south, about 5.7 degrees south of west. Together that
		// is about 8.6 degrees.
		TronconUtm<Troncon> suivant = troncon("2", u.x - 100, u.y, u.x - 300, u.y - 20);
		// The heading is set to suivi's bearing at index 0, so the vehicle points along the
		// followed section.
		p.setCap((float) NavigationCircuitUtil.bearing(suivi, 0));

		// List order matters: the followed section comes first, then the next one.
		NavigationCircuitUtil.NavigationInstruction ni = NavigationCircuitUtil.getNextAction(Arrays.asList(suivi, suivant), p);

		assertEquals(NavigationCircuitUtil.DIRECTION.STRAIGHT, ni.direction);
	}

	@Test
	public void uneCaseParCoucheDeLaCarte() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// mapsforge needs its graphic factory created before a MapView is built.
		AndroidGraphicFactory.createInstance(a.getApplication());
		MapView carte = new MapView(a);
		// A single circle with null paints is enough to give the layer manager one layer.
		carte.getLayerManager().getLayers().add(new Circle(new LatLong(49.02, 1.15), 10, null, null));

		// The manager is discarded; only its construction over the map's layers is exercised.
		new LayersManager(a, carte.getLayerManager());
		// Releases the map's resources so they do not outlive the test.
		carte.destroyAll();
	}
}
