/*
 * Euclidean distance helpers on projected coordinates. The line and polygon functions both reduce
 * to pointToSegmentDist, which projects the point onto each segment and clamps the projection to
 * the segment's ends.
 */
package symelin.localisation;

import java.util.List;

/**
 * Distances planes (coordonnees UTM) entre un point et les geometries de la carto SQLite, lues
 * comme des listes de sommets double[]{x, y}.
 */
public class GeometryUtils {

	public static double distance(float x1, float y1, float x2, float y2) {
		return Math.hypot(x2 - x1, y2 - y1);
	}

	/**
	 * Distance du point a la polyligne : la plus courte distance a l'un de ses segments.
	 */
	public static double pointToLineDist(float x, float y, List<double[]> line) {
		double min = Double.MAX_VALUE;
		// An empty list leaves Double.MAX_VALUE; a single vertex is handled below as a plain
		// point-to-point distance.
		for (int i = 0; i + 1 < line.size(); i++) {
			min = Math.min(min, pointToSegmentDist(x, y, line.get(i), line.get(i + 1)));
		}
		if (line.size() == 1) {
			min = Math.hypot(line.get(0)[0] - x, line.get(0)[1] - y);
		}
		return min;
	}

	/**
	 * Distance signee du point au contour du polygone : positive si le point est a l'interieur,
	 * negative a l'exterieur.
	 */
	public static double pointToPolygonDist(float x, float y, List<double[]> ring) {
		double min = Double.MAX_VALUE;
		boolean dedans = false;
		int n = ring.size();
		// j trails i, so the pair (n-1, 0) closes the ring without repeating the first vertex.
		// Each edge that straddles the point's y and crosses to its right flips dedans. For a
		// square 0..10 and point (5,5), only the edge at x=10 counts, giving +5.
		for (int i = 0, j = n - 1; i < n; j = i++) {
			double[] a = ring.get(i);
			double[] b = ring.get(j);
			min = Math.min(min, pointToSegmentDist(x, y, a, b));
			// The straddle test is false for horizontal edges, and && stops there, so the division
			// never has a zero denominator.
			if ((a[1] > y) != (b[1] > y) && x < (b[0] - a[0]) * (y - a[1]) / (b[1] - a[1]) + a[0]) {
				dedans = !dedans;
			}
		}
		return dedans ? min : -min;
	}

	/**
	 * Longueur de la polyligne.
	 */
	public static double calculerLongueur(float[] xs, float[] ys) {
		double longueur = 0;
		// Fewer than two points give 0; ys must be at least as long as xs.
		for (int i = 0; i + 1 < xs.length; i++) {
			longueur += distance(xs[i], ys[i], xs[i + 1], ys[i + 1]);
		}
		return longueur;
	}

	private static double pointToSegmentDist(double x, double y, double[] a, double[] b) {
		double dx = b[0] - a[0];
		double dy = b[1] - a[1];
		double l2 = dx * dx + dy * dy;
		// t is the fraction along ab of the point's projection, and a zero-length segment uses t =
		// 0, the point a. Example: a=(0,0), b=(10,0) and point (15,3) give t = 1.5, clamped to 1,
		// so the distance is hypot(-5,-3), about 5.83.
		double t = l2 == 0 ? 0 : ((x - a[0]) * dx + (y - a[1]) * dy) / l2;
		t = Math.max(0, Math.min(1, t));
		return Math.hypot(a[0] + t * dx - x, a[1] + t * dy - y);
	}
}
