/*
 * Holds a polygon-shaped geographic entity as a java.awt.geom.Area (objgeo) with a cached integer
 * bounding rectangle, and draws, tests and queries it. The constructor turns coordinate arrays
 * into an even-odd path, then into the area and its bounds; addShape later merges another entity
 * by exclusive or and refreshes those bounds. The drawing overloads fill and outline objgeo with
 * stroke widths divided by the zoom so they stay constant in pixels, then place an optional icon
 * and label around an anchor using placement codes 0 to 8. The overloads that also take a
 * CoucheStyle or a TextureImage first store icon and label boxes in data coordinates and then skip
 * an icon or label overlapping one of an entity placed earlier in sequenceAffichage, so entities
 * are expected to be drawn in that array's order. getX and getY flatten objgeo into parallel
 * vertex arrays read by the containment test and the anchor code.
 */
package symelin;

import symelin.texture.TextureHauchuree;
import symelin.texture.TextureImage;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 *

Title: EntGeoS
<br>Description: Implémentation d'une entité géographique spatiale<br>
<br>

 */

public class EntGeoS extends EntGeo {

  Area area = new Area();
  /**
   * Together with x, this is the anchor point in data coordinates for the icon and label in the
   * overloads that take a single clip rectangle or a clip list without overlap checks; the
   * overlap-checking overloads anchor on the centre of bounds instead.
   */
  float y;
  float x;
  int xPoints[];
  int yPoints[];

  /**
   * Integer rectangle enclosing objgeo, returned by getBounds and used as the anchor centre by the
   * overlap-checking drawing; it has to be refreshed whenever objgeo changes, as the constructor
   * and addShape do.
   */
  Rectangle bounds;
  /**
   * The entity's geometry, read by every drawing overload, hit test and vertex query, and changed
   * in place by addShape.
   */
  private Area objgeo;


  @Override
  public Rectangle getBounds() {
    // Returns the stored rectangle itself, so a caller that modifies it moves the anchor used for
    // labels and icons without touching the shape.
    return bounds;
  }

  /** Creation d'une entGeoS. */
  public EntGeoS(String nom, int numero, float tabx[], float taby[], int nb) {
    super();
    construit(nom,numero);
    // Even-odd winding means that where the outline crosses itself, regions covered an even number
    // of times stay unfilled, and the Area built below keeps that rule for fill and contains.
    GeneralPath tabAire = new GeneralPath(GeneralPath.WIND_EVEN_ODD);

    // Recopie de la forme
    tabAire.moveTo(tabx[0], taby[0]);
    // The loop runs i from 1 to nb-2, so the point at index nb-1 is never added. closePath then
    // joins the last added point back to tabx[0], taby[0]. A point is added only when its x or
    // its y differs from the previous input point, so only a point identical to its
    // predecessor is dropped. With nb below 3 only the start point is kept. tabx and taby
    // must have at least one element.
    for (int i=1;i< (nb-1);i++) {
      if (tabx[i-1] != tabx[i] || taby[i-1] != taby[i]) {
        tabAire.lineTo(tabx[i], taby[i]);
      }
    }
    // Dernier ligne.
    tabAire.closePath();
    // The bounds are taken from the path before it becomes an Area. They are recomputed when
    // addShape changes objgeo.
    bounds = tabAire.getBounds();
    // The Area built from the path is what all later fill, draw, contains and intersects calls
    // use; the path itself is not kept.
    objgeo = new Area(tabAire);

  }



  /** Affiche la forme avec une couleur. */
  @Override
  public final void dessine(Graphics2D g, Color couleur, int taillePoint, Image icone) {
    // echelle is the inverse of the horizontal zoom, so a stroke of echelle * taillePoint user
    // units is taillePoint pixels wide on screen at any zoom; with scaleX 4 and taillePoint 2 the
    // stroke is 0.5 units, which is 2 pixels. This overload always outlines in black.
    if (visible) {
      double echelle = 1 / g.getTransform().getScaleX();
      g.setColor(couleur);
      g.fill(objgeo);
      g.setColor(Color.black);
      g.setStroke(new BasicStroke((float)(echelle * taillePoint)));
      g.draw(objgeo);
      if (icone != null) {
        // The icon is drawn in device space: the anchor (x, y) is transformed to pixels, the
        // transform is set to identity so the image is neither scaled nor flipped by the zoom, and
        // the saved transform af is put back so later drawing on g is unaffected. Here the image's
        // top-left corner sits exactly on the anchor.
        AffineTransform af=g.getTransform();
        Point2D.Float posIcone = new Point2D.Float();
        g.getTransform().transform(new Point2D.Float(x, y), posIcone);
        g.setTransform(new AffineTransform());
        g.drawImage(icone, (int)posIcone.x, (int)posIcone.y, null);
        g.setTransform(af);
      }
    }
  }



  /** Affiche la forme avec une couleur. */
  @Override
  public final void dessine(Graphics2D g, Rectangle2D.Float clipZoneAffichee, Color couleur, Color couleurEntite, int taillePoint,
                            Image icone, int decalageIcone, int placementIcone) {
    if (visible) {
      // An entity whose area does not touch the displayed zone is skipped entirely, icon included,
      // before any colour or stroke is set.
      if (objgeo.intersects (clipZoneAffichee) ) {
        double echelle = 1 / g.getTransform().getScaleX();
        g.setColor(couleur);
        g.fill(objgeo);
        g.setColor(couleurEntite);
        g.setStroke(new BasicStroke((float)(echelle * taillePoint)));
        g.draw(objgeo);

        if (icone != null) {
          AffineTransform af=g.getTransform();
          Point2D.Float posIcone = new Point2D.Float();
          g.getTransform().transform(new Point2D.Float(x, y), posIcone);
          g.setTransform(new AffineTransform());
          if (icone != null) {
              // The nine codes place the icon's top-left corner relative to the anchor with a 3
              // pixel gap; for a 20 by 10 icon at anchor (100, 50), code 1 draws at (90, 37) and
              // code 4 at (103, 53). Codes outside 0 to 8 fall back to centring.
              switch (placementIcone) {
                case 0: /* icone centree */
                    g.drawImage(icone, (int)(posIcone.x - icone.getWidth(null) / 2.f),
                                (int)(posIcone.y - icone.getHeight(null) / 2.f), null);
                  break;
                case 1: /* icone au dessus */
                    g.drawImage(icone,
                                (int)(posIcone.x - icone.getWidth(null) / 2.f),
                                (int)(posIcone.y - icone.getHeight(null) - 3.f), null);
                  break;
                case 2: /* icone au dessus a droite */
                    g.drawImage(icone,
                                (int)(posIcone.x + 3.f),
                                (int)(posIcone.y - icone.getHeight(null) - 3.f), null);
                  break;
                case 3: /* icone a droite */
                    g.drawImage(icone,
                                (int)(posIcone.x + 3.f),
                                (int)(posIcone.y - icone.getHeight(null) / 2.f),
                                null);
                  break;
                case 4: /* icone en dessous a droite */
                    g.drawImage(icone, (int)(posIcone.x + 3.f),
                                (int)(posIcone.y + 3.f), null);
                  break;
                case 5: /* icone en dessous */
                    g.drawImage(icone,
                                (int)(posIcone.x - icone.getWidth(null) / 2.f),
                                (int)(posIcone.y + 3.f), null);
                  break;
                case 6: /* icone en dessous a gauche */
                    g.drawImage(icone,
                                (int)(posIcone.x - icone.getWidth(null) - 3.f),
                                (int)(posIcone.y + 3.f), null);
                  break;
                case 7: /* icone a gauche */
                    g.drawImage(icone,
                                (int)(posIcone.x - icone.getWidth(null) - 3.f),
                                (int)(posIcone.y - icone.getHeight(null) / 2.f),
                                null);
                  break;
                case 8: /* icone au dessus a gauche */
                    g.drawImage(icone,
                                (int)(posIcone.x - icone.getWidth(null) - 3.f),
                                (int)(posIcone.y - icone.getHeight(null) - 3.f),
                                null);
                  break;
                default: /* icone centree */
                    g.drawImage(icone,
                                (int)(posIcone.x - icone.getWidth(null) / 2.f),
                                (int)(posIcone.y - icone.getHeight(null) / 2.f),
                                null);
              }
          }
          g.setTransform(af);
        }
      }
    }
  }

