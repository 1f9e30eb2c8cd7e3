/*
 * Provides one shared Tube that is built lazily on the first call. getInstance is synchronized, so
 * concurrent first calls cannot create two of them.
 */
package com.normetec.prismandroid.vue.util;

import com.normetec.prismandroid.model.tunnel.Tube;

/**
 * Entrée "aucun" placée en tête des listes de choix (identifiant -1).
 */
public class AucunTube extends Tube {

	private static final long serialVersionUID = 1L;

	private static AucunTube instance;

	private AucunTube() {
		setId(-1);
		setLibelle("-");
	}

	/**
	 * Each caller receives the same object, so code can test it by identity or by its id.
	 */
	public static synchronized AucunTube getInstance() {
		if (instance == null) {
			instance = new AucunTube();
		}
		return instance;
	}
}
