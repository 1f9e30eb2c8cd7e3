package appareils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stands in for the Bluetooth NMEA 0183 GPS receiver that service/bluetoothgps/BluetoothGpsService
 * reads over an RFCOMM socket. Once a second it writes a GPRMC and a GPGGA sentence (checksummed,
 * CR LF ended) for its position to the stream the socket reads, then moves on along its heading
 * at its speed (see AppareilSerie).
 */
public class RecepteurGpsNmea extends AppareilSerie {

	private static final double METRES_PAR_DEGRE = 111320d;

	private double latitude;
	private double longitude;
	private final double vitesseNoeuds;
	private final double cap;

	public RecepteurGpsNmea(double latitude, double longitude, double vitesseNoeuds, double cap) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.vitesseNoeuds = vitesseNoeuds;
		this.cap = cap;
	}

	public synchronized double getLatitude() {
		return latitude;
	}

	public synchronized double getLongitude() {
		return longitude;
	}

	@Override
	synchronized void uneSeconde() {
		double metres = vitesseNoeuds * 0.514444d;
		latitude += metres * Math.cos(Math.toRadians(cap)) / METRES_PAR_DEGRE;
		longitude += metres * Math.sin(Math.toRadians(cap)) / (METRES_PAR_DEGRE * Math.cos(Math.toRadians(latitude)));
	}

	@Override
	synchronized String trames(Date date) {
		SimpleDateFormat heure = new SimpleDateFormat("HHmmss'.00'", Locale.ROOT);
		SimpleDateFormat jour = new SimpleDateFormat("ddMMyy", Locale.ROOT);
		heure.setTimeZone(TimeZone.getTimeZone("UTC"));
		jour.setTimeZone(TimeZone.getTimeZone("UTC"));
		String position = angle(Math.abs(latitude), 2) + (latitude < 0 ? ",S," : ",N,")
				+ angle(Math.abs(longitude), 3) + (longitude < 0 ? ",W" : ",E");
		String rmc = "GPRMC," + heure.format(date) + ",A," + position + ","
				+ String.format(Locale.ROOT, "%.1f,%.1f,", vitesseNoeuds, cap) + jour.format(date) + ",,,A";
		// Fix quality 1, 08 satellites, HDOP 0.9, and 0.0 m for altitude and geoid height are
		// fixed here, whereas a real receiver reports the values it measures.
		String gga = "GPGGA," + heure.format(date) + "," + position + ",1,08,0.9,0.0,M,0.0,M,,";
		return phrase(rmc) + phrase(gga);
	}

	/**
	 * Degrees as NMEA writes them: (d)ddmm.mmmm.
	 */
	private static String angle(double degres, int chiffres) {
		int d = (int) degres;
		return String.format(Locale.ROOT, "%0" + chiffres + "d%07.4f", d, (degres - d) * 60d);
	}

	/**
	 * $body*checksum CR LF, the checksum being the XOR of the body's characters.
	 */
	static String phrase(String corps) {
		int somme = 0;
		for (char c : corps.toCharArray()) {
			somme ^= c;
		}
		return "$" + corps + String.format(Locale.ROOT, "*%02X\r\n", somme);
	}
}
