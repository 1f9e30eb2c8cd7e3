// Part of the stand-in for the GeoConvert library (fr.geo.convert), which no registry serves: the
// Lambert conformal conic projection with IGN's constants (ALG0003, ALG0004), on a datum that is
// WGS84 shifted by a geocentric translation.
package fr.geo.convert;

abstract class ConiqueConforme extends Coordinates {

	private final double n;
	private final double c;
	private final double xs;
	private final double ys;
	private final double lambdaC;
	private final double a;
	private final double e;
	/** Geocentric translation from this datum to WGS84, in metres. */
	private final double[] versWgs84;

	ConiqueConforme(double n, double c, double xs, double ys, double lambdaC, double a, double e, double[] versWgs84) {
		this.n = n;
		this.c = c;
		this.xs = xs;
		this.ys = ys;
		this.lambdaC = lambdaC;
		this.a = a;
		this.e = e;
		this.versWgs84 = versWgs84;
	}

	public WGS84 toWGS84() {
		double dx = x - xs;
		double dy = y - ys;
		double r = Math.hypot(dx, dy);
		double gamma = Math.atan(dx / -dy);
		double lambda = lambdaC + gamma / n;
		double phi = latitude(-Math.log(Math.abs(r / c)) / n, e);
		double[] xyz = geocentrique(lambda, phi, z, a, e);
		for (int i = 0; i < 3; i++) {
			xyz[i] += versWgs84[i];
		}
		double[] geo = geographique(xyz, WGS84.A, WGS84.E);
		return new WGS84(geo[0], geo[1], geo[2]);
	}

	/** Sets x, y, z of this object to the point p and returns this. */
	ConiqueConforme projeter(WGS84 p) {
		double[] xyz = geocentrique(p.lambda, p.phi, p.h, WGS84.A, WGS84.E);
		for (int i = 0; i < 3; i++) {
			xyz[i] -= versWgs84[i];
		}
		double[] geo = geographique(xyz, a, e);
		double r = c * Math.exp(-n * latitudeIsometrique(geo[1], e));
		x = xs + r * Math.sin(n * (geo[0] - lambdaC));
		y = ys - r * Math.cos(n * (geo[0] - lambdaC));
		z = geo[2];
		return this;
	}
}
