/*
 * Gathers the data for a multi-patrol summary: a title, a period given as two date strings,
 * arrondissement and cerd identifiers, a list of SynthesePatrouilleBean rows, a
 * SyntheseViseeBeanCumul total, an image and two names. Every member is a plain accessor that
 * stores what it receives, with nothing computed or checked. The list is held by reference, so
 * later changes made through the caller's list show up here.
 */
package com.normetec.prismbirtbean;

import java.awt.Image;
import java.util.List;

public class SynthesePatrouillesBean {
	
	private String titre;
	private List<SynthesePatrouilleBean> patrouilles;
	private String dateDebut;
	private String dateFin;
	private String arrondissement;
	private String cerd;
	private SyntheseViseeBeanCumul cumul;
	/**
	 * java.awt.Image ties this class to the AWT library; unlike the row bean, this class does not
	 * implement Serializable.
	 */
	private Image imagePatrouilles;
	private String nomCERD;
	private String nomVISA;

	public String getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(String dateDebut) {
		this.dateDebut = dateDebut;
	}

	public String getDateFin() {
		return dateFin;
	}

	public void setDateFin(String dateFin) {
		this.dateFin = dateFin;
	}

	public String getArrondissement() {
		return arrondissement;
	}

	public void setArrondissement(String arrondissement) {
		this.arrondissement = arrondissement;
	}

	public String getCerd() {
		return cerd;
	}

	public void setCerd(String cerd) {
		this.cerd = cerd;
	}

	public List<SynthesePatrouilleBean> getPatrouilles() {
		return patrouilles;
	}
	public String getTitre() {
		return titre;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public void setPatrouilles(List<SynthesePatrouilleBean> patrouilles) {
		this.patrouilles = patrouilles;
	}

	public SyntheseViseeBeanCumul getCumul() {
		return cumul;
	}

	public void setCumul(SyntheseViseeBeanCumul cumul) {
		this.cumul = cumul;
	}

	@Override
	public String toString() {
		// Prints only titre, patrouilles and cumul; the dates, identifiers, names and image are
		// left out, and the list prints through each element's own toString.
		return "SyntheseViseeBean [titre=" + titre + ", patrouilles="
				+ patrouilles + ", cumul=" + cumul +  "]";
	}

	public Image getImagePatrouilles() {
		return imagePatrouilles;
	}

	public void setImagePatrouilles(Image imagePatrouilles) {
		this.imagePatrouilles = imagePatrouilles;
	}

	public String getNomCERD() {
		return nomCERD;
	}

	public void setNomCERD(String nomCERD) {
		this.nomCERD = nomCERD;
	}

	public String getNomVISA() {
		return nomVISA;
	}

	public void setNomVISA(String nomVISA) {
		this.nomVISA = nomVISA;
	}

}
