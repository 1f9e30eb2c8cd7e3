/*
 * Checks, through a HashSet, that GeoPoint's equals and hashCode merge equal coordinates.
 */
package gls.geometry;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class GeoPointTest {

	@Test
	public void deuxPointsEgauxNeFontQuUnDansUnEnsemble() {
		Set<GeoPoint> points = new HashSet<GeoPoint>();
		points.add(new GeoPoint(500000.0, 5000000.0));
		points.add(new GeoPoint(500000.0, 5000000.0));
		// The signed zeros must merge too: two points, not three.
		points.add(new GeoPoint(0.0, -0.0));
		points.add(new GeoPoint(-0.0, 0.0));
		assertEquals(2, points.size());
	}
}
