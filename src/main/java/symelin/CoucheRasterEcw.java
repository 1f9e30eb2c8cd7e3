package symelin;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * ECW raster read through a .tab file. Its own raster field hides the one in CoucheRaster, and the
 * drawing and extent methods here use this field.
 */
public class CoucheRasterEcw extends CoucheRaster {
    
 /** Raster */
    public RasterTab raster = null;
        
/**
* Constructeur de la couche raster
* @param fichier String : fichier raster
* @param nom String : nom de la couche
* @param seuilaffichemin float : seuil d'affichage min
* @param seuilaffichemax float : seuil d'affichage max
*/    
    public CoucheRasterEcw(String fichier, String nom, float seuilaffichemin, float seuilaffichemax) throws IOException, ClassNotFoundException{
    super();

    String cheminFichierTab = "";
    // A path without the ".tab" suffix gets it appended, so "carte.ecw" becomes "carte.ecw.tab".
    if (!fichier.endsWith(".tab")) {
        cheminFichierTab = fichier + ".tab";
        }
     else cheminFichierTab = fichier;

    // Errors raised while opening the .tab file propagate out of the constructor.
    raster = new RasterTab(cheminFichierTab);
    this.nom = nom;
    this.seuilafficheMin = seuilaffichemin;
    this.seuilafficheMax = seuilaffichemax;
    visible = true;
    selection = false;
    }
    
/**
* Constructeur de la couche raster
* @param fichier String : fichier raster
* @param nom String : nom de la couche
* @param seuilaffichemin float : seuil d'affichage min
*/    
    public CoucheRasterEcw(String fichier, String nom, float seuilaffichemin) throws IOException, ClassNotFoundException{
    // No upper display limit.
    this(fichier,nom, seuilaffichemin, Float.MAX_VALUE);
    }
    
    /**
     * Dessine le raster
     * @param g Graphics
     * @param echelle double : façteur de zoom
     * @param dx int : décallage en x
     * @param dy int : décallage en y
     * @param rect Rectangle2D.Float : rectangle d'affichage
     */
    public void dessine(Graphics g, double echelle, int dx, int dy, Rectangle2D.Float rect){
	// Drawing errors are logged and not rethrown, so one bad raster does not stop the rest of the
	// drawing.
	try{
            logger.debug("Dessin du raster");
            raster.dessinerRaster(g, echelle, dx, dy, rect);
	}
        catch(Exception e){
           logger.error("Erreur de dessin du raster: ",e); 
        }
    }
 
    /**
     * Get méthodes
     */
    public float getMaxx(){
    	return raster.getMaxx();
    }
    public float getMaxy(){
    	return raster.getMaxy();
    }
    public float getMinx(){
    	return raster.getMinx();
    }
    public float getMiny(){
    	return raster.getMiny();
    }
    
}