  @Override
  public final void dessine(Graphics g, double viewport_scale, Point2D.Float viewport_origin, Rectangle2D.Float zoneGeo, Color coulEntFond, Color couleurEntite, int epaisseurTrait, boolean resolutionOk,
                            Image icone, int decalageIcone, int placementIcone, String etiquette, int decalageLabel, int placementLabel, Font police, Color couleurLabel) {

    if (visible) {
      g.setColor(Color.orange);
      // Only the part of the entity's bounding box that lies inside zoneGeo is drawn, as a filled
      // rectangle in coulEntFond; the polygon outline, the icon and the label are not drawn by
      // this overload.
      Rectangle2D clip2 = zoneGeo.createIntersection(objgeo.
          getBounds2D());

      // Data coordinates become pixels by subtracting the viewport origin and multiplying by
      // viewport_scale, with y negated so that data y grows upward while screen y grows downward,
      // which is why the top edge comes from getMaxY. With scale 2, origin (10, 100), minX 15 and
      // maxY 80, the corner is (10, 40).
      int rx1 = (int)(viewport_scale * (clip2.getMinX() - viewport_origin.x));
int ry1 = (int)( -viewport_scale * (clip2.getMaxY() - viewport_origin.y));
      g.setColor(coulEntFond);
      g.fillRect(rx1,
                 ry1,
(int)(viewport_scale * (clip2.getWidth())),
(int)(viewport_scale * (clip2.getHeight())));
    }
  }

  @Override
  public void dessine(Graphics2D g, Rectangle2D.Float clip,
               Color couleur, Color couleurEntite,
               int epaisseurTrait, int taillePoint,
               boolean resolutionOk, Image icone, int decalageIcone,
               int placementIcone, String etiquette, int decalageLabel,
               int placementLabel, Font police, Color couleurLabel,
               String[] layersOrder, EntGeo[] sequenceAffichage) {
      // Forwards to the overload taking one clip rectangle; resolutionOk, layersOrder and
      // sequenceAffichage are dropped, so no overlap check between icons or labels happens on this
      // path.
      dessine(g, clip, couleur, couleurEntite, epaisseurTrait, taillePoint,
                                icone, decalageIcone, placementIcone,
                                etiquette, decalageLabel,
                                placementLabel, police, couleurLabel);
  }

  public void dessine(Graphics2D g, Vector listeClip, Color couleur, Color couleurEntite,
               int epaisseurTrait, int taillePoint, boolean resolutionOk,
               Image icone, int decalageIcone, int placementIcone, String etiquette,
               int decalageLabel, int placementLabel, Font police,
               Color couleurLabel, String[] layersOrder, EntGeo[] sequenceAffichage) {
     // Because listeClip is a Vector, this call resolves to the overload with the hatched fill,
     // which tests the shape against each rectangle of the list; resolutionOk, layersOrder and
     // sequenceAffichage are dropped.
     dessine(g, listeClip, couleur, couleurEntite, epaisseurTrait, taillePoint,
                               icone, decalageIcone, placementIcone,
                               etiquette, decalageLabel,
                               placementLabel, police, couleurLabel);
  }

