/*
 * Serializable vehicle record with code, registration, description, phone and radio numbers,
 * centre, delegation, type and archived flag. The code is its identity in equals, and toString
 * combines registration, code and description into a display label.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

public class Vehicule implements Serializable {

	/**
	 * UID
	 */
	private static final long serialVersionUID = -8046176495181889994L;
	private String code;
	private String immatriculation;
	private String description;
	private String numeroTelephone;
	private String numeroRadio;
	private String centre;
	private String delegation;

	private int type;
	private boolean archive;

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getImmatriculation() {
		return immatriculation;
	}

	public void setImmatriculation(String immatriculation) {
		this.immatriculation = immatriculation;
	}

	public String getNumeroRadio() {
		return numeroRadio;
	}

	public void setNumeroRadio(String numeroRadio) {
		this.numeroRadio = numeroRadio;
	}

	public String getNumeroTelephone() {
		return numeroTelephone;
	}

	public void setNumeroTelephone(String numeroTelephone) {
		this.numeroTelephone = numeroTelephone;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Shows the registration first when it is set and differs from the code. Example: registration
	 * "AB-123-CD", code "V12", description "Saleuse" gives "AB-123-CD (V12 - Saleuse)"; a code of
	 * 15 characters or more is left out of the brackets, and with no description the result is
	 * "AB-123-CD (V12)".
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		if (immatriculation != null && !immatriculation.isEmpty()
				&& !code.equals(immatriculation)) {
			buffer.append(immatriculation);

			if (description != null && !description.isEmpty()) {
				buffer.append(" (");

				if (code != null && code.length() < 15) {
					buffer.append(code);
					buffer.append(" - ");
				}

				buffer.append(description);
				buffer.append(")");
			} else {
				buffer.append(" (");
				buffer.append(code);
				buffer.append(")");
			}
		} else {
			// Registration null, empty or equal to the code: the code leads, e.g. "V12 (Saleuse)",
			// or just "V12" when there is no description.
			buffer.append(code);

			if (description != null && !description.isEmpty()) {
				buffer.append(" (");
				buffer.append(description);
				buffer.append(")");
			}
		}

		return buffer.toString();
	}

	/*
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj != null) {
			if (obj instanceof Vehicule) {
				Vehicule v = (Vehicule) obj;
				return code == null ? v.getCode() == null : code.equals(v.getCode());
			} else if (obj instanceof String) {
				return ((String) obj).equals(code);
			} else {
				return obj.toString().equals(code);
			}
		} else {
			return false;
		}
	}

	/**
	 * @return the delegation
	 */
	public String getDelegation() {
		return delegation;
	}

	/**
	 * @param delegation
	 *            the delegation to set
	 */
	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	public boolean isArchive() {
		return archive;
	}

	public void setArchive(boolean archive) {
		this.archive = archive;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
