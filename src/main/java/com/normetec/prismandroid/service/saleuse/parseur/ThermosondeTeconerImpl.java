/*
 * Parser chosen for TECONER probes; parse returns null for every input.
 */
package com.normetec.prismandroid.service.saleuse.parseur;

import com.normetec.prismandroid.model.DonneesSaleuse;

public class ThermosondeTeconerImpl implements ISaleuseParser {

	@Override
	public DonneesSaleuse parse(Object data) {
		return null;
	}

}
