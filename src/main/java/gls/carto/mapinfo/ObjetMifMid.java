package gls.carto.mapinfo;

import gls.geometry.GeoPoints;

import java.util.Vector;

/**
 * Holds a set of values and a point list for one MIF/MID object; the constructor does not fill
 * them yet.
 */
public class ObjetMifMid {

	/**
	 * nombreorigine destination uor round
	 *
	 * @param ligne1
	 * @param ligne2
	 * @param ligne3
	 * @param ligne4
	 */

	private Vector<String> valeurs;
	private GeoPoints points;

	public ObjetMifMid(String ligne1, String ligne2, String ligne3, String ligne4) {

	}

}
