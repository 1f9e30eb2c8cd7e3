package gls.geometry.conversion;

import gls.geometry.GeoPoint;

/**
 * <p>
 * Classe de conversion d'un couple de coordonnées en Latitude/Longitude en un
 * couple de coordonnées en projection UTM pour une zone donnée.
 * </p>
 */

public class LLtoUTM
{
	/**
	 * PI is truncated to 8 decimals, so all angle conversions in this class carry that small
	 * error.
	 */
	private static final double PI = 3.14159265;
	private static final double QUARTPI = (PI / 4);
	private static final double degversrad = PI / 180;
	private static final double radversdeg = 180 / PI;
	
	/**
	 * Index 0 is a placeholder, so an array index matches the id; 23 is WGS-84.
	 */
	public static final Ellipsoid ellipsoid[] =
		{ // id, Ellipsoid name, radius, square of ecc
				new Ellipsoid( -1, "Placeholder", 0, 0 ),
				new Ellipsoid( 1, "Airy", 6377563, 0.00667054 ),
				new Ellipsoid( 2, "Australian National", 6378160, 0.006694542 ),
				new Ellipsoid( 3, "Bessel 1841", 6377397, 0.006674372 ),
				new Ellipsoid( 4, "Bessel 1841 (Nambia) ", 6377484, 0.006674372 ),
				new Ellipsoid( 5, "Clarke 1866", 6378206, 0.006768658 ),
				new Ellipsoid( 6, "Clarke 1880", 6378249, 0.006803511 ),
				new Ellipsoid( 7, "Everest", 6377276, 0.006637847 ),
				new Ellipsoid( 8, "Fischer 1960 (Mercury) ", 6378166, 0.006693422 ),
				new Ellipsoid( 9, "Fischer 1968", 6378150, 0.006693422 ),
				new Ellipsoid( 10, "GRS 1967", 6378160, 0.006694605 ),
				new Ellipsoid( 11, "GRS 1980", 6378137, 0.00669438 ),
				new Ellipsoid( 12, "Helmert 1906", 6378200, 0.006693422 ),
				new Ellipsoid( 13, "Hough", 6378270, 0.00672267 ),
				new Ellipsoid( 14, "International", 6378388, 0.00672267 ),
				new Ellipsoid( 15, "Krassovsky", 6378245, 0.006693422 ),
				new Ellipsoid( 16, "Modified Airy", 6377340, 0.00667054 ),
				new Ellipsoid( 17, "Modified Everest", 6377304, 0.006637847 ),
				new Ellipsoid( 18, "Modified Fischer 1960", 6378155, 0.006693422 ),
				new Ellipsoid( 19, "South American 1969", 6378160, 0.006694542 ),
				new Ellipsoid( 20, "WGS 60", 6378165, 0.006693422 ),
				new Ellipsoid( 21, "WGS 66", 6378145, 0.006694542 ),
				new Ellipsoid( 22, "WGS-72", 6378135, 0.006694318 ),
				new Ellipsoid( 23, "WGS-84", 6378137, 0.00669438 ) };
		
	private int ZONE_FRANCE = 30;
	private int zone;
	
	public LLtoUTM(int zone)
	{
		this.zone = zone;
	}
	
	/**
	 * Uses the zone given to the constructor.
	 */
	public GeoPoint LL2UTM(int ei, double lat, double lon)
	{
		return this.LL2UTM(ei, lat, lon, this.zone);
	}
	
