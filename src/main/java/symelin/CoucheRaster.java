package symelin;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

/**
 * Layer that draws a single raster. Its extent is that of the raster.
 */
public class CoucheRaster extends CoucheD {

    /** Raster */
    public Raster raster = null;

    /**
     * Constructeur de la couche raster
     */
    protected CoucheRaster() {
    }

    /**
     * Constructeur de la couche raster
     * @param fichier String : fichier raster
     * @param fichierSup String : fichier supplémentaire
     * @param nom String : nom de la couche
     * @param seuilaffichemin float : seuil d'affichage min
     * @param seuilaffichemax float : seuil d'affichage max
     */
    public CoucheRaster(String fichier, String fichierSup, String nom, float seuilaffichemin, float seuilaffichemax) {
        super();
        // The raster is created before the other fields are set, and each call builds a new one.
        raster = new RasterString(fichier, fichierSup);
        this.nom = nom;
        this.seuilafficheMin = seuilaffichemin;
        this.seuilafficheMax = seuilaffichemax;
        // A new raster layer is visible and not selected.
        visible = true;
        selection = false;
    }

    /**
     * Constructeur de la couche raster
     * @param fichier String : fichier raster
     * @param fichierSup String : fichier supplémentaire
     * @param nom String : nom de la couche
     * @param seuilaffichemin float : seuil d'affichage min
     */
    public CoucheRaster(String fichier, String fichierSup, String nom, float seuilaffichemin) {
        // Float.MAX_VALUE removes the upper display limit.
        this(fichier, fichierSup, nom, seuilaffichemin, Float.MAX_VALUE);
    }

    /**
     * Dessine le raster
     * @param g Graphics
     * @param echelle double : façteur de zoom
     * @param dx int : décallage en x
     * @param dy int : décallage en y
     * @param rect Rectangle2D.Float : rectangle d'affichage
     */
    public void dessine(Graphics g, double echelle, int dx, int dy, Rectangle2D.Float rect) {
        raster.dessinerRaster(g, echelle, dx, dy, rect);
    }

    /**
     * Get méthodes
     */
    public float getMaxx() {
        return raster.getMaxx();
    }

    public float getMaxy() {
        return raster.getMaxy();
    }

    public float getMinx() {
        return raster.getMinx();
    }

    public float getMiny() {
        return raster.getMiny();
    }

}
