// Stand-in for fr.geo.convert.WGS84 of the GeoConvert library, which no registry serves: a
// longitude, latitude and ellipsoidal height on the WGS84 datum.
package fr.geo.convert;

public class WGS84 extends Coordinates {

	static final double A = 6378137.0;
	static final double E = Math.sqrt(2 / 298.257223563 - 1 / (298.257223563 * 298.257223563));

	/** Radians and metres. */
	final double lambda;
	final double phi;
	final double h;

	WGS84(double lambda, double phi, double h) {
		this.lambda = lambda;
		this.phi = phi;
		this.h = h;
	}

	/** In the angle unit of Coordinates.setAngleUnit. */
	public double latitude() {
		return fromRadians(phi);
	}

	/** In the angle unit of Coordinates.setAngleUnit, east positive. */
	public double longitude() {
		return fromRadians(lambda);
	}

	public WGS84 toWGS84() {
		return this;
	}

	public Coordinates create(WGS84 p) {
		return new WGS84(p.lambda, p.phi, p.h);
	}
}