  @Override
  public void dessine(Graphics2D g, Graphics2D graphicsEtiquette, Vector listeClip,
                      Color couleurEntFond, Color couleurEntiteF,
                      int epaisseurTrait, int taillePoint,
                      boolean resolutionOk, Image icone, int decalageIcone,
                      int placementIcone, String etiquette, int decalageLabel,
                      int placementLabel, Font police, Color couleurLabel,
                      String[] ordreAffichageLayers,
                      EntGeo[] sequenceAffichage,
                      CoucheStyle style) {
    // Works in two phases: it first records, in data coordinates, where this entity's label and
    // icon would go (etiquetteBounds, iconeBounds), then draws the shape and uses those boxes to
    // skip an icon or label overlapping one of an entity placed earlier in sequenceAffichage. A
    // null listeClip or a hidden entity draws and records nothing.
    if (listeClip != null) {
       if (visible) {
      double echelle = 1 / g.getTransform().getScaleX();

           if (icone!=null || etiquette!="") {
             if ( (etiquette != null) && ( (etiquette) != "")) {
               // Font metrics are read under an identity transform so w and fontSizeH are in
               // pixels; the zoomed transform is restored right after because the anchor below
               // must still go from data to screen coordinates.
               g.setFont(police);

               AffineTransform affF = g.getTransform();
               g.setTransform(new AffineTransform());
               FontMetrics fm = g.getFontMetrics();
               int fontSizeH = (int) (fm.getStringBounds(etiquette, g).getHeight());
               int w = g.getFontMetrics().stringWidth(etiquette);
               g.setTransform(affF);


               Point2D.Float posEntiteEcran = new Point2D.Float();
               // The anchor is the centre of bounds, truncated to integers before being
               // transformed to pixels.
               g.getTransform().transform(new Point2D.Float((int) bounds.
                   getCenterX(), (int) bounds.getCenterY()), posEntiteEcran);

               Point2D.Float posSupEntiteEcran = new Point2D.Float();
               // The last flattened vertex is also converted and passed on, but
               // calculerPositionEtiquette and calculerPositionIcone place only from
               // posEntiteEcran; each getX and getY call flattens objgeo again.
               g.getTransform().transform(new Point2D.Float(
                   getX()[getX().length - 1],
                   getY()[getX().length - 1]), posSupEntiteEcran);

               // etiquettePositionEcran is the baseline start of the text in pixels, kept in a
               // field so the drawing phase below reuses it without measuring again.
               etiquettePositionEcran = this.calculerPositionEtiquette(g,
                   etiquette, decalageLabel, placementLabel, posEntiteEcran,
                   posSupEntiteEcran, g.getFontMetrics().stringWidth(etiquette),
                   (int) (g.getFontMetrics().getStringBounds(etiquette, g).getHeight()));
               /* point superieur gauche de l'etiquette en coordonnees de la donnee */
               Point2D.Float xmaxymax = InformationCartographiqueSingleton.getInformations().getPointInReel(etiquettePositionEcran.x, etiquettePositionEcran.y);
               /* point inferieur droit de l'etiquette en coordonnees de la donnee */
               Point2D.Float xminymin = InformationCartographiqueSingleton.getInformations().getPointInReel(etiquettePositionEcran.x + w, etiquettePositionEcran.y+ fontSizeH);

               // point haut gauche de l'etiquette en coordonnees de la donnees
               Point2D.Float etiquetteMinX = InformationCartographiqueSingleton.getInformations().getPointInReel(etiquettePositionEcran.x, etiquettePositionEcran.y);
               // etiquetteMinX is the same conversion as xmaxymax, so etiquettePositionReelle
               // holds that point's truncated data coordinates.
               etiquettePositionReelle = new Point((int) (etiquetteMinX.x), (int) (etiquetteMinX.y));
               // The label box spans from the baseline start to the point w pixels right and
               // fontSizeH pixels lower, both converted by getPointInReel; its height is the first
               // point's y minus the second's, which is positive only when that conversion turns
               // lower screen points into smaller data y.
               etiquetteBounds = new Rectangle((int) (xmaxymax.x), (int) (xmaxymax.y),
                   (int) (xminymin.x - xmaxymax.x),
                   (int) (xmaxymax.y - xminymin.y));
             }

             if (icone != null) {
               // Icon boxes are recomputed only when the zoom differs from the value saved in
               // this.echelle by the previous call; with the zoom unchanged the earlier
               // iconeBounds is kept, and a change of translation alone does not refresh it.
               if (echelle != this.echelle) {
                 Point2D.Float posEntiteEcran = new Point2D.Float();
                 g.getTransform().transform(new Point2D.Float((int) bounds.
                     getCenterX(), (int) bounds.getCenterY()), posEntiteEcran);

                 Point2D.Float posSupEntiteEcran = new Point2D.Float();
                 g.getTransform().transform(new Point2D.Float(getX()[getX().
                     length - 1],
                     getY()[getX().length - 1]), posSupEntiteEcran);

                 // The icon box comes from the pixel top-left corner chosen by
                 // calculerPositionIcone plus the image size, both corners converted to data
                 // coordinates.
                 Point posIconeEcran = calculerPositionIcone(g, icone,
                     decalageIcone, placementIcone, posEntiteEcran,
                     posSupEntiteEcran);

                 /* point superieur gauche de l'icone en coordonnees de la donnee */
                 Point2D.Float xmaxymax = InformationCartographiqueSingleton.getInformations().getPointInReel(posIconeEcran.x, posIconeEcran.y);
                 /* point inferieur droit de l'icone en coordonnees de la donnee */
                 Point2D.Float xminymin = InformationCartographiqueSingleton.getInformations().getPointInReel(posIconeEcran.x + icone.getWidth(null), posIconeEcran.y + icone.getHeight(null));
                 // point haut gauche de l'icone en coordonnees de la donnees
                 Point2D.Float IconeMinX = InformationCartographiqueSingleton.getInformations().getPointInReel(posIconeEcran.x, posIconeEcran.y);
                 iconePositionReelle = new Point((int) (IconeMinX.x), (int) (IconeMinX.y));

                 // The y is written as xmaxymax.y minus the height, which after truncation lands
                 // on or near xminymin.y, so iconeBounds starts at the lower data corner while
                 // etiquetteBounds starts at the upper one. With xmaxymax.y 500.7 and xminymin.y
                 // 480.2: (int) 500.7 is 500, the height (int) 20.5 is 20, and y is 480.
                 iconeBounds = new Rectangle((int) (xmaxymax.x),
                                             (int) (xmaxymax.y) -
                                             (int) (xmaxymax.y - xminymin.y),
                                             (int) (xminymin.x - xmaxymax.x),
                                             (int) (xmaxymax.y - xminymin.y));
               }
             }
           }

        // Saved after the comparison above so the next call can tell whether the zoom changed;
        // placed before it, the comparison would never see a change and iconeBounds would not be
        // refreshed.
        this.echelle = echelle;

        // The boxes above are recorded even when the shape misses every clip rectangle, so
        // entities drawn later still see them in their overlap checks.
        if (aAfficher(objgeo, listeClip)) {
          /* style de remplissage */
          g.setColor(couleurEntFond);
          g.setStroke(new BasicStroke( (float) (taillePoint * echelle)));

          /* affichage de la transparence selon les options */
          if (style.isTransparent()) {
            // With transparency on, the fill keeps the red, green and blue of couleurEntFond but
            // takes its alpha from the style; the outline colour set next is not affected.
            g.setColor(new Color(couleurEntFond.getRed(),
                                 couleurEntFond.getGreen(),
                                 couleurEntFond.getBlue(),
                                 style.getTransparence()));
          }
          g.fill(objgeo);
          g.setColor(couleurEntiteF);
          g.setStroke(new BasicStroke( (float) (echelle * epaisseurTrait)));
          g.draw(objgeo);


          // The anchor is transformed again here for the icon, while the label reuses the position
          // fixed in the first phase.
          if ((icone != null) || (etiquette != "")) {

            AffineTransform affF = g.getTransform();

            Point2D.Float posEntiteEcran = new Point2D.Float();
            // The on-screen icon anchor is the bounding-box centre, the same one used for the
            // bounds above.
            g.getTransform().transform(new Point2D.Float((int) bounds.
                getCenterX(), (int) bounds.getCenterY()), posEntiteEcran);

            Point2D.Float posSupEntiteEcran = new Point2D.Float();
            g.getTransform().transform(new Point2D.Float(getX()[getX().
                length - 1],
                getY()[getX().length - 1]), posSupEntiteEcran);

            // Identity transform from here on so drawImage positions are pixels; affF is restored
            // on each exit, the early returns included.
            g.setTransform(new AffineTransform());
            /*** gestion des icones ***/
            if (icone != null) {
              /* l'icone n'est pas dessinee si elle chevauche une icone deja affichee */
              if (resolutionOk ||
                  !iconeIntersec(sequenceAffichage)) {
                // With resolutionOk set the overlap test is skipped and the icon is drawn;
                // otherwise it is drawn only when no entity earlier in sequenceAffichage has an
                // icon box crossing this one.
                Point posIconeEcran = calculerPositionIcone(g, icone,
                    decalageIcone, placementIcone, posEntiteEcran,
                    posSupEntiteEcran);
                g.drawImage(icone, posIconeEcran.x,
                            posIconeEcran.y, null);
              }
              else {
                g.setTransform(affF);
                // Returning here when the icon overlaps also skips this entity's label, even when
                // the label itself would not collide.
                return;
              }
            }

            g.setTransform(new AffineTransform());
            /*** gestion des etiquettes ***/
            if ( (etiquette != null) && ( (etiquette) != "")) {
              if (resolutionOk ||
                  !etiquetteIntersec(sequenceAffichage)) {
                // The label is drawn on graphicsEtiquette rather than g, under that context's own
                // transform, at the pixel position computed in the first phase.
                graphicsEtiquette.setFont(police);
                graphicsEtiquette.setColor(couleurLabel);
                graphicsEtiquette.drawString(etiquette,
                                  etiquettePositionEcran.x,
                                  etiquettePositionEcran.y);

              } else {
                g.setTransform(affF);
                return;
              }
            }
            g.setTransform(affF);
          }

        }
      }
    }
  }

    // Verifie si l'icone intersecte une icone deja dessinee
  private boolean iconeIntersec(EntGeo[] sequenceAffichage) {
    // Scans sequenceAffichage from the start up to this entity, so only entities placed before it
    // count; this entity must occur in the array or the scan runs past its end, and its own
    // iconeBounds must already be set. Earlier entities with a null iconeBounds are passed over.
    int idParcourt = 0;
    while (sequenceAffichage[idParcourt] != this) {
      if (sequenceAffichage[idParcourt].iconeBounds != null) {
        if (iconeBounds.
            intersects(sequenceAffichage[idParcourt].iconeBounds)) {
          return true;
        }
      }
      idParcourt++;
    }

    return false;
  }

  // Verifie si l'etiquette intersecte une etiquette deja dessinee
  private boolean etiquetteIntersec(EntGeo[] sequenceAffichage) {
    // Same scan as iconeIntersec applied to label boxes: true at the first earlier non-null
    // etiquetteBounds that intersects this one, false on reaching this entity.
    int idParcourt = 0;
    while (sequenceAffichage[idParcourt] != this) {
      if (sequenceAffichage[idParcourt].etiquetteBounds != null) {
        if (etiquetteBounds.
            intersects(sequenceAffichage[idParcourt].etiquetteBounds)) {
          return true;
        }
      }
      idParcourt++;
    }
    return false;

  }

