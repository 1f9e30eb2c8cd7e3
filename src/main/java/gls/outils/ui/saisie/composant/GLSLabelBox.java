/*
 * Shows a value as text in a JLabel placed inside a styled display panel. initialisationHandle
 * creates and styles the label, and initialisationUIHandle puts it in the panel. setValeur stores
 * GLS.getString of the value, so getValeur gives back the label text, a String, not the original
 * object. GLSCoucheBox relies on initialisationHandle here to create the label.
 */
package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSHashMap;
import gls.outils.ui.GlsUI;

import javax.swing.JLabel;

public class GLSLabelBox extends ComposantSaisieGLS {
	public static final String TYPE = "GLSLabelBox";
	private JLabel label;
	
	/**
	 * Null until initialisationHandle has run.
	 */
	public JLabel getLabel() {
		return label;
	}
	
	public GLSLabelBox(int style, String nom,String libelle,Object definition,Object parametre,String image,int hauteur){
		// Fixes the last superclass argument at 416, as GLSComboBox does.
		super(style,nom,libelle,definition,parametre,image,hauteur,416);
	}

	public GLSLabelBox(String nom,String libelle,Object definition,Object parametre,int hauteur){
		super(nom, libelle, definition, parametre, hauteur);
	}
	
	public GLSLabelBox(int style, String nom,String libelle,Object definition,Object parametre,int hauteur){
		super(style,nom,libelle,definition,parametre,hauteur);
	}
	
	public GLSLabelBox(GLSHashMap definition){
		super(definition);
	}
	
	public Object getValeur() {
		return label.getText();
	}
		
	public void initialisationHandle(){
		label = new JLabel();
		label.setBackground(GlsUI.COULEUR_FOND_LABEL);
		label.setFont(GlsUI.FONT_LABEL);
	}	
	
	public void initialisationUIHandle(){
		initialiser(UI.creerPanneauAffichage(style,libelle,GlsUI.getImageStyleDefaut(style),label,hauteur),false);
	}	

	public void setValeur(Object valeur) {
		label.setText(GLS.getString(valeur));
	}
	
	public void activer(boolean activer){
		label.setEnabled(activer);
	}

}
