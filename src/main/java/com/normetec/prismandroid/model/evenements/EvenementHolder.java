/*
 * Pairs an Evenement with an untyped photo list held apart from the event's own list of photo
 * strings; both references are stored as given, with no copying or null checks.
 */
package com.normetec.prismandroid.model.evenements;

import java.util.List;

public class EvenementHolder {
	private Evenement evenement;
	private List<Object> photos;
	
	
	
	public List<Object> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Object> photos) {
		this.photos = photos;
	}

	public Evenement getEvenement() {
		return evenement;
	}

	public void setEvenement(Evenement evenement) {
		this.evenement = evenement;
	}

	public EvenementHolder(Evenement evenement,List<Object> photos) {
		super();
		this.evenement = evenement;
		this.photos = photos;
	}
}
