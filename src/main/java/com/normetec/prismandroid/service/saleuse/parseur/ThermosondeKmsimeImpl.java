/*
 * Parses a "$T" probe line into ground and air temperature, humidity and dew point, each a hex
 * cell in tenths offset by 100. A cell equal to "ffff" in any case makes getInt throw; the catch
 * resets all fields with init(), so the result is a blank record rather than null. Null comes only
 * from non-String input, another prefix or fewer than five cells.
 */
package com.normetec.prismandroid.service.saleuse.parseur;

import com.normetec.prismandroid.model.DonneesSaleuse;

class ThermosondeKmsimeImpl implements ISaleuseParser {

	private static final String CODE_DONNEE_ERREUR = "ffff";

	@Override
	public DonneesSaleuse parse(Object data) {
		DonneesSaleuse donnees = null;
		if (data != null && data instanceof String) {
			String dataStr = (String) data;
			if (dataStr.startsWith("$T")) {
				String cellsStr[] = dataStr.split(";|\\*");
				donnees = null;
				if (cellsStr.length >= 5) {
					donnees = new DonneesSaleuse();
					donnees.init();
					try {
						// Example: "4B0" is 1200, so 120.0 minus 100 gives 20.0.
						donnees.setTemperatureSol(round(getInt(cellsStr[1]) / 10f - 100));
						donnees.setTemperatureAir(round(getInt(cellsStr[2]) / 10f - 100));
						donnees.setTauxHumidite(round(getInt(cellsStr[3]) / 10f - 100));
						donnees.setTemperaturePointRose(round(getInt(cellsStr[4]) / 10f - 100));
					}
					catch (Exception iobe) {
						iobe.printStackTrace();
						donnees.init();
					}
				}
			}
		}
		return donnees;
	}

	private boolean estEnErreur(String valString) {
		return valString != null && valString.compareToIgnoreCase("ffff") == 0;
	}

	private int getInt(String valString) throws Exception {
		if (!estEnErreur(valString)) {
			return Integer.parseInt(valString, 16);
		}
		else {
			throw new Exception();
		}
	}

	/**
	 * Rounds to one decimal: 21.349 becomes 213.49, then 213, then 21.3.
	 */
	private float round(final float toRound) {
		final int base = 1;
		final double i = Math.pow(10, base);
		return (float) (Math.round(toRound * i) / i);
	}

}
