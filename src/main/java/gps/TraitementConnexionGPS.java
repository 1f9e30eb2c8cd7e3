/*
 * Polls the serial buffer for the newest RMC and GSA NMEA sentences, turns the RMC fix into a
 * UnPoint and counts the satellites listed in the GSA sentence. Both results are kept in fields,
 * so traitementGps must be called to refresh them before the getters are read. position stays null
 * until the first call.
 */
package gps;

import commun.UnPoint;

public class TraitementConnexionGPS extends ConnexionGPS
{
	UnPoint position = null;
	int nombreSatellites = 0;
	
	public TraitementConnexionGPS()
	{
		super();
	}
	public TraitementConnexionGPS(String port)
	{
		super(port);
	}
	public TraitementConnexionGPS(String port, String stopBits)
	{
		super(port,stopBits);
	}
	public TraitementConnexionGPS(String port, String bauds, String stopBits)
	{
		super(port, bauds, stopBits);
	}
	/** Lit les trames GPS et met à jour la position et le nombre de satellites */
	public void traitementGps()
	{
		String[] compte=new String[7];
		// Reset first, so a missing or unreadable GSA sentence leaves the count at zero.
		nombreSatellites = 0;
		try
		{
			// retour[0] holds the last $GPRMC line and retour[1] the last $GPGSA line; either is
			// "" if no such line was waiting.
			String[] retour=ReadBuffer(new String[]{"$GPRMC","$GPGSA"},true);	// copie de la dernière trame GPRMC rencontrée
        	int pos;
        	
			// Splits off the first seven comma fields: compte[2] is the status, [3] and [4]
			// latitude and N/S, [5] and [6] longitude and E/W. A line with fewer commas makes
			// indexOf return -1, substring throws, and the outer handler stores a default point.
			for (int i=0;i<7;i++)
			{
				pos=retour[0].indexOf(",");
				compte[i]=retour[0].substring(0,pos);
				retour[0]=retour[0].substring(pos + 1,retour[0].length()-1);
			}
 			// Any status other than A means the receiver has no valid fix.
 			if (!compte[2].equals("A"))
			{
				System.err.println("Mauvaise reception gps");
				position = new UnPoint();
			}
			else
			{
				// vérifie que la latitude est numérique
		 		Double.valueOf(compte[3]).doubleValue();

				String orientationLatitude = compte[4];
				String  facteurLatitude = "";
				// Only S makes the latitude negative; any other letter leaves it positive, and the
				// same holds for W on longitude.
				if (orientationLatitude.equals("N"))
					facteurLatitude = "";
				else if (orientationLatitude.equals("S"))
					facteurLatitude = "-";
				// vérifie que la longitude est numérique
				Double.valueOf(compte[5]).doubleValue();
		
		 		String orientationLongitude = compte[6];
		 		String  facteurLongitude = "";
				if (orientationLongitude.equals("E"))
					facteurLongitude = "";
				else if (orientationLongitude.equals("W"))
					facteurLongitude = "-";
				// Longitude is passed first, then latitude, each as a signed string.
				position = new UnPoint().toDegrees(facteurLongitude+compte[5],facteurLatitude+compte[3]);
			}
			// A separate try, so a bad GSA sentence resets only the satellite count and keeps the
			// position already stored.
			try
			{
				String[] champsGsa=new String[15];
				if (!retour[1].equals(""))
				{
					for (int i=0;i<3;i++)
					{
						pos=retour[1].indexOf(",");
						champsGsa[i]=retour[1].substring(0,pos);
						retour[1]=retour[1].substring(pos + 1,retour[1].length()-1);
					}
	 				// In GSA, fix type 1 means no fix, so satellites are not counted.
	 				if (!champsGsa[2].equals("1"))
					{
						// The next twelve fields are satellite IDs; an empty field such as ",,"
						// gives pos 0 and is not counted.
						for (int i=0;i<12;i++)
						{
							pos=retour[1].indexOf(",");
							champsGsa[i]=retour[1].substring(0,pos);
							if (pos != 0)
								nombreSatellites++;
							retour[1]=retour[1].substring(pos+1,retour[1].length()-1);
						}
					}
				}
			}
			catch (Exception ex )
			{
				nombreSatellites = 0;
			}
		}
		catch (Exception  ex )
		{
			// nombreSatellites was already reset above, so a failure here leaves both results at
			// their default.
			position = new UnPoint();
		}
	}
	/** Retourne les données GPS Sous forme de UnPoint */
	public UnPoint getPosition()
	{
		return position;
	}
	/** Retourne le nombre de satellites */
	public int getNombreSatellites()
	{
		return nombreSatellites;
	}
}
