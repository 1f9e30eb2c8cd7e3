/*
 * Plain data holder for a SCOOP circuit. setTrace stores the caller's array itself, so later
 * writes to that array show through.
 */
package com.normetec.prismandroid.service.embeddedscoop.beans;

/**
 * Circuit de la configuration SCOOP : trace binaire et UA de rattachement.
 */
public class Circuit {
	// attributs
	private long id;
	private String nom;
	private byte[] trace;
	private Ua ua;

	// accesseurs
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public void setTrace(byte[] trace) {
		this.trace = trace;
	}

	public void setUa(Ua ua) {
		this.ua = ua;
	}
}
