/*
 * Groups events under a situation id, with one event optionally marked as principal.
 * setEvenementPrincipal only stores that reference and does not add the event to the list.
 */
package com.normetec.prismandroid.model.evenements;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Situation implements Serializable {

	private static final long serialVersionUID = 6836492333303743639L;

	protected Evenement evenementPrincipal;

	protected String sid;

	protected List<Evenement> evenements;

	/**
	 * The list is kept by reference, so changes are shared with whoever passed it, and
	 * addEvenement throws UnsupportedOperationException if it is unmodifiable.
	 */
	public Situation(String sid, List<Evenement> evenements) {
		super();
		this.sid = sid;
		this.evenements = evenements;
	}

	public Situation(String sid) {
		// An empty ArrayList lets addEvenement be used straight away.
		this(sid, new ArrayList<Evenement>());
	}

	/**
	 * @return evenements
	 */
	public List<Evenement> getEvenements() {
		return evenements;
	}

	/**
	 * Ajoute un évènement à la liste.
	 * 
	 * @param e
	 *            évènement
	 */
	public void addEvenement(Evenement e) {
		evenements.add(e);
	}

	/**
	 * @return sid
	 */
	public String getSid() {
		return sid;
	}

	@Override
	public boolean equals(Object other) {
		if (other != null) {
			if (other instanceof Situation) {
				// Beyond other situations, this also equals any object whose toString returns the
				// same sid, such as a String holding that sid.
				return sid.equals(((Situation) other).getSid());
			} else {
				return sid.equals(other.toString());
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return this.sid;
	}

	/**
	 * @return evenementPrincipal
	 */
	public Evenement getEvenementPrincipal() {
		return evenementPrincipal;
	}

	/**
	 * @param evenementPrincipal
	 *            evenementPrincipal à définir
	 */
	public void setEvenementPrincipal(Evenement evenementPrincipal) {
		this.evenementPrincipal = evenementPrincipal;
	}
}