  /**
   * renvoie la position a laquelle doit etre dessinee l'etiquette en fonction de
   * la position du libele par rapport a l'entiteGeographique
   */
  private Point calculerPositionEtiquette(Graphics2D g,
                                          String etiquette,
                                          int decalageLabel,
                                          int placementLabel,
                                          Point2D.Float posEntiteEcran,
                                          Point2D.Float posSupEntiteEcran,
                                          int w,
                                          int h) {
    // Returns the baseline start for drawString with a 3 pixel gap on offset sides; only
    // posEntiteEcran, w, h and placementLabel are read. For a 40 by 12 pixel label at anchor (200,
    // 100), code 0 gives (180, 106), code 1 gives (180, 97) and code 6 gives (157, 112). Codes
    // outside 0 to 8 centre the text.
    Point posEtiquetteEcran;
    switch (placementLabel) {
      case 0: /* etiquette centree */
        posEtiquetteEcran = new Point( (int) (posEntiteEcran.x - w / 2.f),
                                      (int) (posEntiteEcran.y + h / 2.f));
        break;
      case 1: /* etiquette au dessus */
        posEtiquetteEcran = new Point( (int) (posEntiteEcran.x - w / 2.f),
                                      (int) (posEntiteEcran.y - 3.f));
        break;
      case 2: /* etiquette au dessus a droite */
        posEtiquetteEcran = new Point( (int) (posEntiteEcran.x + 3.f),
                                      (int) (posEntiteEcran.y - 3.f));
        break;
      case 3: /* etiquette a droite */
        posEtiquetteEcran = new Point( (int) (posEntiteEcran.x + 3.f),
                                      (int) (posEntiteEcran.y + h / 2.f));
        break;
      case 4: /* etiquette en dessous a droite */
        posEtiquetteEcran = new Point( (int) (posEntiteEcran.x + 3.f),
                                      (int) (posEntiteEcran.y + h));
        break;
      case 5: /* etiquette en dessous */
        posEtiquetteEcran = new Point( (int) (posEntiteEcran.x - w / 2.f),
                                      (int) (posEntiteEcran.y + h));
        break;
      case 6: /* etiquette en dessous a gauche */
        posEtiquetteEcran = new Point( (int) (posEntiteEcran.x - w - 3.f),
                                      (int) (posEntiteEcran.y + h));
        break;
      case 7: /* etiquette a gauche */
        posEtiquetteEcran = new Point( (int) (posEntiteEcran.x - w - 3.f),
                                      (int) (posEntiteEcran.y + h / 2.f));
        break;
      case 8: /* etiquette au dessus a gauche */
        posEtiquetteEcran = new Point( (int) (posEntiteEcran.x - w - 3.f),
                                      (int) (posEntiteEcran.y - 3.f));
        break;
      default: /* etiquette centree */
        posEtiquetteEcran = new Point( (int) (posEntiteEcran.x - w / 2.f),
                                      (int) (posEntiteEcran.y + h / 2.f));
    }
    return posEtiquetteEcran;

  }

  /**
* renvoie la position a laquelle doit etre dessinee l'icone en fonction de
* la position de l'icone par rapport a l'entiteGeographique
*/
  private Point calculerPositionIcone(Graphics2D g, Image icone,
                                          int decalageIcone,
                                          int placementIcone,
                                          Point2D.Float posEntiteEcran,
                                          Point2D.Float posSupEntiteEcran) {
    // Returns the top-left corner for drawImage using the same nine codes and 3 pixel gap as the
    // inline switches; for a 16 by 16 icon at anchor (50, 50), code 7 gives (31, 42).
    // Image.getWidth(null) and getHeight(null) return -1 while the size is not yet known, which
    // shifts the result.
    Point posIconeEcran;
    switch (placementIcone) {
      case 0: /* icone centree */
        posIconeEcran = new Point( (int) (posEntiteEcran.x -
                                          icone.getWidth(null) / 2.f),
                                  (int) (posEntiteEcran.y -
                                         icone.getHeight(null) / 2.f));
        break;
      case 1: /* icone au dessus */
        posIconeEcran = new Point( (int) (posEntiteEcran.x -
                                          icone.getWidth(null) / 2.f),
                                  (int) (posEntiteEcran.y -
                                         icone.getHeight(null) - 3.f));
        break;
      case 2: /* icone au dessus a droite */
        posIconeEcran = new Point( (int) (posEntiteEcran.x + 3.f),
                                  (int) (posEntiteEcran.y - icone.getHeight(null) -
                                         3.f));
        break;
      case 3: /* icone a droite */
        posIconeEcran =
            new Point( (int) (posEntiteEcran.x + 3.f),
                      (int) (posEntiteEcran.y -
                             icone.getHeight(null) / 2.f));
        break;
      case 4: /* icone en dessous a droite */
        posIconeEcran = new Point( (int) (posEntiteEcran.x + 3.f),
                                  (int) (posEntiteEcran.y + 3.f));
        break;
      case 5: /* icone en dessous */
        posIconeEcran = new Point( (int) (posEntiteEcran.x -
                                          icone.getWidth(null) / 2.f),
                                  (int) (posEntiteEcran.y + 3.f));
        break;
      case 6: /* icone en dessous a gauche */
        posIconeEcran = new Point( (int) (posEntiteEcran.x -
                                          icone.getWidth(null) - 3.f),
                                  (int) (posEntiteEcran.y + 3.f));
        break;
      case 7: /* icone a gauche */
        posIconeEcran =
            new Point( (int) (posEntiteEcran.x -
                              icone.getWidth(null) - 3.f),
                      (int) (posEntiteEcran.y -
                             icone.getHeight(null) / 2.f));
        break;
      case 8: /* icone au dessus a gauche */
        posIconeEcran =
            new Point( (int) (posEntiteEcran.x -
                              icone.getWidth(null) - 3.f),
                      (int) (posEntiteEcran.y -
                             icone.getHeight(null) - 3.f));
        break;
      default: /* icone centree */
        posIconeEcran = new Point( (int) (posEntiteEcran.x -
                                          icone.getWidth(null) / 2.f),
                                  (int) (posEntiteEcran.y -
                                         icone.getHeight(null) / 2.f));
    }
    return posIconeEcran;

  }

