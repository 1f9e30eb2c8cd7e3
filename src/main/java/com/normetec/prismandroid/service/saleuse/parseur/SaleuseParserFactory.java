/*
 * Maps a spreader name to its parser: parserForSaleuse builds a new parser on each call, and
 * getSuportedSaleuses lists the names it recognizes.
 */
package com.normetec.prismandroid.service.saleuse.parseur;

public class SaleuseParserFactory {

	public static final String SALEUSE_KMTECH = "KMTECH";
	public static final String SALEUSE_KUPPER_WEISSER = "Kupper Weisser";
	private static final String[] SALEUSES_SUPPORTEES = {
		SALEUSE_KUPPER_WEISSER, SALEUSE_KMTECH
	};

	private SaleuseParserFactory() {
	}

	public static String[] getSuportedSaleuses() {
		return SALEUSES_SUPPORTEES;
	}

	public static ISaleuseParser parserForSaleuse(String name) {
		if (SALEUSE_KUPPER_WEISSER.equals(name)) {
			return new SaleuseKupperWeisserImpl();
		}
		else if (SALEUSE_KMTECH.equals(name)) {
			return new SaleuseKmtechImpl();
		}
		else {
			// Any other name, null included, gives null, so callers must check the result.
			return null;
		}
	}
}