	/**
	 * Fonction de conversion LL2UTM (Latitude /Longitude en coordonnées UTM).
	 * 
	 * @param ei
	 *            L'index de l'ellipsoide de projection (int) dans le tableau
	 *            ellipsoid (23 pour le WGS84).
	 * @param lat
	 *            La latitude (double). Doit être comprise entre -90 et 90.
	 * @param lon
	 *            La longitude (double). Doit être comprise entre -180 et 180.
	 * @param inputzone
	 *            La zone UTM utilisée pour la projection (int).
	 * @return Le point contenant la position X (easting) et la position Y
	 *         (northing).
	 */
	public GeoPoint LL2UTM(int ei, double lat, double lon, int inputzone)
	{
		// Initialisation des variables locales
		double long1 = 0; // Déclaration et initialisation des longitudes en
							// radians
		double lat1 = 0; // Déclaration et initialisation des latitudes en
							// radians
							// Récupération des constantes de l'ellipsoide de
							// projection
		double falseeasting = 500000;
		
		double RadEquatorial = ellipsoid[ei].RadEquatorial;
		double eccentricitycarre = ellipsoid[ei].eccentricitycarre;
		
		double a = RadEquatorial;
		double eccsq = eccentricitycarre;
		// Variable de projection
		double k0 = 0.9996;
		double N1, T1, C1, D, M;
		double LongOrigin;
		double e1;
		double falsenorthing;
		
		int ZoneNumber;
		String ZoneLetter = "";
		// Wraps the longitude into the range -180 to 180; for example 190 becomes -170.
		double LongTemp = (lon + 180) - (int) ((lon + 180) / 360) * 360 - 180; // -180.00
		// à
		// 179.9

		lat1 = lat * degversrad;
		long1 = LongTemp * degversrad;

		// Convertion en zone UTM
		if ((lat >= 72.0) && (lat < 84.0))
		{
			if ((LongTemp >= 0.0) && (LongTemp < 9.0))
			{
				ZoneNumber = 31;
			}
			else if ((LongTemp >= 9.0) && (LongTemp < 21.0))
			{
				ZoneNumber = 33;
			}
			else if ((LongTemp >= 21.0) && (LongTemp < 33.0))
			{
				ZoneNumber = 35;
			}
			else if (LongTemp >= 33.0)
			{
				ZoneNumber = 37;
			}
			else
			{
				ZoneNumber = (int) ((LongTemp + 180) / 6) + 1;
			}
		}
		else
		{
			// The zone computed above, including the polar exceptions, is overwritten just below
			// by inputzone, so the projection always uses the zone asked for.
			ZoneNumber = (int) ((LongTemp + 180) / 6) + 1;
		}

		// Utilisation de la zone UTM négociée
		ZoneNumber = inputzone;

		// Meridien central
		LongOrigin = ((ZoneNumber - 1) * 6 - 180 + 3) * degversrad;
		// Lettre UTM
		ZoneLetter = UTMDesignationLettre(lat) + "";
		
		// Transverse mercator projection
		eccsq = eccentricitycarre;
		// e1 is the second eccentricity squared, e'^2 = e^2 / (1 - e^2).
		e1 = eccsq / (1 - eccsq);
		// Décalage de 10 000 km pour l'hémisphère sud
		falsenorthing = lat < 0 ? 10000000 : 0;
		N1 = a / Math.sqrt(1 - eccsq * Math.sin(lat1) * Math.sin(lat1));
		T1 = Math.tan(lat1) * Math.tan(lat1);
		C1 = e1 * Math.cos(lat1) * Math.cos(lat1);
		// D is the longitude offset from the central meridian, scaled by cos(lat).
		D = (long1 - LongOrigin) * Math.cos(lat1);
		M = a * ((1 - eccsq / 4 - 3 * eccsq * eccsq / 64 - 5 * eccsq * eccsq * eccsq / 256) * lat1
				- (3 * eccsq / 8 + 3 * eccsq * eccsq / 32 + 45 * eccsq * eccsq * eccsq / 1024) * Math.sin(2 * lat1)
				+ (15 * eccsq * eccsq / 256 + 45 * eccsq * eccsq * eccsq / 1024) * Math.sin(4 * lat1) - (35 * eccsq
				* eccsq * eccsq / 3072) * Math.sin(6 * lat1));
		
		// The series is in powers of D, so accuracy drops far from the central meridian; this
		// matters because the zone is forced.
		double UTMEasting = falseeasting + k0 * N1 * (D + ((1 - T1 + C1) * D * D * D / 6)
				+ ((5 - 18 * T1 + T1 * T1 + 72 * C1 - 58 * e1) * D * D * D * D * D / 120));
		double UTMNorthing = (M + N1 * Math.tan(lat1) * (D * D / 2 + (5 - T1 + 9 * C1 + 4 * C1 * C1)
				* D * D * D * D / 24 + (61 - 58 * T1 + T1 * T1 + 600
				* C1 - 330 * e1)
				* D * D * D * D * D * D / 720));

		// k0 = 0.9996 is the UTM scale on the central meridian.
		UTMNorthing = (UTMNorthing * k0 + falsenorthing);

		return new GeoPoint(
				UTMEasting,
				UTMNorthing);
	}
	
	/**
	 * Latitude band letter: bands are 8 degrees wide, except X, which runs from 72 to 84; anything
	 * outside -80 to 84 gives 'Z'.
	 */
	char UTMDesignationLettre(double Lat)
	{

		if ((84.00 >= Lat) && (Lat >= 72.00))
		{
			return ('X');
		}
		else if ((72.00 > Lat) && (Lat >= 64.00))
		{
			return 'W';
		}
		else if ((64.00 > Lat) && (Lat >= 56.00))
		{
			return ('V');
		}
		else if ((56.00 > Lat) && (Lat >= 48.00))
		{
			return ('U');
		}
		else if ((48.00 > Lat) && (Lat >= 40.00))
		{
			return ('T');
		}
		else if ((40.00 > Lat) && (Lat >= 32.00))
		{
			return ('S');
		}
		else if ((32.00 > Lat) && (Lat >= 24.00))
		{
			return ('R');
		}
		else if ((24.00 > Lat) && (Lat >= 16.00))
		{
			return ('Q');
		}
		else if ((16.00 > Lat) && (Lat >= 8.00))
		{
			return ('P');
		}
		else if ((8.00 > Lat) && (Lat >= 0.00))
		{
			return ('N');
		}
		else if ((0.00 > Lat) && (Lat >= -8.00))
		{
			return ('M');
		}
		else if ((-8.00 > Lat) && (Lat >= -16.00))
		{
			return ('L');
		}
		else if ((-16.00 > Lat) && (Lat >= -24.00))
		{
			return ('K');
		}
		else if ((-24.00 > Lat) && (Lat >= -32.00))
		{
			return ('J');
		}
		else if ((-32.00 > Lat) && (Lat >= -40.00))
		{
			return ('H');
		}
		else if ((-40.00 > Lat) && (Lat >= -48.00))
		{
			return ('G');
		}
		else if ((-48.00 > Lat) && (Lat >= -56.00))
		{
			return ('F');
		}
		else if ((-56.00 > Lat) && (Lat >= -64.00))
		{
			return ('E');
		}
		else if ((-64.00 > Lat) && (Lat >= -72.00))
		{
			return ('D');
		}
		else if ((-72.00 > Lat) && (Lat >= -80.00))
		{
			return ('C');
		}
		else
		{
			return ('Z'); // Hors limites UTM du Système de
			// Coordonnées
		}

	}
}
