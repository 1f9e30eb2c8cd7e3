/*
 * Turns NMEA lines from an external GPS into Positions, one line per call. RMC lines give
 * position, speed, heading and the full date. GGA lines give position and altitude, and borrow the
 * speed and heading of the last RMC held in the fields. The parser is therefore stateful, and one
 * instance should serve one stream. Lines with no fix, other sentence types, and lines failing the
 * TrameNMEA check give null.
 */
package com.normetec.prismandroid.service.gps.parser;

import com.normetec.prismandroid.model.Position;

import java.util.Calendar;
import java.util.TimeZone;

import gls.gps.module.TrameNMEA;

/**
 * Parser des trames NMEA 0183 (RMC et GGA, quel que soit l'émetteur : GP, GN, GL...) d'un gps
 * externe. Position : x = longitude, y = latitude (degrés décimaux), vitesse en m/s, cap en degrés.
 */
class NmeaGpsParser implements IExternalGpsParser {

	/**
	 * One knot is 1852 m per hour, and 1852 / 3600 ≈ 0.514444. For example, 22.4 knots gives about
	 * 11.52 m/s.
	 */
	private static final float NOEUD_EN_METRES_PAR_SECONDE = 0.514444f;

	/**
	 * Vitesse et cap de la dernière trame RMC, que les trames GGA (qui n'en ont pas) reprennent.
	 */
	private float vitesse;

	private float cap;

	@Override
	public Position parse(String ligne) {
		// Cheap checks run first, then TrameNMEA.isValide, before a TrameNMEA is built.
		if (ligne == null || !ligne.startsWith("$") || ligne.indexOf('*') == -1 || !TrameNMEA.isValide(ligne)) {
			return null;
		}
		TrameNMEA trame = new TrameNMEA(ligne);
		String type = trame.getType();
		// endsWith matches any talker prefix, so GPRMC and GNRMC are handled alike.
		if (type.endsWith("RMC")) {
			// $xxRMC,heure,statut(A/V),lat,N/S,lon,E/W,vitesse(noeuds),cap,date(jjmmaa),...
			if (!"A".equals(trame.getVal(2))) {
				return null;
			}
			Position position = position(trame, 3);
			// Stored in the fields as well as in the position so that following GGA lines reuse
			// them. An empty field counts as 0.
			vitesse = decimal(trame.getVal(7)) * NOEUD_EN_METRES_PAR_SECONDE;
			cap = decimal(trame.getVal(8));
			position.setVitesse(vitesse);
			position.setCap(cap);
			// Date comes from field 9 and time from field 1, both in UTC.
			position.setDate(date(trame.getVal(9), trame.getVal(1)));
			return position;
		}
		if (type.endsWith("GGA")) {
			// $xxGGA,heure,lat,N/S,lon,E/W,qualité(0 = pas de fix),satellites,hdop,altitude,M,...
			String qualite = trame.getVal(6);
			// An empty quality field or a quality of 0 means there is no fix.
			if (qualite.isEmpty() || "0".equals(qualite)) {
				return null;
			}
			Position position = position(trame, 2);
			position.setAltitude(decimal(trame.getVal(9)));
			// These are the values from the last valid RMC, or 0 if none has been parsed yet.
			position.setVitesse(vitesse);
			position.setCap(cap);
			// GGA carries no date, so date keeps the current UTC day and only sets the time. A fix
			// sent just before midnight and parsed just after gets the next day's date.
			position.setDate(date(null, trame.getVal(1)));
			return position;
		}
		return null;
	}

	/**
	 * Lit latitude et longitude à partir du champ indexLatitude (lat, N/S, lon, E/W).
	 */
	private static Position position(TrameNMEA trame, int indexLatitude) {
		Position position = new Position();
		// Latitude comes first at indexLatitude, then its hemisphere, then longitude and its
		// hemisphere. S and W make the value negative.
		position.setY((float) degres(trame.getVal(indexLatitude), trame.getVal(indexLatitude + 1), "S"));
		position.setX((float) degres(trame.getVal(indexLatitude + 2), trame.getVal(indexLatitude + 3), "W"));
		return position;
	}

	/**
	 * Convertit (d)ddmm.mmmm en degrés décimaux, négatifs pour l'hémisphère sud ou ouest.
	 */
	private static double degres(String valeur, String hemisphere, String hemisphereNegatif) {
		double brut = Double.parseDouble(valeur);
		// For example, with "4807.038", brut / 100 = 48.07038, which truncates to 48 degrees. Then
		// 4807.038 − 4800 = 7.038 minutes, and 48 + 7.038 / 60 ≈ 48.1173.
		int degres = (int) (brut / 100);
		double resultat = degres + (brut - degres * 100) / 60d;
		// Any hemisphere other than the negative letter, even an empty one, keeps the value
		// positive.
		return hemisphereNegatif.equals(hemisphere) ? -resultat : resultat;
	}

	private static float decimal(String valeur) {
		// Empty fields read as 0. Any other text must be a float, or parseFloat throws.
		return valeur.isEmpty() ? 0f : Float.parseFloat(valeur);
	}

	/**
	 * Date UTC de la trame : date jjmmaa (ou le jour courant si absente) et heure hhmmss(.sss).
	 */
	private static long date(String jjmmaa, String hhmmss) {
		// Starts at the current UTC instant, so fields not supplied below keep their current
		// values.
		Calendar calendrier = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Only an exact six-character date is applied. For example, "230394" gives 23 March 1994,
		// with month 03 becoming Calendar index 2.
		if (jjmmaa != null && jjmmaa.length() == 6) {
			int annee = Integer.parseInt(jjmmaa.substring(4, 6));
			// année sur deux chiffres : 80 à 99 pour 1980 à 1999 (début du temps GPS), sinon 20xx
			calendrier.set(annee >= 80 ? 1900 + annee : 2000 + annee, Integer.parseInt(jjmmaa.substring(2, 4)) - 1,
					Integer.parseInt(jjmmaa.substring(0, 2)));
		}
		// A time shorter than six characters leaves the current time of day.
		if (hhmmss.length() >= 6) {
			// Seconds may carry a fraction: "123519.25" gives 12:35:19 and 250 ms.
			double secondes = Double.parseDouble(hhmmss.substring(4));
			calendrier.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmmss.substring(0, 2)));
			calendrier.set(Calendar.MINUTE, Integer.parseInt(hhmmss.substring(2, 4)));
			calendrier.set(Calendar.SECOND, (int) secondes);
			calendrier.set(Calendar.MILLISECOND, (int) Math.round((secondes - (int) secondes) * 1000));
		}
		return calendrier.getTimeInMillis();
	}
}
