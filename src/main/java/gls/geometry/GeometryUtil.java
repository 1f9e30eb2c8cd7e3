package gls.geometry;

import commun.UnPoint;

import java.util.ArrayList;

import org.postgis.LineString;
import org.postgis.Point;

public class GeometryUtil
{

	/**
	 * Returns a copy of the line offset sideways by 'distance' at every vertex, then converted to
	 * lat/lon in UTM zone 30 north with SRID 4326; swap 0 keeps each vertex in place but still
	 * converts it. A zero-length line is returned unchanged, still in its input SRID.
	 */
	public LineString lateralizeLine(LineString ls,double distance,int swap)
	{
		ArrayList<Point> points = new ArrayList<Point>();
		int srid = ls.srid;
		double length = ls.length();
		if (length==0)
		{
			ls.setSrid(srid);
			return ls;
		}
		
		for (int j = 0; j < ls.numPoints(); j++)
		{
			Point pt = ls.getPoint(j);
			// Get the relative position of the projection from the first vertex
			// divided by the total length
			double locatedistance = lineLocatePoint(ls, pt);
			// lineLocatePoint returns 1.0 for a vertex it cannot match, so the position is capped
			// at the end of the line.
			if (locatedistance >= 1.0) locatedistance = 1.0;
			
			// Point in the middle
			Point midpt = lineinterpolatepoint(ls, locatedistance);

			// Get the point located 'distance' before
			double pos = locatedistance * length;
			// The neighbours are clamped to the line ends, so near a line end the direction is
			// taken from a shorter span.
			Point orient_pt_lc = lineinterpolatepoint(ls, pos - distance < 0 ? 0 : (pos - distance) / length);

			// Get the point located 'distance' after
			Point orient_pt_dec = lineinterpolatepoint(ls, pos + distance >= length ? 1.0 : (pos + distance) / length);

			// Translate the projection point
			Point translatedpt;

			// The sign of swap picks the side of the offset; with swap of magnitude 1 the shift is
			// exactly 'distance'.
			if (swap != 0)
			{
				// vecteur directeur vertical
				if (orient_pt_lc.x == orient_pt_dec.x)
				{
					// A vertical direction would divide by zero in the atan below, so the shift is
					// applied along x only.
					translatedpt = new Point(midpt.x + ((orient_pt_dec.y > orient_pt_lc.y ? swap : -swap) * distance), midpt.y);
					translatedpt.srid = srid;
				}
				// Calculate the translation vector from the orientation vector
				else
				{
					// Only the direction of travel along x is kept here (+1 or -1), so the offset
					// side follows the direction of the line.
					double sign = (int) (-swap * ((orient_pt_dec.x - orient_pt_lc.x) / Math.abs(orient_pt_dec.x - orient_pt_lc.x)));

					// The angle is the slope angle turned by 90 degrees, giving a perpendicular of
					// length 'distance'; for a 45-degree slope, cos and sin are both about 0.707.
					double xtranslate = sign * distance * Math.cos((Math.PI / 2) - Math.atan((orient_pt_dec.y - orient_pt_lc.y) / (orient_pt_lc.x - orient_pt_dec.x)));
					double ytranslate = sign * distance * Math.sin((Math.PI / 2) - Math.atan((orient_pt_dec.y - orient_pt_lc.y) / (orient_pt_lc.x - orient_pt_dec.x)));

					translatedpt = new Point(midpt.x + xtranslate, midpt.y + ytranslate);
				}
				 
			}
			else translatedpt = new Point(pt.x, pt.y);
			
			UnPoint ul = new UnPoint(translatedpt.x,translatedpt.y);
			
			// Coordinates are read as UTM zone 30 north, whatever SRID the input line had.
			UnPoint lalo = ul.toLL(30, "N");
			points.add(new Point(lalo.x,lalo.y));
		}
		
		LineString newls = new LineString(points.toArray(new Point[points.size()]));
		newls.srid = 4326;
		return newls;
	}
	
