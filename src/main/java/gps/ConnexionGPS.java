package gps;

import commun.UnPoint;

import gps.connexion.ConnexionSerie;

import javax.comm.SerialPort;

/**
	ConnexionPortSerie
	<br>cette classe permet la connexion à un GPS et
	la lecture des coordonnées GPS.
	@see ConnexionSerie
	@see gps.TraitementConnexionGPS
*/
public class ConnexionGPS extends ConnexionSerie
{
	public ConnexionGPS()
	{
		super(CONNEXION_GPS);
	}
	public ConnexionGPS(String port)
	{
		super("COM"+port, 4800, 8, SerialPort.PARITY_NONE, 1);
	}
	public ConnexionGPS(String port, String stopBits)
	{
		super("COM"+port, 4800, 8, SerialPort.PARITY_NONE, Integer.parseInt(stopBits));
	}
	public ConnexionGPS(String port, String bauds, String stopBits)
	{
		super("COM"+port, Integer.parseInt(bauds), 8, SerialPort.PARITY_NONE, Integer.parseInt(stopBits));
	}
	/** Vérifie s'il y a des positions actuels. */
	protected boolean isActualPosition(String trame)
	{
		// Relies on a fixed-width $GPRMC line: index 18 must hold the status character, so any
		// shift in field widths breaks this check.
		return trame.charAt(18) == 'A';
	}
	/** Vérifie si s'il y a des valides positions. */
	protected boolean isValidPosition(String trame)
	{
		// Fixed offset 43 is taken as a digit that is '0' when there is no fix; a shorter line
		// throws StringIndexOutOfBoundsException.
		return trame.charAt(43) != '0';
	}
	/** Permet de savoir s'il y a une connexion GPS. */
	public boolean isComGps()
	{
	// Returns false when no $GPRMC line is waiting in the buffer, even if the device is connected,
	// since only already buffered lines are read.
	return !ReadBuffer("$GPRMC",false).equals("");
	}
	/** Retourne les données GPS Sous forme de UnPoint */
	public UnPoint ReadGps()
	{
		// Only the first seven comma-separated fields are kept: header, time, status, latitude,
		// N/S, longitude, E/W.
		String[] compte=new String[7];
		try
		{
			String retour=ReadBuffer("$GPRMC",true);
        	int pos;
        	
			for (int i=0;i<7;i++)
			{
				pos=retour.indexOf(",");
				compte[i]=retour.substring(0,pos);
				// Each pass also drops the last character of the remainder, so the tail of the
				// line shrinks; only the first seven fields are used, so this does not reach them
				// on a full line.
				retour=retour.substring(pos + 1,retour.length()-1);
			}
 			// Status "A" is the only accepted value; anything else, including an empty line that
 			// fails earlier, gives a default UnPoint.
 			if (!compte[2].equals("A"))
			{
				System.err.println("Mauvaise reception gps");
				return new UnPoint();
			}
	
			// vérifie que la latitude est numérique
	 		Double.valueOf(compte[3]).doubleValue();

			String orientationLatitude = compte[4];
			String  facteurLatitude = "";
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
			// Longitude goes first; a "-" prefix marks S or W, and any other hemisphere letter
			// leaves the value positive.
			return new UnPoint().toDegrees(facteurLongitude+compte[5],facteurLatitude+compte[3]);
		}
		catch (Exception  ex )
		{
			System.err.println("Erreur reception gps : "+ ex.getMessage());
			return new UnPoint();
		}
	}
}
