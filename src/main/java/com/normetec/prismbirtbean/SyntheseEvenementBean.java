package com.normetec.prismbirtbean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with a fixed serialVersionUID. Ordering is by sta only, so two beans with the same
 * sta compare as equal even if every other field differs.
 */
public class SyntheseEvenementBean implements Serializable, Comparable<SyntheseEvenementBean>{
	/**
	 * Changing the fields without keeping this value affects whether serialized instances written
	 * before the change can still be read.
	 */
	private static final long serialVersionUID = 7996986475567648339L;
	
	/**
	 * The fields are package-private, so classes in the same package can read and write them
	 * without the accessors.
	 */
	String typeEvenement;
	String idEvenement;
	String localisation;
	String altitude;
	String commune;
	String dateCreation;
	String dateDerniereModification;
	List<SyntheseDescriptionEvenement> descriptions;
	String commentaire;
	List<String> photos;
	List<SyntheseHistoriqueEvenement> historiques;
	String auteur;
	String etat;
	String version;
	String description;
	String numEvt;
	String dateCrea;
	String heureCrea;
	/**
	 * The only field used by compareTo; sorting a list of these beans orders them by ascending
	 * sta.
	 */
	long sta;
	float latitude;
	float longitude;
	String imageLocalisation;
	String delegation;
	String centre;
	
	
	