  /** Affiche la forme avec une couleur. */
  @Override
  public final void dessine(Graphics2D g, Rectangle2D.Float clipZoneAffichee, Color couleurEntFond, Color couleurEntiteF,
                            int epaisseurTrait, int taillePoint,
                            Image icone, int decalageIcone, int placementIcone, String etiquette, int decalageLabel,
                            int placementLabel, Font police, Color couleurLabel) {
    // This overload anchors icon and label on the fields x and y, draws the label on g itself and
    // never checks overlaps; a null clip or a hidden entity draws nothing.
    if (clipZoneAffichee != null) {
      if (visible) {
        if (objgeo.intersects(clipZoneAffichee)) {
          double echelle = 1 / g.getTransform().getScaleX();

          g.setStroke(new BasicStroke( (float) (taillePoint * echelle)));
          g.setColor(couleurEntFond);
          g.fill(objgeo);
          g.setColor(couleurEntiteF);
          g.setStroke(new BasicStroke( (float) (echelle * epaisseurTrait)));
          g.draw(objgeo);

          if (icone != null || etiquette != "") {
            AffineTransform affF = g.getTransform();
            Point2D.Float posEntiteEcran = new Point2D.Float();
            g.getTransform().transform(new Point2D.Float(x, y), posEntiteEcran);
            // From here the transform is the identity, so the font metrics below measure in pixels
            // and icon and text are drawn unzoomed around posEntiteEcran.
            g.setTransform(new AffineTransform());

            if (icone != null) {
              // Same placement codes and 3 pixel gap as calculerPositionIcone, written inline.
              switch (placementIcone) {
                case 0: /* icone centree */
                  g.drawImage(icone,
                              (int) (posEntiteEcran.x -
                                     icone.getWidth(null) / 2.f),
                              (int) (posEntiteEcran.y -
                                     icone.getHeight(null) / 2.f),
                              null);
                  break;
                case 1: /* icone au dessus */
                  g.drawImage(icone,
                              (int) (posEntiteEcran.x -
                                     icone.getWidth(null) / 2.f),
                              (int) (posEntiteEcran.y -
                                     icone.getHeight(null) - 3.f),
                              null);
                  break;
                case 2: /* icone au dessus a droite */
                  g.drawImage(icone,
                              (int) (posEntiteEcran.x + 3.f),
                              (int) (posEntiteEcran.y - icone.getHeight(null) -
                                     3.f),
                              null);
                  break;
                case 3: /* icone a droite */
                  g.drawImage(icone,
                              (int) (posEntiteEcran.x + 3.f),
                              (int) (posEntiteEcran.y -
                                     icone.getHeight(null) / 2.f),
                              null);
                  break;
                case 4: /* icone en dessous a droite */
                  g.drawImage(icone,
                              (int) (posEntiteEcran.x + 3.f),
                              (int) (posEntiteEcran.y + 3.f),
                              null);
                  break;
                case 5: /* icone en dessous */
                  g.drawImage(icone,
                              (int) (posEntiteEcran.x -
                                     icone.getWidth(null) / 2.f),
                              (int) (posEntiteEcran.y + 3.f),
                              null);
                  break;
                case 6: /* icone en dessous a gauche */
                  g.drawImage(icone,
                              (int) (posEntiteEcran.x -
                                     icone.getWidth(null) - 3.f),
                              (int) (posEntiteEcran.y + 3.f),
                              null);
                  break;
                case 7: /* icone a gauche */
                  g.drawImage(icone,
                              (int) (posEntiteEcran.x -
                                     icone.getWidth(null) - 3.f),
                              (int) (posEntiteEcran.y -
                                     icone.getHeight(null) / 2.f),
                              null);
                  break;
                case 8: /* icone au dessus a gauche */
                  g.drawImage(icone,
                              (int) (posEntiteEcran.x -
                                     icone.getWidth(null) - 3.f),
                              (int) (posEntiteEcran.y -
                                     icone.getHeight(null) - 3.f),
                              null);
                  break;
                default: /* icone centree */
                  g.drawImage(icone,
                              (int) (posEntiteEcran.x -
                                     icone.getWidth(null) / 2.f),
                              (int) (posEntiteEcran.y -
                                     icone.getHeight(null) / 2.f),
                              null);
              }
            }

            if (etiquette != null && etiquette != "") {
              g.setFont(police);
              g.setColor(couleurLabel);
              int w = g.getFontMetrics().stringWidth(etiquette);
              int h = (int) (g.getFontMetrics().getStringBounds(etiquette, g).
                             getHeight());

              // Same placement rules as calculerPositionEtiquette: each computed point is the
              // start of the text baseline.
              switch (placementLabel) {
                case 0: /* etiquette centree */
                  g.drawString(etiquette, (int) (posEntiteEcran.x - w / 2.f),
                               (int) (posEntiteEcran.y + h / 2.f));
                  break;
                case 1: /* etiquette au dessus */
                  g.drawString(etiquette, (int) (posEntiteEcran.x - w / 2.f),
                               (int) (posEntiteEcran.y - 3.f));
                  break;
                case 2: /* etiquette au dessus a droite */
                  g.drawString(etiquette, (int) (posEntiteEcran.x + 3.f),
                               (int) (posEntiteEcran.y - 3.f));
                  break;
                case 3: /* etiquette a droite */
                  g.drawString(etiquette, (int) (posEntiteEcran.x + 3.f),
                               (int) (posEntiteEcran.y + h / 2.f));
                  break;
                case 4: /* etiquette en dessous a droite */
                  g.drawString(etiquette, (int) (posEntiteEcran.x + 3.f),
                               (int) (posEntiteEcran.y + h));
                  break;
                case 5: /* etiquette en dessous */
                  g.drawString(etiquette, (int) (posEntiteEcran.x - w / 2.f),
                               (int) (posEntiteEcran.y + h));
                  break;
                case 6: /* etiquette en dessous a gauche */
                  g.drawString(etiquette, (int) (posEntiteEcran.x - w - 3.f),
                               (int) (posEntiteEcran.y + h));
                  break;
                case 7: /* etiquette a gauche */
                  g.drawString(etiquette, (int) (posEntiteEcran.x - w - 3.f),
                               (int) (posEntiteEcran.y + h / 2.f));
                  break;
                case 8: /* etiquette au dessus a gauche */
                  g.drawString(etiquette, (int) (posEntiteEcran.x - w - 3.f),
                               (int) (posEntiteEcran.y - 3.f));
                  break;
                default: /* etiquette centree */
                  g.drawString(etiquette, (int) (posEntiteEcran.x - w / 2.f),
                               (int) (posEntiteEcran.y + h / 2.f));
              }
            }
            g.setTransform(affF);
          }
        }
      }
    }
  }

  private boolean aAfficher(java.awt.Shape objgeo, Vector listeClip) {
    // Returns true as soon as the shape intersects one rectangle of the list and false for an
    // empty list; each element must be a Rectangle2D.Float or the cast fails. The parameter objgeo
    // hides the field, so any Shape can be tested.
    int i = 0;
    int taille = listeClip.size();
    while (i < taille) {
      if (objgeo.intersects( ( (Rectangle2D.Float) listeClip.get(i)))) {
        return true;
      }
      i++;
    }
    return false;
  }

