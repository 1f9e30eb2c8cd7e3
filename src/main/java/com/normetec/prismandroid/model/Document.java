/*
 * Serializable attached document holding an id, a name, a type code and the raw content bytes.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Document attached to an event: type 0 = PDF, 1 = image.
 */
public class Document implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String nom;

	private int type;

	/**
	 * The array is stored and returned as is, so callers share it. The whole content is kept in
	 * memory and serialized along with the object.
	 */
	private byte[] contenu;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public byte[] getContenu() {
		return contenu;
	}

	public void setContenu(byte[] contenu) {
		this.contenu = contenu;
	}

}
