/*
 * Builds the superclass road localisation info from a colon-separated key=value text, splitting
 * the layer lists on commas. Otherwise it only passes constructor arguments through.
 */
package com.normetec.prismandroid.model;

/**
 * Road entry kind read from the configuration, in the text form gls.localisation.InfoVoieLocalisation
 * writes: v=libelle:pr=true:adresse=false:couchesPrincipales=a,b:couchesSecondaires=c.
 */
public class InfoVoieLocalisation extends gls.localisation.InfoVoieLocalisation {

	public InfoVoieLocalisation(String libelle, String[] principales, String[] secondaires, boolean adresse,
			boolean alertc, boolean pr) {
		super(libelle, principales, secondaires, adresse, alertc, pr);
	}

	/**
	 * Null for a null or empty text; unknown keys are ignored.
	 */
	public static InfoVoieLocalisation parse(String texte) {
		if (texte == null || texte.trim().isEmpty()) {
			return null;
		}
		String libelle = null;
		String[] principales = null;
		String[] secondaires = null;
		boolean adresse = false;
		boolean alertc = false;
		boolean pr = false;
		// Splitting on ':' means no value can contain a colon. An element without '=' is skipped,
		// and a repeated key keeps its last value.
		for (String element : texte.split(":")) {
			int i = element.indexOf('=');
			if (i < 0) {
				continue;
			}
			String cle = element.substring(0, i).trim();
			// Only the first '=' splits key from value, so a value may itself contain '='. Keys
			// and values are trimmed, but the items of a comma list are not.
			String valeur = element.substring(i + 1).trim();
			if (cle.equals("v")) {
				libelle = valeur;
			} else if (cle.equals("pr")) {
				// Boolean.parseBoolean gives true only for "true" in any case; any other text,
				// such as "1", gives false.
				pr = Boolean.parseBoolean(valeur);
			} else if (cle.equals("adresse")) {
				adresse = Boolean.parseBoolean(valeur);
			} else if (cle.equals("alertc")) {
				alertc = Boolean.parseBoolean(valeur);
			} else if (cle.equals("couchesPrincipales")) {
				// An empty value gives null rather than an empty array, and "a,b" gives {"a","b"}.
				// With "a, b" the second item keeps its leading space.
				principales = valeur.isEmpty() ? null : valeur.split(",");
			} else if (cle.equals("couchesSecondaires")) {
				secondaires = valeur.isEmpty() ? null : valeur.split(",");
			}
		}
		// libelle stays null when there is no "v=" element, and the object is still built with it.
		return new InfoVoieLocalisation(libelle, principales, secondaires, adresse, alertc, pr);
	}
}
