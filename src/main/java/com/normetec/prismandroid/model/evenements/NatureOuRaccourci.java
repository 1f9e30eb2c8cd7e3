/*
 * Common contract for a nature or a shortcut: an id, a code, an editable label and image bytes,
 * plus getNature for the underlying Nature.
 */
package com.normetec.prismandroid.model.evenements;

import java.io.Serializable;

/**
 * Un raccourci OU une nature.
 */
public interface NatureOuRaccourci extends Serializable {

	public String getUniqueId();

	public Nature getNature();

	public String getCode();

	public String getLabel();

	public void setLabel(String label);

	public byte[] getImage();

	public void setImage(byte[] data);

	public int getCodeMM();
	
	public int getDuree();
}
