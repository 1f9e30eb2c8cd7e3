// Stand-in for fr.geo.convert.UTM of the GeoConvert library, which no registry serves: Universal
// Transverse Mercator on WGS84 (Krüger's series to the third order of n).
package fr.geo.convert;

public class UTM extends Coordinates {

	private static final double K0 = 0.9996;
	private static final double F = 1 / 298.257223563;
	private static final double N = F / (2 - F);
	private static final double RAYON = WGS84.A / (1 + N) * (1 + N * N / 4 + N * N * N * N / 64);
	private static final double[] ALPHA = { N / 2 - 2 * N * N / 3 + 5 * N * N * N / 16, 13 * N * N / 48 - 3 * N * N * N / 5,
			61 * N * N * N / 240 };
	private static final double[] BETA = { N / 2 - 2 * N * N / 3 + 37 * N * N * N / 96, N * N / 48 + N * N * N / 15,
			17 * N * N * N / 480 };
	private static final double[] DELTA = { 2 * N - 2 * N * N / 3 - 2 * N * N * N, 7 * N * N / 3 - 8 * N * N * N / 5,
			56 * N * N * N / 15 };

	/** 0 until a point gives it one: create() then takes the zone of the point. */
	private int zone;
	private boolean north = true;

	public UTM() {
	}

	public UTM(int zone, double x, double y, double z, boolean north) {
		this.zone = zone;
		this.x = toMeters(x);
		this.y = toMeters(y);
		this.z = toMeters(z);
		this.north = north;
	}

	private static double meridien(int zone) {
		return Math.toRadians(zone * 6 - 183);
	}

	public WGS84 toWGS84() {
		double xi = (y - (north ? 0 : 10000000.0)) / (K0 * RAYON);
		double eta = (x - 500000.0) / (K0 * RAYON);
		double xiP = xi;
		double etaP = eta;
		for (int j = 1; j <= 3; j++) {
			xiP -= BETA[j - 1] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
			etaP -= BETA[j - 1] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
		}
		double chi = Math.asin(Math.sin(xiP) / Math.cosh(etaP));
		double phi = chi;
		for (int j = 1; j <= 3; j++) {
			phi += DELTA[j - 1] * Math.sin(2 * j * chi);
		}
		double lambda = meridien(zone) + Math.atan2(Math.sinh(etaP), Math.cos(xiP));
		return new WGS84(lambda, phi, z);
	}

	public Coordinates create(WGS84 p) {
		int zonePoint = zone != 0 ? zone : (int) Math.floor((Math.toDegrees(p.lambda) + 180) / 6) % 60 + 1;
		double s = 2 * Math.sqrt(N) / (1 + N);
		double t = Math.sinh(atanh(Math.sin(p.phi)) - s * atanh(s * Math.sin(p.phi)));
		double dl = p.lambda - meridien(zonePoint);
		double xiP = Math.atan2(t, Math.cos(dl));
		double etaP = atanh(Math.sin(dl) / Math.sqrt(1 + t * t));
		double e = etaP;
		double n = xiP;
		for (int j = 1; j <= 3; j++) {
			e += ALPHA[j - 1] * Math.cos(2 * j * xiP) * Math.sinh(2 * j * etaP);
			n += ALPHA[j - 1] * Math.sin(2 * j * xiP) * Math.cosh(2 * j * etaP);
		}
		boolean nord = p.phi >= 0;
		UTM utm = new UTM();
		utm.zone = zonePoint;
		utm.north = nord;
		utm.x = 500000.0 + K0 * RAYON * e;
		utm.y = (nord ? 0 : 10000000.0) + K0 * RAYON * n;
		utm.z = p.h;
		return utm;
	}

	private static double atanh(double v) {
		return 0.5 * Math.log((1 + v) / (1 - v));
	}
}
