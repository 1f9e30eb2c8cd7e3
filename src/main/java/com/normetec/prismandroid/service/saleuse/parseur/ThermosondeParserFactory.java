/*
 * Maps a probe name to its parser and answers questions about the selected probe name.
 * parserForThermosonde returns a new parser on each call. The est helpers compare by exact,
 * case-sensitive equality and treat null as no match.
 */
package com.normetec.prismandroid.service.saleuse.parseur;

public class ThermosondeParserFactory {

	public static final String THERMOSONDE_TEST = "Test";
	public static final String THERMOSONDE_TECONER = "TECONER";
	public static final String THERMOSONDE_VAISALA = "VAISALA";
	public static final String THERMOSONDE_KMSIME = "KM SIME";
	public static final String THERMOSONDE_KMSIME_LE = "KM SIME Low Energy";
	public static final String THERMOSONDE_KMTECH = "KMTECH";

	/**
	 * The names returned by getSuportedSaleuses, Test included.
	 */
	private static final String[] SALEUSES_SUPPORTEES = {THERMOSONDE_KMTECH, THERMOSONDE_KMSIME, THERMOSONDE_KMSIME_LE,
			THERMOSONDE_TECONER, THERMOSONDE_TEST, THERMOSONDE_VAISALA };

	private ThermosondeParserFactory() {
	}

	public static String[] getSuportedSaleuses() {
		return SALEUSES_SUPPORTEES;
	}

	public static ISaleuseParser parserForThermosonde(String name) {
		if (THERMOSONDE_TEST.equals(name)) {
			// The test probe gets no parser, so callers must handle null.
			return null;
		}
		else if (THERMOSONDE_TECONER.equals(name)) {
			return new ThermosondeTeconerImpl();
		}
		else if (THERMOSONDE_VAISALA.equals(name)) {
			return new ThermosondeVaisalaImpl();
		}
		else if (THERMOSONDE_KMSIME_LE.equals(name)) {
			// Only the Low Energy variant gets the parser that turns "ffff" cells into a blank
			// record; plain KM SIME shares the KMTECH parser.
			return new ThermosondeKmsimeImpl();
		}
		else if (THERMOSONDE_KMTECH.equals(name) || THERMOSONDE_KMSIME.equals(name)) {
			return new ThermosondeKmtechImpl();
		}
		else {
			// Any unknown name, null included, falls back to the KMTECH parser.
			return new ThermosondeKmtechImpl();
		}
	}

	public static boolean estSondeBluetooth(String sondeSelect) {
		// True for every name except TECONER and Test, including null and the empty string.
		return !estTeconer(sondeSelect) && !estSondeDeTest(sondeSelect);
	}

	public static boolean aucuneSondeSelectionnee(String sondeSelect) {
		// Null and "" both count as no selection; a string of spaces does not.
		return sondeSelect == null || sondeSelect.equals("");
	}

	public static boolean estSondeDeTest(String sondeSelect) {
		return sondeSelect != null && sondeSelect.equals(THERMOSONDE_TEST);
	}

	public static boolean estTeconer(String sondeSelect) {
		return sondeSelect != null && sondeSelect.equals(THERMOSONDE_TECONER);
	}

	public static boolean estVaisala(String sondeSelect) {
		return sondeSelect != null && sondeSelect.equals(THERMOSONDE_VAISALA);
	}

	public static boolean estKmSimeLE(String sondeSelect) {
		return sondeSelect != null && sondeSelect.equals(THERMOSONDE_KMSIME_LE);
	}

	public static boolean estKmSimOuKmTech(String sondeSelect) {
		return sondeSelect != null && (sondeSelect.equals(THERMOSONDE_KMSIME) || sondeSelect.equals(THERMOSONDE_KMTECH));
	}

}
