/*
 * Loads a tile grid of georeferenced images from a level file and draws the tiles that overlap a
 * visible zone onto a Graphics surface. Subclasses supply the stream for the level file and the
 * loader for each tile image. initialiserMinMaxXY parses the file into matImages and then computes
 * the overall bounds. rechercherImages selects the rows that overlap the zone, and dessinerRaster
 * maps each overlapping part from image pixels to window pixels.
 */
package symelin;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class Raster {
	
	
	private final static String REPERTOIRE_CARTO = "carto\\";
	private final static String REPERTOIRE_RASTER = "rasters\\";
	
	protected static Logger logger = Logger.getLogger(Raster.class);

	
	protected int niveau;
	protected String cheminFicNiv="";
	protected String cheminFicIm="";
	protected String fichierRaster;
	/**
	 * Filled in row-major order from the level file. As the drawing code uses it, column 0 is the
	 * image file name, column 1 the left x, column 2 the top y, column 3 the width and column 4
	 * the height, all in map units.
	 */
	protected String[][] matImages;

	protected Vector vecteurIndex = null;

	/**
	 * The bounds start at opposite extremes so that the first row read always replaces them; if
	 * there are no rows they keep these values.
	 */
	private float minx = Float.MAX_VALUE;
	private float miny = Float.MAX_VALUE;
	private float maxx = -Float.MAX_VALUE;
	private float maxy = -Float.MAX_VALUE;
	
	
	 protected abstract InputStream  getInputStreamFromRasterImp();

	 protected abstract Image getImageFromRasterImp(String fichier);
	
	
	protected int lireFichierNiveau() {
		InputStream isFichierNiveau = null;
		try {
			isFichierNiveau = getInputStreamFromRasterImp();
			BufferedReader br = new BufferedReader(
					new InputStreamReader(isFichierNiveau));
			// The file then gives the row count and the column count on separate lines, before the
			// cell lines.
			niveau = Integer.parseInt(br.readLine()); // premiere ligne contient le niveau hierarchique
			int nbLignes = Integer.parseInt(br.readLine());
			int nbColonnes = Integer.parseInt(br.readLine());
			matImages = (String[][]) Array.newInstance(String.class, new int[] { nbLignes, nbColonnes });
			String ligne = br.readLine();
			int ind1 = 0, ind2 = 0;
			
			// lecture des cellules ligne par ligne jusqu'au marqueur ";"
			while (!ligne.equals(";")) {
				matImages[ind1][ind2] = ligne;
				ligne = br.readLine();
				// The column index wraps at nbColonnes, so with 5 columns the sixth cell line goes
				// to [1][0].
				if (ind2 == nbColonnes - 1) {
					ind2 = 0;
					ind1++;
				} else {
					ind2++;
				}
			}
		} catch (FileNotFoundException fe) {
			logger.error("Fichier " + fichierRaster + "non trouve");
		} catch (IOException ioe) {
			logger.error("Erreur de lecture du fichier " + fichierRaster);
		}
		return 1;
	} // lireFichierNiveau
	

	
	
	
	/**
	 * Selection des images a dessiner en fonction du rectangle zone
	 */
	protected Vector rechercherImages(Rectangle2D.Float zone) {
		Rectangle2D inters;
		Vector vect = new Vector();

		// The rectangle for each row starts at the top y minus the height, so a row 10,50,20,30
		// covers x 10..30 and y 20..50.
		for (int i = 0; i < matImages.length; i++) {
			inters = (Rectangle2D.Float) new Rectangle2D.Float(
					Float.valueOf(matImages[i][1]).floatValue(),
					Float.valueOf(matImages[i][2]).floatValue()
							- Float.valueOf(matImages[i][4]).floatValue(), Float
							.valueOf(matImages[i][3]).floatValue(),
					Float.valueOf(matImages[i][4]).floatValue()).createIntersection(zone);
			if (!inters.isEmpty())
				vect.addElement(new Integer(i));
		}
		return vect;
	}
	
	public void dessinerRaster(Graphics g, double factZoom,
			int largeurVisu, int hauteurVisu, Rectangle2D.Float zone) {

		vecteurIndex = null;
		Image unImage;
		int indMat;
		// The selected row indices stay in vecteurIndex after drawing.
		vecteurIndex = rechercherImages(zone);

		for (int i = 0; i < vecteurIndex.size(); i++) {
			indMat = ((Integer) vecteurIndex.elementAt(i)).intValue();
			// pour toutes les image dans le rectangle de la zone visualisee
			if ((unImage = getImageFromRasterImp(matImages[indMat][0])) != null) {
				// factImgX and factImgY give image pixels per map unit, so source coordinates can
				// be taken from map offsets inside the tile.
				double factImgX = (double) unImage.getWidth(null)
						/ Float.valueOf(matImages[indMat][3]).floatValue();
				double factImgY = (double) unImage.getHeight(null)
						/ Float.valueOf(matImages[indMat][4]).floatValue();
				// facteurs d'agrandissement unitaire
				// des dimensions de l'image en pixels
				// par rapport aux coordonnees du fichier .raster
				double factX = largeurVisu / zone.getWidth();
				double factY = hauteurVisu / zone.getHeight();
				// facteurs global tenant compte
				// de l'agrandisment par zoom
				// et des dimensions de la fenetre de visu
				Rectangle2D.Float rectRasterIm = new Rectangle2D.Float(
						Float.valueOf(matImages[indMat][1]).floatValue(),
						Float.valueOf(matImages[indMat][2]).floatValue()
								- Float.valueOf(matImages[indMat][4]).floatValue(),
						Float.valueOf(matImages[indMat][3]).floatValue(),
						Float.valueOf(matImages[indMat][4]).floatValue());
				Rectangle2D.Float rectInters = new Rectangle2D.Float();
				Rectangle2D.intersect(rectRasterIm, zone, rectInters);
				// px is the offset from the zone's left edge and py is the offset down from the
				// zone's top edge, because screen y grows downward. For zone (0,0,100,100) and
				// intersection (10,20,20,30), px=10 and py=|0-20+100-30|=50, which is the distance
				// from the zone top at 100 to the intersection top at 50.
				double px = Math.abs(zone.getX() - rectInters.getX());
				double py = Math.abs(zone.getY() - rectInters.getY()
						+ zone.getHeight() - rectInters.getHeight());

				// The source rectangle runs from the intersection's offset from the tile's left
				// edge and from the tile's top y, scaled into image pixels.
				g.drawImage(
						unImage,
						(int) (px * factX), // dx1
						(int) (py * factY), // dy1
						(int) ((px + rectInters.getWidth()) * factX),
						(int) ((py + rectInters.getHeight()) * factY),
						(int) ((rectInters.getX() - Float
								.valueOf(matImages[indMat][1]).floatValue())
								* factImgX),
						(int) ((-rectInters.getY() - rectInters.getHeight() + Float
								.valueOf(matImages[indMat][2]).floatValue())
								* factImgY),
						(int) ((rectInters.getX() + rectInters.getWidth() - Float
								.valueOf(matImages[indMat][1]).floatValue())
								* factImgX),
						(int) ((-rectInters.getY() + Float
								.valueOf(matImages[indMat][2]).floatValue())
								* factImgY),
						null);
			}
		}
	} // dessinerRaster
	
	public int getNiveau() {
		return niveau;
	}
	protected void initialiserMinMaxXY() {
		// The level file must be parsed first, because the loop reads matImages.
		lireFichierNiveau();
		for (int i=0; i< matImages.length;i++){
			// The right bound is x plus width, and the bottom bound is the top y minus the height.
			maxx= Math.max(maxx, new Float(matImages[i][1]).floatValue()+new Float(matImages[i][3]).floatValue());
			maxy= Math.max(maxy, new Float(matImages[i][2]).floatValue());
			minx= Math.min(minx, new Float(matImages[i][1]).floatValue());
			miny= Math.min(miny, new Float(matImages[i][2]).floatValue() - new Float(matImages[i][4]).floatValue());
		}
	}
	public float getMaxx() {
		return maxx;
	}
	public float getMaxy() {
		return maxy;
	}
	public float getMinx() {
		return minx;
	}
	public float getMiny() {
		return miny;
	}
	public void setMaxx(float maxx) {
		this.maxx = maxx;
	}
	public void setMaxy(float maxy) {
		this.maxy = maxy;
	}
	public void setMinx(float minx) {
		this.minx = minx;
	}
	public void setMiny(float miny) {
		this.miny = miny;
	}
	
}
