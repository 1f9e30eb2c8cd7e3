package com.normetec.prismandroid.service.ressources;

import android.graphics.Bitmap;

/**
 * Classe RessourcesControleurFactory
 */
public class RessourcesControleurFactory {

	/**
	 * Shared lazily created instance, reset by clear.
	 */
	private static IRessourcesControleur<Bitmap> instance;

	/**
	 * Accès à l'instance unique de controleur des ressources
	 * 
	 * @return <code>RessourcesControleur</code>
	 */
	public static IRessourcesControleur<Bitmap> getInstance() {
		if (instance == null) {
			instance = new RessourcesControleur();
		}
		return instance;
	}

	private RessourcesControleurFactory() {
	}

	public static void clear() {
		instance = null;
		// Only a hint; cached bitmaps are freed only once no other reference to the old controller
		// remains.
		System.gc();
	}

	
}
