/*
 * Provides one shared PointParticulier that is built lazily on the first call and reused
 * afterwards. getInstance is synchronized, so two threads calling it at the same time still get
 * the same single object.
 */
package com.normetec.prismandroid.vue.util;

import com.normetec.prismandroid.model.tunnel.PointParticulier;

/**
 * Entrée "aucun" placée en tête des listes de choix (identifiant -1).
 */
public class AucunPointParticulier extends PointParticulier {

	private static final long serialVersionUID = 1L;

	private static AucunPointParticulier instance;

	private AucunPointParticulier() {
		setId(-1);
		setLibelle("-");
	}

	/**
	 * Each caller receives the same object, so code can test it by identity or by its id.
	 */
	public static synchronized AucunPointParticulier getInstance() {
		if (instance == null) {
			instance = new AucunPointParticulier();
		}
		return instance;
	}
}
