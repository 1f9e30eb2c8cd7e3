/*
 * Models a closed polygon entity built from float vertex arrays and draws it on Graphics2D
 * surfaces. Overloads fill and outline the shape, then place an optional icon and text label
 * around an anchor point. Stroke widths are divided by the transform's x scale, so outlines keep a
 * constant pixel width at any zoom. The placement overloads first compute label and icon
 * rectangles, map them back to map coordinates through InformationCartographiqueSingleton, and
 * store them in inherited fields; entities later in the same array test against these and skip
 * overlapping icons or labels. Point-in-polygon, containment and intersection queries all work on
 * the same path.
 */
package symelin;

import symelin.texture.TextureImage;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * A polygon entity made of one even-odd Path2D and a cached integer bounding rectangle;
 * visibility, the last scale and the label and icon placement state are inherited EntGeo fields.
 */
public class EntGeoR extends EntGeo{
	
	//les coordonnees sommets
	int [] xPoints; 
	int [] yPoints; 
	//coordonnees de l'image
	float x,y;
	//la forme geometric
	private Path2D.Double objgeo;	
	//limite du Polygon
	Rectangle bound;
	
	/**
	 * Builds the path from the first nbPointsX-1 coordinate pairs. Index 0 opens it, indices 1 to
	 * nbPointsX-2 become line segments unless equal to the input point just before them, and
	 * closePath joins back to the first vertex. For dx = [0,4,4,0,0], dy = [0,0,3,3,0] and
	 * nbPointsX = 5, the loop adds (4,0), (4,3) and (0,3), and closePath draws the edge back to
	 * (0,0). For inputs A, A, B, index 1 repeats index 0 and is skipped. dx and dy need at least
	 * one element.
	 */
	public EntGeoR(String nom, int srid,float[] dx, float[] dy, int nbPointsX) {
		super();
		construit(nom,srid);
		// Even-odd filling means regions covered an even number of times, such as where a
		// self-crossing ring overlaps itself, count as outside both for fill and for contains.
		objgeo = new Path2D.Double(Path2D.WIND_EVEN_ODD);
		objgeo.moveTo(dx[0],dy[0]);
		// on ignore les sommets consecutifs identiques
		for (int i=1;i<nbPointsX-1;i++)
			if ((dx[i-1]!=dx[i])||(dy[i-1]!=dy[i]))
				objgeo.lineTo(dx[i],dy[i]);
		objgeo.closePath();
		// bound is computed once here and getBounds returns this same object; nothing shown
		// updates it if the path returned by getShape is later altered.
		bound=objgeo.getBounds();
	}

	public Rectangle getBounds()
	{
		return bound;
	}

	/**
	 * Draws without any clip test: fills with couleurFond, outlines in black, then draws the image
	 * with its top-left corner at the screen position of (x, y).
	 */
	public final void dessine(Graphics2D g,Color  couleurFond,int iTailleStroke,Image image )
	{
		if (visible)
		{
				// Dividing by the x scale turns a pixel width into map units. With 4 pixels per
				// unit and iTailleStroke 2, the stroke is 0.5 units, which the transform renders
				// back as 2 pixels. Only the x scale is read.
				double echelle=1.0/(g.getTransform().getScaleX());
				g.setColor(couleurFond);
				g.fill(objgeo);
				g.setColor(Color.black);
				g.setStroke(new BasicStroke((float)(iTailleStroke*echelle)));
				g.draw(objgeo);
				
				// dessin de l'image
				if(image!=null ){
					// Saves the transform, maps the anchor to device space and sets the identity,
					// so the image is drawn at its natural pixel size rather than scaled by the
					// map transform. Restoring atCopie afterwards is needed, or later drawing on g
					// would happen in device coordinates.
					AffineTransform atCopie = g.getTransform();
					Point2D.Float pointEcranImage = new Point2D.Float ();
				
					Point2D pointReel = new Point2D.Float (x, y);
					g.getTransform().transform(pointReel,pointEcranImage);
					g.setTransform(new AffineTransform());
					g.drawImage(image, (int)(pointEcranImage.x), (int)(pointEcranImage.y), null);

					g.setTransform(atCopie);
				}
		}
	}
	
	
	/**
	 * Like the first overload, but skipped when the path misses clip and with a caller-chosen
	 * outline colour; the image offset around the screen anchor is selected by iModeLabelPosition.
	 */
	public final void dessine(Graphics2D g,Rectangle2D.Float clip,Color couleurFond,Color couleurStroke,int iTailleStroke,Image image,
			int iModeImagePosition, int iModeLabelPosition)
	{
		if ( visible && objgeo.intersects(clip) )
		{
				double echelle=1.0/(g.getTransform().getScaleX());
				g.setColor(couleurFond);
				g.fill(objgeo);
				g.setColor(couleurStroke);
				g.setStroke(new BasicStroke((float)(echelle*iTailleStroke)));
				g.draw(objgeo);
				
				// essayer d'ajouter une image
				if(image!=null ){
					
					AffineTransform atCopie = g.getTransform();
					Point2D.Float pointEcranImage = new Point2D.Float ();
					Point2D pointReel = new Point2D.Float (x, y);
					g.getTransform().transform(pointReel,pointEcranImage);					
					g.setTransform(new AffineTransform());
					
					// dessin image
					if (image!=null)
						switch (iModeLabelPosition){
						case 0:
							g.drawImage(image, (int)(pointEcranImage.x - image.getWidth(null)/2f), (int)(pointEcranImage.y - image.getHeight(null)/2f), null);
							break;
						case 1:
							g.drawImage(image, (int)(pointEcranImage.x - image.getWidth(null)/2f), (int)(pointEcranImage.y - image.getHeight(null) -3) , null);
							break;
						case 2:
							g.drawImage(image, (int)(pointEcranImage.x + 3), (int)(pointEcranImage.y - image.getHeight(null) -3), null);
							break;
						case 3:
							g.drawImage(image, (int)(pointEcranImage.x + 3), (int)(pointEcranImage.y - image.getHeight(null)/2f), null);
							break;
						case 4:
							g.drawImage(image, (int)(pointEcranImage.x + 3), (int)(pointEcranImage.y + 3), null);
							break;
						case 5:
							g.drawImage(image, (int)(pointEcranImage.x - image.getWidth(null)/2f), (int)(pointEcranImage.y + 3), null);
							break;
						case 6:
							g.drawImage(image, (int)(pointEcranImage.x - image.getWidth(null) - 3), (int)(pointEcranImage.y + 3), null);
							break;
						case 7:
							g.drawImage(image, (int)(pointEcranImage.x - image.getWidth(null) -3), (int)(pointEcranImage.y - image.getHeight(null)/2f), null);
							break;
						case 8:
							g.drawImage(image, (int)(pointEcranImage.x - image.getWidth(null) - 3), (int)(pointEcranImage.y - image.getHeight(null) -3), null);
							break;
						default:
							g.drawImage(image, (int)(pointEcranImage.x - image.getWidth(null)/2f), (int)(pointEcranImage.y - image.getHeight(null)/2f), null);
						}
					g.setTransform(atCopie);

				}
		}
	}
	

