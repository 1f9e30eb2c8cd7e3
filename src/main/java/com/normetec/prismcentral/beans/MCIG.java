/*
 * A mutable record for one entry with profile, post type, team member, delegation, centre and SNA
 * values, plus their display labels. It also holds start and end date-times and a state as raw
 * strings, a comment list, an AWT Image and an event id. Nothing is validated or derived; each
 * getter returns exactly what its setter stored.
 */
package com.normetec.prismcentral.beans;

import java.awt.Image;
import java.util.Vector;

public class MCIG {
	/**
	 * Constant shared by all instances, giving the fixed name "MainCourante".
	 */
	public static final String FILENAME = "MainCourante";
	private int idProfil;
	private int typePoste;
	private String equipier;
	private String delegation;
	private String centre;
	private String sna;
	private String dateHeureDeb;
	private String dateHeureFin;
	private String etatMcig;
	private String nom;
	private String profil;
	private String mcigId;
	/**
	 * Stays null until setCommentaireMcig is called. The Vector passed in is stored by reference,
	 * so later changes to it show through the getter.
	 */
	private Vector<CommentaireMCIG> commentaireMcig;
	private String libelleTypePoste;
	/**
	 * A java.awt.Image, so this class needs the AWT classes to be available at run time.
	 */
	private Image image;
	private String libelleCentre;
	private String libelleDelegation;
	private String idEvenement;

	/**
	 * Leaves every object field null and both int fields at 0. Callers must set the values they
	 * need before reading them.
	 */
	public MCIG() {

	}

	public String getEquipier() {
		return equipier;
	}

	public void setEquipier(String equipier) {
		this.equipier = equipier;
	}

	public String getMcigId() {
		return mcigId;
	}

	public void setMcigId(String mcigId) {
		this.mcigId = mcigId;
	}

	public int getTypePoste() {
		return typePoste;
	}

	public void setTypePoste(int typePoste) {
		this.typePoste = typePoste;
	}

	public void setDateHeureDeb(String dateHeureDeb) {
		this.dateHeureDeb = dateHeureDeb;
	}

	public String getDateHeureDeb() {
		return dateHeureDeb;
	}

	public void setDateHeureFin(String dateHeureFin) {
		this.dateHeureFin = dateHeureFin;
	}

	public String getDateHeureFin() {
		return dateHeureFin;
	}

	public void setEtatMcig(String etatMcig) {
		this.etatMcig = etatMcig;
	}

	public String getEtatMcig() {
		return etatMcig;
	}

	public void setSna(String sna) {
		this.sna = sna;
	}

	public String getSna() {
		return sna;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public void setCommentaireMcig(Vector<CommentaireMCIG> commentaireMcig) {
		this.commentaireMcig = commentaireMcig;
	}

	public Vector<CommentaireMCIG> getCommentaireMcig() {
		return commentaireMcig;
	}

	public String getLibelleTypePoste() {
		return libelleTypePoste;
	}

	public void setLibelleTypePoste(String libelleTypePoste) {
		this.libelleTypePoste = libelleTypePoste;
	}

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public String getProfil() {
		return profil;
	}

	public void setProfil(String profil) {
		this.profil = profil;
	}

	public int getIdProfil() {
		return idProfil;
	}

	public void setIdProfil(int idProfil) {
		this.idProfil = idProfil;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public String getLibelleDelegation() {
		return libelleDelegation;
	}

	public void setLibelleDelegation(String libelleDelegation) {
		this.libelleDelegation = libelleDelegation;
	}

	public String getLibelleCentre() {
		return libelleCentre;
	}

	public void setLibelleCentre(String libelleCentre) {
		this.libelleCentre = libelleCentre;
	}

	public String getIdEvenement() {
		return idEvenement;
	}

	public void setIdEvenement(String idEvenement) {
		this.idEvenement = idEvenement;
	}
}
