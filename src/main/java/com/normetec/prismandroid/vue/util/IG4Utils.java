/*
 * Reads IG4 input lists from the business data of the identification controller each time they are
 * asked for; nothing is cached. getConfiguration walks down to the named submap, and the public
 * methods turn its entries into strings. Both public methods return an empty list rather than null
 * when data is missing. The single instance comes from a synchronized lazy getter.
 */
package com.normetec.prismandroid.vue.util;

import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Listes de saisie IG4, lues dans l'entrée "ig4" des données métiers reçues au pré-chargement
 * (comme l'entrée "scoop" de ScoopUtils) : "ig4.modalites" (centre → modalités) et "ig4.rythmes"
 * (code → libellé).
 */
public class IG4Utils {

	private static IG4Utils instance;

	private IG4Utils() {
	}

	public static synchronized IG4Utils instanceOf() {
		if (instance == null) {
			instance = new IG4Utils();
		}
		return instance;
	}

	/**
	 * Returns null if the data, the ig4 entry or the requested key is missing or is not a map.
	 */
	private Map<?, ?> getConfiguration(String cle) {
		Map<String, Object> donnees = IdentificationControleurFactory.getInstance().getDonneesMetiers();
		if (donnees != null && donnees.get("ig4") instanceof Map) {
			Object valeur = ((Map<?, ?>) donnees.get("ig4")).get(cle);
			if (valeur instanceof Map) {
				return (Map<?, ?>) valeur;
			}
		}
		return null;
	}

	/**
	 * @return les modalités du centre de l'utilisateur connecté
	 */
	public List<String> getModalitesPourSaisie() {
		List<String> resultat = new ArrayList<>();
		Map<?, ?> modalitesCentre = getConfiguration("ig4.modalites");
		Centre centre = IdentificationControleurFactory.getInstance().getCentre();
		// The modes are looked up by the connected centre's name. Each entry goes through
		// String.valueOf, so a null entry becomes "null".
		if (modalitesCentre != null && centre != null && modalitesCentre.get(centre.getNom()) instanceof List) {
			for (Object modalite : (List<?>) modalitesCentre.get(centre.getNom())) {
				resultat.add(String.valueOf(modalite));
			}
		}
		return resultat;
	}

	/**
	 * @return les libellés des rythmes
	 */
	public List<String> getRythmesPourSaisie() {
		List<String> resultat = new ArrayList<>();
		Map<?, ?> rythmes = getConfiguration("ig4.rythmes");
		if (rythmes != null) {
			// Only the values are kept, in the map's own iteration order; the codes are dropped.
			for (Object libelle : rythmes.values()) {
				resultat.add(String.valueOf(libelle));
			}
		}
		return resultat;
	}
}
