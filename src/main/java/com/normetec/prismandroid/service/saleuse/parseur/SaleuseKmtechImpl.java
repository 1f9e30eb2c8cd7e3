/*
 * Parses a KMTECH spreader line starting with "$ASALV2", split on ';' or '*', into salt rate,
 * working width, brine rate and two clutch flags. Non-String input, another prefix, fewer than
 * seven cells, or a flag outside 0/1 all yield null.
 */
package com.normetec.prismandroid.service.saleuse.parseur;

import com.normetec.prismandroid.model.DonneesSaleuse;

class SaleuseKmtechImpl implements ISaleuseParser {

	@Override
	public DonneesSaleuse parse(Object data) {
		if (data == null || !(data instanceof String)) {
			return null;
		}
		String datastr = (String) data;
		if (datastr.startsWith("$ASALV2")) {
			String cellsStr[] = datastr.split(";|\\*");
			DonneesSaleuse d = null;

			if (cellsStr.length >= 7) {
				d = new DonneesSaleuse();
				d.init();

				d.setDebitSel(Math.round(lireValeur(cellsStr, 1)));

				d.setLargeurTravail(lireValeur(cellsStr, 2));
				d.setDebitSaumure(Math.round(lireValeur(cellsStr, 3)));

				// Clutch cells are read as decimal, unlike the hex value cells, so a non-numeric
				// flag throws NumberFormatException out of parse.
				int saleuse = Integer.parseInt(cellsStr[4]);
				if (saleuse == 0 || saleuse == 1) {
					d.setEmbrayageSaleuse(saleuse);
				} else {
					return null;
				}
				int saumure = Integer.parseInt(cellsStr[5]);
				if (saumure == 0 || saumure == 1) {
					d.setEmbrayageSaumure(saumure);
				} else {
					return null;
				}

				d.affiche();
			}
			else {
				return null;
			}
			return d;

		}
		return null;

	}

	/**
	 * Cell i is hex in tenths: "1F4" is 500, giving 50.0.
	 */
	private float lireValeur(String[] cellsStr, int i) {
		return (Float.parseFloat("" + (Integer.parseInt(cellsStr[i], 16)))) / 10;
	}
}
