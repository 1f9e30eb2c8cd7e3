/*
 * Field value holding a list of image byte arrays, starting empty; getValeur gives the first one,
 * or null when the list is empty.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

import java.util.ArrayList;
import java.util.List;

public class ValeurChampImages extends ValeurChamp {
	private static final long serialVersionUID = -3702831056969409872L;
	private List<byte[]> valeur;

	public ValeurChampImages(String nomChamp) {
		super(nomChamp);
		valeur=new ArrayList<>();
	}
	public byte[] getValeur() {
		if(valeur.size()>0){
			return valeur.get(0);
		}
		return null;
	}
	/**
	 * Clears first, so the list holds exactly this one image.
	 */
	public void setValeur(byte[] image) {
		this.valeur.clear();
		this.valeur.add(image);
	}
	public List<byte[]> getValeurs() {
		return valeur;
	}
	/**
	 * Keeps the caller's list itself rather than a copy.
	 */
	public void setValeur(List<byte[]> valeur) {
		this.valeur = valeur;
	}
	public void addValeur(byte[] image){
		this.valeur.add(image);
	}

}
