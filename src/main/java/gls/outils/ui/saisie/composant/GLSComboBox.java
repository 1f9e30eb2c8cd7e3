/*
 * Wraps a Swing JComboBox as a ComposantSaisieGLS input field. initialisationHandle builds the
 * combo from the definition: a Vector, a String array, or a single String passed to
 * GLS.getTableauString with ';' as separator. initialisationUIHandle then places the combo in a
 * display panel built from the style, label and height. Every other method reads, sets, enables or
 * refills that one combo, so initialisationHandle must run first or combo is still null.
 */
package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSHashMap;
import gls.outils.ui.GlsUI;

import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.border.Border;

public class GLSComboBox extends ComposantSaisieGLS {
	/**
	 * Type composant utilisé dans l'objet GLSHashMap
	 */
	public static final String TYPE = "GLSComboBox";
	/**
	 * Composant combo permettant la saisie
	 */
	private JComboBox combo;
	
	/**
	 * 
	 * @param style TH_TITRE_FRAME_SIMPLE... GlsUI
	 * @param nom
	 * @param libelle
	 * @param definition
	 * @param parametre
	 * @param image
	 * @param hauteur
	 */
	public GLSComboBox(int style, String nom,String libelle,Object definition,Object parametre,String image,int hauteur){
		// Unlike the other constructors, this one fixes the last superclass argument at 416.
		super(style,nom,libelle,definition,parametre,image,hauteur,416);
	}

	public GLSComboBox(String nom,String libelle,Object definition,Object parametre,int hauteur){
		super(nom, libelle, definition, parametre, hauteur);
	}
	
	public GLSComboBox(int style, String nom,String libelle,Object definition,Object parametre,int hauteur){
		super(style,nom,libelle,definition,parametre,hauteur);
	}
	
	public GLSComboBox(GLSHashMap definition){
		super(definition);
	}
	
	/**
	 * Renvoie l'element selectionne
	 * Renvoie une chaine vide si aucune selection
	 */
	public Object getValeur(){
		// The result starts as an empty string, so no selection (index -1) gives "" rather than
		// null. On an editable combo, typed text that is not in the list also leaves the index at
		// -1 and gives "".
		Object resultat = "";
		if(combo.getSelectedIndex()!=-1){
			resultat = combo.getSelectedItem();
		}
		return resultat;
	}
	
	/**
	 * The border goes on the inner combo, not on the panel built around it.
	 */
	public void serBorder(Border b){
		combo.setBorder(b);
	}
	
	public void initialisationHandle(){
		if(definition!=null){
			// Vector and String[] items become the combo items in order. A definition of any other
			// type, like a null one, gives an empty combo.
			if(definition instanceof Vector){
				combo = new JComboBox((Vector)definition);
			} else if(definition instanceof String[]){
				combo = new JComboBox((String[])definition);
			} else if(definition instanceof String){
				combo = new JComboBox(GLS.getTableauString((String)definition,";"));
			} else {
				combo = new JComboBox();
			}
		} else {
			combo = new JComboBox();
		}
		// Colour and font are applied after every branch, whichever way the combo was built.
		combo.setBackground(GlsUI.COULEUR_FOND_COMBOBOX);
		combo.setFont(GlsUI.FONT_COMBOBOX);
	}
	
	/**
	 * Replaces the whole item list with a new model, and the old selection goes with the old
	 * model. A null array keeps the current model, but the combo is still repainted and
	 * revalidated.
	 */
	public void setDefinition(String[]elements){
		if(elements!=null){
			combo.setModel(new DefaultComboBoxModel(elements));
		}
		combo.repaint();
		combo.revalidate();
	}
	
	public void addActionListener(ActionListener action){
		combo.addActionListener(action);		
		// The action command is set to the field name, so one listener shared by several fields
		// can tell them apart from the event.
		combo.setActionCommand(nom);
	}
	
	public void initialisationUIHandle(){
		initialiser(UI.creerPanneauAffichage(style,libelle,GlsUI.getImageStyleDefaut(style),combo,hauteur),false);
	}
	
	public void setValeur(Object valeur){
		// On a non-editable combo, a value equal to no item leaves the selection unchanged, while
		// null clears it.
		combo.setSelectedItem(valeur);
	}
	
	public void activer(boolean activer){
		combo.setEnabled(activer);
	}

}
