/*
 * Serializable bean pairing one code with one DATEX II value, a single entry of a mapping table.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Correspondence between a code of the app and a DATEX II value.
 */
public class CorrespondanceDatex2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private String valeurDatex2;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValeurDatex2() {
		return valeurDatex2;
	}

	public void setValeurDatex2(String valeurDatex2) {
		this.valeurDatex2 = valeurDatex2;
	}

}
