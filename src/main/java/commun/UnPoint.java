/*
 * Holds a 2D point twice, as double X/Y and float x/y, and keeps both pairs in step through every
 * constructor and set method, while d and the tag fields are extra data carried alongside. Points
 * come from numbers, from "x;y" strings or from the signed LOL text format, and can be turned into
 * degrees or passed through the LLtoUTM and UTMtoLL converters. Most conversions overwrite this
 * point in place and return it, but toUTM(int) and toUTM(int, String) fill a new point and
 * toNewUTM and toNewLL return the converter's result. Geometry helpers (distance, projection,
 * intersect, interpolation) all work on the float pair.
 */
package commun;

import conversion.LLtoUTM;
import conversion.UTMtoLL;

import java.awt.geom.Point2D;
import java.text.DecimalFormat;

import org.apache.log4j.Logger;

public class UnPoint {
	protected static Logger logger = Logger.getLogger(UnPoint.class);

	public UnPoint(float x, float y, double d) {
		this.x = x;
		this.y = y;
		this.d = d;
		X = x;
		Y = y;
	}

	public UnPoint(double x, double y, double d) {
		X = x;
		Y = y;
		this.d = d;
		this.x = (float) x;
		this.y = (float) y;
	}

	/**
	 * A parse failure is logged and leaves the point at 0,0, which isNull then reports; d stays 0.
	 */
	public UnPoint(String x, String y) {
		try {
			this.x = Float.valueOf(x).floatValue();
			this.y = Float.valueOf(y).floatValue();
			X = this.x;
			Y = this.y;

		} catch (Exception ex) {
			logger.error("#--> ERREUR CONVERSION STRING UNPOINT X Y # "
					+ ex.toString());
			this.x = 0;
			this.y = 0;
			X = 0;
			Y = 0;
		}

	}

	/**
	 * Expects "x;y" with optional spaces; with no ';' indexOf gives -1, substring throws and the
	 * point is reset to 0,0 rather than left half-set.
	 */
	public void initialisationFromString(String ptString) {

		try {
			int pointVirgule = ptString.indexOf(";");
			String stx = ptString.substring(0, pointVirgule).trim();
			String sty = ptString.substring(pointVirgule + 1).trim();
			this.x = Float.valueOf(stx).floatValue();
			this.y = Float.valueOf(sty).floatValue();
			X = this.x;
			Y = this.y;

		} catch (Exception ex) {
			logger.error("#--> ERREUR CONVERSION 1 STRING UNPOINT X Y # "
					+ ex.toString());
			this.x = 0;
			this.y = 0;
			X = 0;
			Y = 0;
		}
	}

	public UnPoint(String ptString) {

		try {

			logger.debug("+--> Point bretelle string " + ptString);
			int pointVirgule = ptString.indexOf(";");
			String stx = ptString.substring(0, pointVirgule).trim();
			String sty = ptString.substring(pointVirgule + 1).trim();

			logger.debug("+--> Point to string " + stx + "  ;  " + sty);
			this.x = Float.parseFloat(stx);
			this.y = Float.parseFloat(sty);
			X = this.x;
			Y = this.y;
		} catch (Exception ex) {
			logger.error("#--> ERREUR CONVERSION 1 STRING UNPOINT X Y # "
					+ ex.toString());
			this.x = 0;
			this.y = 0;
			X = 0;
			Y = 0;
		}
	}

	public UnPoint(double x, double y) {
		X = x;
		Y = y;
		this.d = 0;
		this.x = (float) x;
		this.y = (float) y;
	}

	public UnPoint(float x, float y) {
		this.x = x;
		this.y = y;
		this.d = 0;
		X = x;
		Y = y;
	}

	/**
	 * X/Y and x/y must describe the same point; code that writes only one pair leaves the
	 * float-based geometry and the double-based conversions disagreeing.
	 */
	public double X, Y;
	public float x, y;
	public double d;
	public int tag_int;
	public String tag_string;
	public double tag_double;

