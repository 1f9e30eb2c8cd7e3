/*
 * Parses colours written as three decimal components "R,G,B" into java.awt.Color, and
 * semicolon-separated lists of them into arrays. Input that does not parse gives null rather than
 * an exception.
 */
package gls.outils;

import java.awt.Color;

public class Couleur {

	/**
	 * Returned for any component that does not parse, so the text "-1" is also treated as a
	 * failure.
	 */
	private static final int ERREUR_NUMERO = -1;

	/** Les couleurs en texte sont séparées par un point-virgule : R, G, B */
	private static final String separateurCouleur = ";";

	/** chaque numéro est en décimal et séparé par une virgule */
	private static final String separateurNumeroCouleur = ",";

	public Couleur() {
	}

	/**
	 * Example: "255,128,0" gives Color(255,128,0). "255,128" has only two parts, and " 128" with a
	 * leading space fails parseInt; both give null.
	 */
	public static Color convertCouleur(String couleurTexte) {
		Color couleur = null;
		if (couleurTexte != null && !couleurTexte.equals("")) {
			String[] couleurs = couleurTexte.split(separateurNumeroCouleur);
			if (couleurs.length == 3) {
				int red = getNumeroCouleur(couleurs[0]);
				int green = getNumeroCouleur(couleurs[1]);
				int blue = getNumeroCouleur(couleurs[2]);
				if (red != ERREUR_NUMERO && green != ERREUR_NUMERO && blue != ERREUR_NUMERO) {
					couleur = new Color(red, green, blue);
				}
			}
		}
		return couleur;
	}
	
	public static Color[] convertCouleurs(String couleursTextes) {
		if(couleursTextes != null && !couleursTextes.equals("")) {
			return convertCouleurs(couleursTextes.split(separateurCouleur));
		} else {
			return null;
		}
	}
	/**
	 * All or nothing: one bad entry, as in "0,0,0;x", makes the whole result null.
	 */
	public static Color[] convertCouleurs(String[] couleursTextes) {
		if(couleursTextes != null && couleursTextes.length != 0) {
			int nb = couleursTextes.length;
			Color[] couleurs = new Color[nb];
			Color couleur;
			for(int i = 0; i < nb; i++) {
				couleur = Couleur.convertCouleur(couleursTextes[i]);
				if(couleur != null) {
					couleurs[i] = couleur;
				} else {
					return null;	// la conversion a échoué
				}
			}
			return couleurs;
		} else {
			return null;
		}
	}

	public static int getNumeroCouleur(String numeroCouleurString) {
		int numeroCouleur = ERREUR_NUMERO;
		try {
			numeroCouleur = Integer.parseInt(numeroCouleurString);
		} catch (Exception e) {
			numeroCouleur = ERREUR_NUMERO;
		}
		return numeroCouleur;
	}
}
