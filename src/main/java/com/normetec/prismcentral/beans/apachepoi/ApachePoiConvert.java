package com.normetec.prismcentral.beans.apachepoi;

import java.util.ArrayList;

public class ApachePoiConvert {
	/**
	 * H horizontal (une colonne, plusieurs ligne)
	 * V vertical (une ligne, plusieurs colonne)
	 *
	 */
	public enum Direction {H,V};
	private ArrayList<ApachePoiConvertElement> elements;// Liste des éléments
	private ArrayList<String> objets;// Liste des objets à remplacer
	private Direction direction;
	private String libelle;// legende du fichier xml
	
	/**
	 * Only objets is initialised here; elements, direction and libelle stay null until their
	 * setters run, so callers must null-check getDirection() and getElements().
	 */
	public ApachePoiConvert(){
		objets=new ArrayList<String>();
	}
	
	public ArrayList<ApachePoiConvertElement> getElements() {
		return elements;
	}
	public void setElements(ArrayList<ApachePoiConvertElement> elements) {
		this.elements = elements;
	}
	public ArrayList<String> getObjets() {
		return objets;
	}
	public void setObjets(ArrayList<String> objets) {
		this.objets = objets;
	}

	public Direction getDirection() {
		return this.direction;
	}

	/**
	 * Any value other than exactly "H" or "V" (case-sensitive), including null, falls back to V,
	 * so a typo in the configuration silently yields the vertical layout.
	 */
	public void setDirection(String direction) {
		try {
			this.direction = Direction.valueOf(direction);
		} catch (Exception e) {
			this.direction= Direction.V;
		}
	}

	public String getLibelle() {
		return this.libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
}
