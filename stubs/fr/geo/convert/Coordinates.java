// Stand-in for fr.geo.convert.Coordinates of the GeoConvert library, which no registry serves: the
// base of the coordinate systems, with the units shared by all of them and the ellipsoid formulas
// (IGN algorithms ALG0001-ALG0012: isometric latitude, geographic <-> geocentric).
package fr.geo.convert;

public abstract class Coordinates {

	/** Length units: getX, getY and the constructors' x, y, z. */
	public static final int METER = 0;
	public static final int KILOMETER = 1;

	/** Angle units: WGS84.latitude() and longitude(). */
	public static final int RADIAN = 0;
	public static final int GRADIAN = 1;
	public static final int DEGREE = 2;

	private static int lengthUnit = METER;
	private static int angleUnit = DEGREE;

	/** Projected coordinates in metres. */
	protected double x;
	protected double y;
	protected double z;

	public static void setLengthUnit(int unit) {
		lengthUnit = unit;
	}

	public static void setAngleUnit(int unit) {
		angleUnit = unit;
	}

	public double getX() {
		return fromMeters(x);
	}

	public double getY() {
		return fromMeters(y);
	}

	public abstract WGS84 toWGS84();

	/** The point p in the system of this object, as a new object of the same class. */
	public abstract Coordinates create(WGS84 p);

	static double toMeters(double length) {
		return lengthUnit == KILOMETER ? length * 1000.0 : length;
	}

	static double fromMeters(double metres) {
		return lengthUnit == KILOMETER ? metres / 1000.0 : metres;
	}

	static double fromRadians(double angle) {
		switch (angleUnit) {
		case GRADIAN:
			return angle * 200.0 / Math.PI;
		case DEGREE:
			return Math.toDegrees(angle);
		default:
			return angle;
		}
	}

	static double toRadians(double angle) {
		switch (angleUnit) {
		case GRADIAN:
			return angle * Math.PI / 200.0;
		case DEGREE:
			return Math.toRadians(angle);
		default:
			return angle;
		}
	}

	/** Isometric latitude (ALG0001). */
	static double latitudeIsometrique(double phi, double e) {
		double s = e * Math.sin(phi);
		return Math.log(Math.tan(Math.PI / 4 + phi / 2) * Math.pow((1 - s) / (1 + s), e / 2));
	}

	/** Latitude from the isometric latitude (ALG0002). */
	static double latitude(double l, double e) {
		double phi = 2 * Math.atan(Math.exp(l)) - Math.PI / 2;
		for (int i = 0; i < 100; i++) {
			double s = e * Math.sin(phi);
			double suivant = 2 * Math.atan(Math.pow((1 + s) / (1 - s), e / 2) * Math.exp(l)) - Math.PI / 2;
			if (Math.abs(suivant - phi) < 1e-12) {
				return suivant;
			}
			phi = suivant;
		}
		return phi;
	}

	/** Geographic (radians, metres) to geocentric on the ellipsoid (a, e) (ALG0009). */
	static double[] geocentrique(double lambda, double phi, double h, double a, double e) {
		double n = a / Math.sqrt(1 - e * e * Math.sin(phi) * Math.sin(phi));
		return new double[] { (n + h) * Math.cos(phi) * Math.cos(lambda), (n + h) * Math.cos(phi) * Math.sin(lambda),
				(n * (1 - e * e) + h) * Math.sin(phi) };
	}

	/** Geocentric to geographic {lambda, phi, h} on the ellipsoid (a, e) (ALG0012). */
	static double[] geographique(double[] xyz, double a, double e) {
		double lambda = Math.atan2(xyz[1], xyz[0]);
		double p = Math.hypot(xyz[0], xyz[1]);
		double phi = Math.atan2(xyz[2], p * (1 - e * e));
		for (int i = 0; i < 100; i++) {
			double suivant = Math.atan2(xyz[2] / p, 1 - a * e * e * Math.cos(phi) / (p * Math.sqrt(1 - e * e * Math.sin(phi) * Math.sin(phi))));
			if (Math.abs(suivant - phi) < 1e-12) {
				phi = suivant;
				break;
			}
			phi = suivant;
		}
		double n = a / Math.sqrt(1 - e * e * Math.sin(phi) * Math.sin(phi));
		double h = p / Math.cos(phi) - n;
		return new double[] { lambda, phi, h };
	}
}
