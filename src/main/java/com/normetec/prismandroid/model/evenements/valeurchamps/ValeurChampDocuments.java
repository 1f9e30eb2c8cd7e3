/*
 * Field value holding a list of documents, starting empty, with single-value accessors working on
 * its first entry.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

import com.normetec.prismandroid.model.Document;

import java.util.ArrayList;
import java.util.List;

public class ValeurChampDocuments extends ValeurChamp {
	private static final long serialVersionUID = -3702831056969409872L;
	private List<Document> valeur;

	public ValeurChampDocuments(String nomChamp) {
		super(nomChamp);
		valeur=new ArrayList<>();
	}
	/**
	 * Needs at least one entry, since List.get(0) throws IndexOutOfBoundsException on an empty
	 * list.
	 */
	public Document getValeur() {
		return valeur.get(0);
	}
	public void setValeur(Document image) {
		this.valeur.clear();
		this.valeur.add(image);
	}
	public List<Document> getValeurs() {
		return valeur;
	}

	/**
	 * Stores the given list itself, so later adds and removes change the caller's list.
	 */
	public void setValeur(List<Document> valeur) {
		this.valeur = valeur;
	}
	public void addValeur(Document image){
		this.valeur.add(image);
	}
	public void removeValeur(Document image){
		this.valeur.remove(image);
	}
}
