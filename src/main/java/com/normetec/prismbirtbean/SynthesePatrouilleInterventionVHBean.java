/*
 * Holds one intervention row of a patrol summary, with each of its fourteen values kept as a
 * String exactly as set and no parsing, so times and quantities carry the caller's format.
 * SynthesePatrouilleBirt uses the number of these rows as the header's declenchementIntervention
 * count.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;

public class SynthesePatrouilleInterventionVHBean implements Serializable {

  /**
   * Fixed so that earlier serialized rows still load after recompiling; changing it makes them
   * unreadable.
   */
  private static final long serialVersionUID = 7814318986662949643L;
  /**
   * All fields start null and nothing validates them; because times are strings, comparing them as
   * given compares text, so 9:05 sorts after 10:00.
   */
  private String vehicule, chauffeur, accompagnateur, heureAppel, heureDepart, heureArrivee, numCircuitOuRd,
		salagePartiel, salageTotal, deneigement, commentaire, saumure, precuratif, erf;

  public String getVehicule() {
    return vehicule;
  }

  public void setVehicule(String vehicule) {
    this.vehicule = vehicule;
  }

  public String getChauffeur() {
    return chauffeur;
  }

  public void setChauffeur(String chauffeur) {
    this.chauffeur = chauffeur;
  }

  public String getAccompagnateur() {
    return accompagnateur;
  }

  public void setAccompagnateur(String accompagnateur) {
    this.accompagnateur = accompagnateur;
  }

  public String getHeureAppel() {
    return heureAppel;
  }

  public void setHeureAppel(String heureAppel) {
    this.heureAppel = heureAppel;
  }

  public String getHeureDepart() {
    return heureDepart;
  }

  public void setHeureDepart(String heureDepart) {
    this.heureDepart = heureDepart;
  }

  public String getHeureArrivee() {
    return heureArrivee;
  }

  public void setHeureArrivee(String heureArrivee) {
    this.heureArrivee = heureArrivee;
  }

  public String getNumCircuitOuRd() {
    return numCircuitOuRd;
  }

  public void setNumCircuitOuRd(String numCircuitOuRd) {
    this.numCircuitOuRd = numCircuitOuRd;
  }
  
  public String getSalagePartiel() {
	return salagePartiel;
}

public void setSalagePartiel(String salagePartiel) {
	this.salagePartiel = salagePartiel;
}

public String getSalageTotal() {
	return salageTotal;
}
    
public void setSalageTotal(String salageTotal) {
	this.salageTotal = salageTotal;
}
    
public String getDeneigement() {
	return deneigement;
}

public void setDeneigement(String deneigement) {
	this.deneigement = deneigement;
}

  public String getCommentaire() {
    return commentaire;
  }

  public void setCommentaire(String commentaire) {
    this.commentaire = commentaire;
  }

	public String getSaumure() {
		return saumure;
	}
	
	public void setSaumure(String saumure) {
		this.saumure = saumure;
	}
	
	public String getErf() {
		return erf;
	}
	
	public void setErf(String erf) {
		this.erf = erf;
	}
	
	public String getPrecuratif() {
		return precuratif;
	}
	
	public void setPrecuratif(String precuratif) {
		this.precuratif = precuratif;
	}

	/**
	 * Prints all fourteen fields in declaration order, with unset ones shown as the text null.
	 */
	@Override
	public String toString() {
		return "SynthesePatrouilleInterventionVHBean [vehicule=" + vehicule + ", chauffeur=" + chauffeur
				+ ", accompagnateur=" + accompagnateur + ", heureAppel=" + heureAppel + ", heureDepart=" + heureDepart
				+ ", heureArrivee=" + heureArrivee + ", numCircuitOuRd=" + numCircuitOuRd + ", salagePartiel="
				+ salagePartiel + ", salageTotal=" + salageTotal + ", deneigement=" + deneigement + ", commentaire="
				+ commentaire + ", saumure=" + saumure + ", precuratif=" + precuratif + ", erf=" + erf + "]";
	}
    
}
