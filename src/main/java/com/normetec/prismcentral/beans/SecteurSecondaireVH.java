/*
 * Serializable holder of the values for one sector, keyed by idAxe and nomCT. It has text fields
 * for conditions, intervention, remarks and hAppel, an int precipitation, and source and
 * responsable.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

public class SecteurSecondaireVH implements Serializable {
	private static final long serialVersionUID = 5228840899114254209L;
	String conditionCirculation ;
	String etatChaussee ;
	String intervention ;
	int precipitation ;
	String remarques ;
	String nomCT ;
	String hAppel ;
	private String source;
	private String responsable;
	int idAxe;

	/**
	 * Sets conditionCirculation, etatChaussee, intervention, remarques and hAppel to "" and
	 * precipitation to 0, so their getters return empty strings rather than null. nomCT, source
	 * and responsable stay null, and idAxe stays 0.
	 */
	public SecteurSecondaireVH(){
		this.conditionCirculation = "";
		this.etatChaussee = "";
		this.intervention = "";
		this.precipitation = 0;
		this.remarques = "";
		this.hAppel = "";
	}
	/**
	 * Same defaults as the no-argument constructor, plus idAxe and nomCT from the caller. source
	 * and responsable still start null, as neither constructor sets them.
	 */
	public SecteurSecondaireVH(int idAxe, String nomCT){
		this.idAxe=idAxe;
		this.nomCT=nomCT;
		this.conditionCirculation = "";
		this.etatChaussee = "";
		this.intervention = "";
		this.precipitation = 0;
		this.remarques = "";
		this.hAppel = "";
	}

	public int getIdAxe() {
		return idAxe;
	}
	public void setIdAxe(int idAxe) {
		this.idAxe = idAxe;
	}
	public String getConditionCirculation() {
		return conditionCirculation;
	}
	public void setConditionCirculation(String conditionCirculation) {
		this.conditionCirculation = conditionCirculation;
	}
	public String getEtatChaussee() {
		return etatChaussee;
	}
	public void setEtatChaussee(String etatChaussee) {
		this.etatChaussee = etatChaussee;
	}
	public String getIntervention() {
		return intervention;
	}
	public void setIntervention(String intervention) {
		this.intervention = intervention;
	}
	public int getPrecipitation() {
		return precipitation;
	}
	public void setPrecipitation(int precipitation) {
		this.precipitation = precipitation;
	}
	public String getRemarques() {
		return remarques;
	}
	public void setRemarques(String remarques) {
		this.remarques = remarques;
	}
	public String getNomCT() {
		return nomCT;
	}
	public void setNomCT(String nomCT) {
		this.nomCT = nomCT;
	}
	public String gethAppel() {
		return hAppel;
	}
	public void sethAppel(String h) {
		this.hAppel = h;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getResponsable() {
		return responsable;
	}

	public void setResponsable(String responsable) {
		this.responsable = responsable;
	}


}
