/*
 * Hosts a ready-made Swing JComponent as a field with no value: getValeur gives null, and
 * setValeur and activer do nothing.
 */
package gls.outils.ui.saisie.composant;

import javax.swing.JComponent;

public class GLSComposant extends ComposantSaisieGLS {
	
	public GLSComposant(String nom,JComponent composant){
		super(nom, nom, composant,null, -1);
	}

	public void initialisationUIHandle() {
		// Any definition that is not a JComponent means initialiser is never called.
		if(definition!=null && definition instanceof JComponent){
			initialiser((JComponent)definition);
		}
	}

	public void activer(boolean activer) {

	}

	public Object getValeur() {
		return null;
	}

	public void initialisationHandle() {
		
	}

	public void setValeur(Object valeur) {
		
	}

}