	/**
	 * Fills a plain rectangle rather than the polygon: the overlap of clip and the path's bounding
	 * box, mapped by subtracting origine and multiplying by echelle. y is negated so that larger
	 * map y goes up the screen.
	 */
	public final void dessine(
			Graphics g,
			double echelle,
			Point2D.Float origine,
			Rectangle2D.Float clip,
			Color couleurFond,
			Color couleurStroke,
			int iTailleStroke,
			boolean bAntialiasing,
			Image image,
			int iModeImagePosition,
			int iModeLabelPosition,
			String libelle,
			int iModeLabelDecalX,
			int iModeLabelDecalY,
			Font font,
			Color couleurLabel
			)
	{
		// The inherited visible flag gates every drawing overload.
		if (visible)
		{
			g.setColor(Color.orange);			
			//simple
			Rectangle2D rint=clip.createIntersection(objgeo.getBounds2D());
			// With origine (100, 200), echelle 2 and an overlap whose min x is 110 and max y is
			// 250, the top-left is (20, -100). When clip and the box do not overlap, the
			// intersection has a negative width or height and fillRect draws nothing.
			int x=(int)((rint.getMinX()-origine.x)*echelle);
			int y=(int)((-(rint.getMaxY()-origine.y))*echelle);
			g.setColor(couleurFond);
			g.fillRect(x, y,(int) (rint.getWidth()*echelle),(int) (rint.getHeight()*echelle));
			
		}
	}
	
	

	/**
	 * Delegates to the single-clip overload with labels; bAntialiasing and the symbol arrays are
	 * dropped, so this path runs no overlap test.
	 */
	public void dessine(Graphics2D g, Rectangle2D.Float clip, Color couleurFond,Color couleurStroke,int iTailleStroke, int iTailleLabStroke, boolean bAntialiasing, Image image, int iModeImagePosition, int iModeLabelPosition, String libelle, int iModeLabelDecalX, int iModeLabelDecalY, Font police, Color couleurLabel, String[] tabEntitesSymbol, EntGeo[] tabEntGeo) {
		dessine(g, clip, couleurFond, couleurStroke, iTailleStroke, iTailleLabStroke, image, iModeImagePosition, iModeLabelPosition, libelle, iModeLabelDecalX, iModeLabelDecalY, police, couleurLabel);
	}

	
	/**
	 * Delegates to the overload that takes a list of visible rectangles; bAntialiasing and the
	 * symbol arrays are dropped.
	 */
	public void dessine(Graphics2D g, Vector limites_voi, Color couleurFond, Color couleurStroke, int iTailleStroke, int iTailleLabStroke, boolean bAntialiasing, Image image, int iModeImagePosition, int iModeLabelPosition, String libelle, int iModeLabelDecalX, int iModeLabelDecalY, Font police, Color couleurLabel, String[] tabEntitesSymbol, EntGeo[] tabEntGeo) {
		dessine(g, limites_voi, couleurFond, couleurStroke, iTailleStroke, iTailleLabStroke, image, iModeImagePosition, iModeLabelPosition, libelle, iModeLabelDecalX, iModeLabelDecalY, police, couleurLabel);
	}
	
