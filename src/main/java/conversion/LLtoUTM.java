/*
 * Thin adapter over the geometry library's LLtoUTM: the zone configures the wrapped converter
 * once, and each call delegates to it and copies the resulting GeoPoint's X and Y into a new
 * UnPoint.
 */
package conversion;

import commun.UnPoint;
import gls.geometry.GeoPoint;

/**
 * Conversion latitude/longitude vers UTM pour commun.UnPoint : le calcul est celui de
 * gls.geometry.conversion.LLtoUTM, rendu en UnPoint (X = easting, Y = northing).
 */
public class LLtoUTM
{
	private gls.geometry.conversion.LLtoUTM conversion;

	public LLtoUTM(int zone)
	{
		conversion = new gls.geometry.conversion.LLtoUTM(zone);
	}

	public UnPoint LL2UTM(int ei, double lat, double lon)
	{
		GeoPoint p = conversion.LL2UTM(ei, lat, lon);
		return new UnPoint(p.getX(), p.getY());
	}

	public UnPoint LL2UTM(int ei, double lat, double lon, int inputzone)
	{
		// inputzone is forwarded unchanged to the library's four-argument overload.
		GeoPoint p = conversion.LL2UTM(ei, lat, lon, inputzone);
		return new UnPoint(p.getX(), p.getY());
	}
}
