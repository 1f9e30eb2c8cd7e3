/*
 * Describes one export choice: a nature, a document, the formats it can be produced in and a type,
 * plus an optional title, field list, label and numeric code. The short constructor sets title and
 * field list to empty strings and codeMM to -1. The long one takes every value from the caller.
 * getLibelles pairs the label with each format.
 */
package com.normetec.prismcentral.beans;

import java.util.ArrayList;
import java.util.List;

public class NatureExport {

	private String nature;
	private String document;
	/**
	 * Kept as passed in by the constructors and setFormats, not copied, so later changes to the
	 * caller's list show through here and in getLibelles.
	 */
	private List<String> formats;
	private String type;
	private int codeMM;
	private String titre;
	private String champs;
	private String libelle;

	public NatureExport(String nature, String document, List<String> formats, String type) {
		super();
		this.nature = nature;
		this.document = document;
		this.formats = formats;
		this.type = type;
		setTitre("");
		setChamps("");
		codeMM=-1;
	}
	public NatureExport(String nature, String document, List<String> formats, String type,String titre,String champs, String libelle, int codeMM) {
		super();
		this.nature = nature;
		this.document = document;
		this.formats = formats;
		this.type = type;
		this.titre=titre;
		this.champs=champs;
		this.libelle=libelle;
		this.codeMM=codeMM;
	}
	public String getNature() {
		return nature;
	}
	public void setNature(String nature) {
		this.nature = nature;
	}
	public String getDocument() {
		return document;
	}
	public void setDocument(String document) {
		this.document = document;
	}
	public List<String> getFormats() {
		return formats;
	}
	/**
	 * Builds a new list with one entry per format, in list order: label "Bilan" with formats [PDF,
	 * CSV] gives ["Bilan - PDF", "Bilan - CSV"]. An empty format list gives an empty result. The
	 * four-argument constructor does not set libelle.
	 */
	public List<String> getLibelles() {
		List<String> libelles=new ArrayList<>();
		for(String f:formats) {
			libelles.add(libelle+" - "+f);
		}
		return libelles;
	}
	public void setFormats(List<String> formats) {
		this.formats = formats;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTitre() {
		return titre;
	}
	public void setTitre(String titre) {
		this.titre = titre;
	}
	public String getChamps() {
		return champs;
	}
	public void setChamps(String champs) {
		this.champs = champs;
	}
	public String getLibelle() {
		return libelle;
	}
	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
	public int getCodeMM() {
		return codeMM;
	}
	public void setCodeMM(int codeMM) {
		this.codeMM = codeMM;
	}

}