	public UnPoint() {
		X = 0;
		Y = 0;
		x = 0;
		y = 0;
		d = 0;
	}

	public boolean isNull() {
		return ((X == 0) && (Y == 0));
	}

	/**
	 * True when either coordinate is zero, unlike isNull, which needs both.
	 */
	public boolean isNull2() {
		return ((X == 0) || (Y == 0));
	}

	public UnPoint toUTM(double lon, double lat, int repere) {
		this.set(new LLtoUTM(repere).LL2UTM(23, lat, lon));
		return this;
	}

	/**
	 * Builds the line y = a*x + b through p1 and p2 and returns the foot of the perpendicular from
	 * point. Example: p1 (0,0), p2 (2,2), point (2,0) gives a=1, b=0, x=(2+0)/1-0 then /2 = 1, so
	 * (1,1).
	 */
	public static UnPoint projection(final UnPoint point, final UnPoint p1,
			final UnPoint p2) {

		float a = (p1.y - p2.y) / (p1.x - p2.x);

		float b = p1.y - (a * p1.x);

		float x = (point.x + a * point.y);
		x /= a;
		x -= b;
		x /= (a + (1 / a));

		float y = a * x + b;
		return new UnPoint(x, y);
	}

	// Projection orthogonale de (x3, y3) sur la droite (x1, y1)-(x2, y2)
	public static UnPoint projection(final float x3, final float y3,
			final float x1, final float y1, final float x2, final float y2) {
		float a = (y1 - y2) / (x1 - x2);
		float b = y1 - x1 * a;
		float x = ((a * y3 + x3) / a - b) / (1 / a + a);
		float y = a * x + b;
		// A horizontal or vertical line makes a zero or infinite slope and can yield NaN; in that
		// case the input point itself is returned.
		if (!Float.isNaN(x) && !Float.isNaN(y))
			return new UnPoint(x, y);
		return new UnPoint(x3, y3);
	}

	public boolean estDansLePlan(final float x1, final float y1,
			final float x2, final float y2) {
		return estDansLePlan(this.x, this.y, x1, y1, x2, y2);
	}

	public boolean intersect(final float x1, final float y1, final float x2,
			final float y2) {
		return intersect(this.x, this.y, x1, y1, x2, y2);
	}

	public UnPoint toUTM(int ellips, double lon, double lat, int repere) {
		this.set(new LLtoUTM(repere).LL2UTM(ellips, lat, lon));
		return this;
	}

	public UnPoint toDegrees() {
		this.set(MintoDegree(this.X), MintoDegree(this.Y));
		return this;
	}

	public UnPoint toDegrees(String lon, String lat) {
		this.set(MintoDegree(lon), MintoDegree(lat));
		return this;
	}

	private double MintoDegree(double val) {
		// Degrees before the separator, minutes after it: 48.2801 is 48 degrees 28.01 minutes.
		double deg = (long) val;
		// Example: 48.2801 gives deg 48 and 0.2801*100/60 = 0.46683, so 48.46683.
		return deg + (val - deg) * 100 / 60;
	}

	/**
	 * The two digits before the '.' or ',' are whole minutes and everything before them is
	 * degrees. Example: "4543.0663" has its separator at 4, so degrees "45" and minutes "43.0663"
	 * give 45 + 43.0663/60 = 45.7178. The sign is taken from the leading '-' and applied once to
	 * the absolute value.
	 */
	private double MintoDegree(String strVal) {
		int sign = 1;
		if (strVal.charAt(0) == '-')
			sign = -1;

		int iSep = strVal.indexOf('.');

		if (iSep == -1)
			iSep = strVal.indexOf(',');

		iSep -= 2;

		String minutes = strVal.substring(iSep, strVal.length());
		String strDeg = strVal.substring(0, iSep);

		double val = (Math.abs(Long.valueOf(strDeg)) + (Double.valueOf(minutes) / 60));

		return (val * (double) sign);

	}