	/**
	 * Retourne un point sur l'enveloppe correspondant à une certaine position
	 * 
	 * @param pos
	 *            Le point de repère en pourcentage de partie à parcourir sur la
	 *            lineString depuis l'origine. Doit être décimale entre 0 et 1.
	 * @return Le point d'enveloppe correspondant au pourcentage entré, ou le
	 *         dernier point si aucun point ne dépasse ce pourcentage.
	 */
	private Point lineinterpolatepoint(LineString ls, double pos)
	{
		// Calculate the enveloppe length
		double envlength = ls.length();

		// Initialize the value of the length to be covered
		double lengthcount = 0.0;

		// If the position is 0 then return the first point
		if (pos == 0.0) return ls.getFirstPoint();

		// If the position is 1 then return the last point
		if (pos == 1.0) return ls.getLastPoint();

		// Search through all the points in the enveloppe
		int nbpt = ls.getPoints().length; // TODO optimiser

		// Returns the point at pos, interpolated inside the first segment whose end goes past pos.
		for (int i = 1; i < nbpt; i++)
		{
			Point currentpt = ls.getPoint(i - 1); // Get the current point
			Point targetpt = ls.getPoint(i); // Get the target point

			double seglength = distanceLineaire(currentpt.x, currentpt.y, targetpt.x, targetpt.y);

			// If we have found the point
			if (((lengthcount + seglength) / envlength) > pos)
			{
				double t = (pos * envlength - lengthcount) / seglength;
				return new Point(currentpt.x + t * (targetpt.x - currentpt.x), currentpt.y + t * (targetpt.y - currentpt.y)); // Return the current position
			}

			lengthcount += seglength; // Add the current length to be covered to the length counter
		}

		// If the point wasn't found, take the last point
		return ls.getLastPoint();

	}

	/**
	 * Calcule le pourcentage de partie de l'enveloppe à parcourir depuis
	 * l'abscice 0 jusqu'à la projection du point sur l'enveloppe.
	 * 
	 * @param coord
	 *            Point à projeter sur la lineSring.
	 * @return Le pourcentage de chemin à parcourir depuis l'origine sur la
	 *         lineString pour arriver à la projection du point. Retourne 1 si
	 *         le point n'est pas un sommet de la lineString.
	 */
	private double lineLocatePoint(LineString ls, Point coord)
	{
		// Calculate the enveloppe length
		double envlength = ls.length();

		// Initialise la longueur parcouru jusqu'au point trouvé
		double lengthcount = 0.0;

		// Search through all the points in the enveloppe
		int nbpt = ls.getPoints().length; // TODO optimiser
		for (int i = 0; i < nbpt; i++)
		{
			Point currentpt = ls.getPoint(i); // Get current point

			// Matching is by vertex equality, so a point off the vertices (or a moved one) is
			// never found and gives 1.0.
			if (currentpt.equals(coord))
			{ // If the current point is the one to search
				// The first vertex is 0.0 even when the same coordinates appear again later.
				if (i == 0) return 0.0; // If it is the first point return 0
				else
				{
					Point previouspt = ls.getPoint(i - 1); // Get the preceding point

					// Add the previous length to the current one
					lengthcount += distanceLineaire(previouspt.x, previouspt.y, currentpt.x, currentpt.y);
					return lengthcount / envlength; // Return its position
				}
			}
			else
			{
				// Length is accumulated segment by segment so that a later match knows the
				// distance from the origin.
				if (i != 0)
				{
					Point previouspt = ls.getPoint(i - 1);
					lengthcount += distanceLineaire(previouspt.x, previouspt.y, currentpt.x, currentpt.y);
				}
			}

			// If the point is the last one, return 1
			if (i == ls.getPoints().length) return 1.0;
		}

		// If the point wasn't found, return 1
		return 1.0;
	}


	/**
	 * Retourne la distance entre deux points sur l'ellipsoïde WGS84
	 * 
	 * @param lat1
	 *            Latitude du premier point
	 * @param long1
	 *            Longitude du premier point
	 * @param lat2
	 *            Latitude du second point
	 * @param long2
	 *            Longitude du second point
	 * @return La distance entre les deux points sur l'ellipsoïde WGS84
	 */

	public double distanceLineaire(int unused, double lat1, double long1, double lat2, double long2)
	{

		// Convertion coordonnées en radians
		long1 = Math.toRadians(long1);
		// Latitudes stay in degrees here and are converted inside the formula below.
		long2 = Math.toRadians(long2);

		// Haversine formula: ksi is half the central angle.
		double ksi = Math.asin(Math.sqrt(Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.pow(Math.sin((long2 - long1) / 2), 2) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))));
		// 12742000 m is twice a 6371 km sphere radius, so the result is a sphere distance, not an
		// ellipsoid one.
		return 12742000 * ksi;
	}


	/**
	 * Retourne la distance entre deux points sur un plan
	 * 
	 * @param x1
	 *            Coordonnée X du premier point
	 * @param y1
	 *            Coordonnée Y du premier point
	 * @param x2
	 *            Coordonnée X du second point
	 * @param y2
	 *            Coordonnée Y du second point
	 * @return La distance entre les deux points sur un plan classique
	 */
	public double distanceLineaire(double x1, double y1, double x2, double y2)
	{

		// Planar Euclidean distance in the units of the coordinates.
		return Math.sqrt(((y2 - y1) * (y2 - y1)) + ((x2 - x1) * (x2 - x1)));

	}

}
