package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.ui.ComposantGLS;
import gls.outils.ui.GlsUI;

import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Collection de donnes
 *
 */
public class ComposantsSaisieGLS extends Vector<ComposantSaisieGLS>{
	/**
	 * Nom du composant
	 */
	private String nom;
	/**
	 * Libelle du composant
	 */
	private String libelle;
	/**
	 * Donne le libellé 
	 * @return le libellé
	 */
	public String getLibelle() {
		return libelle;
	}
	/**
	 * Mettre le libellé 
	 * @param libelle
	 */
	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
	public ComposantsSaisieGLS(){
		// Empty name and label rather than null.
		this("", "");
	}
	public ComposantsSaisieGLS(String nom){
		// The name is also used as the label.
		this(nom, nom);
	}
	public ComposantsSaisieGLS(String nom, String libelle){
		this.nom=nom;
		this.libelle=libelle;
	}
	/**
	 * Recuperation du nom du vecteur
	 * @return nom du vecteur
	 */
	public String getNom() {
		return nom;
	}
	/**
	 * Donne le nom du vecteur
	 * @param nom du vecteur
	 */
	public void setNom(String nom) {
		this.nom = nom;
	}

	/**
	 * Fonction pour ajouter un composant de saisie
	 * @param composant
	 */
	public void ajouter(ComposantSaisieGLS composant){
		// Ignores null and any component whose name is already in the list, so names stay unique
		// when added this way; the inherited add does not check this.
		if(composant!=null)
			if(GLS.estNulle(GLS.getIndiceObjetListe(this, composant.toString()))){
				add(composant);
			}
	}
	/**
	 * Fonction pour ajouter plusieurs composants de saisie
	 * @param composantsSaisieGLS
	 */
	public void ajouter(ComposantsSaisieGLS composantsSaisieGLS){
		if(!GLS.estVide(composantsSaisieGLS)){
			for(ComposantSaisieGLS composantSaisieGLS:composantsSaisieGLS){
				ajouter(composantSaisieGLS);
			}
		}
	}
	public int getHauteur(){
		int hauteur=0;
		for(ComposantSaisieGLS e:this){
			// Total height is the sum of the component heights, for example three components of 25
			// give 75.
			hauteur+=e.getHauteur();
		}
		return hauteur;
	}
	public int getLargeur(){
		if(!isEmpty()){
			// Width is taken from the first component only, on the assumption that all share it;
			// empty gives 0.
			return get(0).getLargeur();
		}
		return 0;
	}
	/**
	 * Methode qui verifie si la zone de saisie est existe
	 * @param nom
	 * @return est ce que la zone de saisie est existee ou non
	 */
	public boolean existe(String nom){
		return !GLS.estNulle(GLS.getIndiceObjetListe(this, nom));
	}
	/**
	 * Fonction pour recuperer un objet SERPE par son nom
	 * @param nomComposant
	 * @return le composant de saisie GLS
	 * @throws Exception
	 */
	public ComposantSaisieGLS get(String nomComposant) throws Exception{
		int indice=GLS.getIndiceObjetListe(this,nomComposant);
		if(!GLS.estNulle(indice)){
			return get(indice);
		}else throw new Exception("LE COMPOSANT "+nomComposant+" N'EXISTE PAS");
	}
	/**
	 * Methode qui permet de return un ensemble de donnes defini dans chaque categorie
	 * @return un vecteur contenant les composants de saisies
	 */
	public Vector<JComponent> toComponents(){
		Vector<JComponent> vector=new Vector<JComponent>();
		for(ComposantGLS composantSaisieGLS:this){
			try {
				// A component whose widget cannot be produced is skipped, so the result can be
				// shorter than this list.
				vector.add(composantSaisieGLS.getComposant());
			} catch (Exception e) {
			}
		}
		return vector;
	}
	/**
	 * Donne le ComposantGLS reprsentant l'ensemble des GLSComposant.
	 * @return {@link ComposantGLS}
	 */
	public ComposantGLS getComposantGLS(){
		return ComposantGLS.toComposantGLS(getComposant(),getHauteur(),getLargeur());
	}
	/**
	 * Donne le JPanel grace a creerPanneauComposants {@link GlsUI}
	 * @return JPanel 
	 */
	public JPanel getComposant(){
		return GlsUI.instanceOf().creerPanneauComposants(this);
	}
	/**
	 * Donne le JPanel grille via creerPanneauComposantsGrille {@link GlsUI}
	 * @return JPanel 
	 */
	public JPanel getComposantGrille(){
		return GlsUI.instanceOf().creerPanneauComposantsGrille(this);
	}
	/**
	 * Donne la boite grace a creerPanneauComposantsBox {@link GlsUI}
	 * @return Box 
	 */
	public Box getComposantBox(){
		return GlsUI.instanceOf().creerPanneauComposantsBox(this);
	}
	/**
	 * Donne le composantGLS GRILLE {@link ComposantGLS} construit a partir du panneau grille
	 * @return {@link ComposantGLS} 
	 */
	public ComposantGLS getComposantGrilleGLS(){
		return ComposantGLS.toComposantGLS(getComposantGrille(),getHauteur(),getLargeur());
	}
}