	/**
	 * Passes Y as latitude and X as longitude, so the point must hold lon in X and lat in Y
	 * beforehand.
	 */
	public UnPoint toUTM(int system, int repere) {
		this.set(new LLtoUTM(repere).LL2UTM(system, Y, X));
		return this;
	}

	public final UnPoint toNewUTM(int repere) {
		return new LLtoUTM(repere).LL2UTM(23, Y, X);
	}

	public final UnPoint toNewLL(int repere) {

		return new UTMtoLL(repere).UTM2LL(23, Y, X);
	}

	/**
	 * Works on a copy, so this point keeps its longitude and latitude.
	 */
	public UnPoint toUTM(int repere) {
		UnPoint result = new UnPoint(X, Y);
		result.set(new LLtoUTM(repere).LL2UTM(23, Y, X, repere));
		return result;
	}

	public UnPoint toUTM(int repere, String valEllips) {
		UnPoint result = new UnPoint(X, Y);
		result.set(new LLtoUTM(repere).LL2UTM(23, Y, X, repere));
		return result;
	}

	public final UnPoint toLL(int repere, String valEllips) {
		this.set(new UTMtoLL(repere, valEllips).UTM2LL(23, Y, X));
		return this;
	}

	/**
	 * Copies both coordinate pairs but not d or the tags.
	 */
	public void set(UnPoint p) {
		X = p.X;
		Y = p.Y;
		x = p.x;
		y = p.y;
	}

	public void set(double x, double y) {
		X = x;
		Y = y;
		this.x = (float) x;
		this.y = (float) y;
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
		X = x;
		Y = y;
	}

	public String toString2() {
		return "x: " + x + ",  y: " + y;
	}

	public String toString() {
		return x + ";" + y;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof UnPoint) {
			UnPoint p = (UnPoint) o;
			if (this.x == p.x && this.y == p.y)
				return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Adding 0.0f turns -0.0 into +0.0, so points that equals treats as equal (0.0 == -0.0)
		// also share a hash code.
		return 31 * Float.floatToIntBits(x + 0.0f)
				+ Float.floatToIntBits(y + 0.0f);
	}

	public boolean equals(float x2, float y2) {
		return x == x2 && y == y2;
	}

	public boolean equals(double x2, double y2) {
		return X == x2 && Y == y2;
	}

	public String getSigneX() {
		if (x >= 0)
			return "+";
		else
			return "-";

	}

	public String getSigneY() {
		if (y >= 0)
			return "+";
		else
			return "-";
	}

	/**
	 * Reads the fixed layout written by toLOL: x sign at 0, eight characters of x from 2, y sign
	 * at 11, y from 13. Example: "+/2.500000/-/45.71780" gives (2.5, -45.7178).
	 */
	public static final UnPoint LOL2LL(String lol) {
		String signeX = String.valueOf(lol.charAt(0));
		String signeY = String.valueOf(lol.charAt(11));
		String X = lol.substring(2, 10);
		String Y = lol.substring(13);
		float x = Float.valueOf(X).floatValue();
		float y = Float.valueOf(Y).floatValue();

		x = signeX.equals("+") ? x : x * -1;
		y = signeY.equals("+") ? y : y * -1;
		return new UnPoint(x, y);
	}

	/**
	 * Signs come from the float pair while digits come from the absolute doubles; replace turns a
	 * locale comma decimal into '.' so LOL2LL can parse it back.
	 */
	public String toLOL() {
		DecimalFormat df6_digit_format = new DecimalFormat("0.000000");
		DecimalFormat df0_5_digit_format = new DecimalFormat("00.00000");
		return (getSigneX() + "/" + df6_digit_format.format(Math.abs(X)) + "/"
				+ getSigneY() + "/" + df0_5_digit_format.format(Math.abs(Y)))
				.replace(',', '.');
	}

	public static final UnPoint LOL2UTM(String lol, int repere) {
		return LOL2LL(lol).toUTM(repere);
	}

	public static final double distance(float xdep, float ydep, float xfin,
			float yfin) {
		Point2D.Float p1 = new Point2D.Float();
		p1.x = xdep;
		p1.y = ydep;
		return p1.distance(xfin, yfin);
	}