  /** Affiche la forme avec une couleur. */
  @Override
  public final void dessine(Graphics2D g, Vector listeClip, Color couleur, Color couleurEntite,
                            int epaisseurTrait, int taillePoint, Image icone, int decalageIcone,
                            int placementIcone, String etiquette, int decalageLabel,
                            int placementLabel, Font police, Color couleurLabel) {
    if (listeClip != null) {
      if (visible) {
        if (aAfficher(objgeo, listeClip)) {
          // Same flow as the single-clip overload except that visibility is tested against a list
          // of rectangles and the fill is hatched; icon and label anchor on x and y with no
          // overlap checks.
          double echelle = 1 / g.getTransform().getScaleX();
          g.setColor(couleur);
          // The texture is applied after the colour, so the fill is a hatching in that colour.
          new TextureHauchuree(64, 64, 10, 10, couleur, 2).appliquer(g);
          // A new texture object is created for every entity drawn this way.
          g.fill(objgeo);
          g.setColor(couleurEntite);
          g.setStroke(new BasicStroke( (float) (echelle * epaisseurTrait)));
          g.draw(objgeo);

          if (icone != null || etiquette != "") {
            AffineTransform af = g.getTransform();
            Point2D.Float posEntiteEcran = new Point2D.Float();
            g.getTransform().transform(new Point2D.Float(x, y), posEntiteEcran);
            // The anchor (x, y) is turned into pixels under the zoomed transform before the
            // identity transform is set for the icon and text.
            g.setTransform(new AffineTransform());

            if (icone != null) {
              switch (placementIcone) {
                case 0: /* icone centree */
                  g.drawImage(icone,
                              (int) (posEntiteEcran.x -
                                     icone.getWidth(null) / 2.f),
                              (int) (posEntiteEcran.y -
                                     icone.getHeight(null) / 2.f),
                              null);
                  break;
                case 1: /* icone au dessus */
                  g.drawImage(icone,
                              (int) (posEntiteEcran.x -
                                     icone.getWidth(null) / 2.f),
                              (int) (posEntiteEcran.y -
                                     icone.getHeight(null) - 3.f),
                              null);
                  break;
                case 2: /* icone au dessus a droite */
                  g.drawImage(icone,
                              (int) (posEntiteEcran.x + 3.f),
                              (int) (posEntiteEcran.y - icone.getHeight(null) -
                                     3.f),
                              null);
                  break;
                case 3: /* icone a droite */
                  g.drawImage(icone,
                              (int) (posEntiteEcran.x + 3.f),
                              (int) (posEntiteEcran.y -
                                     icone.getHeight(null) / 2.f),
                              null);
                  break;
                case 4: /* icone en dessous a droite */
                  g.drawImage(icone,
                              (int) (posEntiteEcran.x + 3.f),
                              (int) (posEntiteEcran.y + 3.f),
                              null);
                  break;
                case 5: /* icone en dessous */
                  g.drawImage(icone,
                              (int) (posEntiteEcran.x -
                                     icone.getWidth(null) / 2.f),
                              (int) (posEntiteEcran.y + 3.f),
                              null);
                  break;
                case 6: /* icone en dessous a gauche */
                  g.drawImage(icone,
                              (int) (posEntiteEcran.x -
                                     icone.getWidth(null) - 3.f),
                              (int) (posEntiteEcran.y + 3.f),
                              null);
                  break;
                case 7: /* icone a gauche */
                  g.drawImage(icone,
                              (int) (posEntiteEcran.x -
                                     icone.getWidth(null) - 3.f),
                              (int) (posEntiteEcran.y -
                                     icone.getHeight(null) / 2.f),
                              null);
                  break;
                case 8: /* icone au dessus a gauche */
                  g.drawImage(icone,
                              (int) (posEntiteEcran.x -
                                     icone.getWidth(null) - 3.f),
                              (int) (posEntiteEcran.y -
                                     icone.getHeight(null) - 3.f),
                              null);
                  break;
                default: /* icone centree */
                  g.drawImage(icone,
                              (int) (posEntiteEcran.x -
                                     icone.getWidth(null) / 2.f),
                              (int) (posEntiteEcran.y -
                                     icone.getHeight(null) / 2.f),
                              null);
              }
            }

            if (etiquette != null && etiquette != "") {
              g.setFont(police);
              g.setColor(couleurLabel);

              // Measured under the identity transform set above, so w and h are in pixels.
              int w = g.getFontMetrics().stringWidth(etiquette);
              int h = (int) (g.getFontMetrics().getStringBounds(etiquette, g).
                             getHeight());
              switch (placementLabel) {
                case 0: /* etiquette centree */
                  g.drawString(etiquette, (int) (posEntiteEcran.x - w / 2.f),
                               (int) (posEntiteEcran.y + h / 2.f));
                  break;
                case 1: /* etiquette au dessus */
                  g.drawString(etiquette, (int) (posEntiteEcran.x - w / 2.f),
                               (int) (posEntiteEcran.y - 3.f));
                  break;
                case 2: /* etiquette au dessus a droite */
                  g.drawString(etiquette, (int) (posEntiteEcran.x + 3.f),
                               (int) (posEntiteEcran.y - 3.f));
                  break;
                case 3: /* etiquette a droite */
                  g.drawString(etiquette, (int) (posEntiteEcran.x + 3.f),
                               (int) (posEntiteEcran.y + h / 2.f));
                  break;
                case 4: /* etiquette en dessous a droite */
                  g.drawString(etiquette, (int) (posEntiteEcran.x + 3.f),
                               (int) (posEntiteEcran.y + h));
                  break;
                case 5: /* etiquette en dessous */
                  g.drawString(etiquette, (int) (posEntiteEcran.x - w / 2.f),
                               (int) (posEntiteEcran.y + h));
                  break;
                case 6: /* etiquette en dessous a gauche */
                  g.drawString(etiquette, (int) (posEntiteEcran.x - w - 3.f),
                               (int) (posEntiteEcran.y + h));
                  break;
                case 7: /* etiquette a gauche */
                  g.drawString(etiquette, (int) (posEntiteEcran.x - w - 3.f),
                               (int) (posEntiteEcran.y + h / 2.f));
                  break;
                case 8: /* etiquette au dessus a gauche */
                  g.drawString(etiquette, (int) (posEntiteEcran.x - w - 3.f),
                               (int) (posEntiteEcran.y - 3.f));
                  break;
                default: /* etiquette centree */
                  g.drawString(etiquette, (int) (posEntiteEcran.x - w / 2.f),
                               (int) (posEntiteEcran.y + h / 2.f));
              }
            }
            g.setTransform(af);
          }
        }
      }
    }
  }

  /** Affiche le contour de la forme. */
  @Override
  public final void dessineContour(Graphics2D g, Rectangle2D.Float clip, Color privee, int epaisseurPointPrivee) {
    // Outline only, in the colour privee, with a stroke epaisseurPointPrivee pixels wide at any
    // zoom; nothing is filled and no icon or label is drawn, and a clip that misses the area draws
    // nothing.
    if (visible) {
      if (objgeo.intersects(clip)) {
        double echelle = 1 / g.getTransform().getScaleX();
        g.setColor(privee);
        g.setStroke(new BasicStroke( (float) (echelle * epaisseurPointPrivee)));
        g.draw(objgeo);
      }
    }
  }

  /** Détecte l'entité géographique survolée. */
  @Override
  public double estDedans(float x, float y, double res) {
    // Returns 0.0 when the point lies inside the area and -1 otherwise; res is not read.
    if (objgeo.contains(x, y)) {
      return 0.0;
    } else {
      return -1;
    }
  }

  @Override
  public boolean estDedans(Shape s) {
    // Tests each flattened vertex of this entity against s and stops at the first one outside; a
    // path yielding no vertices counts as inside. Only vertices are tested, so with a concave s an
    // edge may leave it between two inside vertices and the result is still true.
    float[] px = getX(), py = getY();
    boolean possible = true;

    for (int i = 0; i < px.length && possible; i++) {
      possible = s.contains(px[i], py[i]);
    }
    return possible;
  }

  @Override
  public boolean estIntersecte(Shape s) {
    // The intersection is computed on z2, a copy of s, so neither s nor objgeo is altered; any
    // shared area makes the result true, while shapes that only touch along an edge give an empty
    // intersection and false.
    Area z2 = new Area(s);
    z2.intersect(new Area(objgeo));

    return !z2.isEmpty();

  }

  /** Renvoie les x. */
  @Override
  public final float[] getX() {
    // Flattens objgeo with flatness 1 and returns the x of each segment in path order; the first
    // pass only counts segments to size the array, the second fills it. A flattened path holds
    // only move, line and close segments with at most one point each, so two floats suffice; a
    // close segment writes no coordinate, so its entry repeats the previous x.
    float tab[] = new float[2];
    FlatteningPathIterator points = new FlatteningPathIterator(objgeo.
        getPathIterator(new AffineTransform()), 1);

    int nb = 0;
    while (!points.isDone()) {
      nb++;
      points.next();
    }

    float[] abs = new float[nb];
    FlatteningPathIterator pointsAbs = new FlatteningPathIterator(objgeo.
        getPathIterator(new AffineTransform()), 1);
    int flatnessSup = 0;
    while (!pointsAbs.isDone()) {
      pointsAbs.currentSegment(tab);
      abs[flatnessSup] = tab[0];
      pointsAbs.next();
      flatnessSup++;
    }
    return abs;

  }