	/**
	 * Two-pass drawing with overlap avoidance. First it works out where the label and icon would
	 * go on screen and stores their map-space rectangles in etiquetteBounds and iconeBounds. Then,
	 * if the path meets a rectangle in limites_voi, it fills and outlines the path on g, draws the
	 * icon on g and draws the label on g2. When bAntialiasing is false, an icon or label
	 * overlapping one of an earlier entity in tabEntGeo is not drawn, and an icon overlap also
	 * stops the label.
	 */
	public void dessine(Graphics2D g, Graphics2D g2, Vector limites_voi, Color couleurFond, Color couleurStroke,int iTailleStroke, 
			int iTailleLabStroke, boolean bAntialiasing, Image image, int iModeImagePosition, 
			int iModeLabelPosition, String libelle, int iModeLabelDecalX, int iModeLabelDecalY, 
			Font police, Color couleurLabel, String[] tabEntitesSymbol, EntGeo[] tabEntGeo)
	{
	
		// A null limites_voi skips everything, including the bounds bookkeeping that later
		// entities test against.
		if (limites_voi != null)
		{			
			if (visible){	
				// echelleCourante is this call's map units per pixel; it is compared below with
				// the echelle stored by the previous call.
				double echelleCourante=1.0/(g.getTransform().getScaleX());
				// calcul des positions du label et de l'icone
				if (image != null || libelle != ""){
					if (libelle != null && libelle != ""){
						g.setFont(police);
						// Font metrics are read under the identity transform, so width and height
						// come out in pixels.
						AffineTransform atCopie = g.getTransform();
						g.setTransform(new AffineTransform());
						int hauteurEtiquette = (int)g.getFontMetrics().getStringBounds(libelle, g).getHeight();
						int largeurEtiquette= g.getFontMetrics().stringWidth(libelle);
						g.setTransform(atCopie);
						
						Point2D.Float pointImage = new Point2D.Float ();
						// The anchor is the centre of the integer bounding box, truncated to whole
						// map units before it is mapped to screen.
						Point2D pointReel = new Point2D.Float ((int)bound.getCenterX(), (int)bound.getCenterY());
						g.getTransform().transform(pointReel,pointImage);
						Point2D.Float pointEtiquette = new Point2D.Float();
						Point2D pointReelEtiquette = new Point2D.Float (getX()[getX().length-1], getY()[getX().length-1]);
						g.getTransform().transform(pointReelEtiquette,pointEtiquette);
						
						// The returned point is the baseline start later passed to drawString; it
						// is chosen by iModeLabelDecalY around the box centre.
						etiquettePositionEcran=calculerPositionEtiquette(g, libelle, iModeLabelDecalX, iModeLabelDecalY, pointImage, pointEtiquette, g.getFontMetrics().stringWidth(libelle), (int)g.getFontMetrics().getStringBounds(libelle, g).getHeight());
								
						// The label's screen corners are mapped back to map coordinates, so the
						// stored rectangle stays comparable with those of other entities whatever
						// the view.
						Point2D.Float pointEtiquetteMax=InformationCartographiqueSingleton.getInformations().getPointInReel(etiquettePositionEcran.x + largeurEtiquette, etiquettePositionEcran.y + hauteurEtiquette);
						Point2D.Float pointEtiquetteMin=InformationCartographiqueSingleton.getInformations().getPointInReel(etiquettePositionEcran.x, etiquettePositionEcran.y);
						Point2D.Float pointEtiquetteGE=InformationCartographiqueSingleton.getInformations().getPointInReel(etiquettePositionEcran.x, etiquettePositionEcran.y);
						etiquettePositionReelle = new Point((int)pointEtiquetteGE.x, (int)pointEtiquetteGE.y);
						// The height is min.y minus max.y, which is positive only when
						// getPointInReel maps larger screen y to smaller map y.
						etiquetteBounds =new Rectangle((int)pointEtiquetteMin.x, (int)pointEtiquetteMin.y, (int)(pointEtiquetteMax.x-pointEtiquetteMin.x), (int)(pointEtiquetteMin.y-pointEtiquetteMax.y));
					}
				
					// Icon bounds are recomputed only when the scale differs from the one stored
					// by the previous call; at an unchanged scale iconeBounds keeps its earlier
					// value.
					if (image != null && echelleCourante!=echelle){
						Point2D.Float pointImage = new Point2D.Float ();
						Point2D pointReel = new Point2D.Float ((int)bound.getCenterX(), (int)bound.getCenterY());
						g.getTransform().transform(pointReel,pointImage);
						Point2D.Float pointEtiquette = new Point2D.Float();
						Point2D pointReelEtiquette = new Point2D.Float (getX()[getX().length-1], getY()[getX().length-1]);
						g.getTransform().transform(pointReelEtiquette,pointEtiquette);
						
						Point pointEcranIcon = calculerPositionIcone(g, image, iModeImagePosition, iModeLabelPosition, pointImage, pointEtiquette);
						Point2D.Float pointImageMax=InformationCartographiqueSingleton.getInformations().getPointInReel(pointEcranIcon.x + image.getWidth(null), pointEcranIcon.y + image.getHeight(null));
						Point2D.Float pointImageMin=InformationCartographiqueSingleton.getInformations().getPointInReel(pointEcranIcon.x, pointEcranIcon.y);
						Point2D.Float pointIconGO=InformationCartographiqueSingleton.getInformations().getPointInReel(pointEcranIcon.x, pointEcranIcon.y);
						iconePositionReelle = new Point((int)pointIconGO.x, (int)pointIconGO.y);
						// The y is min.y minus (min.y minus max.y), which equals max.y up to
						// truncation. For min.y 500 and max.y 480, this gives y 480 and height 20,
						// the map point of the icon's bottom screen edge.
						iconeBounds =new Rectangle((int)pointImageMin.x, (int)pointImageMin.y-(int)(pointImageMin.y-pointImageMax.y), (int)(pointImageMax.x-pointImageMin.x), (int)(pointImageMin.y-pointImageMax.y));
					}
				}
				
				// This assignment must follow the comparison above; moving it earlier would stop
				// the icon bounds from ever refreshing.
				this.echelle = echelleCourante;
				
				// Bounds were stored before this visibility test, so entities outside every
				// rectangle still take part in later overlap tests.
				if (aAfficher(objgeo,limites_voi)){						
					// trait de la géométrie					
					g.setColor(couleurFond);
					g.setStroke(new BasicStroke((float)(iTailleLabStroke*echelleCourante)));
					g.fill(objgeo);
					g.setColor(couleurStroke);
					g.setStroke(new BasicStroke((float)(echelleCourante*iTailleStroke)));
					g.draw(objgeo);

					// dessin symbole
					
					if (image != null ||  libelle != ""){
						// atCopie holds the map transform; every exit from this block must restore
						// it.
						AffineTransform atCopie = g.getTransform();
						Point2D.Float pointEcran = new Point2D.Float ();
						// The icon is placed from the bounding-box centre, as for the bounds
						// worked out above.
						Point2D pointReelMilieu = new Point2D.Float ((int)bound.getCenterX(), (int)bound.getCenterY());
						// The icon anchor matches the one used for iconeBounds, so the drawn icon
						// lands where the overlap test assumed.
						g.getTransform().transform(pointReelMilieu, pointEcran);
						Point2D.Float pointEtiquette = new Point2D.Float();
						Point2D pointReelEtiquette = new Point2D.Float (getX()[getX().length-1], getY()[getX().length-1]);
						g.getTransform().transform(pointReelEtiquette,pointEtiquette);
						// From here on, icon and label coordinates are device pixels.
						g.setTransform(new AffineTransform());
						
						// dessin image
						if (image != null)
						{	
							// Overlap avoidance runs only when bAntialiasing is false. This early
							// return restores g's transform but also skips the label.
							if(!bAntialiasing){
								if (iconeIntersec(tabEntGeo)) {
									g.setTransform(atCopie);
									return;
								}
							}
							Point pointEcranIcon = calculerPositionIcone(g, image, iModeImagePosition, iModeLabelPosition, pointEcran, pointEtiquette);
							g.drawImage(image, pointEcranIcon.x, pointEcranIcon.y, null);
						}
						
						g.setTransform(new AffineTransform());
						if (libelle != null && libelle != ""){
							if(!bAntialiasing){
								if (etiquetteIntersec(tabEntGeo)) {						
									g.setTransform(atCopie);
									return;
								}
							}
							// The label is drawn on g2, not g, at the screen position computed in
							// the first pass.
							g2.setFont(police);
							g2.setColor(couleurLabel);
							g2.drawString(libelle, etiquettePositionEcran.x, etiquettePositionEcran.y);
							
						}
						// Restores the map transform so the next entity draws in map coordinates.
						g.setTransform(atCopie);
					}
				}
			}
		}
		
	}

