/*
 * Pairs a nature code with a description code, plus a display label for the description. Equality
 * compares only the two codes, so instances that differ only in libelleDescription are equal.
 */
package com.normetec.prismandroid.model.evenements;

import java.io.Serializable;

public class NatureEtDescription implements Serializable {
	private static final long serialVersionUID = 3601376981005311341L;

	public NatureEtDescription() {
		super();
	}

	public NatureEtDescription(String codeNature, String codeDescription) {
		super();
		this.codeNature = codeNature;
		this.codeDescription = codeDescription;
	}

	private String codeNature;

	private String codeDescription;

	private String libelleDescription;

	public String getCodeNature() {
		return codeNature;
	}

	public void setCodeNature(String codeNature) {
		this.codeNature = codeNature;
	}

	public String getCodeDescription() {
		return codeDescription;
	}

	public void setCodeDescription(String codeDescription) {
		this.codeDescription = codeDescription;
	}


	public String getLibelleDescription() {
		return libelleDescription;
	}

	public void setLibelleDescription(String libelleDescription) {
		this.libelleDescription = libelleDescription;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof NatureEtDescription) {
			NatureEtDescription n = (NatureEtDescription) o;
			// Both codes on this instance must be non-null, or the comparison throws
			// NullPointerException; a null code on the other instance just makes String.equals
			// return false.
			if (codeNature.equals(n.codeNature) && codeDescription.equals(n.codeDescription)) {
				return true;
			}

		}
		return false;
	}

	@Override
	public String toString() {
		return "NatureEtDescription{" + "codeNature='" + codeNature + '\'' + ", codeDescription='" + codeDescription + '\'' + ", libelleDescription='" + libelleDescription + '\'' + '}';
	}
}
