/*
 * Provides one shared Tunnel that is built lazily on the first call. getInstance is synchronized,
 * so concurrent first calls cannot create two of them.
 */
package com.normetec.prismandroid.vue.util;

import com.normetec.prismandroid.model.tunnel.Tunnel;

/**
 * Entrée "aucun" placée en tête des listes de choix (identifiant -1).
 */
public class AucunTunnel extends Tunnel {

	private static final long serialVersionUID = 1L;

	private static AucunTunnel instance;

	private AucunTunnel() {
		setId(-1);
		setLibelle("-");
	}

	/**
	 * Each caller receives the same object, so code can test it by identity or by its id.
	 */
	public static synchronized AucunTunnel getInstance() {
		if (instance == null) {
			instance = new AucunTunnel();
		}
		return instance;
	}
}
