/*
 * Holds one patrol event row as strings plus a list of photo references, read by a report through
 * getters; SynthesePatrouilleBirt counts these rows for nbReleve when it has no
 * SynthesePatrouilleReseauBean rows.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;
import java.util.List;

public class SynthesePatrouilleEvenementBean implements Serializable {

  /**
   * Fixed serialization identifier; changing it stops earlier serialized events from loading.
   */
  private static final long serialVersionUID = 3029390550771510833L;

  private String localisation, heure, typeEvenement, type, observation, actionsAFaire, actionsFaites,  commentaire, lien;
   
  /**
   * No default: hasPhotos and toString both call photos.size(), so setPhotos must be called, with
   * an empty list if there are none, before either is used.
   */
  private List<String> photos;

  public String getLocalisation() {
	return localisation;
}

  public void setLocalisation(String localisation) {
	this.localisation = localisation;
}

  public String getHeure() {
	  return heure;
  }

  public void setHeure(String heure) {
	  this.heure = heure;
  }

  public String getTypeEvenement() {
	  return typeEvenement;
  }

  public void setTypeEvenement(String typeEvenement) {
	  this.typeEvenement = typeEvenement;
  }

  public String getType() {
	  return type;
  }

  public void setType(String type) {
	  this.type = type;
  }

  public String getObservation() {
	  return observation;
  }

  public void setObservation(String observation) {
	  this.observation = observation;
  }

  public String getCommentaire() {
	  return commentaire;
  }

  public void setCommentaire(String commentaire) {
	  this.commentaire = commentaire;
  }
  
  public List<String> getPhotos() {
	  return photos;
  }

  public void setPhotos(List<String> photos) {
	  this.photos = photos;
  }
  
  public String getLien() {
	  return lien;
  }

  public void setLien(String lien) {
	  this.lien = lien;
  }

/**
 * Appends the photo flag and count after the stored fields, both computed from photos at call
 * time.
 */
@Override
public String toString() {
	return "SynthesePatrouilleEvenementBean [localisation=" + localisation + ", heure=" + heure + ", typeEvenement="
			+ typeEvenement + ", type=" + type + ", observation=" + observation + ", actionsAFaire=" + actionsAFaire
			+ ", actionsFaites=" + actionsFaites + ", commentaire=" + commentaire + ", photos=" + photos + ", lien="
			+ lien + ", hasPhotos = " + hasPhotos() + ", nbPhotos = " + photos.size() + "]";
	}

public String getActionsAFaire() {
	return actionsAFaire;
}

public void setActionsAFaire(String actionsAFaire) {
	this.actionsAFaire = actionsAFaire;
}

public String getActionsFaites() {
	return actionsFaites;
}

public void setActionsFaites(String actionsFaites) {
	this.actionsFaites = actionsFaites;
}

/**
 * True when the list holds at least one entry; an empty list gives false and a null list throws
 * NullPointerException.
 */
public boolean hasPhotos() {
	return (photos.size()>0) ? true : false; 
}	

}
