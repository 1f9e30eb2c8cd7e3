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
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class EntGeoP extends EntGeo {
    private int icHeight,icWidth;  
    
    int decX =0,decY =0;
    
	/** coordonnées du point. */
    private float x, y;
	/** coordonnées d'origine du point, avant décalage. */
	private float xReel,yReel;
    Ellipse2D.Double geo;
    
    /** constructeur.
     * @param nom Le nom de l'entité géographique, celle-ci
     * servant à identifier l'entité dans la matrice.
     * @param numero Le numéro d'ordre de l'entité géographique.
     * @param x L'abscisse du point.
     * @param y L'ordonnée du point.
     */
    public EntGeoP(String nom, int numero, float x, float y){
	construit(nom, numero);
	this.x = x;
	this.y = y;
	xReel = x;
	yReel = y;
	// geo is a tiny circle, 1e-7 wide, centred on the construction position, used as a
	// near-zero-area shape for intersection tests. It is never moved by the offset code, so after
	// a shift geo and getBounds still describe the original position.
	geo = new Ellipse2D.Double(this.x - 0.00000005,this.y - 0.00000005,0.0000001,0.0000001);
    }

    /** affiche l'entité géographique dans l'objet graphique
     * <code>g</code>. Le systeme de coordonnées utilisé est celui utilisé dans
     * symelin, c'est-à-dire en mètre.
     * La carte n'étant pas nécessairement positionée à l'origine on a besoin
     * des coordonnées relatives, définies par le point <code>bounds</code>.
     * De plus on a besoin de l'échelle <code>echelle</code> permettant de passer
     * d'un système de coordonnée à l'autre.
     * @param g L'objet graphique et son système de coordonnées propre.
     * @param echelle L'échelle de la carte.
     * @param bounds L'origine de la carte.
     * @param bounds2D Le rectangle d'encombrement réel de la matrice.
     * @param couleurRemplissage La couleur de remplissage.
     * @param couleurContour La couleur du contour.
     * @param tailleSymbole La taille du symbole pour les points.
     * @param image L'image spécifique au point.
     * @param tailleImage La taille de l'image.
     * @param positionImage La position de l'icone par rapport au point:
     * 0: centre;
     * 1: nord;
     * 2: nord-est;
     * 3: est;
     * 4: sud-est;
     * 5: sud;
     * 6: sud-ouest;
     * 7: ouest;
     * 8: nord-ouest.
     */
    @Override
    public final void dessine(Graphics g, 
			      double echelle,
			      Point2D.Float bounds,
			      Rectangle2D.Float bounds2D,
			      Color couleurRemplissage,
			      Color couleurContour,
			      int tailleSymbole,
			      Image image, int tailleImage,
			      int positionImage){
	if (visible){
	    // Visibility is tested on the near-point geo circle, so a symbol whose centre is just
	    // outside bounds2D is not drawn even if its edge would show.
	    if (geo.intersects(bounds2D.getX(), bounds2D.getY(), bounds2D.getWidth(), bounds2D.getHeight())){
		//couleurRemplissage
		g.setColor(couleurRemplissage);
		// Ground to pixel: x grows right, and y is multiplied by -echelle because screen y points
		// down. With x - bounds.x = 100, y - bounds.y = 40 and echelle = 0.5, the centre is at
		// (50, -20), then shifted back by half the symbol.
		g.fillOval((int)((x - bounds.x)*echelle) - tailleSymbole/2, (int)((y - bounds.y)*(-echelle)) - tailleSymbole/2, tailleSymbole, tailleSymbole);
		// couleurContour
		g.setColor(couleurContour);
		g.drawOval((int)((x - bounds.x)*echelle) - tailleSymbole/2, (int)((y - bounds.y)*(-echelle)) - tailleSymbole/2, tailleSymbole, tailleSymbole);
		// l'icone
		if(image!=null){
		    switch(positionImage){
		     case 0:
			// Every icon position other than 0 leaves a 3-pixel gap beyond the symbol's radius.
			// Codes outside 0..8 fall back to centred.
			g.drawImage(image, (int)((x - bounds.x)*echelle - (float)image.getWidth(null)/2), 
				(int)((y - bounds.y)*(-echelle) - (float)image.getHeight(null)/2),null);
		     break;
		    case 1:
			g.drawImage(image, (int)((x - bounds.x)*echelle - (float)image.getWidth(null)/2), 
				(int)((y - bounds.y)*(-echelle) - (float)image.getHeight(null) - (float)tailleSymbole/2 - 3),null);
		    break;
		   case 2:
			g.drawImage(image, (int)((x - bounds.x)*echelle + (float)tailleSymbole/2 + 3), 
				(int)((y - bounds.y)*(-echelle) - (float)image.getHeight(null) - (float)tailleSymbole/2 - 3),null);
		    break;
		  case 3:
			g.drawImage(image, (int)((x - bounds.x)*echelle + (float)tailleSymbole/2 + 3), 
				(int)((y - bounds.y)*(-echelle) - (float)image.getHeight(null)/2),null);
		    break;
		  case 4:
			g.drawImage(image, (int)((x - bounds.x)*echelle + (float)tailleSymbole/2 + 3), 
				(int)((y - bounds.y)*(-echelle) + (float)tailleSymbole/2 + 3),null);
		    break;
		  case 5:
			g.drawImage(image, (int)((x - bounds.x)*echelle - (float)image.getWidth(null)/2), 
				(int)((y - bounds.y)*(-echelle) + (float)tailleSymbole/2 + 3),null);
		  break;
		  case 6:
			g.drawImage(image, (int)((x - bounds.x)*echelle - (float)image.getWidth(null) - (float)tailleSymbole/2 - 3), 
				(int)((y - bounds.y)*(-echelle) + (float)tailleSymbole/2 + 3),null);
		    break;
		  case 7:
			g.drawImage(image, (int)((x - bounds.x)*echelle - (float)image.getWidth(null) - (float)tailleSymbole/2 - 3), 
				(int)((y - bounds.y)*(-echelle) - (float)image.getHeight(null)/2),null);
		    break;
		   case 8:
			g.drawImage(image, (int)((x - bounds.x)*echelle - (float)image.getWidth(null) - (float)tailleSymbole/2 - 3), 
				(int)((y - bounds.y)*(-echelle) - (float)image.getHeight(null) - (float)tailleSymbole/2 - 3),null);
		    break;
		   default:
			g.drawImage(image, (int)((x - bounds.x)*echelle - (float)image.getWidth(null)/2), 
				(int)((y - bounds.y)*(-echelle) - (float)image.getHeight(null)/2),null);
		    break;
		 } // fin du switch

		} // fin du if
	    } // fin du if
	} // fin du if visible
    } //fin de dessine

    @Override
    public final void dessine(Graphics2D g, 
			      Rectangle2D.Float bounds2D,
			      Color couleurRemplissage,
			      Color couleurContour,
			      int tailleSymbole,
			      Image image, int tailleImage,
			      int positionImage){
	if (visible){
	    // l'échelle locale réelle, utilisée pour le bbox, le pinceau et le rayon
	    double echLoc = 1 / g.getTransform().getScaleX();
	    // The symbol keeps a constant pixel size: a 10-pixel symbol at echLoc 2 becomes a circle
	    // of diameter 20 in ground units.
	    double demi = tailleSymbole/2. * echLoc;
	    Ellipse2D.Double pointReel = new Ellipse2D.Double(x - demi, y - demi, tailleSymbole*echLoc, tailleSymbole*echLoc);
		if (pointReel.intersects(bounds2D)){
		  g.setColor(couleurRemplissage);
		  g.fill(pointReel);
		  g.setColor(couleurContour);
		  // le pinceau dont l'épaisseur est inversement proportionnelle à l'échelle locale
		  g.setStroke(new BasicStroke((float)echLoc)); 
		  g.draw(pointReel);
	  	// l'icône
	  	if(image!=null){
	  		AffineTransform oldTrans = g.getTransform();
	  		Point2D.Float cpointEcran= new Point2D.Float();
	  		/* obtenir les coordonnées du point (terrain) dans le systeme
	  		 * de coordonnées "écran"
	  		 */
	  		g.getTransform().transform(new Point2D.Float(x,y), cpointEcran);
	  		//utiliser le systeme de coordonnée "écran" pour le décalage de l'icone
	  		AffineTransform trans = new AffineTransform();
	  		// The identity transform lets icon offsets be added in pixels. oldTrans must be
	  		// restored afterwards, or everything drawn next on g is placed in pixels.
	  		g.setTransform(trans);
		  	switch(positionImage){
		     case 0:
			g.drawImage(image, (int)(cpointEcran.x - (float)image.getWidth(null)/2), 
				(int)(cpointEcran.y - (float)image.getHeight(null)/2),null);
		     break;
		    case 1:
			g.drawImage(image, (int)(cpointEcran.x - (float)image.getWidth(null)/2), 
					(int)(cpointEcran.y - image.getHeight(null) - (float)tailleSymbole/2 - 3),null);
		    break;
		   case 2:					
			g.drawImage(image, (int)(cpointEcran.x + (float)tailleSymbole/2 + 3), 
					(int)(cpointEcran.y - (float)image.getHeight(null) - (float)tailleSymbole/2 - 3),null);
		    break;
		  case 3:
			g.drawImage(image, (int)(cpointEcran.x + (float)tailleSymbole/2 + 3), 
					(int)(cpointEcran.y - (float)image.getHeight(null)/2),null);
		    break;
		  case 4:
			g.drawImage(image, (int)(cpointEcran.x + (float)tailleSymbole/2 + 3), 
					(int)(cpointEcran.y + (float)tailleSymbole/2 + 3),null);
		    break;
		  case 5:
			g.drawImage(image, (int)(cpointEcran.x - (float)image.getWidth(null)/2), 
					(int)(cpointEcran.y + (float)tailleSymbole/2 + 3),null);
		  break;
		  case 6:
			g.drawImage(image, (int)(cpointEcran.x - (float)image.getWidth(null) - (float)tailleSymbole/2 - 3), 
					(int)(cpointEcran.y + (float)tailleSymbole/2 + 3),null);
		    break;
		  case 7:
			g.drawImage(image, (int)(cpointEcran.x - (float)image.getWidth(null) - (float)tailleSymbole/2 - 3), 
					(int)(cpointEcran.y - (float)image.getHeight(null)/2),null);
		    break;
		   case 8:
			g.drawImage(image, (int)(cpointEcran.x - (float)image.getWidth(null) - (float)tailleSymbole/2 - 3), 
					(int)(cpointEcran.y - (float)image.getHeight(null) - (float)tailleSymbole/2 - 3),null);
		    break;
		   default:
			g.drawImage(image, (int)(cpointEcran.x - (float)image.getWidth(null)/2), 
				(int)(cpointEcran.y - (float)image.getHeight(null)/2),null);
		    break;
		 	} // fin du switch
		  	// juste après, restaurer le systeme de coordonnées terrain
		  	g.setTransform(oldTrans);
		} // fin du if image!=null
		} 	
	} // fin du if visible
    } //fin de dessine

    
    /** affiche l'entité géographique dans l'objet graphique
     * <code>g</code>. Le systeme de coordonnées utilisé est celui utilisé dans
     * symelin, c'est-à-dire en mètre.
     * La carte n'étant pas nécessairement positionée à l'origine on a besoin
     * des coordonnées relatives, définies par le point <code>bounds</code>.
     * De plus on a besoin de l'échelle <code>echelle</code> permettant de passer
     * d'un système de coordonnée à l'autre.
     * @param g L'objet graphique et son système de coordonnées propre.
     * @param echelle L'échelle de la carte.
     * @param bounds L'origine de la carte.
     * @param bounds2D Le rectangle d'encombrement réel de la matrice.
     * @param couleurRemplissage La couleur de remplissage.
     * @param couleurContour La couleur du contour.
     * @param tailleSymbole La taille du symbole pour les points.
     * @param superposition La superposition des icones des entites.
     * @param image L'image spécifique au point.
     * @param tailleImage La taille de l'image.
     * @param positionImage La position de l'icone par rapport au point:
     * 0: centre;
     * 1: nord;
     * 2: nord-est;
     * 3: est;
     * 4: sud-est;
     * 5: sud;
     * 6: sud-ouest;
     * 7: ouest;
     * 8: nord-ouest.
     * @param etiquette Le nom de du libelle a afficher.    
     * @param compteur Le numero de composant.
     * @param positionEtiquette La position du libelle par rapport au point,
     * avec les mêmes valeurs que pour l'icone.
     * @param font Le type de police.
     * @param couleurEtiquette La couleur du libelle.
    */
    @Override
    public final void dessine(Graphics g, 
			      double echelle,
			      Point2D.Float bounds,
			      Rectangle2D.Float bounds2D,
			      Color couleurRemplissage,
			      Color couleurContour,
			      int tailleSymbole, boolean superposition, 
			      Image image, int tailleImage,
			      int positionImage,
			      String etiquette,int compteur,int positionEtiquette,
			      Font font,Color couleurEtiquette){
	if (visible){
	    if (geo.intersects(bounds2D.getX(), bounds2D.getY(), bounds2D.getWidth(), bounds2D.getHeight())){
	    
	//couleurRemplissage
	g.setColor(couleurRemplissage);
	g.fillOval((int)((x - bounds.x)*echelle) - tailleSymbole/2, (int)((y - bounds.y)*(-echelle)) - tailleSymbole/2, tailleSymbole, tailleSymbole);
	// couleurContour
	g.setColor(couleurContour);
	g.drawOval((int)((x - bounds.x)*echelle) - tailleSymbole/2, (int)((y - bounds.y)*(-echelle)) - tailleSymbole/2, tailleSymbole, tailleSymbole);
	// l'icone
	if(image!=null){
			switch(positionImage){
		     case 0:
			g.drawImage(image, (int)((x - bounds.x)*echelle - (float)image.getWidth(null)/2), 
					   (int)((y - bounds.y)*(-echelle) - (float)image.getHeight(null)/2),null);
		     break;
		    case 1:
			g.drawImage(image, (int)((x - bounds.x)*echelle - (float)image.getWidth(null)/2), 
					   (int)((y - bounds.y)*(-echelle) - (float)image.getHeight(null) - (float)tailleSymbole/2 - 3),null);
		    break;
		   case 2:
			g.drawImage(image, (int)((x - bounds.x)*echelle + (float)tailleSymbole/2 + 3), 
					   (int)((y - bounds.y)*(-echelle) - (float)image.getHeight(null) - (float)tailleSymbole/2 - 3),null);
		    break;
		  case 3:
			g.drawImage(image, (int)((x - bounds.x)*echelle + (float)tailleSymbole/2 + 3), 
					   (int)((y - bounds.y)*(-echelle) - (float)image.getHeight(null)/2),null);
		    break;
		  case 4:
			g.drawImage(image, (int)((x - bounds.x)*echelle + (float)tailleSymbole/2 + 3), 
					   (int)((y - bounds.y)*(-echelle) + (float)tailleSymbole/2 + 3),null);
		    break;
		  case 5:
			g.drawImage(image, (int)((x - bounds.x)*echelle - (float)image.getWidth(null)/2), 
					   (int)((y - bounds.y)*(-echelle) + (float)tailleSymbole/2 + 3),null);
		  break;
		  case 6:
			g.drawImage(image, (int)((x - bounds.x)*echelle - (float)image.getWidth(null) - (float)tailleSymbole/2 - 3), 
					   (int)((y - bounds.y)*(-echelle) + (float)tailleSymbole/2 + 3),null);
		    break;
		  case 7:
			g.drawImage(image, (int)((x - bounds.x)*echelle - (float)image.getWidth(null) - (float)tailleSymbole/2 - 3), 
					   (int)((y - bounds.y)*(-echelle) - (float)image.getHeight(null)/2),null);
		    break;
		   case 8:
			g.drawImage(image, (int)((x - bounds.x)*echelle - (float)image.getWidth(null) - (float)tailleSymbole/2 - 3), 
					   (int)((y - bounds.y)*(-echelle) - (float)image.getHeight(null) - (float)tailleSymbole/2 - 3),null);
		    break;
		   default:
			g.drawImage(image, (int)((x - bounds.x)*echelle - (float)image.getWidth(null)/2), 
					   (int)((y - bounds.y)*(-echelle) - (float)image.getHeight(null)/2),null);
		    break;
		 }}



	 // etiquette must not be null here; it is dereferenced without a check.
	 if (!etiquette.equals("")){// afficher l'etiquette
		g.setFont(font);
		g.setColor(couleurEtiquette); 
        int longEtiquette= g.getFontMetrics().stringWidth(etiquette);
        int hauteurEtiquette= g.getFontMetrics().getHeight();
        switch(positionEtiquette){
		 case 0:
			 // Centred label: the baseline drops half the text height so the text straddles the
			 // point vertically.
			 g.drawString(etiquette, (int)((x - bounds.x)*echelle - (float)longEtiquette/2), (int)((y - bounds.y)*(-echelle) + (float)hauteurEtiquette/2));
		 break;
		 case 1:
		 	// Labels above the point use a 2-pixel gap instead of 3 because drawString's y is the
		 	// baseline.
		 	g.drawString(etiquette, (int)((x - bounds.x)*echelle - (float)longEtiquette/2), (int)((y - bounds.y)*(-echelle) - (float)tailleSymbole/2 - 2));
		   break;
		 case 2:
			 g.drawString(etiquette, (int)((x - bounds.x)*echelle + (float)tailleSymbole/2 + 3), (int)((y - bounds.y)*(-echelle) - (float)tailleSymbole/2 - 2));
		  break;
		 case 3:
		  	g.drawString(etiquette, (int)((x - bounds.x)*echelle + (float)tailleSymbole/2 + 3), (int)((y - bounds.y)*(-echelle) + (float)hauteurEtiquette/2));
		break;
		 case 4:
	           g.drawString(etiquette, (int)((x - bounds.x)*echelle + (float)tailleSymbole/2 + 3), (int)((y - bounds.y)*(-echelle) + (float)tailleSymbole/2 + hauteurEtiquette));
	    break;
		case 5:
	          g.drawString(etiquette, (int)((x - bounds.x)*echelle - (float)longEtiquette/2), (int)((y - bounds.y)*(-echelle) + (float)tailleSymbole/2 + hauteurEtiquette));
		break;
		 case 6:
              g.drawString(etiquette, (int)((x - bounds.x)*echelle - (float)longEtiquette - (float)tailleSymbole/2 - 3), (int)((y - bounds.y)*(-echelle) + (float)tailleSymbole/2 + hauteurEtiquette));
		 break;
		 case 7:
			  g.drawString(etiquette, (int)((x - bounds.x)*echelle - (float)longEtiquette - (float)tailleSymbole/2 - 3), (int)((y - bounds.y)*(-echelle) + (float)hauteurEtiquette/2));
		break;
		 case 8:
	        	g.drawString(etiquette, (int)((x - bounds.x)*echelle - (float)longEtiquette - (float)tailleSymbole/2 - 3), (int)((y - bounds.y)*(-echelle) - (float)tailleSymbole/2 - 2) );
		 break;
		 default:
			 g.drawString(etiquette, (int)((x - bounds.x)*echelle - (float)longEtiquette/2), (int)((y - bounds.y)*(-echelle) + (float)hauteurEtiquette/2));
		 break;
		} // fin de switch
	   
	  } // fin do if
	} // fin do if visible
     } // fin de intersect
    } // fin de dessine

    /** affiche l'entité géographique, son icone et son etiquette dans l'objet
     * graphique <code>g</code>, dont la transformation passe des coordonnées
     * terrain aux coordonnées écran.
     * @param g L'objet graphique et son système de coordonnées propre.
     * @param bounds2D Le rectangle d'encombrement réel de la matrice.
     * @param couleurRemplissage La couleur de remplissage.
     * @param couleurContour La couleur du contour.
     * @param tailleSymbole La taille du symbole pour les points.
     * @param OptimiseAffichage L'épaisseur du trait.
     * @param superposition La superposition des icones des entites est permise.
     * @param image L'image spécifique au point.
     * @param tailleImage La taille de l'image.
     * @param positionImage La position de l'icone par rapport au point (0 à 8).
     * @param etiquette Le nom de du libelle a afficher.
     * @param compteur Le numero de composant.
     * @param positionEtiquette La position du libelle par rapport au point (0 à 8).
     * @param police Le type de police.
     * @param couleurEtiquette La couleur du libelle.
     * @param etiquettes La liste des etiquettes.
     * @param geos Les entités geographique de la couche.
     */
    @Override
    public void dessine(Graphics2D g, Rectangle2D.Float bounds2D, 
			      Color couleurRemplissage,
			      Color couleurContour,
			      int tailleSymbole,
			      int OptimiseAffichage,
			      boolean superposition,
			      Image image, int tailleImage,
			      int positionImage,
			      String etiquette,int compteur,int positionEtiquette,
			      Font police,Color couleurEtiquette,
				  String[] etiquettes,EntGeo[] geos){
	if (visible){
		// l'échelle locale réelle, utilisée pour le bbox, le pinceau et le rayon
		double echLoc = 1 / g.getTransform().getScaleX();
		double demi = tailleSymbole/2. * echLoc;
		double diametre = tailleSymbole*echLoc;
		Ellipse2D.Double pointReel = new Ellipse2D.Double(x - demi, y - demi, diametre, diametre);
	    Point positionEtiquetteEcran;
	    // A null etiquette together with a null image throws NullPointerException here, before any
	    // null check. Later lines also call equals on it unconditionally.
	    if ( image==null && etiquette.equals("") ){ // pas besoin de calculer ces rectangles si l'entité n'a ni image ni libellé
	    	positionEtiquetteEcran = null;
	    }
	    else {
			// echelle is inherited and compared exactly with the scale derived from the transform.
			// When they are equal, no boxes are recomputed, and the label branch below
			// dereferences a null positionEtiquetteEcran.
			if ((etiquette!=null) && (!(etiquette.equals(""))) && (echLoc!=echelle)){
				g.setFont(police);
				AffineTransform oldTrans = g.getTransform();
				g.setTransform(new AffineTransform());
				// The text is measured under the identity transform so the sizes are in screen
				// pixels, not scaled by the map transform.
				int hauteurEtiquette= (int)g.getFontMetrics().getStringBounds(etiquette,g).getHeight();			
				int longEtiquette= g.getFontMetrics().stringWidth(etiquette);
				g.setTransform(oldTrans);
				Point2D.Float originEcran = new Point2D.Float();
				/* obtenir les coordonnées du point (terrain) dans le systeme
				* de coordonnées "écran"
				*/
				g.getTransform().transform(new Point2D.Float(x,y), originEcran);
				positionEtiquetteEcran = calculerPositionEtiquette(g, tailleSymbole,etiquette, positionEtiquette, originEcran,longEtiquette, hauteurEtiquette);
				// calcul des limites de ce label
				Point2D.Float conv = InformationCartographiqueSingleton.getInformations().getPointInReel(positionEtiquetteEcran.x,positionEtiquetteEcran.y);
				Point2D.Float boundSommetEtiquetteReel = InformationCartographiqueSingleton.getInformations().getPointInReel(positionEtiquetteEcran.x+longEtiquette,positionEtiquetteEcran.y+hauteurEtiquette);
				Point2D.Float positionReelle = InformationCartographiqueSingleton.getInformations().getPointInReel(positionEtiquetteEcran.x,positionEtiquetteEcran.y);
				etiquettePositionReelle = new Point((int)positionReelle.x,(int)positionReelle.y);
				etiquetteBounds = new Rectangle((int)conv.x, (int)conv.y, (int)(boundSommetEtiquetteReel.x-conv.x), (int)(conv.y-boundSommetEtiquetteReel.y));
			}
			else {
				positionEtiquetteEcran = null;
			}
			//icone
			if ((image!=null) && (echLoc!=echelle)){
				// calculer les bounds de cette icone
				Point2D.Float convIcone = new Point2D.Float();
				g.getTransform().transform(new Point2D.Float(x,y), convIcone);
				Point pos = calculerPositionIcone(convIcone, image, positionImage, tailleSymbole);
				Point2D.Float conv = InformationCartographiqueSingleton.getInformations().getPointInReel(pos.x,pos.y);
				Point2D.Float plan = InformationCartographiqueSingleton.getInformations().getPointInReel(pos.x + image.getWidth(null),pos.y+image.getHeight(null));
				Point2D.Float boundSommetIconeReel = InformationCartographiqueSingleton.getInformations().getPointInReel(pos.x,pos.y);
				iconePositionReelle = new Point((int)boundSommetIconeReel.x,(int)boundSommetIconeReel.y);
				iconeBounds = new Rectangle((int)conv.x, (int)conv.y-(int)(conv.y-plan.y), (int)(plan.x-conv.x), (int)(conv.y-plan.y));
			}
			//fin icone
	    }
		// The symbol is drawn if the symbol, the label box or the icon box touches the view. Those
		// boxes are fields, so values left from an earlier call also count.
		if (aAfficher(pointReel,bounds2D) || (etiquetteBounds!= null) && etiquetteBounds.intersects(bounds2D) || (iconeBounds != null) && iconeBounds.intersects(bounds2D)){
			// couleurContour
			g.setColor(estSelectionne && estCoucheSelectionnee ? Color.red : couleurContour);
			// The stroke is the OptimiseAffichage pixel width, plus 6 pixels when both the entity
			// and its layer are selected, converted to ground units.
			g.setStroke(new BasicStroke((float)echLoc*(OptimiseAffichage+(estSelectionne && estCoucheSelectionnee ? 6 : 0))));
			try{
				g.draw(pointReel);
			}
			catch(Exception e){
				logger.debug(e);
			}
			//couleurRemplissage
			g.setColor(couleurRemplissage);
			g.fill(pointReel);
			if (image!=null || !etiquette.equals("")){
				AffineTransform oldTrans = g.getTransform();
				Point2D.Float cpointEcran= new Point2D.Float();
				/* obtenir les coordonnées du point (terrain) dans le systeme
				 * de coordonnées "écran"
				 */
				g.getTransform().transform(new Point2D.Float(x,y), cpointEcran);
				//utiliser le systeme de coordonnée "écran" pour le décalage de l'icone
				g.setTransform(new AffineTransform());
				if(image!=null){
					// l'icone n'est pas dessinée si elle chevauche une icone déjà affichée
					if (!superposition && chevauchementImage(oldTrans,this,geos,image,bounds2D,cpointEcran,demi,diametre)){
						g.setTransform(oldTrans);
					}
					else {
						Point pos = calculerPositionIcone(cpointEcran, image, positionImage, tailleSymbole);
						g.drawImage(image, pos.x, pos.y, null);
					}
				}
				g.setTransform(new AffineTransform());
				/*
				 * Etiquette
				 */				
				if (!etiquette.equals("")){// afficher l'etiquette 
					g.setFont(police);
					g.setColor(estSelectionne && estCoucheSelectionnee ? Color.red : couleurEtiquette); 				        
					g.setTransform(oldTrans);
					// The label is drawn only if no earlier shown label overlaps it. This depends
					// on etiquetteBounds set above, and this overload never sets
					// etiquetteAffichee.
					if (!EtiquetteIntersec(positionEtiquetteEcran.x, positionEtiquetteEcran.y, geos, etiquettes, etiquette, g, positionEtiquette, bounds2D, cpointEcran, echLoc, tailleSymbole)){
						g.setTransform(new AffineTransform());
						g.drawString(etiquette, positionEtiquetteEcran.x, positionEtiquetteEcran.y);
					}
				}
				// fin etiquette
				g.setTransform(oldTrans);
			}
		}
	} // fin do if visible
     } // fin dessine

    private boolean aAfficher(Ellipse2D.Double pointReel, Rectangle2D.Float bounds2D){
    	return pointReel.intersects(bounds2D);
    }

	/*
	 * Tester si l'icone de l'entite chevauche l'icone d'une autre entite deja affichee
	 */
	private boolean chevauchementImage(AffineTransform oldTrans, EntGeoP point, EntGeo[] composants, Image image, Rectangle2D bounds2D, Point2D.Float cpointEcran, double demi, double d) {
		for (int T=0;T<composants.length;T++){
			EntGeo composant = composants[T];
			// The entity never conflicts with itself. Non-point entities in the layer are ignored.
			if (composant instanceof EntGeoP && !memeEntite(composant)){ //si l'entite elle meme n'est pas consideree
				EntGeoP point2=(EntGeoP)composants[T];
				Ellipse2D.Double pointReel2=new Ellipse2D.Double(point2.x - demi , point2.y - demi, d,d);
				// Only icons already drawn in this pass count as obstacles. The neighbour's circle
				// is rebuilt with this entity's radius, not its own symbol size.
				if (point2.dejaTraiter && point2.iconeAffichee
						&& (pointReel2.intersects(bounds2D) || bounds2D.contains(new Point2D.Double(point2.x - demi, point2.y - demi)))){
					//obtenir ses coordonnees on ecran
					Point2D.Float cpointEcran2=new Point2D.Float();
					oldTrans.transform(new Point2D.Float(point2.x,point2.y), cpointEcran2);
					// Both iconeBounds must already exist in ground units. They are filled only
					// while the local scale differs from echelle.
					if (iconeBounds.intersects(point2.iconeBounds))
						return true;
				}
			}
		}
		return false;
	} // fin de la methode

	/*
	* Tester si l'etiquette de l'entite ne risque pas de dessiner sur une autre etiquette  
	*/
	private boolean EtiquetteIntersec(int X1, int Y1, EntGeo[] geos, String[] etiquettes, String etiquette, Graphics2D g, int positionEtiquette, Rectangle2D.Float bounds2D, Point2D.Float cpointEcran, double echLoc, int tailleSymbole){
		int longEtiquette= g.getFontMetrics().stringWidth(etiquette);
		int hauteurEtiquette= (int)g.getFontMetrics().getStringBounds(etiquette,g).getHeight();
		// The screen rectangle UneEtiquette is built but not used by the comparison below.
		Rectangle UneEtiquette=new Rectangle(X1,Y1 - hauteurEtiquette + g.getFontMetrics().getDescent(),longEtiquette,hauteurEtiquette);
		for (int T=0;T<geos.length;T++){
			EntGeo entite = geos[T];
			double demi = tailleSymbole/2. * echLoc;
			double diametre = tailleSymbole*echLoc;
			// Every element of geos is cast to EntGeoP, so a layer mixing other EntGeo types makes
			// this throw ClassCastException.
			Ellipse2D.Double pointReel2=new Ellipse2D.Double(((EntGeoP)entite).x - demi, ((EntGeoP)entite).y - demi, diametre, diametre);
			EntGeoP point2=(EntGeoP)geos[T];
			// Only entities already drawn in this pass (dejaTraiter) with a shown label count as
			// obstacles. Entities whose symbol is outside bounds2D are skipped unless their corner
			// lies inside it.
			if (point2 != this && point2.dejaTraiter && point2.etiquetteAffichee){
				if (!pointReel2.intersects(bounds2D.getX(), bounds2D.getY(), bounds2D.getWidth(), bounds2D.getHeight())){
					if (!bounds2D.contains(new Point2D.Double(pointReel2.x, pointReel2.y))){
						continue;
					}
				}
				Point2D.Float cpointEcran2=new Point2D.Float();
				AffineTransform trans = g.getTransform();
				trans.transform(new Point2D.Float(point2.x,point2.y), cpointEcran2);
				// The comparison uses the ground-unit boxes stored by the earlier box computation,
				// not the screen rectangle above. This entity's and point2's etiquetteBounds must
				// both be set, or this throws NullPointerException.
				if ((etiquetteBounds.intersects(point2.etiquetteBounds)) || (point2.etiquetteBounds.intersects(etiquetteBounds)) ||
						(etiquetteBounds.contains(point2.etiquetteBounds)) || (point2.etiquetteBounds.contains(etiquetteBounds)) ) 
					return true;
			}
		}
		return false;
	} // fin EtiquetteIntersec
    
    private Point calculerPositionEtiquette(Graphics2D g, int symboleTaille, String etiquette, int positionEtiquette,Point2D.Float conv, int longEtiquette,int hauteurEtiquette){
    	switch(positionEtiquette){
        case 0:
        	return new Point((int)(conv.x - (float)longEtiquette/2),(int)(conv.y + (float)hauteurEtiquette/2));
        case 1:
        	// North labels sit an extra 10 pixels higher than in the direct drawString overloads.
        	return new Point((int)(conv.x - (float)longEtiquette/2),(int)(conv.y - (float)symboleTaille/2 - 2 - 10));
        case 2:
        	return new Point((int)(conv.x + (float)symboleTaille/2 + 3),(int)(conv.y - (float)symboleTaille/2 - 2));
       	case 3:
       		return new Point((int)(conv.x + (float)symboleTaille/2 + 3), (int)(conv.y + (float)hauteurEtiquette/2));
       	case 4:
       		return new Point((int)(conv.x + (float)symboleTaille/2 + 3), (int)(conv.y + (float)symboleTaille/2 + hauteurEtiquette));
       	case 5:
       		return new Point((int)(conv.x - (float)longEtiquette/2),(int)(conv.y + (float)symboleTaille/2 + hauteurEtiquette));
       	case 6:
       		return new Point((int)(conv.x - longEtiquette - (float)symboleTaille/2 - 3),(int)(conv.y + (float)symboleTaille/2 + hauteurEtiquette));
       	case 7:
       		return new Point((int)(conv.x - longEtiquette - (float)symboleTaille/2 - 3),(int)(conv.y + (float)hauteurEtiquette/2));
       	case 8:
       		return new Point((int)(conv.x - longEtiquette - (float)symboleTaille/2 - 3),(int)(conv.y - (float)symboleTaille/2 - 2));
          }  
       	// Codes outside 0..8 place the label centred, the same as 0.
       	return new Point((int)(conv.x - (float)longEtiquette/2), (int)(conv.y + (float)hauteurEtiquette/2));
    }
    
    /**
     * Converts the screen offsets to ground units by multiplying them by echLoc.
     */
    private Point calculerPositionEtiquetteReelle(Graphics2D g, int symboleTaille, String etiquette, int positionEtiquette,Point2D.Float conv, int longEtiquette,int hauteurEtiquette){
    	double echLoc = 1 / g.getTransform().getScaleX();  
    	switch(positionEtiquette){
        case 0:
        	return new Point((int)(conv.x - longEtiquette*echLoc/2),(int)(conv.y + hauteurEtiquette*echLoc/2));
        case 1:
        	return new Point((int)(conv.x - longEtiquette*echLoc/2),(int)(conv.y - ((float)symboleTaille/2 - 2)*echLoc));
        case 2:
        	return new Point((int)(conv.x + (3 + (float)symboleTaille/2)*echLoc),(int)(conv.y - ((float)symboleTaille/2 - 2)*echLoc));
       	case 3:
       		return new Point((int)(conv.x + ((float)symboleTaille/2 + 3)*echLoc), (int)(conv.y + hauteurEtiquette*echLoc/2));
       	case 4:
       		return new Point((int)(conv.x + (3 + (float)symboleTaille/2)*echLoc), (int)(conv.y + ((float)symboleTaille/2 + hauteurEtiquette)*echLoc));
       	case 5:
       		return new Point((int)(conv.x - longEtiquette*echLoc/2),(int)(conv.y + ((float)symboleTaille/2 + hauteurEtiquette)*echLoc));
       	case 6:
       		return new Point((int)(conv.x - (longEtiquette - ((float)symboleTaille/2 - 3))*echLoc),(int)(conv.y + ((float)symboleTaille/2 + hauteurEtiquette)*echLoc));
       	case 7:
       		return new Point((int)(conv.x - (longEtiquette - ((float)symboleTaille/2 - 3))*echLoc),(int)(conv.y + hauteurEtiquette*echLoc/2));
       	case 8:
       		return new Point((int)(conv.x - (longEtiquette - ((float)symboleTaille/2 - 3))*echLoc),(int)(conv.y - ((float)symboleTaille/2 - 2)*echLoc));
          }  
       	return new Point((int)(conv.x - longEtiquette*echLoc/2), (int)(conv.y + hauteurEtiquette*echLoc/2));
    }
    
    
    private Rectangle etiquetteBoundingBox(String etiquette,Graphics2D g,Point conv){
    	int longueurEtiquette = 0, hauteurEtiquette = 0;
    	longueurEtiquette = (int)(g.getFontMetrics().getStringBounds(etiquette,g).getWidth());
        hauteurEtiquette = (int)(g.getFontMetrics().getStringBounds(etiquette,g).getHeight());        	
        double echelle = InformationCartographiqueSingleton.getInformations().getEchelle();
        // Widths are in pixels multiplied by the map scale from the singleton, and the box is
        // shifted up by the height plus the descent.
        return new Rectangle(conv.x,(int)(conv.y-(hauteurEtiquette+g.getFontMetrics().getDescent())*echelle),(int)(longueurEtiquette*echelle),(int)(hauteurEtiquette*echelle));
    }    
     
    /**
     * Icon origin in screen pixels for position codes 0..8, with a 3-pixel gap beyond the symbol's
     * radius. Unknown codes centre the icon.
     */
    private Point calculerPositionIcone(Point2D.Float cpointEcran, Image image, int positionImageReel,int symboleTaille){
    	switch(positionImageReel){
        case 0:
        	return new Point((int)(cpointEcran.x - (float)image.getWidth(null)/2),(int)(cpointEcran.y - (float)image.getHeight(null)/2));
        case 1:
        	return new Point((int)(cpointEcran.x - (float)image.getWidth(null)/2),(int)(cpointEcran.y - (float)image.getHeight(null) - (float)symboleTaille/2 - 3));
        case 2:
        	return new Point((int)(cpointEcran.x + (float)symboleTaille/2 + 3),(int)(cpointEcran.y - (float)image.getHeight(null) - (float)symboleTaille/2 - 3));
       	case 3:
       		return new Point((int)(cpointEcran.x + (float)symboleTaille/2 + 3), (int)(cpointEcran.y - (float)image.getHeight(null)/2));
       	case 4:
       		return new Point((int)(cpointEcran.x + (float)symboleTaille/2 + 3), (int)(cpointEcran.y + (float)symboleTaille/2 + 3));
       	case 5:
       		return new Point((int)(cpointEcran.x - (float)image.getWidth(null)/2),(int)(cpointEcran.y + (float)symboleTaille/2 + 3));
       	case 6:
       		return new Point((int)(cpointEcran.x - (float)image.getWidth(null) - (float)symboleTaille/2 - 3),(int)(cpointEcran.y + (float)symboleTaille/2 + 3));
       	case 7:
       		return new Point((int)(cpointEcran.x - (float)image.getWidth(null) - (float)symboleTaille/2 - 3),(int)(cpointEcran.y - (float)image.getHeight(null)/2));
       	case 8:
       		return new Point((int)(cpointEcran.x - (float)image.getWidth(null) - (float)symboleTaille/2 - 3),(int)(cpointEcran.y - (float)image.getHeight(null) - (float)symboleTaille/2 - 3));
          }  
       	return new Point((int)(cpointEcran.x - (float)image.getWidth(null)/2), (int)(cpointEcran.y - (float)image.getHeight(null)/2));
    }
    
    private Point calculerPositionIconeReelle(Graphics2D g, Point2D.Float cpointEcran, Image image, int positionImageReel,int symboleTaille){
    	double echelle = InformationCartographiqueSingleton.getInformations().getEchelle(); 
    	switch(positionImageReel){
        case 0:
        	return new Point((int)(cpointEcran.x - (float)image.getWidth(null)*echelle/2),(int)(cpointEcran.y - (float)image.getHeight(null)*echelle/2));
        case 1:
        	return new Point((int)(cpointEcran.x - (float)image.getWidth(null)*echelle/2),(int)(cpointEcran.y + (image.getHeight(null) - (float)symboleTaille/2 - 3)*echelle));
        case 2:
        	return new Point((int)(cpointEcran.x + (float)symboleTaille/2 + 3),(int)(cpointEcran.y - (float)image.getHeight(null) - (float)symboleTaille/2 - 3));
       	case 3:
       		return new Point((int)(cpointEcran.x + (float)symboleTaille/2 + 3), (int)(cpointEcran.y - (float)image.getHeight(null)/2));
       	case 4:
       		return new Point((int)(cpointEcran.x + (float)symboleTaille/2 + 3), (int)(cpointEcran.y + (float)symboleTaille/2 + 3));
       	case 5:
       		return new Point((int)(cpointEcran.x - (float)image.getWidth(null)/2),(int)(cpointEcran.y + (float)symboleTaille/2 + 3));
       	case 6:
       		return new Point((int)(cpointEcran.x - (float)image.getWidth(null) - (float)symboleTaille/2 - 3),(int)(cpointEcran.y + (float)symboleTaille/2 + 3));
       	case 7:
       		return new Point((int)(cpointEcran.x - (float)image.getWidth(null) - (float)symboleTaille/2 - 3),(int)(cpointEcran.y - (float)image.getHeight(null)/2));
       	case 8:
       		return new Point((int)(cpointEcran.x - (float)image.getWidth(null) - (float)symboleTaille/2 - 3),(int)(cpointEcran.y - (float)image.getHeight(null) - (float)symboleTaille/2 - 3));
          }  
       	return new Point((int)(cpointEcran.x - (float)image.getWidth(null)/2), (int)(cpointEcran.y - (float)image.getHeight(null)/2));
    }
    
    private Rectangle iconeBoundingBox(Image image, Graphics2D g, Point conv){
    	int longueurIcone = 0, hauteurIcone = 0;
    	longueurIcone = image.getWidth(null);
        hauteurIcone = image.getHeight(null);
        double echelle = InformationCartographiqueSingleton.getInformations().getEchelle();
        return new Rectangle(conv.x,conv.y,(int)(longueurIcone*echelle),(int)(hauteurIcone*echelle));
    }

    @Override
    public final void dessine(Graphics2D g, Rectangle2D.Float bounds2D,
			      Color couleurRemplissage,
			      Color couleurContour,
			      int tailleSymbole,
			      int OptimiseAffichage,
			      Image image, int tailleImage,
			      int positionImage,
			      String etiquette,int compteur,int positionEtiquette,
			      Font police,Color couleurEtiquette){
	if (visible){
		// l'échelle locale réelle, utilisée pour le bbox, le pinceau et le rayon
		double echLoc = 1 / g.getTransform().getScaleX();
		double demi = tailleSymbole/2. * echLoc;
		Ellipse2D.Double pointReel = new Ellipse2D.Double(x - demi, y - demi, tailleSymbole*echLoc, tailleSymbole*echLoc);
		if (pointReel.intersects(bounds2D)){
			g.setColor(estSelectionne && estCoucheSelectionnee ? Color.red : couleurContour);
			g.setStroke(new BasicStroke((float)echLoc*(OptimiseAffichage+(estSelectionne && estCoucheSelectionnee ? 6 : 0))));
			try{
				g.draw(pointReel);
			}
			catch(Exception e){
				logger.debug(e);
			}
			g.setColor(couleurRemplissage);
			g.fill(pointReel);
			if (image!=null || etiquette!=null && !etiquette.equals("")){
				AffineTransform oldTrans = g.getTransform();
				Point2D.Float cpointEcran= new Point2D.Float();
				/* obtenir les coordonnées du point (terrain) dans le systeme
				 * de coordonnées "écran"
				 */
				g.getTransform().transform(new Point2D.Float(x,y), cpointEcran);
				g.setTransform(new AffineTransform());
				if(image!=null){
					switch(positionImage){
						case 0:
							g.drawImage(image, (int)(cpointEcran.x - (float)image.getWidth(null)/2), 
									(int)(cpointEcran.y - (float)image.getHeight(null)/2),null);
							break;
						case 1:
							g.drawImage(image, (int)(cpointEcran.x - (float)image.getWidth(null)/2), 
									(int)(cpointEcran.y - (float)image.getHeight(null) - (float)tailleSymbole/2 - 3),null);
							break;
						case 2:
							g.drawImage(image, (int)(cpointEcran.x + (float)tailleSymbole/2 + 3), 
									(int)(cpointEcran.y - (float)image.getHeight(null) - (float)tailleSymbole/2 - 3),null);
							break;
						case 3:
							g.drawImage(image, (int)(cpointEcran.x + (float)tailleSymbole/2 + 3), 
									(int)(cpointEcran.y - (float)image.getHeight(null)/2),null);
							break;
						case 4:
							g.drawImage(image, (int)(cpointEcran.x + (float)tailleSymbole/2 + 3), 
									(int)(cpointEcran.y + (float)tailleSymbole/2 + 3),null);
							break;
						case 5:
							g.drawImage(image, (int)(cpointEcran.x - (float)image.getWidth(null)/2), 
									(int)(cpointEcran.y + (float)tailleSymbole/2 + 3),null);
							break;
						case 6:
							g.drawImage(image, (int)(cpointEcran.x - (float)image.getWidth(null) - (float)tailleSymbole/2 - 3), 
									(int)(cpointEcran.y + (float)tailleSymbole/2 + 3),null);
							break;
						case 7:
							g.drawImage(image, (int)(cpointEcran.x - (float)image.getWidth(null) - (float)tailleSymbole/2 - 3), 
									(int)(cpointEcran.y - (float)image.getHeight(null)/2),null);
							break;
						case 8:
							g.drawImage(image, (int)(cpointEcran.x - (float)image.getWidth(null) - (float)tailleSymbole/2 - 3), 
									(int)(cpointEcran.y - (float)image.getHeight(null) - (float)tailleSymbole/2 - 3),null);
							break;
						default:
							g.drawImage(image, (int)(cpointEcran.x - (float)image.getWidth(null)/2), 
									(int)(cpointEcran.y - (float)image.getHeight(null)/2),null);
							break;
					}
				}
				if (etiquette!=null && !etiquette.equals("")){// afficher l'etiquette
					g.setFont(police);
					g.setColor(couleurEtiquette);
					int longEtiquette= g.getFontMetrics().stringWidth(etiquette);
					int hauteurEtiquette= (int)g.getFontMetrics().getStringBounds(etiquette,g).getHeight();
					switch(positionEtiquette){
						case 0:
							g.drawString(etiquette, (int)(cpointEcran.x - (float)longEtiquette/2), (int)(cpointEcran.y + (float)hauteurEtiquette/2));
							break;
						case 1:
							g.drawString(etiquette, (int)(cpointEcran.x - (float)longEtiquette/2), (int)(cpointEcran.y - (float)tailleSymbole/2 - 2));
							break;
						case 2:
							g.drawString(etiquette, (int)(cpointEcran.x + (float)tailleSymbole/2 + 3), (int)(cpointEcran.y - (float)tailleSymbole/2 - 2));
							break;
						case 3:
							g.drawString(etiquette, (int)(cpointEcran.x + (float)tailleSymbole/2 + 3), (int)(cpointEcran.y + (float)hauteurEtiquette/2));
							break;
						case 4:
							g.drawString(etiquette, (int)(cpointEcran.x + (float)tailleSymbole/2 + 3), (int)(cpointEcran.y + (float)tailleSymbole/2 + hauteurEtiquette));
							break;
						case 5:
							g.drawString(etiquette, (int)(cpointEcran.x - (float)longEtiquette/2), (int)(cpointEcran.y + (float)tailleSymbole/2 + hauteurEtiquette));
							break;
						case 6:
							g.drawString(etiquette, (int)(cpointEcran.x - longEtiquette - (float)tailleSymbole/2 - 3), (int)(cpointEcran.y + (float)tailleSymbole/2 + hauteurEtiquette));
							break;
						case 7:
							g.drawString(etiquette, (int)(cpointEcran.x - longEtiquette - (float)tailleSymbole/2 - 3), (int)(cpointEcran.y + (float)hauteurEtiquette/2));
							break;
						case 8:
							g.drawString(etiquette, (int)(cpointEcran.x - longEtiquette - (float)tailleSymbole/2 - 3), (int)(cpointEcran.y - (float)tailleSymbole/2 - 2));
							break;
						default:
							g.drawString(etiquette, (int)(cpointEcran.x - (float)longEtiquette/2), (int)(cpointEcran.y + (float)hauteurEtiquette/2));
							break;
					}
				}
				// restaurer le systeme de coordonnées terrain
				g.setTransform(oldTrans);
			}
		}
	} // fin do if visible
    } // fin dessine

    @Override
    public final void dessineContour(Graphics2D g, Rectangle2D.Float bounds2D, Color couleurContour, int tailleSymbole){
	if (visible){
		double echLoc = 1 / g.getTransform().getScaleX();
		double demi = tailleSymbole/2. * echLoc;
		Ellipse2D.Double pointReel = new Ellipse2D.Double(x - demi, y - demi, tailleSymbole*echLoc, tailleSymbole*echLoc);
		if (pointReel.intersects(bounds2D)){
			g.setColor(couleurContour);
			g.setStroke(new BasicStroke((float)echLoc));
			g.draw(pointReel);
		}
	}
    }

    /** teste si l'entité géographique est dedans le cercle définit par les
     * paramètre.
     * @param x L'abscisse du centre du cercle.
     * @param y L'ordonnée du centre du cercle.
     * @param diametre Le diamètre du cercle.
     * @return La distance entre le point et le centre si le point est dedans, 
     * -1 sinon.
     */
    @Override
    public double estDedans(float x, float y, double diametre){
	// The distance is returned only when the point lies inside the circle. Otherwise the result is
	// -1, which callers must treat as "outside", not as a distance.
	if (new Ellipse2D.Double(x - diametre/2, y - diametre/2, diametre, diametre).contains(this.x, this.y)){
	    return new Point2D.Double(this.x, this.y).distance(x,y);
	} else {
	    return -1;
	}
    } //fin de estDedans


    /** teste si l'entité géographique est dedans la forme définie par le
     * paramètre.
     * @param shape La forme à tester.
     * @return <code>vrai</code> si l'objet est dedans, <code>faux</code> sinon.
     */
    @Override
    public boolean estDedans(Shape shape){
	return (shape.contains(this.x, this.y));
    }

    /** teste si l'entité géographique est intersectée par la forme définie par le
     * paramètre.
     * @param shape La forme à tester.
     * @return <code>vrai</code> si l'objet est intersecte, <code>faux</code> sinon.
     */
    @Override
    public boolean estIntersecte(Shape shape){
	// Intersection for a point reduces to containment of its current coordinates, so it is the
	// same test as estDedans(Shape).
	return (shape.contains(this.x, this.y));
    }
    // fin de estIntersecte


     
     /** retourne l'abscisse de l'entité géographique.
     * La valeur retournée est en coordonnées réelles.
     * @return l'abscisse.
     */
    @Override
    public final float[] getX(){
	// A new one-element array is returned each call, so callers can modify it without touching x.
	float xx[] = {x};
	return xx;
    } //fin de getX
    
    /** retourne l'ordonnée de l'entité géographique.
     * La valeur retournée est en coordonnées réelles.
     * @return l'ordonnée.
     */
    @Override
    public final float[] getY(){
	float yy[] = {y};
	return yy;
    } //fin de getY

    @Override
    public void dessine(Graphics g, double echelle, Point2D.Float bounds, 
			Rectangle2D.Float bounds2D, Color couleurRemplissage, 
			Color couleurContour, int tailleSymbole, 
			boolean superposition, Image image, 
			int tailleImage, int positionImage, 
			String ID_microregion, int compteur, int positionEtiquette, 
			Font font, Color couleurEtiquette, String[] etiquettes, 
			EntGeo[] geos) {
		if (visible){
		    if (geo.intersects(bounds2D.getX(), bounds2D.getY(), bounds2D.getWidth(), bounds2D.getHeight())){
		    
		//couleurRemplissage
		g.setColor(couleurRemplissage);
		g.fillOval((int)((x - bounds.x)*echelle) - tailleSymbole/2, (int)((y - bounds.y)*(-echelle)) - tailleSymbole/2, tailleSymbole, tailleSymbole);
		// couleurContour
		g.setColor(couleurContour);
		g.drawOval((int)((x - bounds.x)*echelle) - tailleSymbole/2, (int)((y - bounds.y)*(-echelle)) - tailleSymbole/2, tailleSymbole, tailleSymbole);
		// l'icone
		
		if(image!=null){
				switch(positionImage){
			     case 0:
				g.drawImage(image, (int)((x - bounds.x)*echelle - (float)image.getWidth(null)/2), 
						   (int)((y - bounds.y)*(-echelle) - (float)image.getHeight(null)/2),null);
			     break;
			    case 1:
				g.drawImage(image, (int)((x - bounds.x)*echelle - (float)image.getWidth(null)/2), 
						   (int)((y - bounds.y)*(-echelle) - (float)image.getHeight(null) - (float)tailleSymbole/2 - 3),null);
			    break;
			   case 2:
				g.drawImage(image, (int)((x - bounds.x)*echelle + (float)tailleSymbole/2 + 3), 
						   (int)((y - bounds.y)*(-echelle) - (float)image.getHeight(null) - (float)tailleSymbole/2 - 3),null);
			    break;
			  case 3:
				g.drawImage(image, (int)((x - bounds.x)*echelle + (float)tailleSymbole/2 + 3), 
						   (int)((y - bounds.y)*(-echelle) - (float)image.getHeight(null)/2),null);
			    break;
			  case 4:
				g.drawImage(image, (int)((x - bounds.x)*echelle + (float)tailleSymbole/2 + 3), 
						   (int)((y - bounds.y)*(-echelle) + (float)tailleSymbole/2 + 3),null);
			    break;
			  case 5:
				g.drawImage(image, (int)((x - bounds.x)*echelle - (float)image.getWidth(null)/2), 
						   (int)((y - bounds.y)*(-echelle) + (float)tailleSymbole/2 + 3),null);
			  break;
			  case 6:
				g.drawImage(image, (int)((x - bounds.x)*echelle - (float)image.getWidth(null) - (float)tailleSymbole/2 - 3), 
						   (int)((y - bounds.y)*(-echelle) + (float)tailleSymbole/2 + 3),null);
			    break;
			  case 7:
				g.drawImage(image, (int)((x - bounds.x)*echelle - (float)image.getWidth(null) - (float)tailleSymbole/2 - 3), 
						   (int)((y - bounds.y)*(-echelle) - (float)image.getHeight(null)/2),null);
			    break;
			   case 8:
				g.drawImage(image, (int)((x - bounds.x)*echelle - (float)image.getWidth(null) - (float)tailleSymbole/2 - 3), 
						   (int)((y - bounds.y)*(-echelle) - (float)image.getHeight(null) - (float)tailleSymbole/2 - 3),null);
			    break;
			   default:
				g.drawImage(image, (int)((x - bounds.x)*echelle - (float)image.getWidth(null)/2), 
						   (int)((y - bounds.y)*(-echelle) - (float)image.getHeight(null)/2),null);
			    break;
			 }}



		 if (!ID_microregion.equals("")){// afficher l'etiquette
			g.setFont(font);
			g.setColor(couleurEtiquette); 
	        int longEtiquette= g.getFontMetrics().stringWidth(ID_microregion);
	        Point position = calculerCoordonees(positionEtiquette, bounds, bounds2D, echelle, tailleSymbole, g, ID_microregion, longEtiquette, g.getFontMetrics().getHeight());
	        if (!EtiquetteIntersec(position.x, position.y, geos, etiquettes, ID_microregion, g, positionEtiquette, bounds, bounds2D, echelle, tailleSymbole))
	        	g.drawString(ID_microregion, position.x, position.y);
		  } // fin do if
		} // fin do if visible
	     } // fin de intersect
	    } // fin de dessine

	/*
	* Tester si l'etiquette de l'entite ne risque pas de dessiner sur l'etiquette d'une entite precedente  
	*/
	private boolean EtiquetteIntersec(int X1, int Y1, EntGeo[] geos, String[] etiquettes, String etiquette, Graphics g, int positionEtiquette, Point2D.Float bounds, Rectangle2D.Float bounds2D, double echelle, int tailleSymbole){
		int longEtiquette= g.getFontMetrics().stringWidth(etiquette);
		int largeurEtiquette= g.getFontMetrics().getHeight();
		Rectangle UneEtiquette=new Rectangle(X1,Y1 - largeurEtiquette + g.getFontMetrics().getDescent(),longEtiquette,largeurEtiquette);
		// The scan stops at this entity's own index, so a label is only checked against labels
		// placed earlier in geos. etiquettes must be at least as long as that prefix, and every
		// earlier element must be an EntGeoP.
		for (int compteur=0; compteur<geos.length && geos[compteur]!=this; compteur++){
			int longEtiquette2= g.getFontMetrics().stringWidth(etiquettes[compteur]);
			int largeurEtiquette2= g.getFontMetrics().getHeight();
			if (((EntGeoP)geos[compteur]).geo.intersects(bounds2D.getX(), bounds2D.getY(), bounds2D.getWidth(), bounds2D.getHeight())){
				// The neighbour's label is placed with this call's positionEtiquette and
				// tailleSymbole, not its own settings.
				Point position2 = ((EntGeoP)geos[compteur]).calculerCoordonees(positionEtiquette, bounds, bounds2D, echelle, tailleSymbole, g, etiquettes[compteur], longEtiquette2, largeurEtiquette2);
				if (UneEtiquette.intersects(new Rectangle(position2.x, position2.y - largeurEtiquette2 + g.getFontMetrics().getDescent(), longEtiquette2, largeurEtiquette2)))
					return true;
			} // fin if
		} // fin for
		return false;
	} // fin EtiquetteIntersec

	private Point calculerCoordonees(int positionEtiquette, Point2D.Float bounds, Rectangle2D.Float bounds2D, double echelle, int tailleSymbole, Graphics g, String etiquette, int longEtiquette, int hauteurEtiquette){
		switch(positionEtiquette){
		case 0:
			return new Point((int)((x - bounds.x)*echelle - (float)longEtiquette/2), (int)((y - bounds.y)*(-echelle) + (float)hauteurEtiquette/2));
		case 1:
			return new Point((int)((x - bounds.x)*echelle - (float)longEtiquette/2), (int)((y - bounds.y)*(-echelle) - (float)tailleSymbole/2 - 2));
		case 2:
			return new Point((int)((x - bounds.x)*echelle + (float)tailleSymbole/2 + 3), (int)((y - bounds.y)*(-echelle) - (float)tailleSymbole/2 - 2));
		case 3:
			return new Point((int)((x - bounds.x)*echelle + (float)tailleSymbole/2 + 3), (int)((y - bounds.y)*(-echelle) + (float)hauteurEtiquette/2));
		case 4:
			return new Point((int)((x - bounds.x)*echelle + (float)tailleSymbole/2 + 3), (int)((y - bounds.y)*(-echelle) + (float)tailleSymbole/2 + hauteurEtiquette));
		case 5:
			return new Point((int)((x - bounds.x)*echelle - (float)longEtiquette/2), (int)((y - bounds.y)*(-echelle) + (float)tailleSymbole/2 + hauteurEtiquette));
		case 6:
			return new Point((int)((x - bounds.x)*echelle - longEtiquette - (float)tailleSymbole/2 - 3), (int)((y - bounds.y)*(-echelle) + (float)tailleSymbole/2 + hauteurEtiquette));
		case 7:
			return new Point((int)((x - bounds.x)*echelle - longEtiquette - (float)tailleSymbole/2 - 3), (int)((y - bounds.y)*(-echelle) + (float)hauteurEtiquette/2));
		case 8:
			return new Point((int)((x - bounds.x)*echelle - longEtiquette - (float)tailleSymbole/2 - 3), (int)((y - bounds.y)*(-echelle) - (float)tailleSymbole/2 - 2));
		}
		return new Point((int)((x - bounds.x)*echelle - (float)longEtiquette/2), (int)((y - bounds.y)*(-echelle) + (float)hauteurEtiquette/2));
	}

    /** affiche l'entité géographique, son icone et son etiquette dans l'objet
     * graphique <code>g</code>, en ne la dessinant que si elle touche l'un des
     * rectangles d'encombrement.
     * @param g L'objet graphique et son système de coordonnées propre.
     * @param bounds2Ds Les rectangles d'encombrement.
     * @param couleurRemplissage La couleur de remplissage.
     * @param couleurContour La couleur du contour.
     * @param tailleSymbole La taille du symbole pour les points.
     * @param OptimiseAffichage L'épaisseur du trait.
     * @param superposition La superposition des icones des entites est permise.
     * @param image L'image spécifique au point.
     * @param tailleImage La taille de l'image.
     * @param positionImage La position de l'icone par rapport au point (0 à 8).
     * @param etiquette Le nom de du libelle a afficher.    
     * @param compteur Le numero de composant.
     * @param positionEtiquette La position du libelle par rapport au point (0 à 8).
     * @param police Le type de police.
     * @param couleurEtiquette La couleur du libelle.
     * @param etiquettes La liste des etiquettes.
     * @param geos Les entités geographique de la couche.
     */
    public void dessine(Graphics2D g, Vector bounds2Ds, 
			      Color couleurRemplissage,
			      Color couleurContour,
			      int tailleSymbole,
			      int OptimiseAffichage,
			      boolean superposition,
			      Image image, int tailleImage,
			      int positionImage,
			      String etiquette,int compteur,int positionEtiquette,
			      Font police,Color couleurEtiquette,
				  String[] etiquettes,EntGeo[] geos){
	if (visible){
		// l'échelle locale réelle, utilisée pour le bbox, le pinceau et le rayon
		double echLoc = 1 / g.getTransform().getScaleX();
		double demi = tailleSymbole/2. * echLoc;
		double diametre = tailleSymbole*echLoc;
		Ellipse2D.Double pointReel = new Ellipse2D.Double(x - demi, y - demi, diametre, diametre);
	    Point positionEtiquetteEcran;
	    // Throws NullPointerException if etiquette is null and image is null, for the same reason
	    // as the Rectangle2D overload.
	    if ( image==null && etiquette.equals("") ){ // pas besoin de calculer ces rectangles si l'entité n'a ni image ni libellé
	    	positionEtiquetteEcran = null;
	    }
	    else {
			if ((etiquette!=null) && (!(etiquette.equals(""))) && (echLoc!=echelle)){
				g.setFont(police);
				AffineTransform oldTrans = g.getTransform();
				g.setTransform(new AffineTransform());
				int hauteurEtiquette= (int)g.getFontMetrics().getStringBounds(etiquette,g).getHeight();			
				int longEtiquette= g.getFontMetrics().stringWidth(etiquette);
				g.setTransform(oldTrans);
				Point2D.Float originEcran = new Point2D.Float();
				/* obtenir les coordonnées du point (terrain) dans le systeme
				* de coordonnées "écran"
				*/
				g.getTransform().transform(new Point2D.Float(x,y), originEcran);
				positionEtiquetteEcran = calculerPositionEtiquette(g, tailleSymbole,etiquette, positionEtiquette, originEcran,longEtiquette, hauteurEtiquette);
				// calcul des limites de ce label
				Point2D.Float conv = InformationCartographiqueSingleton.getInformations().getPointInReel(positionEtiquetteEcran.x,positionEtiquetteEcran.y);
				Point2D.Float boundSommetEtiquetteReel = InformationCartographiqueSingleton.getInformations().getPointInReel(positionEtiquetteEcran.x+longEtiquette,positionEtiquetteEcran.y+hauteurEtiquette);
				Point2D.Float positionReelle = InformationCartographiqueSingleton.getInformations().getPointInReel(positionEtiquetteEcran.x,positionEtiquetteEcran.y);
				etiquettePositionReelle = new Point((int)positionReelle.x,(int)positionReelle.y);
				etiquetteBounds = new Rectangle((int)conv.x, (int)conv.y, (int)(boundSommetEtiquetteReel.x-conv.x), (int)(conv.y-boundSommetEtiquetteReel.y));
			}
			else {
				positionEtiquetteEcran = null;
			}
			//icone
			if ((image!=null) && (echLoc!=echelle)){
				// calculer les bounds de cette icone
				Point2D.Float convIcone = new Point2D.Float();
				g.getTransform().transform(new Point2D.Float(x,y), convIcone);
				Point pos = calculerPositionIcone(convIcone, image, positionImage, tailleSymbole);
				Point2D.Float conv = InformationCartographiqueSingleton.getInformations().getPointInReel(pos.x,pos.y);
				Point2D.Float plan = InformationCartographiqueSingleton.getInformations().getPointInReel(pos.x + image.getWidth(null),pos.y+image.getHeight(null));
				Point2D.Float boundSommetIconeReel = InformationCartographiqueSingleton.getInformations().getPointInReel(pos.x,pos.y);
				iconePositionReelle = new Point((int)boundSommetIconeReel.x,(int)boundSommetIconeReel.y);
				iconeBounds = new Rectangle((int)conv.x, (int)conv.y-(int)(conv.y-plan.y), (int)(plan.x-conv.x), (int)(conv.y-plan.y));
			}
			//fin icone
	    }
		if (aAfficher(pointReel,bounds2Ds) || (etiquetteBounds!= null) && (aAfficher(etiquetteBounds,bounds2Ds)) || (iconeBounds != null)&& (aAfficher(iconeBounds,bounds2Ds)) ){
			// couleurContour
			g.setColor(estSelectionne && estCoucheSelectionnee ? Color.red : couleurContour);
			g.setStroke(new BasicStroke((float)echLoc*(OptimiseAffichage+(estSelectionne && estCoucheSelectionnee ? 6 : 0))));
			try{
				g.draw(pointReel);
			}
			catch(Exception e){
				logger.debug(e);
			}
			//couleurRemplissage
			g.setColor(couleurRemplissage);
			g.fill(pointReel);
			if (image!=null || !etiquette.equals("")){
				AffineTransform oldTrans = g.getTransform();
				Point2D.Float cpointEcran= new Point2D.Float();
				/* obtenir les coordonnées du point (terrain) dans le systeme
				 * de coordonnées "écran"
				 */
				g.getTransform().transform(new Point2D.Float(x,y), cpointEcran);
				//utiliser le systeme de coordonnée "écran" pour le décalage de l'icone
				g.setTransform(new AffineTransform());
				if(image!=null){
					if (!superposition && chevauchementImage(oldTrans,this,geos,image,bounds2Ds,cpointEcran,demi,diametre)){
						g.setTransform(oldTrans);
					}
					else {
						Point pos = calculerPositionIcone(cpointEcran, image, positionImage, tailleSymbole);
						g.drawImage(image, pos.x, pos.y, null);
					}
				}
				g.setTransform(new AffineTransform());
				/*
				 * Etiquette
				 */				
				if (!etiquette.equals("")){// afficher l'etiquette 
					g.setFont(police);
					g.setColor(couleurEtiquette); 				        
					g.setTransform(oldTrans);
					if (!EtiquetteIntersec(positionEtiquetteEcran.x, positionEtiquetteEcran.y, geos, etiquettes, etiquette, g, positionEtiquette, bounds2Ds, cpointEcran, echLoc, tailleSymbole)){
						g.setTransform(new AffineTransform());
						g.drawString(etiquette, positionEtiquetteEcran.x, positionEtiquetteEcran.y);
					}
				}
				// fin etiquette
				g.setTransform(oldTrans);
			}
		}
	} // fin do if visible
     } // fin dessine

    //afficher l'icone par une texture
	public void dessine(Graphics2D g, Vector bounds2Ds, 
		    Color couleurRemplissage, Color couleurContour, 
		    int tailleSymbole,
		    int OptimiseAffichage,
		    boolean superposition,
			Image image, int tailleImage,
		    int positionImage,
		    String etiquette , int compteur, int positionEtiquette, 
		    Font police,Color couleurEtiquette , String[] etiquettes,
		    EntGeo[] geos, TextureImage texture) {
		// texture is ignored.
		dessine(g,bounds2Ds,couleurRemplissage,couleurContour,tailleSymbole,OptimiseAffichage,
				superposition,image,tailleImage,positionImage,etiquette,compteur,positionEtiquette,police,couleurEtiquette,
				etiquettes,geos);
	}

	@Override
	public void dessine(Graphics2D g, Graphics2D labelGraphics, Vector vector,
			Color couleurRemplissage, Color couleurContour,
			int tailleSymbole, int OptimiseAffichage, boolean superposition,
			Image image, int tailleImage, int positionImage,
			String etiquette, int compteur, int positionEtiquette,
			Font police, Color couleurEtiquette, String[] etiquettes, EntGeo[] geos,
			CoucheStyle style) {
		// Delegates with a zero offset. Because of the keep-first rule in dessineDecalage, this
		// never clears an earlier offset.
		dessineDecalage(g, labelGraphics, vector, couleurRemplissage, couleurContour, tailleSymbole, OptimiseAffichage, superposition, image, tailleImage, positionImage, etiquette, compteur, positionEtiquette, police, couleurEtiquette, etiquettes, geos, style, 0, 0);
	}

	public void dessine_old(Graphics2D g, Graphics2D labelGraphics, Vector vector,
			Color couleurRemplissage, Color couleurContour,
			int tailleSymbole, int OptimiseAffichage, boolean superposition,
			Image image, int tailleImage, int positionImage,
			String etiquette, int compteur, int positionEtiquette,
			Font police, Color couleurEtiquette, String[] etiquettes, EntGeo[] geos) {
	if (visible){
		// l'échelle locale réelle, utilisée pour le bbox, le pinceau et le rayon
		double echLoc = 1 / g.getTransform().getScaleX();
		double demi = tailleSymbole/2. * echLoc;
		double diametre = tailleSymbole*echLoc;
		Ellipse2D.Double pointReel = new Ellipse2D.Double(x - demi, y - demi, diametre, diametre);
	    Point positionEtiquetteEcran;
	    if ( image==null && etiquette.equals("") ){ // pas besoin de calculer ces rectangles si l'entité n'a ni image ni libellé
	    	positionEtiquetteEcran = null;
	    }
	    else {
			if ((etiquette!=null) && (!(etiquette.equals(""))) && (echLoc!=echelle)){
				g.setFont(police);
				AffineTransform oldTrans = g.getTransform();
				g.setTransform(new AffineTransform());
				int hauteurEtiquette= (int)g.getFontMetrics().getStringBounds(etiquette,g).getHeight();			
				int longEtiquette= g.getFontMetrics().stringWidth(etiquette);
				g.setTransform(oldTrans);
				Point2D.Float originEcran = new Point2D.Float();
				g.getTransform().transform(new Point2D.Float(x,y), originEcran);
				positionEtiquetteEcran = calculerPositionEtiquette(g, tailleSymbole,etiquette, positionEtiquette, originEcran,longEtiquette, hauteurEtiquette);
				// calcul des limites de ce label
				Point2D.Float conv = InformationCartographiqueSingleton.getInformations().getPointInReel(positionEtiquetteEcran.x,positionEtiquetteEcran.y);
				Point2D.Float boundSommetEtiquetteReel = InformationCartographiqueSingleton.getInformations().getPointInReel(positionEtiquetteEcran.x+longEtiquette,positionEtiquetteEcran.y+hauteurEtiquette);
				Point2D.Float positionReelle = InformationCartographiqueSingleton.getInformations().getPointInReel(positionEtiquetteEcran.x,positionEtiquetteEcran.y);
				etiquettePositionReelle = new Point((int)positionReelle.x,(int)positionReelle.y);
				etiquetteBounds = new Rectangle((int)conv.x, (int)conv.y, (int)(boundSommetEtiquetteReel.x-conv.x), (int)(conv.y-boundSommetEtiquetteReel.y));
			}
			else {
				positionEtiquetteEcran = null;
			}
			//icone
			if ((image!=null) && (echLoc!=echelle)){
				Point2D.Float convIcone = new Point2D.Float();
				g.getTransform().transform(new Point2D.Float(x,y), convIcone);
				Point pos = calculerPositionIcone(convIcone, image, positionImage, tailleSymbole);
				Point2D.Float conv = InformationCartographiqueSingleton.getInformations().getPointInReel(pos.x,pos.y);
				Point2D.Float plan = InformationCartographiqueSingleton.getInformations().getPointInReel(pos.x + image.getWidth(null),pos.y+image.getHeight(null));
				Point2D.Float boundSommetIconeReel = InformationCartographiqueSingleton.getInformations().getPointInReel(pos.x,pos.y);
				iconePositionReelle = new Point((int)boundSommetIconeReel.x,(int)boundSommetIconeReel.y);
				iconeBounds = new Rectangle((int)conv.x, (int)conv.y-(int)(conv.y-plan.y), (int)(plan.x-conv.x), (int)(conv.y-plan.y));
			}
			//fin icone
	    }
		if (aAfficher(pointReel,vector) || (etiquetteBounds!= null) && (aAfficher(etiquetteBounds,vector)) || (iconeBounds != null)&& (aAfficher(iconeBounds,vector)) ){
		    //couleurRemplissage
			g.setColor(couleurRemplissage);
			g.fill(pointReel);
			// couleurContour
			g.setColor(couleurContour);
			g.setStroke(new BasicStroke((float)echLoc));
			try{
				g.draw(pointReel);
			}
			catch(Exception e){
				logger.debug(e);
			}
			if (image!=null || !etiquette.equals("")){
				AffineTransform oldTrans = g.getTransform();
				Point2D.Float cpointEcran= new Point2D.Float();
				g.getTransform().transform(new Point2D.Float(x,y), cpointEcran);
				g.setTransform(new AffineTransform());
				if(image!=null){
					if (!superposition && chevauchementImage(oldTrans,this,geos,image,vector,cpointEcran,demi,diametre)){
						g.setTransform(oldTrans);
					}
					else {
						Point pos = calculerPositionIcone(cpointEcran, image, positionImage, tailleSymbole);
						g.drawImage(image, pos.x, pos.y, null);
					}
				}
				g.setTransform(new AffineTransform());
				if (!etiquette.equals("")){// afficher l'etiquette 
					labelGraphics.setFont(police);
					labelGraphics.setColor(couleurEtiquette);
					g.setTransform(oldTrans);
					if (!EtiquetteIntersec(positionEtiquetteEcran.x, positionEtiquetteEcran.y, geos, etiquettes, etiquette, g, positionEtiquette, vector, cpointEcran, echLoc, tailleSymbole)){
						g.setTransform(new AffineTransform());
						labelGraphics.drawString(etiquette, positionEtiquetteEcran.x, positionEtiquetteEcran.y);
						g.setTransform(oldTrans);
						g.setStroke(new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
						// After drawing the label, its ground-unit box is outlined with a 1-unit
						// round stroke under the map transform.
						g.draw(etiquetteBounds);
					}
				}
				g.setTransform(oldTrans);
			}
		}
	} // fin do if visible
	}

	public void dessineDecalage(Graphics2D g, Graphics2D labelGraphics, Vector vector, Color couleurRemplissage, Color couleurContour, int tailleSymbole, int OptimiseAffichage, boolean superposition, Image image, int tailleImage, int positionImage, String etiquette, int compteur, int positionEtiquette, Font police, Color couleurEtiquette, String[] etiquettes, EntGeo[] geos, CoucheStyle style, int decX, int decY) {
		  if (visible){
			// l'échelle locale réelle, utilisée pour le bbox, le pinceau et le rayon
			double echLoc = 1 / g.getTransform().getScaleX();
			// le décalage n'est retenu qu'une seule fois
			if (this.decX==0)
	    		this.decX=decX;
	    	if (this.decY==0)
	    		this.decY=decY;
		    double demi = tailleSymbole/2. * echLoc;
		    double diametre = tailleSymbole*echLoc;
			// The ellipse is built from the stored origin (xReel, yReel), never from x/y, so
			// repeated calls do not accumulate the offset. The offset is counted in whole symbol
			// diameters in ground units: with decX = 1, tailleSymbole = 10 and echLoc = 0.5, the
			// centre moves 5 units along x.
			Ellipse2D.Double pointReel = new Ellipse2D.Double(xReel - demi  + (this.decX*tailleSymbole*echLoc), yReel - demi + (this.decY*tailleSymbole*echLoc), diametre, diametre);
			
			if ((this.decY!=0) || (this.decX!=0)){
				// x and y are overwritten with the shifted centre, so every later use of x/y
				// (getX, estDedans, label and icon placement, the other dessine overloads) sees
				// the shifted position. xReel/yReel keep the original.
				x=(float)pointReel.getCenterX();
				y=(float)pointReel.getCenterY();
			}
			Point positionEtiquetteEcran;
		    if ( image==null && etiquette.equals("") ){ // pas besoin de calculer ces rectangles si l'entité n'a ni image ni libellé
		    	positionEtiquetteEcran = null;
		    }
			else {
				// The label box is computed only when the local scale differs from echelle.
				// Otherwise positionEtiquetteEcran stays null, and reaching the label branch below
				// would throw NullPointerException on positionEtiquetteEcran.x.
				positionEtiquetteEcran = (etiquette!=null) && (!(etiquette.equals(""))) && (echLoc!=echelle) ? calculBoundingBox(g, tailleSymbole, etiquette, positionEtiquette, police) : null;
				if ((image!=null) && (echLoc!=echelle)){
					calculIconeBound(g, tailleSymbole, image, positionImage);
				}
			}
			if (aAfficher(pointReel,vector) || (etiquetteBounds!= null) && (aAfficher(etiquetteBounds,vector)) || (iconeBounds != null)&& (aAfficher(iconeBounds,vector)) ){
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

				g.setColor(this.estSelectionne && estCoucheSelectionnee ?style.getCouleurSelection(): couleurContour );
				int ligne = 0;
				g.setStroke(new BasicStroke((float)echLoc*(OptimiseAffichage+(this.estSelectionne && estCoucheSelectionnee ?style.getTailleSelection():0))));
				try{
				g.draw(pointReel);
				}
				catch(Exception e){
					logger.debug(e);
				}
				//couleurRemplissage
				g.setColor(couleurRemplissage);							
				g.fill(pointReel);						
				if (image!=null || !etiquette.equals("")){
					AffineTransform oldTrans = g.getTransform();
					Point2D.Float cpointEcran= new Point2D.Float();
					/* obtenir les coordonnées du point (terrain) dans le systeme
					 * de coordonnées "écran"
					 */
					g.getTransform().transform(new Point2D.Float(x,y), cpointEcran);
					//utiliser le systeme de coordonnée "écran" pour le décalage de l'icone
					g.setTransform(new AffineTransform());
					// dessiner l'image							
					if (image!=null){
						// When an overlapping icon is found, the icon is skipped and the ground
						// transform is restored early. The transform is reset again right after,
						// so the label code still runs in screen space.
						if(!superposition && chevauchementImage(oldTrans,this,geos,image,vector,cpointEcran,demi,diametre)){ 
							g.setTransform(oldTrans);							
						}
						else{
							Point pos = calculerPositionIcone(cpointEcran, image, positionImage, tailleSymbole);
							if (estCoucheSelectionnee && estSelectionne){
								// cercle de sélection autour de l'icone
								g.setStroke(new BasicStroke(2.0F));
								g.setColor(new Color(91, 148, 210));
								double largeurIcone = image.getWidth(null);
								double hauteurIcone = image.getHeight(null);
								double max = Math.max(largeurIcone, hauteurIcone);
								// The diameter is the diagonal of a square with the icon's larger
								// side, plus 2 pixels, so the circle encloses the whole icon. For
								// a 20x12 icon: sqrt(2*400) = 28.28, truncated to 28, plus 2 gives
								// 30.
								int diametreCercle = Double.valueOf(Math.sqrt(2.0 * max * max)).intValue() + 2;
								int centreX = pos.x + (int)largeurIcone/2;
								int rayonCercle = diametreCercle/2;
								g.drawOval(centreX - rayonCercle, pos.y + (int)hauteurIcone/2 - rayonCercle, diametreCercle, diametreCercle);
							}
							g.drawImage(image, pos.x, pos.y, null);
							// iconeAffichee and etiquetteAffichee are only ever set to true. They
							// stay true for later passes, and entities that set them become
							// obstacles for the entities drawn after them.
							iconeAffichee = true;
						}
					}
					g.setTransform(new AffineTransform());
					/*
					 * Etiquette
					 */				
					if (etiquette!=null && !etiquette.equals("")){// afficher l'etiquette 
						labelGraphics.setFont(police);
						labelGraphics.setColor(estSelectionne && estCoucheSelectionnee ? Color.red : couleurEtiquette);
						g.setTransform(oldTrans);
						// The overlap test runs with the ground transform restored, because
						// EtiquetteIntersec reads g.getTransform(). The label itself is then drawn
						// by labelGraphics in screen pixels.
						if (!EtiquetteIntersec(positionEtiquetteEcran.x, positionEtiquetteEcran.y, geos, etiquettes, etiquette, g, positionEtiquette, vector, cpointEcran, echLoc, tailleSymbole)){
							g.setTransform(new AffineTransform());
							if (style.aLibelleFondTransparent()){
								int hauteurEtiquette = (int)g.getFontMetrics().getStringBounds(etiquette,g).getHeight();
								int longEtiquette = g.getFontMetrics().stringWidth(etiquette);
								labelGraphics.setColor(Color.white);
								// The white rounded box is shifted 5 pixels down from the top of
								// the text and shortened by 2, so it sits behind the glyphs and
								// not over the line above.
								labelGraphics.fillRoundRect(positionEtiquetteEcran.x - 1, positionEtiquetteEcran.y - hauteurEtiquette + 5, longEtiquette + 2, hauteurEtiquette - 2, 2, 2);
							}
							labelGraphics.setColor(estSelectionne && estCoucheSelectionnee ? Color.red : couleurEtiquette);
							// une ligne par segment séparé par le caractère de séparation
							String[] lignes = etiquette.split("\u00a4");
							for (String texte : lignes){
								labelGraphics.drawString(texte, positionEtiquetteEcran.x, positionEtiquetteEcran.y + labelGraphics.getFontMetrics().getHeight()*ligne);
								ligne++;
							}
							etiquetteAffichee = true;
						}
					}
					// fin etiquette
					g.setTransform(oldTrans);
				}
			}
		} // fin do if visible
		// dejaTraiter is set even when the entity is invisible or off-screen. The overlap tests in
		// chevauchementImage and EtiquetteIntersec only compare against entities with this flag,
		// so the draw order of geos decides which icon or label wins.
		dejaTraiter = true;
	}

	private void calculIconeBound(Graphics2D g, int tailleSymbole, Image image, int positionImage){
		Point2D.Float convIcone = new Point2D.Float();
		/* obtenir les coordonnées du point (terrain) dans le systeme
		 * de coordonnées "écran"
		 */
		g.getTransform().transform(new Point2D.Float(x,y), convIcone);
		Point pos = calculerPositionIcone(convIcone, image, positionImage, tailleSymbole);
		Point2D.Float conv = InformationCartographiqueSingleton.getInformations().getPointInReel(pos.x,pos.y);
		Point2D.Float plan = InformationCartographiqueSingleton.getInformations().getPointInReel(pos.x + image.getWidth(null),pos.y+image.getHeight(null));
		Point2D.Float boundSommetIconeReel = InformationCartographiqueSingleton.getInformations().getPointInReel(pos.x,pos.y);
		iconePositionReelle = new Point((int)boundSommetIconeReel.x,(int)boundSommetIconeReel.y);
		// The y origin reduces to (int)plan.y, the ground y of the bottom screen corner, so the
		// rectangle grows upward in ground units from there. Each (int) cast truncates, so ground
		// boxes snap to whole units.
		iconeBounds = new Rectangle((int)conv.x, (int)conv.y-(int)(conv.y-plan.y), (int)(plan.x-conv.x), (int)(conv.y-plan.y));
	}

	private Point calculBoundingBox(Graphics2D g, int tailleSymbole, String etiquette, int positionEtiquette, Font police){
		g.setFont(police);
		AffineTransform oldTrans = g.getTransform();
		g.setTransform(new AffineTransform());
		// This is half the string height rounded up, so an odd height of 15 gives 8. The placement
		// and the stored box therefore use half a line, unlike the full height used by the older
		// overloads.
		int hauteurEtiquette= (int)g.getFontMetrics().getStringBounds(etiquette,g).getHeight() / 2 +(int)g.getFontMetrics().getStringBounds(etiquette,g).getHeight()%2;			
		int longEtiquette= g.getFontMetrics().stringWidth(etiquette);
		g.setTransform(oldTrans);
		Point2D.Float originEcran = new Point2D.Float();
		g.getTransform().transform(new Point2D.Float(x,y), originEcran);
		Point positionEtiquetteEcran = calculerPositionEtiquette(g, tailleSymbole,etiquette, positionEtiquette, originEcran,longEtiquette, hauteurEtiquette);
		// calcul des limites de ce label
		Point2D.Float conv = InformationCartographiqueSingleton.getInformations().getPointInReel(positionEtiquetteEcran.x,positionEtiquetteEcran.y);
		Point2D.Float boundSommetEtiquetteReel = InformationCartographiqueSingleton.getInformations().getPointInReel(positionEtiquetteEcran.x+longEtiquette,positionEtiquetteEcran.y+hauteurEtiquette);
		Point2D.Float positionReelle = InformationCartographiqueSingleton.getInformations().getPointInReel(positionEtiquetteEcran.x,positionEtiquetteEcran.y);
		etiquettePositionReelle = new Point((int)positionReelle.x,(int)positionReelle.y);
		// The height is taken as conv.y minus the lower corner's y because getPointInReel is
		// expected to flip the axis (screen y goes down, ground y goes up). A negative height
		// would make Rectangle.intersects always false.
		etiquetteBounds = new Rectangle((int)conv.x, (int)conv.y, (int)(boundSommetEtiquetteReel.x-conv.x), (int)(conv.y-boundSommetEtiquetteReel.y));
		return positionEtiquetteEcran;
	}

	private boolean aAfficher(Ellipse2D.Double pointReel, Vector bounds2Ds){
		int taille = bounds2Ds.size();
		for (int i=0;i<taille;i++){
			// The test counts as a hit if the shape intersects any view rectangle, or if its
			// upper-left bounding corner lies inside one. An empty vector returns false. Every
			// element must be a Rectangle2D.Float.
			if (pointReel.intersects((Rectangle2D.Float)bounds2Ds.get(i))
					|| ((Rectangle2D.Float)bounds2Ds.get(i)).contains(new Point2D.Double(pointReel.x, pointReel.y)))
				return true;
		}
		return false;
	}

	private boolean chevauchementImage(AffineTransform oldTrans, EntGeoP point, EntGeo[] composants, Image image, Vector bounds2Ds, Point2D.Float cpointEcran, double demi, double d) {
		int taille = bounds2Ds.size();
		for (int i=0;i<taille;i++){
			if (chevauchementImage(oldTrans, point, composants, image, (Rectangle2D)bounds2Ds.get(i), cpointEcran, demi, d))
				return true;
		}
		return false;
	}

	private boolean EtiquetteIntersec(int X1, int Y1, EntGeo[] geos, String[] etiquettes, String etiquette, Graphics2D g, int positionEtiquette, Vector bounds2Ds, Point2D.Float cpointEcran, double echLoc, int tailleSymbole){
		int taille = bounds2Ds.size();
		for (int i=0;i<taille;i++){
			if (EtiquetteIntersec(X1, Y1, geos, etiquettes, etiquette, g, positionEtiquette, (Rectangle2D.Float)bounds2Ds.get(i), cpointEcran, echLoc, tailleSymbole))
				return true;
		}
		return false;
	}

    @Override
    public final void dessine(Graphics2D g, Vector bounds2Ds,
			      Color couleurRemplissage,
			      Color couleurContour,
			      int tailleSymbole,
			      int OptimiseAffichage,
			      Image image, int tailleImage,
			      int positionImage,
			      String etiquette,int compteur,int positionEtiquette,
			      Font police,Color couleurEtiquette){
	if (visible){
		// l'échelle locale réelle, utilisée pour le bbox, le pinceau et le rayon
		double echLoc = 1 / g.getTransform().getScaleX();
		double demi = tailleSymbole/2. * echLoc;
		Ellipse2D.Double pointReel = new Ellipse2D.Double(x - demi, y - demi, tailleSymbole*echLoc, tailleSymbole*echLoc);
		if (aAfficher(pointReel, bounds2Ds)){
			g.setColor(estSelectionne && estCoucheSelectionnee ? Color.red : couleurContour);
			g.setStroke(new BasicStroke((float)echLoc*(OptimiseAffichage+(estSelectionne && estCoucheSelectionnee ? 6 : 0))));
			try{
				g.draw(pointReel);
			}
			catch(Exception e){
				logger.debug(e);
			}
			g.setColor(couleurRemplissage);
			g.fill(pointReel);
			if (image!=null || etiquette!=null && !etiquette.equals("")){
				AffineTransform oldTrans = g.getTransform();
				Point2D.Float cpointEcran= new Point2D.Float();
				/* obtenir les coordonnées du point (terrain) dans le systeme
				 * de coordonnées "écran"
				 */
				g.getTransform().transform(new Point2D.Float(x,y), cpointEcran);
				g.setTransform(new AffineTransform());
				if(image!=null){
					switch(positionImage){
						case 0:
							g.drawImage(image, (int)(cpointEcran.x - (float)image.getWidth(null)/2), 
									(int)(cpointEcran.y - (float)image.getHeight(null)/2),null);
							break;
						case 1:
							g.drawImage(image, (int)(cpointEcran.x - (float)image.getWidth(null)/2), 
									(int)(cpointEcran.y - (float)image.getHeight(null) - (float)tailleSymbole/2 - 3),null);
							break;
						case 2:
							g.drawImage(image, (int)(cpointEcran.x + (float)tailleSymbole/2 + 3), 
									(int)(cpointEcran.y - (float)image.getHeight(null) - (float)tailleSymbole/2 - 3),null);
							break;
						case 3:
							g.drawImage(image, (int)(cpointEcran.x + (float)tailleSymbole/2 + 3), 
									(int)(cpointEcran.y - (float)image.getHeight(null)/2),null);
							break;
						case 4:
							g.drawImage(image, (int)(cpointEcran.x + (float)tailleSymbole/2 + 3), 
									(int)(cpointEcran.y + (float)tailleSymbole/2 + 3),null);
							break;
						case 5:
							g.drawImage(image, (int)(cpointEcran.x - (float)image.getWidth(null)/2), 
									(int)(cpointEcran.y + (float)tailleSymbole/2 + 3),null);
							break;
						case 6:
							g.drawImage(image, (int)(cpointEcran.x - (float)image.getWidth(null) - (float)tailleSymbole/2 - 3), 
									(int)(cpointEcran.y + (float)tailleSymbole/2 + 3),null);
							break;
						case 7:
							g.drawImage(image, (int)(cpointEcran.x - (float)image.getWidth(null) - (float)tailleSymbole/2 - 3), 
									(int)(cpointEcran.y - (float)image.getHeight(null)/2),null);
							break;
						case 8:
							g.drawImage(image, (int)(cpointEcran.x - (float)image.getWidth(null) - (float)tailleSymbole/2 - 3), 
									(int)(cpointEcran.y - (float)image.getHeight(null) - (float)tailleSymbole/2 - 3),null);
							break;
						default:
							g.drawImage(image, (int)(cpointEcran.x - (float)image.getWidth(null)/2), 
									(int)(cpointEcran.y - (float)image.getHeight(null)/2),null);
							break;
					}
				}
				if (etiquette!=null && !etiquette.equals("")){// afficher l'etiquette
					g.setFont(police);
					g.setColor(couleurEtiquette);
					int longEtiquette= g.getFontMetrics().stringWidth(etiquette);
					int hauteurEtiquette= (int)g.getFontMetrics().getStringBounds(etiquette,g).getHeight();
					switch(positionEtiquette){
						case 0:
							g.drawString(etiquette, (int)(cpointEcran.x - (float)longEtiquette/2), (int)(cpointEcran.y + (float)hauteurEtiquette/2));
							break;
						case 1:
							g.drawString(etiquette, (int)(cpointEcran.x - (float)longEtiquette/2), (int)(cpointEcran.y - (float)tailleSymbole/2 - 2));
							break;
						case 2:
							g.drawString(etiquette, (int)(cpointEcran.x + (float)tailleSymbole/2 + 3), (int)(cpointEcran.y - (float)tailleSymbole/2 - 2));
							break;
						case 3:
							g.drawString(etiquette, (int)(cpointEcran.x + (float)tailleSymbole/2 + 3), (int)(cpointEcran.y + (float)hauteurEtiquette/2));
							break;
						case 4:
							g.drawString(etiquette, (int)(cpointEcran.x + (float)tailleSymbole/2 + 3), (int)(cpointEcran.y + (float)tailleSymbole/2 + hauteurEtiquette));
							break;
						case 5:
							g.drawString(etiquette, (int)(cpointEcran.x - (float)longEtiquette/2), (int)(cpointEcran.y + (float)tailleSymbole/2 + hauteurEtiquette));
							break;
						case 6:
							g.drawString(etiquette, (int)(cpointEcran.x - longEtiquette - (float)tailleSymbole/2 - 3), (int)(cpointEcran.y + (float)tailleSymbole/2 + hauteurEtiquette));
							break;
						case 7:
							g.drawString(etiquette, (int)(cpointEcran.x - longEtiquette - (float)tailleSymbole/2 - 3), (int)(cpointEcran.y + (float)hauteurEtiquette/2));
							break;
						case 8:
							g.drawString(etiquette, (int)(cpointEcran.x - longEtiquette - (float)tailleSymbole/2 - 3), (int)(cpointEcran.y - (float)tailleSymbole/2 - 2));
							break;
						default:
							g.drawString(etiquette, (int)(cpointEcran.x - (float)longEtiquette/2), (int)(cpointEcran.y + (float)hauteurEtiquette/2));
							break;
					}
				}
				// restaurer le systeme de coordonnées terrain
				g.setTransform(oldTrans);
			}
		}
	} // fin do if visible
    } // fin dessine

    /** test si l'entité géographique est intersectée par l'un des rectangles
     * de <code>bounds</code>.
     * @param bounds les rectangles de test.
     * @return <code>true</code> si c'est le cas,
     * <code>false</code> sinon.
     */
    @Override
    public boolean aAfficher(Vector bounds){
	// Uses geo, the near-point circle at the construction position, not the shifted x/y.
	return (aAfficher(geo, bounds));
    }
        
    @Override
    public boolean aAfficher(Rectangle2D bounds){
    	// Unlike the Vector version, this tests the current, possibly shifted, x/y and needs
    	// strict containment.
    	return (bounds.contains(x,y));
    }
    
    public void decallageCoordonnees(int decX,int decY,int symboleTaille,double echLoc){
    	if (this.decX==0)
    		this.decX=decX;
    	if (this.decY==0)
    		this.decY=decY;
	    double demi = symboleTaille/2. * echLoc;
		Ellipse2D.Double pointReel = new Ellipse2D.Double(xReel - demi  + (this.decX*symboleTaille*echLoc), yReel - demi + (this.decY*symboleTaille*echLoc), symboleTaille*echLoc, symboleTaille*echLoc);
		
		// With no offset, x/y are left as they are. Otherwise the ellipse centre works out to
		// xReel + decX*symboleTaille*echLoc.
		if ((this.decY==0) && (this.decX==0)){
			return;}
		x=(float)pointReel.getCenterX();
		y=(float)pointReel.getCenterY();
    }

	@Override
	public void dessine(Graphics2D g, Graphics2D labelGraphics, Vector vector,
			Color couleurRemplissage, Color couleurContour,
			int tailleSymbole, int OptimiseAffichage, boolean superposition,
			Image image, int tailleImage, int positionImage,
			String etiquette, int compteur, int positionEtiquette,
			Font police, Color couleurEtiquette, String[] etiquettes, EntGeo[] geos,
			TextureImage texture) {
		dessine(g, labelGraphics, vector, couleurRemplissage, couleurContour, tailleSymbole, OptimiseAffichage, superposition, image, tailleImage, positionImage, etiquette, compteur, positionEtiquette, police, couleurEtiquette, etiquettes, geos);
	}
    
	@Override
	public Rectangle getBounds() {
		return geo.getBounds();
	}

	@Override
	public Shape getShape() {
		return geo;
	}
	
	@Override
	public void dessineDecalage(Graphics2D g, Graphics2D labelGraphics, Vector vector,
			Color couleurRemplissage, Color couleurContour,
			int tailleSymbole, int OptimiseAffichage, boolean superposition,
			Image image, int tailleImage, int positionImage,
			String etiquette, int compteur, int positionEtiquette,
			Font police, Color couleurEtiquette, String[] etiquettes,
			EntGeo[] geos, int decX, int decY) {
		
		// Delegates with a new default CoucheStyle, so selection colour, selection width and label
		// background come from its defaults.
		dessineDecalage(g, labelGraphics, vector, couleurRemplissage, couleurContour, tailleSymbole, OptimiseAffichage, superposition, image, tailleImage, positionImage, etiquette, compteur, positionEtiquette, police, couleurEtiquette, etiquettes, geos, new CoucheStyle(), decX, decY);
		
	}

	@Override
	public boolean contient(Shape shape) {
		// Always false for a point, whatever the shape.
		return false;
	}

	@Override
	public final void dessine(Graphics2D g, Color couleur, int taillePoint, Image image)
	{
	}

	@Override
	public void dessine(Graphics2D g, Graphics2D labelGraphic,
			Vector bounds2Ds, Color couleurRemplissage, Color couleurContour,
			int tailleSymbole, int OptimiseAffichage, boolean superposition, Image image, int tailleImage,
			int positionImage, String etiquette, int compteur, int positionEtiquette, Font police,
			Color couleurEtiquette, String[] etiquettes, EntGeo[] geos) {}

	@Override
	public final void dessineSymbole(Graphics2D g, Rectangle2D.Float bounds, Color couleur, int tailleSymbole) {}

}
