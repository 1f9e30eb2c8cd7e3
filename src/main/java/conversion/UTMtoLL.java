/*
 * Thin adapter over the geometry library's UTMtoLL: the zone, and optionally the hemisphere,
 * configure the wrapped converter once, and each UTM2LL call returns its GeoPoint as a new
 * UnPoint.
 */
package conversion;

import commun.UnPoint;
import gls.geometry.GeoPoint;

/**
 * Conversion UTM vers latitude/longitude pour commun.UnPoint : le calcul est celui de
 * gls.geometry.conversion.UTMtoLL, rendu en UnPoint (X = longitude, Y = latitude).
 */
public class UTMtoLL
{
	private gls.geometry.conversion.UTMtoLL conversion;

	public UTMtoLL(int zone)
	{
		conversion = new gls.geometry.conversion.UTMtoLL(zone);
	}

	public UTMtoLL(int zone, String hemisphere)
	{
		conversion = new gls.geometry.conversion.UTMtoLL(zone, hemisphere);
	}

	public UnPoint UTM2LL(int ei, double northing, double easting)
	{
		// The arguments go to the library with northing before easting, in that order.
		GeoPoint p = conversion.UTM2LL(ei, northing, easting);
		return new UnPoint(p.getX(), p.getY());
	}
}
