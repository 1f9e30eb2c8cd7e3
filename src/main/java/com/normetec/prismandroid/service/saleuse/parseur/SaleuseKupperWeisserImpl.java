/*
 * Reads a fixed-width spreader line by column position rather than by separators. parse slices
 * each field from its DEBUT_ offset up to the next field's offset with recupererValeur, strips
 * spaces, and converts it, so a single bad field discards the whole record. Ground temperature and
 * humidity are not in the line and are set to DEFAUT_FLOAT.
 */
package com.normetec.prismandroid.service.saleuse.parseur;

import com.normetec.prismandroid.model.DonneesSaleuse;

class SaleuseKupperWeisserImpl implements ISaleuseParser {

	@Override
	public DonneesSaleuse parse(Object data) {
		// A line that is too short or not numeric where a value is expected gives null.
		DonneesSaleuse donnees = new DonneesSaleuse();
		// A null input becomes the text "null", which is too short for the first slice, so it also
		// ends in null.
		String dataStr = String.valueOf(data);
		try {
			// Salt rate is columns 1 to 7; column 0 is not read.
			donnees.setDebitSel(Integer.parseInt(recupererValeur(dataStr, DEBUT_TRAME, DEBUT_DEBIT_SAUMURE, "0")));

			donnees.setDebitSaumure(Integer.parseInt(recupererValeur(dataStr, DEBUT_DEBIT_SAUMURE,
					DEBUT_DEBIT_SEL_DOUBLE_TREMIE, "0")));

			donnees.setDebitSelDoubleTremie(Integer.parseInt(recupererValeur(dataStr,
					DEBUT_DEBIT_SEL_DOUBLE_TREMIE, DEBUT_LARGEUR_TRAVAIL, "0")));

			// Width spans columns 22 to 27 only, since vitesse starts at 28; a decimal value such
			// as "6.5" parses as a float.
			donnees.setLargeurTravail(Float.parseFloat(recupererValeur(dataStr, DEBUT_LARGEUR_TRAVAIL,
					DEBUT_VITESSE_CAMION, "0")));

			donnees.setVitesseCamion(Integer.parseInt(recupererValeur(dataStr, DEBUT_VITESSE_CAMION, DEBUT_KM_PARCOURU,
					"0")));

			donnees.setKmParcouru(Float.parseFloat(recupererValeur(dataStr, DEBUT_KM_PARCOURU, DEBUT_KM_SALE, "0")));

			donnees.setKmSale(Float.parseFloat(recupererValeur(dataStr, DEBUT_KM_SALE, DEBUT_TEMPERATURE_AIR, "0")));

			// A blank air temperature defaults to "-1000", the same value as DEFAUT_FLOAT, rather
			// than to zero.
			donnees.setTemperatureAir(Float.parseFloat(recupererValeur(dataStr, DEBUT_TEMPERATURE_AIR,
					DEBUT_TEMPERATURE_AIR + LARGEUR_TEMPERATURE_AIR, "-1000")));

			donnees.setTemperatureSol(DEFAUT_FLOAT);
			donnees.setTauxHumidite(DEFAUT_FLOAT);
		}
		catch (Exception iobe) {
			return null;
		}

		return donnees;
	}

	/**
	 * Takes the fixed columns [debut, fin) with spaces removed. If the line is too short, this
	 * throws, and parse returns null. An all-blank field yields the default.
	 */
	private String recupererValeur(String dataStr, int debut, int fin, String valeurParDefaut) {
		String valeur = null;
		try {
			valeur = dataStr.substring(debut, fin).replace(" ", "");
		}
		catch (Exception e) {
			throw new RuntimeException("error substring saleuse line", e);
		}
		if (valeur.length() > 0) {
			return valeur;
		}
		else {
			return valeurParDefaut;
		}
	}

	/**
	 * Column start offsets: parse ends each field at the next offset, and the air temperature at
	 * DEBUT_TEMPERATURE_AIR plus its width, which is column 55.
	 */
	public static int DEBUT_TRAME = 1;
	public static int DEBUT_DEBIT_SAUMURE = 8;
	public static int LARGEUR_DEBIT_SAUMURE = 7;

	public static int DEBUT_DEBIT_SEL_DOUBLE_TREMIE = 15;
	public static int LARGEUR_DEBIT_SEL_DOUBLE_TREMIE = 7;

	public static int DEBUT_LARGEUR_TRAVAIL = 22;
	public static int LARGEUR_LARGEUR_TRAVAIL = 7;
	public static int DEBUT_VITESSE_CAMION = 28;
	public static int LARGEUR_VITESSE_CAMION = 7;
	public static int DEBUT_KM_PARCOURU = 35;
	public static int LARGEUR_KM_PARCOURU = 7;
	public static int DEBUT_KM_SALE = 42;
	public static int LARGEUR_KM_SALE = 7;
	public static int DEBUT_TEMPERATURE_AIR = 49;
	public static int LARGEUR_TEMPERATURE_AIR = 6;

}