  /** Renvoie les y. */
  @Override
    public final float[] getY() {
      // Mirrors getX with the y coordinate, so both arrays have the same length and the same index
      // describes the same segment; the drawing code relies on this when it indexes getY with
      // getX().length - 1.
      float tab[] = new float[2];
      FlatteningPathIterator points = new FlatteningPathIterator(objgeo.
          getPathIterator(new AffineTransform()), 1);
      int i = 0;
      int nb = 0;
      while (!points.isDone()) {
        nb++;
        points.next();
      }

      float[] ord = new float[nb];
      FlatteningPathIterator pointsOrd = new FlatteningPathIterator(objgeo.
          getPathIterator(new AffineTransform()), 1);
      while (!pointsOrd.isDone()) {
        pointsOrd.currentSegment(tab);
        ord[i] = tab[1];
        pointsOrd.next();
        i++;
      }
      return ord;
    }

  @Override
  public void dessine(Graphics g, double viewport_scale,
                      Point2D.Float viewport_origin,
                      Rectangle2D.Float zoneGeo,
                      Color coulEntFond, Color couleurEntite,
                      int epaisseurTrait,
                      boolean resolutionOk,
                      Image icone, int decalageIcone, int placementIcone,
                      String intitule, int decalageLabel, int placementLabel,
                      Font police,
                      Color couleurLabel,
                      String[] layersOrder, EntGeo[] sequenceAffichage) {
    // Forwards to the viewport overload that fills only the clipped bounding box; layersOrder and
    // sequenceAffichage are dropped.
    dessine(g, viewport_scale, viewport_origin, zoneGeo, coulEntFond,
            couleurEntite, epaisseurTrait, resolutionOk, icone, decalageIcone,
            placementIcone, intitule, decalageLabel, placementLabel, police,
            couleurLabel);
  }

  /** Détecte si cette entité géographique intersecte au moins une des zones de la liste. */
  @Override
  public boolean aAfficher(Vector listeClip) {
    return aAfficher(objgeo, listeClip);
  }

  @Override
  public boolean aAfficher(Rectangle2D clip) {
    // Bounding-box test only: a clip touching the box but not the shape, for example inside a
    // concave notch, still gives true, unlike the list version, which tests the area itself.
    return clip.intersects(objgeo.getBounds2D());
  }

  /** Combine une autre forme avec celle de cette entité géographique (ou exclusif). */
  public void addShape(EntGeoS s) {
    // With exclusive or, the parts covered by both shapes are removed. A smaller shape inside this
    // one becomes a hole. bounds is recomputed from the result.
    objgeo.exclusiveOr(s.objgeo);
    bounds = objgeo.getBounds();
  }


  @Override
  public void dessine(Graphics2D g, Graphics2D graphicsEtiquette, Vector lclip, Color couleurEntFond, Color couleurEntiteF,
                      int epaisseurTrait, int taillePoint, boolean resolutionOk, Image icone, int decalageIcone,
                      int placementIcone, String etiquette, int decalageLabel,
                      int placementLabel, Font police, Color couleurLabel, String[] layersOrder, EntGeo[] sequenceAffichage, TextureImage txt) {
    // Same two-phase flow as the CoucheStyle overload: record label and icon boxes in data
    // coordinates, then draw and skip an overlapping icon or label. The fill uses couleurEntFond
    // as given, with no transparency step, and txt is not read.
    if (lclip != null) {
      if (visible) {
        double echelle = 1 / g.getTransform().getScaleX();
        if (icone!=null || etiquette!="") {
          if ( (etiquette != null) && ( (etiquette) != "")) {
            // Text size is measured in pixels under the identity transform, then the anchor is
            // converted under the zoomed one, exactly as in the CoucheStyle overload.
            g.setFont(police);

            AffineTransform affF = g.getTransform();
            g.setTransform(new AffineTransform());
            FontMetrics fm = g.getFontMetrics();
            int fontSizeH = (int) (fm.getStringBounds(etiquette, g).getHeight());
            int w = g.getFontMetrics().stringWidth(etiquette);
            g.setTransform(affF);

            Point2D.Float posEntiteEcran = new Point2D.Float();
            g.getTransform().transform(new Point2D.Float((int) bounds.
                getCenterX(), (int) bounds.getCenterY()), posEntiteEcran);

            Point2D.Float posSupEntiteEcran = new Point2D.Float();
            g.getTransform().transform(new Point2D.Float(
                getX()[getX().length - 1],
                getY()[getX().length - 1]), posSupEntiteEcran);

            etiquettePositionEcran = this.calculerPositionEtiquette(g,
                etiquette, decalageLabel, placementLabel, posEntiteEcran,
                posSupEntiteEcran, g.getFontMetrics().stringWidth(etiquette),
                (int) (g.getFontMetrics().getStringBounds(etiquette, g).getHeight()));
            /* point superieur gauche de l'etiquette en coordonnees de la donnee */
            Point2D.Float xmaxymax = InformationCartographiqueSingleton.getInformations().getPointInReel(etiquettePositionEcran.x, etiquettePositionEcran.y);
            /* point inferieur droit de l'etiquette en coordonnees de la donnee */
            Point2D.Float xminymin = InformationCartographiqueSingleton.getInformations().getPointInReel(etiquettePositionEcran.x + w, etiquettePositionEcran.y+ fontSizeH);
            // point haut gauche de l'etiquette en coordonnees de la donnees
            Point2D.Float etiquetteMinX = InformationCartographiqueSingleton.getInformations().getPointInReel(etiquettePositionEcran.x, etiquettePositionEcran.y);
            etiquettePositionReelle = new Point((int) (etiquetteMinX.x), (int) (etiquetteMinX.y));

            etiquetteBounds = new Rectangle((int) (xmaxymax.x), (int) (xmaxymax.y),
                (int) (xminymin.x - xmaxymax.x),
                (int) (xmaxymax.y - xminymin.y));

          }

          if (icone != null) {
            // As in the other overload, icon boxes are refreshed only when the zoom differs from
            // the saved echelle, and their y works out to about the lower data corner.
            if (echelle != this.echelle) {

              Point2D.Float posEntiteEcran = new Point2D.Float();
              g.getTransform().transform(new Point2D.Float((int) bounds.
                  getCenterX(), (int) bounds.getCenterY()), posEntiteEcran);

              Point2D.Float posSupEntiteEcran = new Point2D.Float();
              g.getTransform().transform(new Point2D.Float(getX()[getX().
                  length - 1],
                  getY()[getX().length - 1]), posSupEntiteEcran);

              Point posIconeEcran = calculerPositionIcone(g, icone,
                  decalageIcone, placementIcone, posEntiteEcran,
                  posSupEntiteEcran);

              /* point superieur gauche de l'icone en coordonnees de la donnee */
              Point2D.Float xmaxymax = InformationCartographiqueSingleton.getInformations().getPointInReel(posIconeEcran.x, posIconeEcran.y);

              /* point inferieur droit de l'icone en coordonnees de la donnee */
              Point2D.Float xminymin = InformationCartographiqueSingleton.getInformations().getPointInReel(posIconeEcran.x + icone.getWidth(null), posIconeEcran.y + icone.getHeight(null));

              // point haut gauche de l'icone en coordonnees de la donnees
              Point2D.Float IconeMinX = InformationCartographiqueSingleton.getInformations().getPointInReel(posIconeEcran.x, posIconeEcran.y);

              iconePositionReelle = new Point((int) (IconeMinX.x), (int) (IconeMinX.y));

              iconeBounds = new Rectangle((int) (xmaxymax.x),
                                          (int) (xmaxymax.y) -
                                          (int) (xmaxymax.y - xminymin.y),
                                          (int) (xminymin.x - xmaxymax.x),
                                          (int) (xmaxymax.y - xminymin.y));
            }
          }
        }
        // Has to stay after the comparison above, otherwise the zoom would never appear changed
        // and iconeBounds would stay as first computed.
        this.echelle = echelle;
        if (aAfficher(objgeo, lclip)) {
          g.setColor(couleurEntFond);
          g.setStroke(new BasicStroke( (float) (echelle * taillePoint)));
          g.fill(objgeo);
          g.setColor(couleurEntiteF);
          g.setStroke(new BasicStroke( (float) (echelle * epaisseurTrait)));
          g.draw(objgeo);

          // The anchor is transformed again for the icon, while the label reuses
          // etiquettePositionEcran from the first phase.
          if ( (icone != null) || (etiquette != "")) {

            AffineTransform affF = g.getTransform();
            Point2D.Float posEntiteEcran = new Point2D.Float();
            g.getTransform().transform(new Point2D.Float((int) bounds.
                getCenterX(), (int) bounds.getCenterY()), posEntiteEcran);

            Point2D.Float posSupEntiteEcran = new Point2D.Float();
            g.getTransform().transform(new Point2D.Float(getX()[getX().
                length - 1],
                getY()[getX().length - 1]), posSupEntiteEcran);

            g.setTransform(new AffineTransform());
            /*** gestion des icones ***/
            if (icone != null) {
              /* l'icone n'est pas dessinee si elle chevauche une icone deja affichee */
              if (resolutionOk ||
                  !iconeIntersec(sequenceAffichage)) {
                // Drawn when resolutionOk is set or no earlier entity's icon box overlaps;
                // otherwise the call returns below without drawing the label either.
                Point posIconeEcran = calculerPositionIcone(g, icone,
                    decalageIcone, placementIcone, posEntiteEcran,
                    posSupEntiteEcran);
                g.drawImage(icone, posIconeEcran.x,
                            posIconeEcran.y, null);
              }
              else {
                g.setTransform(affF);
                return;
              }
            }

            g.setTransform(new AffineTransform());
            /*** gestion des etiquettes ***/
            if ( (etiquette != null) && ( (etiquette) != "")) {
              if (resolutionOk ||
                  !etiquetteIntersec(sequenceAffichage)) {
                // The label goes to graphicsEtiquette at the position computed in the first phase,
                // under that context's own transform.
                graphicsEtiquette.setFont(police);
                graphicsEtiquette.setColor(couleurLabel);
                graphicsEtiquette.drawString(etiquette,
                                  etiquettePositionEcran.x,
                                  etiquettePositionEcran.y);

              } else {
                g.setTransform(affF);
                return;
              }
            }
            g.setTransform(affF);
          }

        }
      }
    }
  }