	/**
	 * Returns true when this entity's label rectangle overlaps the non-null label rectangle of any
	 * entity before it in tabEntGeo, so earlier entries keep their labels. The scan stops at this
	 * entity's own slot, found by identity. It relies on this entity being in the array, every
	 * entry up to it being non-null, and etiquetteBounds having been set by a placement pass.
	 */
	private boolean etiquetteIntersec(EntGeo[] tabEntGeo) {
		for (int i = 0; ; i++){
			if (tabEntGeo[i] == this) break;
			if (tabEntGeo[i].etiquetteBounds != null){
				if (etiquetteBounds.intersects(tabEntGeo[i].etiquetteBounds)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same scan for icon rectangles: earlier entries in tabEntGeo keep their icons and this one
	 * yields.
	 */
	private boolean iconeIntersec(EntGeo[] tabEntGeo) {
		for (int i = 0; ; i++){
			if (tabEntGeo[i] == this) break;
			if (tabEntGeo[i].iconeBounds != null){
				if (iconeBounds.intersects(tabEntGeo[i].iconeBounds)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Computes the label baseline from the screen anchor pointImage, chosen by iModeLabelDecalY.
	 * Because y is a baseline, adding sizeY/2 roughly centres the text on the anchor and adding
	 * sizeY puts it below. For an anchor (200, 100) and text 60 by 14, mode 0 gives (170, 107) and
	 * mode 4 gives (203, 114).
	 */
	private Point calculerPositionEtiquette(Graphics2D g, String libelle, int iModeLabelDecalX, int iModeLabelDecalY, Point2D.Float pointImage, Point2D.Float pointEtiquette, int sizeX, int sizeY) {
		switch (iModeLabelDecalY){
		  	case 0 :
		  		return new Point((int)(pointImage.x - sizeX/2f), (int)(pointImage.y + sizeY/2f));
		  	case 1 :
		  		return new Point((int)(pointImage.x  - sizeX/2f), (int)(pointImage.y - 3));
		  	case 2 :
		  		return new Point((int)(pointImage.x  + 3), (int)(pointImage.y - 3));
		  	case 3 :
		  		return new Point((int)(pointImage.x  + 3), (int)(pointImage.y + sizeY/2f));
		  	case 4 :
		  		return new Point((int)(pointImage.x  + 3), (int)(pointImage.y + sizeY));
		  	case 5 :
		  		return new Point((int)(pointImage.x - sizeX/2f), (int)(pointImage.y + sizeY));
		  	case 6 :
		  		return new Point((int)(pointImage.x - sizeX - 3), (int)(pointImage.y + sizeY));
		  	case 7 :
		  		return new Point((int)(pointImage.x - sizeX - 3), (int)(pointImage.y + sizeY/2f));
		  	case 8 :
		  		return new Point((int)(pointImage.x - sizeX - 3), (int)(pointImage.y - 3));
		  	default:
		  		return new Point((int)(pointImage.x - sizeX/2f), (int)(pointImage.y + sizeY/2f));
		  	}
	}

	/**
	 * Gives the icon's top-left from pointImageDebut, with the same nine placements and 3-pixel
	 * gap as the image switches in the drawing overloads. Callers pass iModeLabelPosition as
	 * iModeLabelDecalY, so that is the value switched on.
	 */
	private Point calculerPositionIcone(Graphics2D g, Image image, int iModeLabelDecalX,
			int iModeLabelDecalY, Point2D.Float pointImageDebut, Point2D.Float pointImageFin) {
		
		//  switcher sur labelY
		//  0 : centre sur le point
		//  1 : au dessus du point
		//  2 : positionnement en diagonale haute-droite
		//  3 : a droite du point
		//  4 : positionnement en diagonale bas-droite
		//  5 : en dessous du point
		//  6 : positionnement en diagonale bas-gauche
		//	7 : a gauche du point
		//	8 : positionnement en diagonale haute-gauche
		 
		switch (iModeLabelDecalY){
	  	case 0 :
	  		return new Point((int)( pointImageDebut.x - image.getWidth(null)/2f), (int)(pointImageDebut.y - image.getHeight(null)/2f));
	  	case 1 :
	  		return new Point((int)( pointImageDebut.x - image.getWidth(null)/2f), (int)(pointImageDebut.y - image.getHeight(null)  -3)  );
	  	case 2 : 
	  		return new Point((int)(pointImageDebut.x + 3), (int)(pointImageDebut.y  - image.getHeight(null) - 3));
	  	case 3 :
	  		return new Point((int)(pointImageDebut.x  + 3), (int)(pointImageDebut.y  - image.getHeight(null)/2f));
	  	case 4 :
	  		return new Point((int)(pointImageDebut.x  + 3), (int)(pointImageDebut.y + 3));
	  	case 5 :
	  		return new Point((int)(pointImageDebut.x - image.getWidth(null)/2f), (int)(pointImageDebut.y + 3));
	  	case 6 :
	  		return new Point((int)(pointImageDebut.x - image.getWidth(null) - 3), (int)(pointImageDebut.y + 3));
	  	case 7 :
	  		return new Point((int)(pointImageDebut.x - image.getWidth(null)  - 3), (int)(pointImageDebut.y - image.getHeight(null)/2f ));
	  	case 8 :
	  		return new Point((int)(pointImageDebut.x - image.getWidth(null)  - 3), (int)(pointImageDebut.y - image.getHeight(null) - 3));
	  	default:
	  		return new Point((int)(pointImageDebut.x - image.getWidth(null)/2f), (int)(pointImageDebut.y - image.getHeight(null)/2f));
	  	}
	}

	/**
	 * Single-rectangle overload. It does nothing when clip is null or the path misses it;
	 * otherwise it fills and outlines, then places the image and label around the screen position
	 * of (x, y) with no overlap test. The image follows iModeLabelPosition and the label
	 * iModeLabelDecalY, so the two can be set apart.
	 */
	public final void dessine(Graphics2D g,Rectangle2D.Float clip,Color  couleurFond ,Color couleurStroke,int iTailleStroke,int iTailleLabStroke,
			Image image,		
			int iModeImagePosition,
			int iModeLabelPosition,
			String libelle, 
			int iModeLabelDecalX ,
		    int iModeLabelDecalY,
			Font police,
			Color couleurLabel)
	{
		if (clip != null)
		if ( visible && objgeo.intersects(clip) )
		{
				double echelle=1.0/(g.getTransform().getScaleX());
				g.setStroke(new BasicStroke((float)(iTailleLabStroke*echelle)));
				g.setColor(couleurFond);
				g.fill(objgeo);
				g.setColor(couleurStroke);
				g.setStroke(new BasicStroke((float)(echelle*iTailleStroke)));
				g.draw(objgeo);
				
				// The label is drawn when it is any string other than the "" literal, compared by
				// reference. A null label is skipped.
				if (image != null || libelle != ""){
					AffineTransform atCopie = g.getTransform();
					Point2D.Float pointEcran = new Point2D.Float ();
					Point2D pointReel = new Point2D.Float (x, y);
					g.getTransform().transform(pointReel, pointEcran);
					
					// dessin image
					g.setTransform(new AffineTransform());
					// The identity transform is already set, so these offsets are device pixels.
					if (image != null)
						switch (iModeLabelPosition){
					  	case 0 :
					  		g.drawImage(image, (int)(pointEcran.x - image.getWidth(null)/2f), (int)(pointEcran.y - image.getHeight(null)/2f), null);
					  		break;
					  	case 1 :
					  		g.drawImage(image, (int)(pointEcran.x - image.getWidth(null)/2f), (int)(pointEcran.y - image.getHeight(null) -3) , null);
					  		break;
					  	case 2 : 
					  		g.drawImage(image, (int)(pointEcran.x + 3), (int)(pointEcran.y - image.getHeight(null) -3), null);
					  		break;
					  	case 3 :
					  		g.drawImage(image, (int)(pointEcran.x + 3), (int)(pointEcran.y - image.getHeight(null)/2f), null);
					  		break;
					  	case 4 : 
					  		g.drawImage(image, (int)(pointEcran.x + 3), (int)(pointEcran.y +3 ), null);
					  		break;
					  	case 5 :
					  		g.drawImage(image, (int)(pointEcran.x - image.getWidth(null)/2f), (int)(pointEcran.y +3), null);
					  		break;
					  	case 6 :
					  		g.drawImage(image, (int)(pointEcran.x - image.getWidth(null) -3), (int)(pointEcran.y +3 ), null);
					  		break;
					  	case 7 : 
					  		g.drawImage(image, (int)(pointEcran.x - image.getWidth(null) -3), (int)(pointEcran.y -image.getHeight(null)/2f), null);
					  		break;
					  	case 8 :
					  		g.drawImage(image, (int)(pointEcran.x - image.getWidth(null) -3), (int)(pointEcran.y - image.getHeight(null) -3), null);
					  		break;
					  	default:
					  		g.drawImage(image, (int)(pointEcran.x - image.getWidth(null)/2f), (int)(pointEcran.y - image.getHeight(null)/2f), null);
					  }
					
					if (libelle != null && libelle != ""){
						g.setFont(police);
						g.setColor(couleurLabel);
						// Measured after the identity transform is set, so these are pixel sizes.
						int largeurLibelle = g.getFontMetrics().stringWidth(libelle);
						int hauteurLibelle = (int)g.getFontMetrics().getStringBounds(libelle,g).getHeight();
		    		  
		    		  // The same nine text placements as calculerPositionEtiquette, applied
		    		  // directly to the (x, y) anchor.
		    		  switch (iModeLabelDecalY){
		    		  	case 0 :
		    		  		g.drawString(libelle, (int)(pointEcran.x - largeurLibelle/2f), (int)(pointEcran.y + hauteurLibelle/2f));
		    		  		break;
		    		  	case 1 :
		    		  		g.drawString(libelle, (int)(pointEcran.x - largeurLibelle/2f), (int)(pointEcran.y - 3) );
		    		  		break;
		    		  	case 2 : 
		    		  		g.drawString(libelle, (int)(pointEcran.x + 3), (int)(pointEcran.y - 3));
		    		  		break;
		    		  	case 3 :
		    		  		g.drawString(libelle, (int)(pointEcran.x + 3), (int)(pointEcran.y + hauteurLibelle/2f));
		    		  		break;
		    		  	case 4 : 
		    		  		g.drawString(libelle, (int)(pointEcran.x + 3), (int)(pointEcran.y+hauteurLibelle) );
		    		  		break;
		    		  	case 5 :
		    		  		g.drawString(libelle, (int)(pointEcran.x - largeurLibelle/2f), (int)(pointEcran.y+hauteurLibelle));
		    		  		break;
		    		  	case 6 :
		    		  		g.drawString(libelle, (int)(pointEcran.x - largeurLibelle -3), (int)(pointEcran.y+hauteurLibelle) );
		    		  		break;
		    		  	case 7 : 
		    		  		g.drawString(libelle, (int)(pointEcran.x - largeurLibelle -3), (int)(pointEcran.y + hauteurLibelle/2f));
		    		  		break;
		    		  	case 8 :
		    		  		g.drawString(libelle, (int)(pointEcran.x - largeurLibelle -3), (int)(pointEcran.y - 3));
		    		  		break;
		    		  	default:
		    		  		g.drawString(libelle, (int)(pointEcran.x - largeurLibelle/2f), (int)(pointEcran.y + hauteurLibelle/2f));
		    		  }
					}
					g.setTransform(atCopie);
					
				}
			
		}
	}
	
	/**
	 * Determine si la forme intersecte au moins un des rectangles de la liste
	 */
	private boolean aAfficher (Shape forme,Vector listeRectangle )
	{
		// Each element is cast to Rectangle2D.Float, so the vector must hold only that type; an
		// empty vector gives false.
		int j=listeRectangle.size();
		for (int i=0;i<j;i++)
		{
			if (forme.intersects((Rectangle2D.Float)listeRectangle.get(i)))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * Same as the single-rectangle overload, but drawn when the path meets any rectangle in the
	 * clip list.
	 */
	public final void dessine(Graphics2D g,Vector clip,Color  couleurFond,Color couleurStroke,int iTailleStroke,int iTailleLabStroke,
			Image image,		
			int iModeImagePosition,
			int iModeLabelPosition,
			String libelle, 
			int iModeLabelDecalX ,
		    int iModeLabelDecalY,
			Font police,
			Color couleurLabel)
	{
		if (clip != null)
		if ( visible && aAfficher(objgeo,clip) )
		{
				double echelle=1.0/(g.getTransform().getScaleX());
				g.setColor(couleurFond);
				g.setStroke(new BasicStroke((float)(iTailleLabStroke*echelle)));
				g.fill(objgeo);
				g.setColor(couleurStroke);				
				g.setStroke(new BasicStroke((float)(echelle*iTailleStroke)));
				g.draw(objgeo);
				
				if (image != null || libelle != ""){
					AffineTransform atCopie = g.getTransform();
					Point2D.Float pointEcran = new Point2D.Float ();
					Point2D pointReel = new Point2D.Float (x, y);
					g.getTransform().transform(pointReel, pointEcran);
					
					// dessin image
					g.setTransform(new AffineTransform());
					if (image != null)
						switch (iModeLabelPosition){
					  	case 0 :
					  		g.drawImage(image, (int)(pointEcran.x - image.getWidth(null)/2f), (int)(pointEcran.y - image.getHeight(null)/2f), null);
					  		break;
					  	case 1 :
					  		g.drawImage(image, (int)(pointEcran.x - image.getWidth(null)/2f), (int)(pointEcran.y - image.getHeight(null) -3) , null);
					  		break;
					  	case 2 : 
					  		g.drawImage(image, (int)(pointEcran.x + 3), (int)(pointEcran.y - image.getHeight(null) -3), null);
					  		break;
					  	case 3 :
					  		g.drawImage(image, (int)(pointEcran.x + 3), (int)(pointEcran.y - image.getHeight(null)/2f), null);
					  		break;
					  	case 4 : 
					  		g.drawImage(image, (int)(pointEcran.x + 3), (int)(pointEcran.y +3 ), null);
					  		break;
					  	case 5 :
					  		g.drawImage(image, (int)(pointEcran.x - image.getWidth(null)/2f), (int)(pointEcran.y +3), null);
					  		break;
					  	case 6 :
					  		g.drawImage(image, (int)(pointEcran.x - image.getWidth(null) -3), (int)(pointEcran.y +3 ), null);
					  		break;
					  	case 7 : 
					  		g.drawImage(image, (int)(pointEcran.x - image.getWidth(null) -3), (int)(pointEcran.y -image.getHeight(null)/2f), null);
					  		break;
					  	case 8 :
					  		g.drawImage(image, (int)(pointEcran.x - image.getWidth(null) -3), (int)(pointEcran.y - image.getHeight(null) -3), null);
					  		break;
					  	default:
					  		g.drawImage(image, (int)(pointEcran.x - image.getWidth(null)/2f), (int)(pointEcran.y - image.getHeight(null)/2f), null);
					  }
					
					if (libelle != null && libelle != ""){
						g.setFont(police);
						g.setColor(couleurLabel);
						int largeurLibelle = g.getFontMetrics().stringWidth(libelle);
						int hauteurLibelle = (int)g.getFontMetrics().getStringBounds(libelle,g).getHeight();
		    		  
		    		  switch (iModeLabelDecalY){
		    		  	case 0 :
		    		  		g.drawString(libelle, (int)(pointEcran.x - largeurLibelle/2f), (int)(pointEcran.y + hauteurLibelle/2f));
		    		  		break;
		    		  	case 1 :
		    		  		g.drawString(libelle, (int)(pointEcran.x - largeurLibelle/2f), (int)(pointEcran.y - 3) );
		    		  		break;
		    		  	case 2 : 
		    		  		g.drawString(libelle, (int)(pointEcran.x + 3), (int)(pointEcran.y - 3));
		    		  		break;
		    		  	case 3 :
		    		  		g.drawString(libelle, (int)(pointEcran.x + 3), (int)(pointEcran.y + hauteurLibelle/2f));
		    		  		break;
		    		  	case 4 : 
		    		  		g.drawString(libelle, (int)(pointEcran.x + 3), (int)(pointEcran.y+hauteurLibelle) );
		    		  		break;
		    		  	case 5 :
		    		  		g.drawString(libelle, (int)(pointEcran.x - largeurLibelle/2f), (int)(pointEcran.y+hauteurLibelle));
		    		  		break;
		    		  	case 6 :
		    		  		g.drawString(libelle, (int)(pointEcran.x - largeurLibelle -3), (int)(pointEcran.y+hauteurLibelle) );
		    		  		break;
		    		  	case 7 : 
		    		  		g.drawString(libelle, (int)(pointEcran.x - largeurLibelle -3), (int)(pointEcran.y + hauteurLibelle/2f));
		    		  		break;
		    		  	case 8 :
		    		  		g.drawString(libelle, (int)(pointEcran.x - largeurLibelle -3), (int)(pointEcran.y - 3));
		    		  		break;
		    		  	default:
		    		  		g.drawString(libelle, (int)(pointEcran.x - largeurLibelle/2f), (int)(pointEcran.y + hauteurLibelle/2f));
		    		  }
					}
					g.setTransform(atCopie);
					
				}
			
		}
	}
	
	/**
	 * Draws the outline only, in couleurTemp, with the constant-pixel width rule; nothing is drawn
	 * when the path misses clip.
	 */
	public final void dessineContour(Graphics2D g,Rectangle2D.Float clip,Color couleurTemp,int iTailleStroke)
	{
		if ( visible && objgeo.intersects(clip) )
		{
				double echelle=1.0/(g.getTransform().getScaleX());
				g.setColor(couleurTemp);
				float taille=(float)(iTailleStroke*echelle);
				g.setStroke(new BasicStroke(taille));
				g.draw(objgeo);
		}
	}
	
	/**
	 * Determine si le point est dans la geometrie
	 * @param  x coordonnee du point
	 * @param y coordonnee du point
	 * @param dDevaluation1degre non utilise
	 * @return 0 si le point appartient a la geometrie, -1 sinon
	 */
	public double estDedans( float x,float y,double dDevaluation1degre )
	{
		// Uses the even-odd path, so a point in a doubly covered area returns -1; points exactly
		// on an edge follow Shape.contains insideness rules.
		if (objgeo.contains(x,y)) return 0;
		return -1;
	}

	/**
	 * Determine si l'entite est inclue ou non dans la forme.
	 * 
	 * On parcourt chaque sommet de la maille tant que l'on reste dans la forme, et on sort des qu'un sommet est a l'exterieur. 
	 * @param shape : Forme geometrique servant a comparer..
	 */
	public boolean estDedans (Shape shape){
		// The vertex lists from getX and getY end with a repeated vertex for the close segment,
		// which tests that vertex twice without changing the result.
		float [] tabX=getX();
		float [] tabY=getY();
		boolean bDedans=true;
		// The loop condition stops at the first vertex outside the shape.
		for (int i=0;(i<tabX.length)&&(bDedans);i++){
			bDedans=shape.contains(tabX[i],tabY[i]);
		}
		return bDedans;
	}

	/**
	 * Determine si l'entite possede ou non un point dans la forme
	 */
	public boolean estIntersecte(Shape shape){
		// Area intersection compares filled regions, so shapes that only touch along an edge or at
		// a corner give an empty area and false.
		Area intersection = new Area(shape);
		intersection.intersect(new Area(objgeo));
		return ! intersection.isEmpty();
	}

	/**
	 * Walks the path twice with a FlatteningPathIterator of flatness 1: once to count segments,
	 * then to copy each segment's x. The path holds only straight segments, so flattening adds no
	 * points. The close segment writes no coordinates and leaves coords from the previous segment,
	 * so the last entry repeats the last vertex. For a triangle A, B, C the result is [Ax, Bx, Cx,
	 * Cx]. Each call walks the path again.
	 */
	public final float[] getX()
	{
		float [] coords=new float [2];
		FlatteningPathIterator it =new FlatteningPathIterator(objgeo.getPathIterator(new AffineTransform()),1);
		int n=0;
		while(!it.isDone())
		{
			n++;
			it.next();
		}
		float [] res=new float [n];
		FlatteningPathIterator it2 =new FlatteningPathIterator(objgeo.getPathIterator(new AffineTransform()),1);
		int i=0;
		while(! it2.isDone())
		{
		
			// A size of 2 is enough, because a flattening iterator only yields move, line and
			// close segments.
			it2.currentSegment(coords);
			res[i]=coords[0];
			it2.next();
			i++;
		}
		
		return res;
	}

	/**
	 * Same walk as getX but for y; both arrays always have equal length, which is what lets
	 * callers index getY with getX().length - 1.
	 */
	public final float[] getY()
	{
		float [] coords=new float [2];
		FlatteningPathIterator it =new FlatteningPathIterator(objgeo.getPathIterator(new AffineTransform()),1);
		int i=0,n=0;
		while(! it.isDone())
		{
			n++;
			it.next();
		}
		float [] res=new float [n];

		FlatteningPathIterator it2 =new FlatteningPathIterator(objgeo.getPathIterator(new AffineTransform()),1);
		while(! it2.isDone())
		{
			it2.currentSegment(coords);
			res[i]=coords[1];
			it2.next();
			i++;
		}
		
		return res;
	}
	
	public void dessine(Graphics g, double echelle,Point2D.Float origine,
			Rectangle2D.Float clip, Color couleurFond, Color couleurStroke,
			int iTailleStroke, boolean bAntialiasing, Image image, int iModeImagePosition, int iModeLabelPosition,
			String libelle, int iModeLabelDecalX, int iModeLabelDecalY, Font police, Color couleurLabel, String[] tabEntitesSymbol, EntGeo[] tabEntGeo) {
		// Delegates to the rectangle-filling overload; the symbol arrays are dropped.
		dessine(g,echelle,origine,clip,couleurFond,couleurStroke,iTailleStroke,bAntialiasing,image,iModeImagePosition,iModeLabelPosition, libelle,
				iModeLabelDecalX, iModeLabelDecalY, police, couleurLabel);
		
	}

	public boolean aAfficher(Vector limites_voi) {
		return aAfficher(objgeo, limites_voi);
	}

	/**
	 * Tests only the bounding box, so it can be true when the rectangle falls in a gap of a
	 * concave polygon.
	 */
	public boolean aAfficher(Rectangle2D rect) {
		return rect.intersects(objgeo.getBounds2D());
	}

	/**
	 * @see symelin.EntGeo#dessineDecalage(Graphics2D, Graphics2D, Vector, Color, Color, int, int, boolean, Image, int, int, String, int, int, Font, Color, String[], EntGeo[], int, int)
	 */
	public void dessineDecalage(Graphics2D g, Graphics2D g2,
			Vector limites_voi, Color couleurFond, Color couleurStroke,
			int iTailleStroke, int iTailleLabStroke, boolean bAntialiasing, Image image, int iModeImagePosition,
			int iModeLabelPosition, String libelle, int iModeLabelDecalX,
			int iModeLabelDecalY, Font police, Color couleurLabel, String[] tabEntitesSymbol,
			EntGeo[] tabEntGeo, int x, int y) {
		
	}

	/**
	 * Returns the live path, not a copy; changing it changes this entity's drawing and queries,
	 * while bound keeps its old value.
	 */
	public Shape getShape() {
		return objgeo;
	}

	/**
	 * Tests the bounding rectangle of path, so a path whose box reaches outside this polygon gives
	 * false even if the path itself lies inside.
	 */
	public boolean contient(Shape path) {
		return objgeo.contains(path.getBounds2D()); 
	}
	
	public final void dessine(Graphics g, double echelle, Point2D.Float origine, Rectangle2D.Float clip, Color couleurFond,
			Color couleurStroke, int iTailleStroke, Image image, int iModeImagePosition, int iModeLabelPosition) {
	}

	public final void dessineSymbole(Graphics2D g, Rectangle2D.Float clip, Color couleurTemp, int iTailleStroke) {
	}
	
	// dessine sur graphique temporaire
	public void dessine(Graphics2D g2d, Graphics2D g2d_temp, Vector limites_voi, Color couleurFond, Color couleurStroke,
			int iTailleStroke, int iTailleLabStroke, boolean bAntialiasing, Image imageFond, int iModeImagePosition,
			int iModeLabelPosition, String libelle, int iModeDecalX, int iModeDecalY, Font police, Color couleurLabel,
			String[] tabEntitesSymbol, EntGeo[] tabEntGeo, TextureImage textureImage) {
		// Same two-pass placement and overlap logic as the g/g2 overload: g2d takes the geometry
		// and the icon, and g2d_temp takes the label.
		if (limites_voi != null)
		{			
			if (visible){	
				double echelleCourante=1.0/(g2d.getTransform().getScaleX());
				// calcul des positions du label et de l'icone
				if (imageFond != null || libelle != ""){
					if (libelle != null && libelle != ""){
						g2d.setFont(police);
						AffineTransform atCopie = g2d.getTransform();
						g2d.setTransform(new AffineTransform());
						int hauteurEtiquette = (int)g2d.getFontMetrics().getStringBounds(libelle, g2d).getHeight();
						int largeurEtiquette= g2d.getFontMetrics().stringWidth(libelle);
						g2d.setTransform(atCopie);
						
						Point2D.Float pointImage = new Point2D.Float ();
						Point2D pointReel = new Point2D.Float ((int)bound.getCenterX(), (int)bound.getCenterY());
						g2d.getTransform().transform(pointReel,pointImage);
						Point2D.Float pointEtiquette = new Point2D.Float();
						Point2D pointReelEtiquette = new Point2D.Float (getX()[getX().length-1], getY()[getX().length-1]);
						g2d.getTransform().transform(pointReelEtiquette,pointEtiquette);
						
						etiquettePositionEcran=calculerPositionEtiquette(g2d, libelle, iModeDecalX, iModeDecalY, pointImage, pointEtiquette, g2d.getFontMetrics().stringWidth(libelle), (int)g2d.getFontMetrics().getStringBounds(libelle, g2d).getHeight());
								
						Point2D.Float pointEtiquetteMax=InformationCartographiqueSingleton.getInformations().getPointInReel(etiquettePositionEcran.x + largeurEtiquette, etiquettePositionEcran.y + hauteurEtiquette);
						Point2D.Float pointEtiquetteMin=InformationCartographiqueSingleton.getInformations().getPointInReel(etiquettePositionEcran.x, etiquettePositionEcran.y);
						Point2D.Float pointEtiquetteGE=InformationCartographiqueSingleton.getInformations().getPointInReel(etiquettePositionEcran.x, etiquettePositionEcran.y);
						etiquettePositionReelle = new Point((int)pointEtiquetteGE.x, (int)pointEtiquetteGE.y);
						etiquetteBounds =new Rectangle((int)pointEtiquetteMin.x, (int)pointEtiquetteMin.y, (int)(pointEtiquetteMax.x-pointEtiquetteMin.x), (int)(pointEtiquetteMin.y-pointEtiquetteMax.y));
					}
				
					// As in the g/g2 overload, icon bounds refresh only when the scale has changed
					// since the previous call.
					if (imageFond != null && echelleCourante!=echelle){
						Point2D.Float pointImage = new Point2D.Float ();
						Point2D pointReel = new Point2D.Float ((int)bound.getCenterX(), (int)bound.getCenterY());
						g2d.getTransform().transform(pointReel,pointImage);
						Point2D.Float pointEtiquette = new Point2D.Float();
						Point2D pointReelEtiquette = new Point2D.Float (getX()[getX().length-1], getY()[getX().length-1]);
						g2d.getTransform().transform(pointReelEtiquette,pointEtiquette);
						
						Point pointEcranIcon = calculerPositionIcone(g2d, imageFond, iModeImagePosition, iModeLabelPosition, pointImage, pointEtiquette);
						Point2D.Float pointImageMax=InformationCartographiqueSingleton.getInformations().getPointInReel(pointEcranIcon.x + imageFond.getWidth(null), pointEcranIcon.y + imageFond.getHeight(null));
						Point2D.Float pointImageMin=InformationCartographiqueSingleton.getInformations().getPointInReel(pointEcranIcon.x, pointEcranIcon.y);
						Point2D.Float pointIconGO=InformationCartographiqueSingleton.getInformations().getPointInReel(pointEcranIcon.x, pointEcranIcon.y);
						iconePositionReelle = new Point((int)pointIconGO.x, (int)pointIconGO.y);
						iconeBounds =new Rectangle((int)pointImageMin.x, (int)pointImageMin.y-(int)(pointImageMin.y-pointImageMax.y), (int)(pointImageMax.x-pointImageMin.x), (int)(pointImageMin.y-pointImageMax.y));
					}
				}
				
				// This must follow the scale comparison above, or the icon bounds would never
				// refresh.
				this.echelle = echelleCourante;
				
				if (aAfficher(objgeo,limites_voi)){						
					// trait de la géométrie					
					g2d.setColor(couleurFond);
					g2d.setStroke(new BasicStroke((float)(iTailleLabStroke*echelleCourante)));
					g2d.fill(objgeo);
					g2d.setColor(couleurStroke);
					g2d.setStroke(new BasicStroke((float)(echelleCourante*iTailleStroke)));
					g2d.draw(objgeo);

					// dessin symbole
					
					if (imageFond != null ||  libelle != ""){
						AffineTransform atCopie = g2d.getTransform();
						Point2D.Float pointEcran = new Point2D.Float ();
						Point2D pointReelMilieu = new Point2D.Float ((int)bound.getCenterX(), (int)bound.getCenterY());
						g2d.getTransform().transform(pointReelMilieu, pointEcran);
						Point2D.Float pointEtiquette = new Point2D.Float();
						Point2D pointReelEtiquette = new Point2D.Float (getX()[getX().length-1], getY()[getX().length-1]);
						g2d.getTransform().transform(pointReelEtiquette,pointEtiquette);
						g2d.setTransform(new AffineTransform());
						
						// dessin image
						if (imageFond != null)
						{	
							if(!bAntialiasing){
								// The transform is restored before the early return, which also
								// skips the label.
								if (iconeIntersec(tabEntGeo)) {
									g2d.setTransform(atCopie);
									return;
								}
							}
							Point pointEcranIcon = calculerPositionIcone(g2d, imageFond, iModeImagePosition, iModeLabelPosition, pointEcran, pointEtiquette);
							g2d.drawImage(imageFond, pointEcranIcon.x, pointEcranIcon.y, null);
						}
						
						g2d.setTransform(new AffineTransform());
						if (libelle != null && libelle != ""){
							if(!bAntialiasing){
								if (etiquetteIntersec(tabEntGeo)) {						
									g2d.setTransform(atCopie);
									return;
								}
							}
							// The label goes on the temporary graphics at the screen position
							// computed in the first pass.
							g2d_temp.setFont(police);
							g2d_temp.setColor(couleurLabel);
							g2d_temp.drawString(libelle, etiquettePositionEcran.x, etiquettePositionEcran.y);
							
						}
						g2d.setTransform(atCopie);
					}
				}
			}
		}
	}
}
