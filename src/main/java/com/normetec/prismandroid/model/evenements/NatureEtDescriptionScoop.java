/*
 * Adds an idEventScoop to a nature and description pair; the two-code constructor passes null for
 * it.
 */
package com.normetec.prismandroid.model.evenements;

public class NatureEtDescriptionScoop extends NatureEtDescription {

	public NatureEtDescriptionScoop() {
		super();
	}

	public NatureEtDescriptionScoop(String codeNature, String codeDescription) {
		this(null, codeNature, codeDescription);
	}

	public NatureEtDescriptionScoop(String idEventScoop, String codeNature, String codeDescription) {
		super(codeNature, codeDescription);
		this.idEventScoop = idEventScoop;
	}

	private String codeNature;

	private String codeDescription;

	private String idEventScoop;

	@Override
	public boolean equals(Object o) {
		if (o instanceof NatureEtDescriptionScoop) {
			NatureEtDescriptionScoop n = (NatureEtDescriptionScoop) o;
			// les codes sont portés par la classe mère
			if (getCodeNature().equals(n.getCodeNature()) && getCodeDescription().equals(n.getCodeDescription())) {
				return true;
			}

		}
		return false;
	}

	public String getIdEventScoop() {
		return idEventScoop;
	}

	public void setIdEventScoop(String idEventScoop) {
		this.idEventScoop = idEventScoop;
	}

}
