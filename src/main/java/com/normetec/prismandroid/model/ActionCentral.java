/*
 * Serializable record of one action for the central server. It holds a type, an optional sub-type
 * and comment, an event code, mcig and a start time stored as a long. It is plain state with no
 * checks, and only toString derives anything from it.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Action (call, activity...) sent to the central server.
 */
public class ActionCentral implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;

	private String sousType;

	private String commentaire;

	private String codeEvenement;

	private String mcig;

	/**
	 * The start time is a long defaulting to 0; nothing in this class sets it automatically.
	 */
	private long debut;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSousType() {
		return sousType;
	}

	public void setSousType(String sousType) {
		this.sousType = sousType;
	}

	public String getCommentaire() {
		return commentaire;
	}

	public void setCommentaire(String commentaire) {
		this.commentaire = commentaire;
	}

	public String getCodeEvenement() {
		return codeEvenement;
	}

	public void setCodeEvenement(String codeEvenement) {
		this.codeEvenement = codeEvenement;
	}

	public String getMcig() {
		return mcig;
	}

	public void setMcig(String mcig) {
		this.mcig = mcig;
	}

	public long getDebut() {
		return debut;
	}

	public void setDebut(long debut) {
		this.debut = debut;
	}

	/**
	 * Example: type "Appel émis", sub-type "X" and no comment give "Appel émis - X". A null type
	 * prints as "null".
	 */
	public String toString() {
		return type + (sousType != null ? " - " + sousType : "") + (commentaire != null ? " : " + commentaire : "");
	}

}
