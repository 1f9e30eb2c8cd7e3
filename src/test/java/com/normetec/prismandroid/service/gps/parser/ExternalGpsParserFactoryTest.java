/*
 * Parses NMEA sentences with the parser that ExternalGpsParserFactory returns for "NMEA". RMC
 * gives position, speed, heading and UTC time; GGA gives position and altitude; invalid or
 * positionless sentences give null. The parser keeps state between sentences, so a GGA after an
 * RMC keeps the RMC's speed and heading.
 */
package com.normetec.prismandroid.service.gps.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.normetec.prismandroid.model.Position;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Les trames NMEA reçues par BluetoothGpsService, lues par le parser "NMEA" qu'il utilise.
 */
public class ExternalGpsParserFactoryTest {

	private final IExternalGpsParser parser = ExternalGpsParserFactory.parserForGps("NMEA");

	@Test
	public void trameRmcDonneUnePosition() {
		Position position = parser.parse("$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A");

		// Coordinates are ddmm.mmm: 4807.038 N is 48 + 7.038/60 = 48.1173, and 01131.000 E is 11 +
		// 31/60 ≈ 11.516667. Speed comes in knots and is multiplied by 0.514444 for m/s, so 22.4
		// kn ≈ 11.52 m/s.
		assertEquals(11.516667, position.getX(), 1e-5);
		assertEquals(48.1173, position.getY(), 1e-5);
		assertEquals(22.4 * 0.514444, position.getVitesse(), 1e-3);
		assertEquals(84.4, position.getCap(), 1e-4);
		assertEquals(utc(1994, 3, 23, 12, 35, 19, 0), position.getDate());

		// la trame GGA qui suit, sans vitesse ni cap, garde ceux de la RMC
		Position gga = parser.parse("$GPGGA,123520,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*4D");
		assertEquals(22.4 * 0.514444, gga.getVitesse(), 1e-3);
		assertEquals(84.4, gga.getCap(), 1e-4);
	}

	@Test
	public void hemispheresSudOuestEtTrameGga() {
		Position sudOuest = parser.parse("$GNRMC,081500.50,A,3352.128,S,15112.558,W,000.0,,010125,,*00");
		// South and west make the values negative: 3352.128 S gives -(33 + 52.128/60) = -33.8688,
		// and 15112.558 W gives -151.2093.
		assertEquals(-151.2093, sudOuest.getX(), 1e-4);
		assertEquals(-33.8688, sudOuest.getY(), 1e-4);
		// The fractional seconds .50 in the time field become 500 ms.
		assertEquals(utc(2025, 1, 1, 8, 15, 0, 500), sudOuest.getDate());

		Position gga = parser.parse("$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47");
		assertEquals(11.516667, gga.getX(), 1e-5);
		assertEquals(48.1173, gga.getY(), 1e-5);
		assertEquals(545.4, gga.getAltitude(), 1e-3);
	}

	@Test
	public void tramesSansPositionValide() {
		// somme de contrôle fausse
		assertNull(parser.parse("$GPRMC,123519,A,4808.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A"));
		// RMC sans fix (statut V), GGA de qualité 0, trame sans position
		assertNull(parser.parse("$GPRMC,123519,V,4807.038,N,01131.000,E,,,230394,,*0A"));
		assertNull(parser.parse("$GPGGA,123519,,,,,0,00,,,M,,M,,*6B"));
		assertNull(parser.parse("$GPGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,2.1*39"));
		// ligne tronquée sans somme de contrôle
		assertNull(parser.parse("$GPRMC,123519,A,4807.03"));
		// Any other GPS type has no parser and gives null.
		assertNull(ExternalGpsParserFactory.parserForGps("SIRF"));
	}

	private static long utc(int annee, int mois, int jour, int heure, int minute, int seconde, int ms) {
		Calendar calendrier = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendrier.clear();
		// Calendar months count from zero, hence mois - 1. The earlier clear() resets every field,
		// milliseconds included, so no part of the current time leaks into the result.
		calendrier.set(annee, mois - 1, jour, heure, minute, seconde);
		calendrier.set(Calendar.MILLISECOND, ms);
		return calendrier.getTimeInMillis();
	}
}
