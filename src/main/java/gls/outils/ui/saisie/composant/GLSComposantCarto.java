/*
 * Declares a ComposantSaisieGLS subtype whose overrides are all empty: it builds no widget,
 * getValeur always returns null, and setValeur and activer do nothing. Its five constructors only
 * forward their arguments to the matching superclass constructors, including the one that also
 * takes a width.
 */
package gls.outils.ui.saisie.composant;

import gls.outils.GLSHashMap;

public class GLSComposantCarto extends ComposantSaisieGLS {

	public GLSComposantCarto(GLSHashMap definition) {
		super(definition);
	}

	public GLSComposantCarto(String nom,String libelle, Object definition, Object parametre, int hauteur) {
		super(nom, libelle, definition, parametre, hauteur);
	}

	public GLSComposantCarto(int style, String nom,String libelle,	Object definition, Object parametre, int hauteur) {
		super(style, nom, libelle, definition, parametre, hauteur);
	}

	public GLSComposantCarto(int style, String nom,String libelle,	Object definition, Object parametre, String image, int hauteur) {
		super(style, nom, libelle, definition, parametre, image, hauteur);
	}

	public GLSComposantCarto(int style, String nom,String libelle,Object definition, Object parametre,	String image, int hauteur, int largeur) {
		super(style, nom, libelle, definition, parametre, image, hauteur,largeur);
	}
	
	public void activer(boolean activer) {
	}

	/**
	 * Always null, so any code reading values from several fields must accept a null from this
	 * one.
	 */
	public Object getValeur() {
		return null;
	}
	
	public void initialisationHandle() {
	}

	public void initialisationUIHandle() {
	}
	
	public void setValeur(Object valeur) {
	}

}
