package com.normetec.prismandroid.service.identification;

/**
 * Accès à l'instance unique du controleur d'identification.
 */
public class IdentificationControleurFactory {

	/**
	 * Vrai pendant le chargement des données de pré-initialisation (verrou de
	 * IdentificationControleur.initialiser).
	 */
	public static Boolean PREINIT_ENCOURS = false;

	private static IIdentificationControleur instance;

	private IdentificationControleurFactory() {
	}

	public static IIdentificationControleur getInstance() {
		if (instance == null) {
			instance = new IdentificationControleur();
		}
		return instance;
	}

	public static void clear() {
		instance = null;
	}
}