  @Override
  public Shape getShape() {
    // Returns the Area itself, so changes made through it alter this entity's geometry, and bounds
    // is not updated by them.
    return objgeo;
  }

  @Override
  public boolean contient(Shape s) {
    // Checks the point of each segment of s against objgeo and returns false at the first one
    // outside; an empty path gives true. The two-float buffer holds one point, so s must yield
    // only move, line and close segments, and a close segment leaves the previous point in the
    // buffer to be checked again.
    PathIterator chemin = s.getPathIterator(new AffineTransform());
    boolean contient = true;
    float[] points = new float[2];
    while (!chemin.isDone()) {
      chemin.currentSegment(points);
      if (!objgeo.contains(points[0], points[1]))return false;
      chemin.next();
    }
    return contient;
  }

  public static Point2D lineIntersection(Line2D ligne1, Line2D ligne2) {
    // Writes each line as a x + b y + c = 0 from its endpoints and solves by Cramer's rule; the
    // lines are infinite, so the point may lie outside both segments, and parallel or coincident
    // lines give delta 0 and null. For (0,0)-(2,2) and (0,2)-(2,0): a1 2, b1 -2, c1 0, a2 -2, b2
    // -2, c2 4, delta -8, giving (1, 1).
    double a1 = ligne1.getY2() - ligne1.getY1();
    double b1 = ligne1.getX1() - ligne1.getX2();
    double c1 = ligne1.getX2() * ligne1.getY1() - ligne1.getX1() * ligne1.getY2();

    double a2 = ligne2.getY2() - ligne2.getY1();
    double b2 = ligne2.getX1() - ligne2.getX2();
    double c2 = ligne2.getX2() * ligne2.getY1() - ligne2.getX1() * ligne2.getY2();

    double delta;
    if ( (delta = a1 * b2 - a2 * b1) != 0) {
      return new Point2D.Double((b1 * c2 - b2 * c1) / delta, (a2 * c1 - a1 * c2) / delta);
    }
    return null;
  }

  /**
   * Renvoi vrai si un des points de la ligne des x et y passee en parametre
   * est dans la geometrie de l'entite.
   */
  public boolean estTraversePar(float[] x, float[] y) {
    // Walks consecutive point pairs and returns true when either end of a pair lies inside the
    // area; only the points are tested, so a segment crossing the area with both ends outside
    // gives false. Fewer than two points give false, and y must be at least as long as x.
    for (int i = 0; i < x.length-1; i++) {
      if ( objgeo.contains(new Point2D.Double(x[i],y[i])))return true;
      if ( objgeo.contains(new Point2D.Double(x[i+1],y[i+1])))return true;
      Line2D l1=new Line2D.Double(new Point2D.Double(x[i],y[i]),new Point2D.Double(x[i+1],y[i+1]));
      PathIterator chemin= objgeo.getPathIterator(new AffineTransform());
      if (chemin.isDone()) {
        chemin.currentSegment( (double[]) null);
        throw new NullPointerException();
      }
    }
    return false;
  }

  @Override
  public void dessine(Graphics2D g, Graphics2D graphicsEtiquette, Vector listeClip, Color couleurEntFond, Color couleurEntiteF,
                      int epaisseurTrait, int taillePoint, boolean resolutionOk, Image icone, int decalageIcone,
                      int placementIcone, String etiquette, int decalageLabel,
                      int placementLabel, Font police, Color couleurLabel, String[] layersOrder, EntGeo[] sequenceAffichage) {

  }

  @Override
  public final void dessine(Graphics graphics,
                     double viewport_scale,
                     Point2D.Float viewport_origin,
                     Rectangle2D.Float zoneGeo,
                     Color coulEntFond, Color couleurEntite, int epaisseurTrait,
                     Image icone, int decalageIcone, int placementIcone) {

  }

  @Override
  public void dessineDecalage(Graphics2D g,
                       Graphics2D graphicsEtiquette,
                       Vector listeClip, Color couleurEntFond,
                       Color couleurEntiteF, int epaisseurTrait,
                       int taillePoint, boolean resolutionOk, Image icone,
                       int decalageIcone, int placementIcone, String etiquette,
                       int decalageLabel, int placementLabel, Font police,
                       Color couleurLabel, String[] layerOrder,
                       EntGeo[] sequenceAffichage, int decalageX, int decalageY) {

  }

  @Override
  public final void dessineSymbole(Graphics2D g, Rectangle2D.Float clip,
                          Color couleur, int epaisseur) {

  }


}
