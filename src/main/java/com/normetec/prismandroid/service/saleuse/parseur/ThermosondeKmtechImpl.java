/*
 * Parses a "$TEMP" probe line, split on ';' or '*', into ground and air temperature, humidity and
 * dew point from hex cells in tenths offset by 100. Other input, or fewer than five cells, gives
 * null.
 */
package com.normetec.prismandroid.service.saleuse.parseur;

import com.normetec.prismandroid.model.DonneesSaleuse;

class ThermosondeKmtechImpl implements ISaleuseParser {

	@Override
	public DonneesSaleuse parse(Object data) {
		DonneesSaleuse donnees = null;
		if (data != null && data instanceof String) {
			String dataStr = (String) data;
			if (dataStr.startsWith("$TEMP")) {
				String cellsStr[] = dataStr.split(";|\\*");
				donnees = null;
				if (cellsStr.length >= 5) {
					donnees = new DonneesSaleuse();
					donnees.init();
					// There is no catch here, so a non-hex cell throws NumberFormatException out
					// of parse. Example: "3E8" is 1000, giving 100.0 minus 100, which is 0.0.
					donnees.setTemperatureSol(round((Float.parseFloat("" + (Integer.parseInt(cellsStr[1], 16))) / 10) - 100));
					donnees.setTemperatureAir(round((Float.parseFloat("" + (Integer.parseInt(cellsStr[2], 16))) / 10) - 100));
					donnees.setTauxHumidite(round((Float.parseFloat("" + (Integer.parseInt(cellsStr[3], 16))) / 10) - 100));
					donnees.setTemperaturePointRose(round((Float.parseFloat("" + (Integer.parseInt(cellsStr[4], 16))) / 10) - 100));
				}
			}
		}
		return donnees;
	}

	private float round(final float toRound) {
		final int base = 1;
		final double i = Math.pow(10, base);
		return (float) (Math.round(toRound * i) / i);
	}

}
