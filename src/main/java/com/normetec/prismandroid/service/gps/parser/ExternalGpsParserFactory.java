/*
 * Maps an external GPS type name to a new parser.
 */
package com.normetec.prismandroid.service.gps.parser;

/**
 * Fournit le parser correspondant au type de gps externe.
 */
public class ExternalGpsParserFactory {

	private ExternalGpsParserFactory() {
	}

	/**
	 * @return le parser du type demandé, ou null si le type est inconnu.
	 */
	public static IExternalGpsParser parserForGps(String type) {
		// The match is exact and case-sensitive, so "nmea" or null yields null. Each call builds a
		// fresh parser, so RMC state is never shared between callers.
		if ("NMEA".equals(type)) {
			return new NmeaGpsParser();
		}
		return null;
	}
}
