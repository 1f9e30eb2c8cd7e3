package gls.outils.ui.saisie.composant;

import symelin.Enregistrement;

import gls.outils.GLS;
import gls.outils.GLSHashMap;
import gls.outils.ui.ComposantGLS;
import gls.outils.ui.GlsUI;

/**
 * Classe abstraite parente de tout les composants de saisie
 * La classe ComposantsSaisieGLS.java regroupe un ensemble de ComposantSaisieGLS.java
 * CHaque composant va se decliner en fonction du framework utilise
 * donc ne fonctionne que avec GlsUI
 *
 */
public abstract  class ComposantSaisieGLS extends ComposantGLS{
	/**
	 * Signe d'ecart pour la liste et le separateur est un ;
	 */
	public static final String SEPARATEUR_LISTE =";";
	/**Utilisation de la classe GlsUI*/
	protected static GlsUI UI = GLS.getUI();
	/**
	 * Nom du composant de saisie
	 */
	protected String nom;
	/**
	 * Variable utilise pour restreidre la saisie
	 */
	protected String restriction;
	/**
	 * Libelle du composant utilise
	 */
	protected String libelle;
	/**
	 * Utilise pour positionner le type de composant Si le texte du panel est a gauche...
	 */
	protected int style;
	/**
	 * Objet definition du composant Se sont les donnes d entrees dans le composant
	 */
	protected Object definition;
	/**
	 * Objet valeur du composant Se sont les donnes affichees par le composant
	 */
	protected Object valeur;
	/**
	 * Etat reel de l'activation d'un composant (active/Inactive)
	 */
	protected boolean active;
	/**
	 * Parent du composant si besoin
	 */
	protected String parent;
	/**
	 * Contient les infos envoyees dans la saisie
	 */
	protected GLSHashMap config;
	
	/**
	 * Donne l'aspect d'affiche de mon panel
	 * @return style de mon composant
	 */
	public int getStyle(){
		return style;
	}
	/**
	 * Donne l'aspect d'affiche de mon panel
	 * @param style
	 */
	public void setStyle(int style){
		this.style=style;
	}
	/**
	 * Constructeur avec une hashmap
	 * @param keys
	 */
	public ComposantSaisieGLS(GLSHashMap keys){
		// The subclass hooks run from inside this constructor, before any subclass field
		// initialisers, so a handle must not rely on subclass fields being set by their
		// declarations.
		initialisation(keys);
	}
/**
 * Constructeur de base de composant
 * @param nom
 * @param libelle
 * @param definition
 * @param valeur
 * @param hauteur
 */
public ComposantSaisieGLS(String nom, String libelle,	Object definition, Object valeur, int hauteur){
	this(GlsUI.STYLE_PANNEAU_AFFICHAGE, nom,libelle,  definition, valeur, "", hauteur ,416);
}
/**
 * Constructeur de base de composant
 * @param style
 * @param nom
 * @param libelle
 * @param definition
 * @param valeur
 * @param hauteur
 */
public ComposantSaisieGLS(int style,String nom, String libelle,	Object definition, Object valeur, int hauteur){
	this(style, nom,libelle,  definition, valeur, "", hauteur ,416);
}
/**
 * Constructeur de base de composant
 * @param style
 * @param nom
 * @param libelle
 * @param definition
 * @param valeur
 * @param restriction
 * @param hauteur
 */
public ComposantSaisieGLS(int style,String nom, String libelle,	Object definition, Object valeur,String restriction, int hauteur){
	this(style, nom,libelle,  definition, valeur, restriction, hauteur ,416);
}
/**
 * Constructeur de base de composant
 * @param style
 * @param nom
 * @param libelle
 * @param definition
 * @param valeur
 * @param restriction
 * @param hauteur
 * @param largeur
 */
public ComposantSaisieGLS(int style,String nom, String libelle,	Object definition, Object valeur,String restriction, int hauteur, int largeur){
	// The explicit arguments are packed into a map so that every constructor goes through the same
	// initialisation path as the map constructor.
	this.config=new GLSHashMap();
	this.config.put("nom", nom);
	this.config.put("libelle", libelle);
	this.config.put("style", style);
	this.config.put("definition", definition);
	this.config.put("valeur", valeur);
	this.config.put("hauteur", hauteur);
	this.config.put("largeur", largeur);
	this.config.put("restriction", restriction);
	initialisation(config);
}
/**
 * Initialisation des donnees
 * @param keys
 */
private void initialisation(GLSHashMap keys){
	this.config=keys;
	if(this.config!=null){
		this.nom=this.config.getString("nom");
		this.libelle=this.config.getString("libelle");
		// A missing style falls back to the display panel style; -1 is also mapped to it below
		// because the factory passes -1 to mean no style chosen.
		this.style=this.config.getInt("style", GlsUI.STYLE_PANNEAU_AFFICHAGE);
		this.definition=this.config.get("definition");
		this.valeur=this.config.get("valeur");
		this.hauteur=this.config.getInt("hauteur");
		// A missing width defaults to 416, the same width the shorter constructors pass.
		this.largeur=this.config.getInt("largeur", 416);
		this.restriction=this.config.getString("restriction");
		if(this.style==-1){
			this.style=GlsUI.STYLE_PANNEAU_AFFICHAGE;
		}
	}
	// This step runs even when the map is null, so the handles are still built with empty fields.
	this.active=true;
	// Order matters: data handles first, then the UI handles that use them, and only then the
	// initial value, which needs the widgets to exist.
	initialisationHandle();
	initialisationUIHandle();
	setValeur();
}
/**
 * Recuperation des donnees pour appeller setValeur
 */
protected void setValeur(){
	// A null value leaves the widgets in the state the UI handles gave them.
	if(this.valeur!=null){
		setValeur(this.valeur);
	}
}
	/**
	 * Methode pour proteger le composant en cas d'un changement de condition ats tarte
	 * @param actif
	 */
	public abstract void activer(boolean actif);
	/**
	 * Methode qui donne le parent
	 * @return parent
	 */
	public String getParent(){
		return this.parent;
	}
	/**
	 * Methode pour definir le parent
	 * @param parent
	 */
	public void setParent(String parent){
		this.parent=parent;
	}
	/**
	 * Donne les donnees formate pour les ecarts
	 * @return libelle : valeur
	 */
	public String getPhrase(){
		return getPhrase(getLibelle(), getString());
	}
		
