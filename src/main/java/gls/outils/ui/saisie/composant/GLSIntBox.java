package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSHashMap;
import gls.outils.ui.ChoixValeur;
import gls.outils.ui.GlsUI;
import gls.outils.ui.saisie.composant.definition.GLSIntBoxDefinition;

public class GLSIntBox extends ComposantSaisieGLS {
	/**
	 * Type composant utilisé dans l'objet GLSHashMap
	 */
	public static final String TYPE = "GLSIntBox";
	/**
	 * Composant de choix
	 */
	private ChoixValeur choixValeur;
	/**
	 * intBoxDefinition pour le spinner
	 */
	private GLSIntBoxDefinition intBoxDefinition;
	
	/**
	 * Constructeur
	 * @param definition
	 */
	public GLSIntBox(GLSHashMap definition){
		super(definition);
	}
	
	/**
	 * 
	 * @param nom
	 * @param libelle
	 * @param definition
	 * @param parametre
	 * @param hauteur
	 */
	public GLSIntBox(String nom,String libelle,Object definition,Object parametre,int hauteur){
		super(nom, libelle, definition, parametre, hauteur);
	}	
	
	/**
	 * 
	 * @param style
	 * @param nom
	 * @param libelle
	 * @param definition
	 * @param parametre
	 * @param hauteur
	 */
	public GLSIntBox(int style, String nom,String libelle,Object definition,Object parametre,int hauteur){
		super(style,nom,libelle,definition,parametre,hauteur);
	}	
	
	/**
	 * Constructeur
	 * @param style
	 * @param nom
	 * @param libelle
	 * @param definition
	 * @param parametre
	 * @param image
	 * @param hauteur
	 */
	public GLSIntBox(int style, String nom,String libelle,Object definition,Object parametre,String image,int hauteur){
		super(style,nom,libelle,definition,parametre,image,hauteur);
	}
	
	/**
	 * 
	 * @param style
	 * @param nom
	 * @param libelle
	 * @param definition
	 * @param parametre
	 * @param image
	 * @param hauteur
	 * @param largeur
	 */
	public GLSIntBox(int style, String nom,String libelle,Object definition,Object parametre,String image,int hauteur,int largeur){
		super(style,nom,libelle,definition,parametre,image,hauteur,largeur);
	}
	
	public void activer(boolean activer) {
		choixValeur.setEnabled(activer);
	}

	/**
	 * Renvoie la valeur saisie sous forme de chaine
	 */
	public Object getValeur() {
		// The value is read as a string, not as an int.
		return choixValeur.toString();
	}
	
	public void initialisationHandle(){
		// Without a GLSIntBoxDefinition the spinner ranges from 0 to 100 with a step of 1 and
		// starts at 0.
		if(definition!=null && definition instanceof GLSIntBoxDefinition){
			intBoxDefinition = (GLSIntBoxDefinition)definition;
		} else {
			intBoxDefinition = new GLSIntBoxDefinition();
			intBoxDefinition.setDefaut(0);
			intBoxDefinition.setMin(0);
			intBoxDefinition.setMax(100);
			intBoxDefinition.setStep(1);
		}
		choixValeur = new ChoixValeur(intBoxDefinition.getDefaut(),intBoxDefinition.getMin(),intBoxDefinition.getMax(),intBoxDefinition.getStep());
	}
	
	public void initialisationUIHandle(){
		initialiser(UI.creerPanneauAffichage(style,libelle,GlsUI.getImageStyleDefaut(style),choixValeur,hauteur),false);
	}	
	
	public void setValeur(Object valeur){
		// A value that cannot be read as an int falls back to the definition default.
		choixValeur.setValue(GLS.getInt(valeur,intBoxDefinition.getDefaut()));
	}

}
