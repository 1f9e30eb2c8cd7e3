/*
 * Holds the data of one event report as flat fields: nature code and label, description, rd, pr,
 * commune, two agent names, centre, delegation, intervention times and event date-time. It also
 * carries a map of extra key-value details and a list of photo strings. Every field starts null
 * and is only set through setters. Nothing is parsed, validated or derived, so the bean carries
 * exactly what the caller put in.
 */
package com.normetec.prismbirtbean;

import java.util.List;
import java.util.Map;

public class RapportEvenementBean {
	
	private String codeNature;
	private String nature;
	private String description;
	private String rd;
	private String pr;
	private String commune;
	private String nomAgent;
	/**
	 * Set separately from nomAgent; neither is computed from the other, so they can disagree if
	 * the caller fills them that way.
	 */
	private String nomAgentComplet;
	private String centre;
	private String delegation;
	/**
	 * Kept as a single string rather than a structured time range, so any formatting of
	 * intervention hours is up to the code that fills it.
	 */
	private String horairesInterventions;
	/**
	 * The event date and time is stored as text, so sorting or comparing reports by this field
	 * compares strings, not instants.
	 */
	private String dateHeureEvt;
	/**
	 * Unlike the list fields of the other beans here, complement and photos are not initialised.
	 * They stay null until set, so callers must check before iterating them.
	 */
	private Map<String,String> complement;
	private List<String> photos;

	public String getCodeNature() {
		return codeNature;
	}
	public void setCodeNature(String codeNature) {
		this.codeNature = codeNature;
	}
	public String getNature() {
		return nature;
	}
	public void setNature(String nature) {
		this.nature = nature;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getRd() {
		return rd;
	}
	public void setRd(String rd) {
		this.rd = rd;
	}
	public String getPr() {
		return pr;
	}
	public void setPr(String pr) {
		this.pr = pr;
	}
	public String getCommune() {
		return commune;
	}
	public void setCommune(String commune) {
		this.commune = commune;
	}
	public String getNomAgent() {
		return nomAgent;
	}
	public void setNomAgent(String nomAgent) {
		this.nomAgent = nomAgent;
	}
	public String getCentre() {
		return centre;
	}
	public void setCentre(String centre) {
		this.centre = centre;
	}
	public String getDelegation() {
		return delegation;
	}
	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}
	public String getHorairesInterventions() {
		return horairesInterventions;
	}
	public void setHorairesInterventions(String horairesInterventions) {
		this.horairesInterventions = horairesInterventions;
	}
	public String getDateHeureEvt() {
		return dateHeureEvt;
	}
	public void setDateHeureEvt(String dateHeureEvt) {
		this.dateHeureEvt = dateHeureEvt;
	}
	
	public List<String> getPhotos() {
		return photos;
	}
	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}
	public Map<String, String> getComplement() {
		return complement;
	}
	public void setComplement(Map<String, String> complement) {
		this.complement = complement;
	}

	public String getNomAgentComplet() {
		return nomAgentComplet;
	}
	public void setNomAgentComplet(String nomAgentComplet) {
		this.nomAgentComplet = nomAgentComplet;
	}

	@Override
	public String toString() {
		// Unset fields, including an unset map or list, appear as the text null in the output.
		return "RapportEvenementBean [codeNature=" + codeNature + ", nature=" + nature + ", description=" + description
				+ ", rd=" + rd + ", pr=" + pr + ", commune=" + commune + ", nomAgent=" + nomAgent + ", nomAgentComplet="
				+ nomAgentComplet + ", centre=" + centre + ", delegation=" + delegation + ", horairesInterventions=" + horairesInterventions + ", dateHeureEvt="
				+ dateHeureEvt + ", complement=" + complement + ", photos=" + photos + "]";
	}

}
