/*
 * Fills a read-only label field (a GLSLabelBox) from a map layer. initialisationHandle reads a
 * layer name, a field number and a search distance from the definition. setValeur(CartesG2,
 * GeoPoint) then looks the layer up in the map and passes it, the point and the distance to
 * Recherche.rechercherPremierEnregistrementDistance. Through Recherche.getChampEnregistrement, it
 * shows field champCouche of the returned record in the label. These settings are set only by
 * initialisationHandle.
 */
package gls.outils.ui.saisie.composant;

import symelin.CartesG2;
import symelin.ICouche;

import gls.geometry.GeoPoint;
import gls.localisation.recherche.Recherche;
import gls.outils.GLS;
import gls.outils.GLSHashMap;

public class GLSCoucheBox extends GLSLabelBox {
	/**
	 * Type composant utilisé dans l'objet GLSHashMap
	 */
	public static final String TYPE= "GLSCoucheBox";
	/**
	 * Nom de la couche
	 */
	private String nomCouche;
	/**
	 * Num du champ de la couche
	 */
	private int champCouche;
	/**
	 * Distance de recherche
	 */
	private int distanceRecherche;
	
	/**
	 * Positions of the three parts of the definition: layer name, field number, search distance.
	 */
	private static final int CHAMP_NOM_COUCHE 				= 0;
	private static final int CHAMP_NUM_CHAMP_COUCHE 		= 1;
	private static final int CHAMP_NUM_CHAMP_DISTANCE 		= 2;

	/**
	 * @param style
	 * @param nom
	 * @param libelle
	 * @param definition
	 * @param parametre
	 * @param image
	 * @param hauteur
	 */
	public GLSCoucheBox(int style, String nom, String libelle, Object definition, Object parametre, String image, int hauteur) {
		super(style, nom, libelle, definition, parametre, image, hauteur);
	}

	public GLSCoucheBox(String nom, String libelle, Object definition,	Object parametre, int hauteur) {
		super(nom, libelle, definition, parametre, hauteur);
	}

	public GLSCoucheBox(int style, String nom, String libelle, Object definition, Object parametre, int hauteur) {
		super(style, nom, libelle, definition, parametre, hauteur);
	}

	public GLSCoucheBox(GLSHashMap def) {
		super(def);
	}
	
	public void initialisationHandle(){
		// Missing parts take defaults. For example, the array {"roads","2"} gives nomCouche
		// "roads", champCouche 2 (from GLS.getInt with 0 as second argument) and distanceRecherche
		// 1, and {"roads"} gives field 0 and distance 1.
		if(this.definition!=null){ // la definition est soit une chaine de caracteres soit un tableau de chaines
			String[] valeurs = null;
			if(definition instanceof String[]){
				valeurs = (String[])this.definition;
			} else 	if(definition instanceof String){
				valeurs = GLS.getTableauString((String)this.definition, ";");
			}
			if(!GLS.estVide(valeurs)){
				nomCouche = valeurs[CHAMP_NOM_COUCHE];
				if(valeurs.length>1){
					this.champCouche=GLS.getInt(valeurs[CHAMP_NUM_CHAMP_COUCHE],0);
				} else {
					this.champCouche=0;				
				}
				if(valeurs.length>2){
					this.distanceRecherche=GLS.getInt(valeurs[CHAMP_NUM_CHAMP_DISTANCE],0);
				} else {
					this.distanceRecherche=1;
				}
			} else {
				// When GLS.estVide finds no values, nomCouche stays null, which makes
				// setValeur(CartesG2, GeoPoint) do nothing.
				this.nomCouche=null;
				this.champCouche=-1;
				this.distanceRecherche=-1;
			}

		} else {
			this.nomCouche=null;
			this.champCouche=-1;
			this.distanceRecherche=-1;
		}
		// The parent call creates the JLabel. It must stay, or the label is null and setValeur
		// fails.
		super.initialisationHandle();
	}
	
	public void setValeur(CartesG2 carto,GeoPoint point){
		// A null map, a null point, no layer name, or a layer the map does not return all leave
		// the label unchanged.
		if(carto!=null && point!=null && this.nomCouche!=null){
			ICouche couche = carto.getCouche(this.nomCouche);
			if(couche!=null){
				// What shows when no record is found depends on Recherche and on GLS.getString in
				// setValeur(Object).
				setValeur(Recherche.getChampEnregistrement(champCouche,Recherche.rechercherPremierEnregistrementDistance(couche,point,this.distanceRecherche)));
			}
		}
	}
}
