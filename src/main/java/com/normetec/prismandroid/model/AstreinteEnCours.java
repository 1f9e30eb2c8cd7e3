/*
 * Wraps an Evenement and bases equality and the hash on its getIdUnique. Because of this, a
 * collection of these wrappers can be searched with either another wrapper or a bare Evenement.
 */
package com.normetec.prismandroid.model;

import com.normetec.prismandroid.model.evenements.Evenement;

import java.io.Serializable;

/**
 * On-call intervention in progress. Equal to another one, or to an Evenement, with the same
 * unique id (idSituation-idReference), so the list of interventions can be looked up by event.
 */
public class AstreinteEnCours implements Serializable {

	private static final long serialVersionUID = 1L;

	public Evenement e;

	public AstreinteEnCours(Evenement e) {
		this.e = e;
	}

	public boolean equals(Object obj) {
		Evenement autre = null;
		if (obj instanceof AstreinteEnCours) {
			autre = ((AstreinteEnCours) obj).e;
		} else if (obj instanceof Evenement) {
			autre = (Evenement) obj;
		}
		// A wrapper whose event is null equals nothing, not even itself, and its hashCode returns
		// 0.
		if (autre == null || e == null) {
			return false;
		}
		// If getIdUnique returns null, this line throws a NullPointerException.
		return e.getIdUnique().equals(autre.getIdUnique());
	}

	public int hashCode() {
		return e == null ? 0 : e.getIdUnique().hashCode();
	}
}
