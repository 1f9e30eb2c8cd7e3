package com.normetec.prismcentral.beans.apachepoi;

/**
 * One mapping from an object's field to a cell: feuille is a sheet index and ligne/colonne the
 * cell coordinates, all stored exactly as given, with no range check.
 */
public class ApachePoiConvertElement {
	/**
	 *  H droite vers la gauche
	 *	V gauche vers la droite
	 */
	public enum Position {H,V};
	private String objet;//libellé de l'objet
	private String champ;//Libellé du champ
	private Position position;
	private int feuille;//index dans tableau des feuilles
	private int ligne;
	private int colonne;
	private int ordre;
	/**
	 * Elements sharing the same groupe string are grouped together in the results; a null groupe
	 * is kept as is.
	 */
	private String groupe;//champs dans le même groupe seront groupés dans les résultats
	
	public String getObjet() {
		return objet;
	}
	public void setObjet(String objet) {
		this.objet = objet;
	}
	public String getChamp() {
		return champ;
	}
	public void setChamp(String champ) {
		this.champ = champ;
	}
	public int getFeuille() {
		return feuille;
	}
	public void setFeuille(int feuille) {
		this.feuille = feuille;
	}
	public int getLigne() {
		return ligne;
	}
	public void setLigne(int ligne) {
		this.ligne = ligne;
	}
	public int getColonne() {
		return colonne;
	}
	public void setColonne(int colonne) {
		this.colonne = colonne;
	}
	public String getGroupe() {
		return groupe;
	}
	public void setGroupe(String groupe) {
		this.groupe = groupe;
	}
	public int getOrdre() {
		return ordre;
	}
	public void setOrdre(int ordre) {
		this.ordre = ordre;
	}
	public Position getPosition() {
		return position;
	}
	/**
	 * Any string other than "H" or "V", null included, falls back to V, the left-to-right
	 * direction. The match is case-sensitive, so "h" also becomes V.
	 */
	public void setPosition(String position) {
		try {
			this.position = Position.valueOf(position);
		} catch (Exception e) {
			this.position= Position.V;
		}		
		
	}
	
	

}