	public static final double distance(UnPoint p1, UnPoint p2) {
		return distance(p1.x, p1.y, p2.x, p2.y);
	}

	public double distance(UnPoint p1) {
		return distance(x, y, p1.x, p1.y);
	}

	public static double distance(UnPoint p1, float x2, float y2) {
		return distance(p1.x, p1.y, x2, y2);
	}

	public double distance(float x2, float y2) {
		return distance(x, y, x2, y2);
	}

	public static boolean intersect(final UnPoint p3, final UnPoint p1,
			final UnPoint p2) {
		return intersect(p3.x, p3.y, p1.x, p1.y, p2.x, p2.y);
	}

	public UnPoint projection(final float x1, final float y1, final float x2,
			final float y2) {
		return projection(this.x, this.y, x1, y1, x2, y2);
	}

	public UnPoint projection(final UnPoint p1, final UnPoint p2) {
		return UnPoint.projection(this, p1, p2);
	}

	public Point2D.Double toPoint2D() {
		return new Point2D.Double(X, Y);
	}

	public Point2D.Float toPoint2F() {
		return new Point2D.Float(x, y);
	}

	public static void main(String[] args) {
		logger.debug(new UnPoint().toDegrees("0011.0023", "4543.0663"));
		logger.debug(new UnPoint().toDegrees("0010.5074", "4542.5744"));
		logger.debug(new UnPoint().toDegrees("0010.7585", "4541.9935"));
		logger.debug(new UnPoint().toDegrees("0010.0901", "4541.6231"));
		logger.debug(new UnPoint().toDegrees("0009.4923", "4541.2989"));

	}

	/**
	 * Linear interpolation by distance along a segment: t = (longueurp - longueurDebut) /
	 * (longueurFin - longueurDebut). Example: (0,0) to (10,0) with lengths 100 and 200 and
	 * longueurp 150 gives t = 0.5 and (5,0); values outside the range extrapolate past the ends.
	 */
	public static UnPoint recalculLongueur(final float x1, final float y1,
			final float x2, final float y2, final double longueurDebut,
			final double longueurFin, final double longueurp) {
		final double t = (longueurp - longueurDebut)
				/ (longueurFin - longueurDebut);
		return new UnPoint((float) (x1 + (x2 - x1) * t),
				(float) (y1 + (y2 - y1) * t));
	}

	public static UnPoint recalculLongueur(final UnPoint p1, final UnPoint p2,
			final double longueurDebut, final double longueurFin,
			final double longueurp) {
		return recalculLongueur(p1.x, p1.y, p2.x, p2.y, longueurDebut,
				longueurFin, longueurp);

	}

	/**
	 * Endpoints are ordered so that (xa, ya) has the larger x; a point must first lie in the
	 * segment's bounding box, then a vertical segment accepts it, otherwise its y must equal the
	 * line's y at x3 exactly, with no tolerance.
	 */
	public static boolean intersect(final float x3, final float y3,
			final float x1, final float y1, final float x2, final float y2) {
		double xa, ya, xb, yb;

		if (x1 > x2) {
			xa = x1;
			xb = x2;
			ya = y1;
			yb = y2;
		}

		else {
			xb = x1;
			xa = x2;
			yb = y1;
			ya = y2;
		}

		if (estDansLePlan(x3, y3, x1, y1, x2, y2)) {

			if (xa == xb)
				return true;

			double a = (ya - yb) / (xa - xb);
			double b = yb - xb * a;
			double c = a * x3 + b;

			if (y3 == c)
				return true;
		}

		return false;

	}

	/**
	 * Inclusive bounding-box test only; it does not check that the point lies on the line itself.
	 */
	public static boolean estDansLePlan(final float x3, final float y3,
			final float x1, final float y1, final float x2, final float y2) {
		return (Math.min(x1, x2) <= x3 && x3 <= Math.max(x1, x2))
				&& (Math.min(y1, y2) <= y3 && y3 <= Math.max(y1, y2));

	}

}