	/**
	 * Donne les donnees formate pour les ecarts
	 * @return libelle : val
	 */
	public String getPhrase(String val){
		return getPhrase(getLibelle(), val);
	}
	/**
	 * Donne la phrase sous la forme libelle : valeur
	 * @param l
	 * @param val
	 * @return une phrase
	 * @see GLS#getString(String)
	 */
	protected String getPhrase(String l, String val){
		String libellea;
		// Builds "libelle : valeur", for example "Actif : oui".
		libellea=GLS.getString(l).concat(" : ");
		return libellea.concat(GLS.getString(val));
	}
	/**
	 * Effecer les donnees du composant
	 * Mais pas besoin de mettre autre chose car chaque composant a un traitement specifique
	 */
	public void effacer(){
		// Clearing passes an empty string; each subclass decides what empty means for its widget.
		setValeur("");
	}
	public abstract void setValeur(Object obj);
	/**
	 * Methode pour capturer la valeur du champ portant le nom du composant dans un enregistrement
	 * @param enregistrement
	 */
	public  void setValeur(Enregistrement enregistrement){
		int indice=-1;
		if(enregistrement!=null){
			try{
				// Any failure while looking up the field leaves the index at -1, so the value is
				// then left unchanged.
				indice=GLS.getIndiceChamp(enregistrement.getFichierDon(), this.nom);
			}catch (Exception e) {
			}
			if(!GLS.estNulle(indice)){
				setValeur(enregistrement.getValeur(indice));
			}
		}
	}
	public abstract Object getValeur();
	
	
	public String getString(){
		// A null value becomes an empty string, so the numeric getters below return -1 or -1.0 on
		// empty input.
		return GLS.getString(getValeur(), "");
	}
	
	public int getInt(){
		return GLS.getInt(getString(), -1);
	}
	
	public double getDouble(){
		return GLS.getDouble(getString(), -1.0);
	}
	/**
	 * Methode qui lit une variable vraie ou fausse d'un composant
	 * @return vrai ou faux
	 * @see GLS#getBoolean(String) 
	 */
	public boolean getBoolean(){
		return GLS.getBoolean(getString());
	}
	
	public float getFloat(){
		return (float)getDouble();
	}
	
	public abstract void initialisationHandle();
	
	public abstract void initialisationUIHandle();
	public String toString(){
		return nom;
	}
	public boolean equals(Object object){
		// Compares the name with the string form of any object, so a component equals its own name
		// as a String; hashCode is not overridden to match.
		return this.nom.equals(GLS.getString(object));
	}
/**
	 * Donne le nom du composant
	 * @return nom
	 */
	public String getNom() {
		return nom;
	}
	/**
	 * Mettre le nom du composant
	 * @param nom
	 */
	public void setNom(String nom) {
		this.nom = nom;
	}
	/**
	 * Donne l'information si le composant est actif ou non
	 * @return est ce que le composant est actif ou non
	 */
	public boolean isActive() {
		return active;
	}
	/**Indiquer si le composant est actif ou non
	 *  @param active est ceque le composant est actif ou non
	 */	
	public void setActive(boolean active) {
		this.active = active;
	}
	/**
	 * Donne ma restriction
	 * @return La restriction
	 */
	public String getRestriction() {
		return restriction;
	}
	/** Mettre la restriction
	 * @param restriction La restriction
	 */	
	public void setRestriction(String restriction) {
		this.restriction = restriction;
	}
	/** Donne le libelle
     * @return le libelle 
	 */
	public String getLibelle() {
		return libelle;
	}
	/** Mettre le libelle
	 * @param libelle Le Libelle
	 */
	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
}
