/*
 * Serializable bean for one publication: the event's unique id and a publication time stored as a
 * long, which stays at 0 until set.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Event published to an outside system.
 */
public class EvenementPublication implements Serializable {

	private static final long serialVersionUID = 1L;

	private String idUnique;

	private long datePublication;

	public String getIdUnique() {
		return idUnique;
	}

	public void setIdUnique(String idUnique) {
		this.idUnique = idUnique;
	}

	public long getDatePublication() {
		return datePublication;
	}

	public void setDatePublication(long datePublication) {
		this.datePublication = datePublication;
	}

}
