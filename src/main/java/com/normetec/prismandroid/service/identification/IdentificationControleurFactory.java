package com.normetec.prismandroid.service.identification;

import com.normetec.prismandroid.vue.util.PrismUtils;

/**
 * Accès à l'instance unique du controleur d'identification.
 */
public class IdentificationControleurFactory {

	/**
	 * Vrai pendant le chargement des données de pré-initialisation.
	 */
	public static Boolean PREINIT_ENCOURS = false;

	private static IIdentificationControleur instance;

	private IdentificationControleurFactory() {
	}

	public static IIdentificationControleur getInstance() {
		if (instance == null) {
			// le pré-init sauvegardé, lu avant toute requête (adresse des rapports d'erreur au démarrage)
			IdentificationControleur controleur = new IdentificationControleur();
			if (PrismUtils.getPrismContext() != null) {
				controleur.chargerDataPreInit();
			}
			instance = controleur;
		}
		return instance;
	}

	public static void clear() {
		instance = null;
	}
}
