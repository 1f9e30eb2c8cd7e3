/*
 * Defines one event nature and moves values between it and a ValeurNature. chargerValeurs pushes
 * stored values into this nature's Champ objects, description and localisation, and
 * extraireValeurs reads them back into a new ValeurNature. Both methods work on the same mutable
 * field objects, so loading values changes the nature for every holder of that instance. As a
 * NatureOuRaccourci it stands for itself, and equality rests on the code.
 */
package com.normetec.prismandroid.model.evenements;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;

import java.util.ArrayList;
import java.util.List;

/**
 * Nature of an event: its fields, description list and localisation. Identified by its code in
 * equals (a String code also matches, for the lookups by code).
 */
public class Nature implements NatureOuRaccourci, ConteneurDeChamp {

	private static final long serialVersionUID = 1L;

	private String code;

	private String label;

	private byte[] image;

	private int codeMM;

	private int indice;

	private int duree;

	private List<Champ> champs;

	private ChampDropListe description;

	private ChampLocalisation localisation;

	/**
	 * The code alone is the id, whereas RaccourciNature appends its description index to it.
	 */
	public String getUniqueId() {
		return code;
	}

	public Nature getNature() {
		return this;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public int getCodeMM() {
		return codeMM;
	}

	public void setCodeMM(int codeMM) {
		this.codeMM = codeMM;
	}

	public int getIndice() {
		return indice;
	}

	public void setIndice(int indice) {
		this.indice = indice;
	}

	public int getDuree() {
		return duree;
	}

	public void setDuree(int duree) {
		this.duree = duree;
	}

	public List<Champ> getChamps() {
		return champs;
	}

	public void setChamps(List<Champ> champs) {
		this.champs = champs;
	}

	public ChampDropListe getDescription() {
		return description;
	}

	public void setDescription(ChampDropListe description) {
		this.description = description;
	}

	public ChampLocalisation getLocalisation() {
		return localisation;
	}

	public void setLocalisation(ChampLocalisation localisation) {
		this.localisation = localisation;
	}

	/**
	 * Puts the values of an event into the fields of this nature, each value going to the field
	 * of its name; fields with no value keep theirs.
	 */
	public void chargerValeurs(ValeurNature valeurNature) {
		// A null source returns at once and leaves every field untouched.
		if (valeurNature == null) {
			return;
		}
		if (valeurNature.getValeurs() != null && champs != null) {
			// Each value goes to the first field whose non-null name equals the value's field
			// name. Fields without a name are skipped, and a value that names no field is dropped.
			// If two values name the same field, the later one wins: values a, b, a2 for field a
			// leave a2 in place.
			for (ValeurChamp valeur : valeurNature.getValeurs()) {
				for (Champ champ : champs) {
					if (champ.getNom() != null && champ.getNom().equals(valeur.getChamp())) {
						champ.setValeurChamp(valeur);
						break;
					}
				}
			}
		}
		// Description and localisation are replaced only when both the stored value and the field
		// exist. A null stored description leaves the current one in place.
		if (valeurNature.getDescription() != null && description != null) {
			description.setValeurChamp(valeurNature.getDescription());
		}
		if (valeurNature.getLocalisation() != null && localisation != null) {
			localisation.setValeurChamp(valeurNature.getLocalisation());
		}
	}

	/**
	 * Copies of the values of the fields of this nature, as stored in an event.
	 */
	public ValeurNature extraireValeurs() {
		ValeurNature valeurNature = new ValeurNature();
		valeurNature.setCode(code);
		// The list is always created, so the result holds an empty list rather than null when no
		// field has a value.
		List<ValeurChamp> valeurs = new ArrayList<ValeurChamp>();
		if (champs != null) {
			for (Champ champ : champs) {
				if (champ.getValeurChamp() != null) {
					// Each value passes through DeepCopy.copy before it is stored, and fields
					// whose value is null are left out.
					valeurs.add(DeepCopy.copy(champ.getValeurChamp()));
				}
			}
		}
		valeurNature.setValeurs(valeurs);
		// Unlike the champs entries, description and localisation values are passed to
		// DeepCopy.copy even when they are null, as long as the field itself exists.
		if (description != null) {
			valeurNature.setDescription(DeepCopy.copy(description.getValeurChamp()));
		}
		if (localisation != null) {
			valeurNature.setLocalisation(DeepCopy.copy(localisation.getValeurChamp()));
		}
		return valeurNature;
	}

	public String toString() {
		return label;
	}

	/**
	 * Example: natures with code "A1" equal each other and the String "A1". Two natures with null
	 * codes are equal, and null or any other type gives false.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Nature) {
			return code == null ? ((Nature) obj).getCode() == null : code.equals(((Nature) obj).getCode());
		} else if (obj instanceof String) {
			return obj.equals(code);
		}
		return false;
	}

	public int hashCode() {
		return code == null ? 0 : code.hashCode();
	}
}
