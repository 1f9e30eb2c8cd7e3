package symelin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

/**Cette classe permet de gérer le style d'une couche : couleur de selection, transparence, couleurs, étiquettes, latéralisation... */
@SuppressWarnings("unused")
public class CoucheStyle{
	
	
   	private boolean suiviTrace;	
	
	/**
	 * Est-ce que la couche est transparente ? Auquel cas, on pourra voir au-dessous.
	 **/
	private boolean transparent;
	/**
	 * Le niveau de transparence, dans une valeur de 0 à 255.
	 **/
	private int transparence;
	/**Liste des couleurs d'intérieurs des entités **/
	Color[] couleurInterieurs;	
	/**Liste des couleurs des contours des entités**/
	Color[] couleurExterieurs;	
	/** La couleur avec laquelle on trace le tracé d'une entité sélectionnée. **/
	private Color couleurSelection = new Color(91, 148, 210);
		/**La taille du tracé de la selection (cercle de selection). C'est la taille du diamètre du cercle de selection **/
	private int tailleSelection = 6;
	/**Police d'écriture des étiquettes**/
	private Font fontetiquettes;
	/**Couleur des étiquettes**/
	private Color coloretiquettes;
	/**Est-ce que les écritures des étiquettes sont encadrées ?**/
	private boolean aFontEncadre;
	/**Couleur du fond de libellé**/
	private Color [] fontColorEncadre;
	/**Est-ce que le fond de libellé est transparent?**/	
	private boolean aLibelleFondTransparent;
	
	private Image icone;
	
	/**Image des labels de début des entités linéaires**/
	private Image iconeDebut;
	
	/**Image des labels de fin des entités linéaires**/
	private Image iconeFin;
	
	public boolean isTransparent() {
		return transparent;
	}
	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}
	public int getTransparence() {
		return transparence;
	}
	
	/** La transparence, en fraction, entre 0 et 1. **/
	public void setTransparence(float transparence) {
		// A fraction is scaled to the 0..255 range and truncated, e.g. 0.5 gives 127 and 1.0 gives
		// 255; values outside 0..1 are stored unchecked.
		this.transparence = (int) (transparence * 255);
	}
	
	public Color getCouleurSelection() {
		return couleurSelection;
	}
	public void setCouleurSelection(Color couleurSelection) {
		this.couleurSelection = couleurSelection;
	}
	/**
	 * Donne la taille de la balise de selection
	 * @return La taille de la balise de selection
	 */
	public int getTailleSelection() {
		return tailleSelection;
	}
	/**
	 * Est-ce que l'on affiche les cercles de selections en pointillé 
	 */
	boolean enPointille=false;
	/**
	 * Indique si l'on affiche les cercles de selections en pointillé
	 * @return vrai si les cercles de selection sont en pointillé
	 */
	public boolean isEnPointille() {
		return enPointille;
	}
	/**
	 * Définit si l'on affiche les cercles de selections en pointillé 
	 */
	public void setEnPointille(boolean b){
		enPointille=b;
	}
	
	/**
	 * Returns the array itself, so changes by the caller change this style.
	 */
	public Color[] getCouleurExterieurs() {
		return couleurExterieurs;
	}
	/**
	 * The array is kept as given, not copied; a null array is accepted.
	 */
	public void setCouleurExterieurs(Color[] couleurExterieurs) {
		this.couleurExterieurs = couleurExterieurs;
	}
	
	public Color[] getCouleurInterieurs() {
		return couleurInterieurs;
	}
	public void setCouleurInterieurs(Color[] couleurInterieurs) {
		this.couleurInterieurs = couleurInterieurs;
	}
	public Font getFontetiquettes() {
		return fontetiquettes;
	}
	public void setFontetiquettes(Font fontetiquettes) {
		this.fontetiquettes = fontetiquettes;
	}
	public Color getColoretiquettes() {
		return coloretiquettes;
	}
	public void setColoretiquettes(Color coloretiquettes) {
		this.coloretiquettes = coloretiquettes;
	}

	public Color [] getFontColorEncadre(){
		return this.fontColorEncadre;
	}
	
	public void setFontColorEncadre(Color [] fontColorEncadre){
		this.fontColorEncadre=fontColorEncadre;
	}
	
       /**
        * Getter without the usual "is" prefix, paired with setLibelleFondTransparent.
        */
       public boolean aLibelleFondTransparent() {
    	   return aLibelleFondTransparent;
    	   }
	public void setLibelleFondTransparent(boolean isFondTransparent) {
		this.aLibelleFondTransparent = isFondTransparent;
	}

	public boolean aFontEncadre() {
		return aFontEncadre;
	}

	public void setAFontEncadre(boolean enCadre) {
		this.aFontEncadre = enCadre;
	}
		
	public void setTailleSelection(int tailleSelection) {
		this.tailleSelection = tailleSelection;
	}

	public Image getIconeDebut(){
    	return this.iconeDebut;
    }
    
 public void setIconeDebut( Image nouveau){
    	this.iconeDebut=nouveau;
    }
 
 public Image getIconeFin(){
 	return this.iconeFin;
 }
 
public void setIconeFin( Image nouveau){
 	this.iconeFin=nouveau;
 }

public boolean isLateralisation() {
	return lateralisation;
}

public void setLateralisation(boolean lateralisation) {
	this.lateralisation = lateralisation;
}

public double getDistance() {
	return distance;
}

public void setDistance(double distance) {
	this.distance = distance;
}



public int getChampsSens(){
	return champsSens;
}

public void setChampsSens(int champsSens){
	this.champsSens=champsSens;
}

public int getLateraliteSens(){
	return lateraliteSens;
}

/**
 * CoucheU calls this once per entity while drawing, so the value left here is the one of the last
 * entity drawn.
 */
public void setLateraliteSens(int champsSensValeur){
	this.lateraliteSens=champsSensValeur;
}

public String getValeurSensPositif(){
	return valeurSensPositif;
}

public void setValeurSensPositif(String valeurSensPositif){
	this.valeurSensPositif=valeurSensPositif;
}






/**
 * Est-ce que la couche est dessinée avec latéralisation
 */
private boolean lateralisation=false;

/**
 *Distance de latéralisation. 
 */
private double distance=20;
/**Champs déterminant le sens de la latéralisation de la bande*/
private int champsSens=-1; //numero du champs du sens pour la latéralisation
/**
 * Only 1 or -1 is expected here; the drawing code of CoucheU rewrites it for each entity before
 * drawing it.
 */
private int lateraliteSens=1; //sens de latéralité : 1 normal ,-1 inversé 
/**
 * Compared with equals against the text of the field numbered champsSens; an entity whose value
 * matches gets sens 1, any other gets -1.
 */
private String valeurSensPositif; //valeur d'un enregistrement du champs donnant une latéralité positive

public boolean isSuiviTrace() {
	return suiviTrace;
}

public void setSuiviTrace(boolean suiviTrace) {
	this.suiviTrace = suiviTrace;
}
}