	/**
	 * @return the typeEvenement
	 */
	public String getTypeEvenement() {
		return typeEvenement;
	}
	/**
	 * @param typeEvenement the typeEvenement to set
	 */
	public void setTypeEvenement(String typeEvenement) {
		this.typeEvenement = typeEvenement;
	}
	/**
	 * @return the idEvenement
	 */
	public String getIdEvenement() {
		return idEvenement;
	}
	/**
	 * @param idEvenement the idEvenement to set
	 */
	public void setIdEvenement(String idEvenement) {
		this.idEvenement = idEvenement;
	}
	/**
	 * @return the localisation
	 */
	public String getLocalisation() {
		return localisation;
	}
	/**
	 * @param localisation the localisation to set
	 */
	public void setLocalisation(String localisation) {
		this.localisation = localisation;
	}
	/**
	 * @return the altitude
	 */
	public String getAltitude() {
		return altitude;
	}
	/**
	 * @param altitude the altitude to set
	 */
	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}
	/**
	 * @return the commune
	 */
	public String getCommune() {
		return commune;
	}
	/**
	 * @param commune the commune to set
	 */
	public void setCommune(String commune) {
		this.commune = commune;
	}
	/**
	 * @return the dateCreation
	 */
	public String getDateCreation() {
		return dateCreation;
	}
	/**
	 * @param dateCreation the dateCreation to set
	 */
	public void setDateCreation(String dateCreation) {
		this.dateCreation = dateCreation;
	}
	/**
	 * @return the dateDerniereModification
	 */
	public String getDateDerniereModification() {
		return dateDerniereModification;
	}
	/**
	 * @param dateDerniereModification the dateDerniereModification to set
	 */
	public void setDateDerniereModification(String dateDerniereModification) {
		this.dateDerniereModification = dateDerniereModification;
	}
	/**
	 * @return the descriptions
	 */
	public List<SyntheseDescriptionEvenement> getDescriptions() {
		return descriptions;
	}
	/**
	 * @param descriptions the descriptions to set
	 */
	public void setDescriptions(List<SyntheseDescriptionEvenement> descriptions) {
		this.descriptions = descriptions;
	}
	/**
	 * @return the commentaire
	 */
	public String getCommentaire() {
		return commentaire;
	}
	/**
	 * @param commentaire the commentaire to set
	 */
	public void setCommentaire(String commentaire) {
		this.commentaire = commentaire;
	}
	/**
	 * @return the photos
	 */
	public List<String> getPhotos() {
		return photos;
	}
	/**
	 * @param photos the photos to set
	 */
	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}
	/**
	 * @return the historiques
	 */
	public List<SyntheseHistoriqueEvenement> getHistoriques() {
		return historiques;
	}
	/**
	 * @param historiques the historiques to set
	 */
	public void setHistoriques(List<SyntheseHistoriqueEvenement> historiques) {
		this.historiques = historiques;
	}
	
	
	
	/**
	 * @return the imageLocalisation
	 */
	public String getImageLocalisation() {
		return imageLocalisation;
	}
	/**
	 * @param imageLocalisation the imageLocalisation to set
	 */
	public void setImageLocalisation(String imageLocalisation) {
		this.imageLocalisation = imageLocalisation;
	}
	
	
	/**
	 * @return the auteur
	 */
	public String getAuteur() {
		return auteur;
	}
	/**
	 * @param auteur the auteur to set
	 */
	public void setAuteur(String auteur) {
		this.auteur = auteur;
	}
	/**
	 * @return the etat
	 */
	public String getEtat() {
		return etat;
	}
	/**
	 * @param etat the etat to set
	 */
	public void setEtat(String etat) {
		this.etat = etat;
	}
	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return the numEvt
	 */
	public String getNumEvt() {
		return numEvt;
	}
	/**
	 * @param numEvt the numEvt to set
	 */
	public void setNumEvt(String numEvt) {
		this.numEvt = numEvt;
	}
	/**
	 * @return the dateCrea
	 */
	public String getDateCrea() {
		return dateCrea;
	}
	/**
	 * @param dateCrea the dateCrea to set
	 */
	public void setDateCrea(String dateCrea) {
		this.dateCrea = dateCrea;
	}
	/**
	 * @return the heureCrea
	 */
	public String getHeureCrea() {
		return heureCrea;
	}
	/**
	 * @param heureCrea the heureCrea to set
	 */
	public void setHeureCrea(String heureCrea) {
		this.heureCrea = heureCrea;
	}
	
	/**
	 * @return the sta
	 */
	public long getSta() {
		return sta;
	}
	/**
	 * @param sta the sta to set
	 */
	public void setSta(long sta) {
		this.sta = sta;
	}
	/**
	 * @return the latitude
	 */
	public float getLatitude() {
		return latitude;
	}
	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}
	/**
	 * @return the longitude
	 */
	public float getLongitude() {
		return longitude;
	}
	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}
	/**
	 * @return the centre
	 */
	public String getCentre() {
		return centre;
	}
	/**
	 * @param centre the centre to set
	 */
	public void setCentre(String centre) {
		this.centre = centre;
	}
	/**
	 * @return the delegation
	 */
	public String getDelegation() {
		return delegation;
	}
	/**
	 * @param delegation the delegation to set
	 */
	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}
	
	/**
	 * Builds the same text as toString, field for field. Changing one of the two does not change
	 * the other.
	 */
	public String toStringAll() {
		return "SyntheseEvenementBean [typeEvenement=" + typeEvenement
				+ ", idEvenement=" + idEvenement + ", localisation="
				+ localisation + ", altitude=" + altitude + ", commune="
				+ commune + ", dateCreation=" + dateCreation
				+ ", dateDerniereModification=" + dateDerniereModification
				+ ", descriptions=" + descriptions + ", commentaire="
				+ commentaire + ", historiques=" + historiques
				+ ", auteur=" + auteur + ", etat=" + etat
				+ ", version=" + version + ", description=" + description
				+ ", numEvt=" + numEvt + ", dateCrea=" + dateCrea
				+ ", heureCrea=" + heureCrea + ", sta="+sta+", latitude=" + latitude+ ", longitude=" + longitude
				+ ", centre=" + centre + ", delegation=" + delegation	
				+ "]";
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Lists photos and imageLocalisation nowhere; every other field is included.
		return "SyntheseEvenementBean [typeEvenement=" + typeEvenement
				+ ", idEvenement=" + idEvenement + ", localisation="
				+ localisation + ", altitude=" + altitude + ", commune="
				+ commune + ", dateCreation=" + dateCreation
				+ ", dateDerniereModification=" + dateDerniereModification
				+ ", descriptions=" + descriptions + ", commentaire="
				+ commentaire + ", historiques=" + historiques
				+ ", auteur=" + auteur + ", etat=" + etat
				+ ", version=" + version + ", description=" + description+ ", numEvt=" + numEvt + ", dateCrea=" + dateCrea
				+ ", heureCrea=" + heureCrea + ", sta="+sta+", latitude=" + latitude+ ", longitude=" + longitude
				+ ", centre=" + centre + ", delegation=" + delegation	
				+ "]";
	}
	@Override
	public int compareTo(SyntheseEvenementBean other) {
		// Long.compare avoids the overflow that subtracting two longs could cause. This ordering
		// is not consistent with equals, which is not overridden.
		return Long.compare(this.sta, other.sta);
	}
	
	
}
