/*
 * Holds one row of a network patrol summary as plain text: a localisation and heure, then groups
 * of fields sharing the prefixes ec, meteo, temp and cr, plus selResiduel, sel, saumure, humidite,
 * pointParticulier and commentaire. Every property is a String behind a getter and setter pair
 * that stores and returns the value untouched, with no parsing, validation or default, so a field
 * never set reads back as null. The class is Serializable with a fixed serialVersionUID, so
 * instances can be written and read with Java serialization.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;

public class SynthesePatrouilleReseauBean implements Serializable{

	/**
	 * Keeping this value fixed lets streams written by an earlier build of the class still be
	 * read; changing it makes those streams fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -517860287755887259L;
	private String localisation;
	/**
	 * Kept as text, so any time format the caller chooses passes through unchanged, and nothing
	 * here sorts or compares rows by it.
	 */
	private String heure;
	/**
	 * The nine ec fields are set independently, so nothing stops several of them from being filled
	 * for the same row.
	 */
	private String ecSeche;
	private String ecHumide;
	private String ecMouille;
	private String ecNeige;
	private String ecNeigeFondante;
	private String ecGivre;
	private String ecVerglas;
	private String ecCongeres;
	private String ecNeigeACanon;
	/**
	 * selResiduel is separate from the sel field declared further down, and each has its own
	 * accessor pair.
	 */
	private String selResiduel;
	/**
	 * The temperatures are Strings, so a caller doing arithmetic on them must parse them first and
	 * deal with null or non-numeric text itself.
	 */
	private String tempAir;
	private String tempRose;
	private String tempRoute;
	/**
	 * The six meteo fields are independent values; none of them is derived from or checked against
	 * another.
	 */
	private String meteoCouvert;
	private String meteoDegage;
	private String meteoPluie;
	private String meteoNeige;
	private String meteoBrouillard;
	private String meteoVent;
	/**
	 * crC1 to crC4 are four unrelated slots as far as this class goes; no count or order among
	 * them is enforced.
	 */
	private String crC1;
	private String crC2;
	private String crC3;
	private String crC4;
	private String pointParticulier;
	private String commentaire;
	/**
	 * sel, saumure and humidite are declared last and their accessors come after toString, but
	 * toString still prints them, between pointParticulier and commentaire.
	 */
	private String sel;
	private String saumure;
	private String humidite;

	public String getLocalisation() {
		return localisation;
	}
	/**
	 * Setters accept null and blank text alike; nothing is trimmed or rejected.
	 */
	public void setLocalisation(String localisation) {
		this.localisation = localisation;
	}
	public String getHeure() {
		return heure;
	}
	public void setHeure(String heure) {
		this.heure = heure;
	}
	public String getEcSeche() {
		return ecSeche;
	}
	public void setEcSeche(String ecSeche) {
		this.ecSeche = ecSeche;
	}
	public String getEcHumide() {
		return ecHumide;
	}
	public void setEcHumide(String ecHumide) {
		this.ecHumide = ecHumide;
	}
	public String getEcMouille() {
		return ecMouille;
	}
	public void setEcMouille(String ecMouille) {
		this.ecMouille = ecMouille;
	}
	public String getEcNeige() {
		return ecNeige;
	}
	public void setEcNeige(String ecNeige) {
		this.ecNeige = ecNeige;
	}
	public String getEcNeigeFondante() {
		return ecNeigeFondante;
	}
	public void setEcNeigeFondante(String ecNeigeFondante) {
		this.ecNeigeFondante = ecNeigeFondante;
	}
	public String getEcGivre() {
		return ecGivre;
	}
	public void setEcGivre(String ecGivre) {
		this.ecGivre = ecGivre;
	}
	public String getEcVerglas() {
		return ecVerglas;
	}
	public void setEcVerglas(String ecVerglas) {
		this.ecVerglas = ecVerglas;
	}
	public String getEcCongeres() {
		return ecCongeres;
	}
	public void setEcCongeres(String ecCongeres) {
		this.ecCongeres = ecCongeres;
	}
	public String getEcNeigeACanon() {
		return ecNeigeACanon;
	}
	public void setEcNeigeACanon(String ecNeigeACanon) {
		this.ecNeigeACanon = ecNeigeACanon;
	}
	public String getSelResiduel() {
		return selResiduel;
	}
	public void setSelResiduel(String selResiduel) {
		this.selResiduel = selResiduel;
	}
	public String getTempAir() {
		return tempAir;
	}
	public void setTempAir(String tempAir) {
		this.tempAir = tempAir;
	}
	public String getTempRose() {
		return tempRose;
	}
	public void setTempRose(String tempRose) {
		this.tempRose = tempRose;
	}
	public String getTempRoute() {
		return tempRoute;
	}
	public void setTempRoute(String tempRoute) {
		this.tempRoute = tempRoute;
	}
	public String getMeteoCouvert() {
		return meteoCouvert;
	}
	public void setMeteoCouvert(String meteoCouvert) {
		this.meteoCouvert = meteoCouvert;
	}
	public String getMeteoDegage() {
		return meteoDegage;
	}
	public void setMeteoDegage(String meteoDegage) {
		this.meteoDegage = meteoDegage;
	}
	public String getMeteoPluie() {
		return meteoPluie;
	}
	public void setMeteoPluie(String meteoPluie) {
		this.meteoPluie = meteoPluie;
	}
	public String getMeteoNeige() {
		return meteoNeige;
	}
	public void setMeteoNeige(String meteoNeige) {
		this.meteoNeige = meteoNeige;
	}
	public String getMeteoBrouillard() {
		return meteoBrouillard;
	}
	public void setMeteoBrouillard(String meteoBrouillard) {
		this.meteoBrouillard = meteoBrouillard;
	}
	public String getMeteoVent() {
		return meteoVent;
	}
	public void setMeteoVent(String meteoVent) {
		this.meteoVent = meteoVent;
	}
	public String getCrC1() {
		return crC1;
	}
	public void setCrC1(String crC1) {
		this.crC1 = crC1;
	}
	public String getCrC2() {
		return crC2;
	}
	public void setCrC2(String crC2) {
		this.crC2 = crC2;
	}
	public String getCrC3() {
		return crC3;
	}
	public void setCrC3(String crC3) {
		this.crC3 = crC3;
	}
	public String getCrC4() {
		return crC4;
	}
	public void setCrC4(String crC4) {
		this.crC4 = crC4;
	}
	public String getCommentaire() {
		return commentaire;
	}
	public void setCommentaire(String commentaire) {
		this.commentaire = commentaire;
	}
	public String getPointParticulier() {
		return pointParticulier;
	}
	public void setPointParticulier(String pointParticulier) {
		this.pointParticulier = pointParticulier;
	}
	@Override
	public String toString() {
		// Concatenates every field as name=value in a fixed order; a null field prints as the word
		// null instead of throwing, so the method works on partly filled beans.
		return "SynthesePatrouilleReseauBean [localisation=" + localisation
				+ ", heure=" + heure + ", ecSeche=" + ecSeche + ", ecHumide="
				+ ecHumide + ", ecMouille=" + ecMouille + ", ecNeige="
				+ ecNeige + ", ecNeigeFondante=" + ecNeigeFondante
				+ ", ecGivre=" + ecGivre + ", ecVerglas=" + ecVerglas
				+ ", ecCongeres=" + ecCongeres + ", ecNeigeACanon="
				+ ecNeigeACanon + ", selResiduel=" + selResiduel
				+ ", tempAir=" + tempAir + ", tempRose=" + tempRose
				+ ", tempRoute=" + tempRoute + ", meteoCouvert=" + meteoCouvert
				+ ", meteoDegage=" + meteoDegage + ", meteoPluie=" + meteoPluie
				+ ", meteoNeige=" + meteoNeige + ", meteoBrouillard="
				+ meteoBrouillard + ", meteoVent=" + meteoVent + ", crC1="
				+ crC1 + ", crC2=" + crC2 + ", crC3=" + crC3 + ", crC4=" + crC4
				+ ", pointParticulier=" + pointParticulier + ", humidite=" + humidite 
				+ ", sel=" + sel + ", saumure=" + saumure
				+ ", commentaire=" + commentaire + "]";
	}
	public String getSel() {
		return sel;
	}
	public void setSel(String sel) {
		this.sel = sel;
	}
	public String getSaumure() {
		return saumure;
	}
	public void setSaumure(String saumure) {
		this.saumure = saumure;
	}
	public String getHumidite() {
		return humidite;
	}
	public void setHumidite(String humidite) {
		this.humidite = humidite;
	}
}
