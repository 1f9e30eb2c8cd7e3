/*
 * Wraps a Nature reference together with a description index, a label and an image of its own. It
 * answers the NatureOuRaccourci queries by forwarding them to the wrapped Nature, so the nature
 * must be set for these to return real values.
 */
package com.normetec.prismandroid.model.evenements;

/**
 * Shortcut to a nature with one of its descriptions already chosen (index in the description
 * list). Its code, field module and duration are those of the nature.
 */
public class RaccourciNature implements NatureOuRaccourci {

	private static final long serialVersionUID = 1L;

	private Nature nature;

	private int indexDescription;

	private String label;

	private byte[] image;

	/**
	 * Joins the code and the index with a dash: code "N12" and index 3 give "N12-3", and with no
	 * nature set the result is "null-3".
	 */
	public String getUniqueId() {
		return getCode() + "-" + indexDescription;
	}

	public Nature getNature() {
		return nature;
	}

	public void setNature(Nature nature) {
		this.nature = nature;
	}

	public int getIndexDescription() {
		return indexDescription;
	}

	public void setIndexDescription(int indexDescription) {
		this.indexDescription = indexDescription;
	}

	public String getCode() {
		return nature == null ? null : nature.getCode();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	/**
	 * Returns 0 instead of throwing when no nature is set; getDuree handles that case the same
	 * way.
	 */
	public int getCodeMM() {
		return nature == null ? 0 : nature.getCodeMM();
	}

	public int getDuree() {
		return nature == null ? 0 : nature.getDuree();
	}

	public String toString() {
		return label;
	}
}
