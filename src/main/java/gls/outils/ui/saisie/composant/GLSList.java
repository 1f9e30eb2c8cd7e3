/*
 * Wraps a JList, in a scroll pane inside a display panel, as a selection field. Items and cell
 * renderer come from a GLSListDefinition, which initialisationHandle builds from the definition: a
 * Vector of items, a ListCellRenderer, or a ready GLSListDefinition. reinitialisationListe and
 * setListeDefinition later load new data into the existing list. setValeur either reloads the list
 * or selects items by equality, and getValeur returns the selected items as an array. The object
 * listens to its own list, but its valueChanged is empty.
 */
package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSHashMap;
import gls.outils.ui.GlsUI;
import gls.outils.ui.saisie.composant.definition.GLSListDefinition;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GLSList extends ComposantSaisieGLS implements ListSelectionListener {
	/**
	 * Liste des valeurs de la liste
	 */
	protected JList liste;
	/**
	 * Définition de la liste
	 */
	protected GLSListDefinition listeDefinition; 
	
	/**
	 * @param definition
	 */
	public GLSList(GLSHashMap definition){
		super(definition);
	}
	
	/**
	 * @param style
	 * @param nom
	 * @param libelle
	 * @param definition
	 * @param parametre
	 * @param hauteur
	 */
	public GLSList(int style, String nom,String libelle,Object definition,Object parametre,int hauteur){
		super(style,nom,libelle,definition,parametre,hauteur);
	}
	
	/**
	 * @param style
	 * @param nom
	 * @param libelle
	 * @param definition
	 * @param parametre
	 * @param image
	 * @param hauteur
	 * @param largeur
	 */
	public GLSList(int style, String nom,String libelle,Object definition,Object parametre,String image,int hauteur,int largeur){
		super(style,nom,libelle,definition,parametre,image,hauteur,largeur);
	}
	
	/**
	 * @param style
	 * @param nom
	 * @param libelle
	 * @param definition
	 * @param parametre
	 * @param image
	 * @param hauteur
	 */
	public GLSList(int style, String nom,String libelle,Object definition,Object parametre,String image,int hauteur){
		super(style,nom,libelle,definition,parametre,image,hauteur);
	}
	
	/**
	 * @param nom
	 * @param libelle
	 * @param definition
	 * @param parametre
	 * @param hauteur
	 */
	public GLSList(String nom,String libelle,Object definition,Object parametre,int hauteur){
		super(nom, libelle, definition, parametre, hauteur);
	}

	/**
	 * Renvoie la valeur du composant utilisé (Object[])
	 */
	public Object getValeur() {
		// getSelectedValues gives an Object[] in index order, empty rather than null when nothing
		// is selected.
		return liste.getSelectedValues();
	}
	
	/**
	 * Renvoie le premier element selectionne
	 * @return
	 * @throws Exception
	 */
	public Object getPremierElementSelectionne() throws Exception{
		// An empty selection throws instead of returning null.
		if(!GLS.estVide(liste.getSelectedValues())){
			return liste.getSelectedValues()[0];
		} else { 
			throw new Exception("AUCUN ELEMENT SELECTIONNE");
		}
	}

	/**
	 * 
	 * @param elements
	 */
	public void reinitialisationListe(Vector elements){
		// Reuses the current definition object when there is one, keeping whatever else it holds,
		// such as a renderer.
		if(listeDefinition!=null){
			listeDefinition.setVector(elements);
		} else {
			listeDefinition = new GLSListDefinition(elements);
		}
		reinitialisationListe(listeDefinition);	
	}
	
	public void reinitialisationListe(GLSListDefinition listeDefinition){
		// Only an existing JList is updated in place. With no list yet, or a null definition, it
		// falls back to initialisationListe, which builds a new JList.
		if(listeDefinition != null && liste != null){
			if(listeDefinition.getListCellRenderer()!=null){
				liste.setCellRenderer(listeDefinition.getListCellRenderer());
			}
			// A null or empty vector leaves the old items in place, so this path never empties the
			// list.
			if(!GLS.estVide(listeDefinition.getVector())){
				liste.setListData(listeDefinition.getVector());
			}			
			liste.revalidate();
			liste.repaint();			
		} else {
			initialisationListe(listeDefinition);
		}
	}
	
	/**
	 * 
	 * @param listeDefinition
	 */
	public void initialisationListe(GLSListDefinition listeDefinition){
		// Always assigns a new JList: filled when the vector is not empty, empty otherwise. A
		// renderer is set only when the definition has one.
		if(listeDefinition!=null){
			if(!GLS.estVide(listeDefinition.getVector())){
				liste = new JList(listeDefinition.getVector());
			} else {
				liste = new JList();
			}
			if(listeDefinition.getListCellRenderer()!=null){
				liste.setCellRenderer(listeDefinition.getListCellRenderer());
			}
		} else {
			liste = new JList();			
		}
	}
	
	public void initialisationHandle(){
		// Any other definition type, null included, gives an empty GLSListDefinition, so liste is
		// never null after this method.
		if(definition instanceof Vector){
			listeDefinition = new GLSListDefinition((Vector)definition);
		} else if(definition instanceof ListCellRenderer){
			listeDefinition = new GLSListDefinition((ListCellRenderer)definition);
		} else if(definition instanceof GLSListDefinition){
			listeDefinition = (GLSListDefinition)definition;
		} else {
			listeDefinition = new GLSListDefinition();
		}		
		initialisationListe(listeDefinition);
		liste.setBackground(GlsUI.COULEUR_FOND_LISTE);
		liste.setFont(GlsUI.FONT_LISTE);
		// Registers this object so valueChanged runs on every selection change.
		liste.addListSelectionListener(this);
	}
	
	public void initialisationUIHandle(){
		// The list is wrapped in a scroll pane before entering the panel, and initialiser gets
		// true here where the single-widget fields pass false.
		initialiser(UI.creerPanneauAffichage(style,libelle,GlsUI.getImageStyleDefaut(style),GlsUI.getScollPane(liste),hauteur),true);
	}	

	public void setValeur(Object valeur) {
		// For example, with items A, B, C, the Vector [C, X, A] clears the selection, then selects
		// indexes 2 and 0. X is skipped because indexElement gives -1.
		if(valeur instanceof GLSListDefinition ){
			reinitialisationListe((GLSListDefinition)valeur);
		} else if(valeur instanceof Vector){
			Vector vec = (Vector)valeur;
			int index=0;
			liste.clearSelection();
			for(int i=0;i<vec.size();i++){
				index=indexElement(vec.get(i));
				if(index>=0){
					liste.addSelectionInterval(index,index);
				}
			}
		} else {
			// A single value that is not found, or null, leaves the current selection untouched,
			// unlike the Vector case, which clears first.
			int index=indexElement(valeur);
			if(index>=0){
				liste.setSelectedIndex(index);
			}
		}
	}
	
	/**
	 * Linear search with equals from index 0, so with duplicates the first match wins. A null
	 * element never matches.
	 */
	private int indexElement(Object element){
		for(int i=0;i<liste.getModel().getSize();i++){
			if(element!=null && element.equals(liste.getModel().getElementAt(i))){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 
	 * @return nombre d'elements de la liste
	 */
	public int getNbElements(){
		// Counts every item in the model, selected or not.
		return liste.getModel().getSize();
	}
	
	public void activer(boolean activer){
		liste.setEnabled(activer);
	}

	/**
	 * 
	 * @return Definition de la liste;
	 */
	public GLSListDefinition getListeDefinition() {
		return listeDefinition;
	}

	/**
	 * Definition de la liste
	 * @param listeDefinition
	 */
	public void setListeDefinition(GLSListDefinition listeDefinition) {
		// Stores the definition before reloading. A null one makes reinitialisationListe build a
		// new empty JList.
		this.listeDefinition = listeDefinition;
		this.reinitialisationListe(listeDefinition);
	}

	public void valueChanged(ListSelectionEvent arg0) {
	}
}
