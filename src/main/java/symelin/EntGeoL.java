/*
 * Models a map polyline as two parallel world-coordinate arrays and draws it with optional end
 * icons and a name label. Some drawing overloads stroke the path under the caller's
 * world-to-device transform and divide widths by the x scale so they stay in pixels. Others
 * project the vertices themselves with a factor and an origin. Icons and labels sit on the first
 * and/or last device point: a position code picks the ends and a reference code picks one of nine
 * placements. The richer overloads keep label and icon rectangles and the last scale in inherited
 * fields, and skip annotations that overlap entities earlier in the shared ent_Geo array, so
 * entities are expected to be drawn in array order.
 */
package symelin;

import Geometrie.Circle;
import Geometrie.Droite;

import MyGraphics.GraphicsExtends;

import symelin.texture.TextureImage;

import commun.UnPoint;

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
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * After construction, x and y always hold the same number of points, at least two. Consecutive
 * duplicates are removed, so two equal points remain only when every input point coincided. The
 * geo chord, the cached longueur and the inherited label and icon caches are all derived from
 * these arrays.
 */
public class EntGeoL extends EntGeo {

    /**
     * Copied once when the class loads, so a later change to the configuration flag does not reach
     * existing rendering. True gives round caps and joins and false gives square caps with bevel
     * joins, in the overloads that read it. dessineEnt does not read it and always starts from
     * round caps.
     */
    private static boolean SERPE = ConfigurationSymelin.DESSIN_FACON_SERPE;

    /**
     * Set to true by the label placement overload without a style and to the style's flag by the
     * overload taking a CoucheStyle; each placement overwrites it.
     */
    private boolean suiviTrace;

    /**
     * Polyline length in world units, where Double.MAX_VALUE means not yet computed. Label
     * placement and calculerPointsMoities fill it lazily through calculLongueur. calculMoitie
     * reads it directly, so it must be filled before that call, otherwise half of it is never
     * reached. Nothing here resets it, which stays consistent only while the vertex arrays are not
     * edited through getX or getY.
     */
    private double longueur = Double.MAX_VALUE;

    /**
     * World coordinates of the vertices, index-aligned and of equal length; the first and last
     * entries are the ends where icons and labels are anchored.
     */
    private float[] x, y;

    /**
     * Straight segment from the first to the last vertex, not the full polyline. It serves the
     * chord clip test of the projecting overloads, getBounds, getShape and the fallback label
     * centre. Example: vertices (0,0),(5,5),(10,0) give a chord from (0,0) to (10,0).
     */
    Line2D.Float geo;

    /**
     * Reads the first nbPoint entries of X and Y, which must be at least that long. nbPoint must
     * be at least 1, because a zero-length temporary array makes the first store fail. code and
     * num go to the inherited construit before the geometry is built.
     */
    public EntGeoL(String code, int num, float[] X, float[] Y, int nbPoint) {
        construit(code, num);
        float[] tX = null;
        float[] tY = null;
        // A single input point still needs two slots, since the block after the loop appends a
        // second copy; otherwise nbPoint slots suffice because filtering only shrinks the count.
        if (nbPoint == 1) {
            tX = new float[2];
            tY = new float[2];
        } else {
            tX = new float[nbPoint];
            tY = new float[nbPoint];
        }

        // The first vertex is always kept; n counts the kept vertices and is also the next free
        // slot.
        tX[0] = X[0];
        tY[0] = Y[0];
        int n = 1;

        // suppression des points consecutifs identiques
        for (int i = 1; i < nbPoint; i++) {
            // Exact float comparison with the previous input point. Since a skipped point equals
            // its predecessor, this is the same as comparing with the last kept point. Example:
            // X={0,0,5}, Y={0,0,5} keeps (0,0) and (5,5), with n=2.
            if (X[i] != X[i - 1] || Y[i] != Y[i - 1]) {
                tX[n] = X[i];
                tY[n] = Y[i];
                n++;
            }
        }
        // Every point equalled the first one, so the last input point is appended and the line
        // always has two vertices. A single point (3,4) becomes (3,4),(3,4), with zero length.
        if (n == 1) {
            tX[n] = X[nbPoint - 1];
            tY[n] = Y[nbPoint - 1];
            n++;
        }
        // Trimmed to exactly n entries, so x.length is the real vertex count that every loop in
        // the class relies on.
        x = new float[n];
        y = new float[n];

        System.arraycopy(tX, 0, x, 0, n);
        System.arraycopy(tY, 0, y, 0, n);

        // Chord built once from the cleaned ends; indexing y with x.length is valid because both
        // arrays have length n.
        geo = new Line2D.Float(x[0], y[0], x[x.length - 1], y[x.length - 1]);
    }

    /**
     * Strokes the whole path in world coordinates under the caller's transform. When an icon image
     * is given, it is then stamped at both ends in device pixels, offset 40 left and 20 up from
     * each end. No clip test is made in this overload.
     */
    @Override
    public final void dessine(Graphics2D g2d, Color couleur, int epaisseur, Image cloture) {
        if (visible) {
            GeneralPath p = constGeneralP(x, y);

            // The inverse of the x scale turns a pixel width into world units, so the stroke keeps
            // its pixel size at any zoom. With scaleX 0.5, AT is 2, and epaisseur 3 gives a 6-unit
            // stroke that is drawn 3 pixels wide. Only the x scale is read, which matches the
            // vertical size when both axes are scaled alike.
            double AT = 1 / g2d.getTransform().getScaleX();
            g2d.setColor(couleur);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                 RenderingHints.VALUE_ANTIALIAS_ON);
            // Both cap styles extend each end by half the width; the flag only changes the shape
            // of ends and corners.
            if (SERPE) {
                g2d.setStroke(new BasicStroke((float)(epaisseur * AT),
                                              BasicStroke.CAP_ROUND,
                                              BasicStroke.JOIN_ROUND));
            }
            else {
                g2d.setStroke(new BasicStroke((float)(epaisseur * AT),
                                              BasicStroke.CAP_SQUARE,
                                              BasicStroke.JOIN_BEVEL));
            }
            g2d.draw(p);
            if (cloture != null) {
                // The world transform is saved and both ends are converted while it is still
                // active, because the icons are then positioned in raw device pixels.
                AffineTransform save = g2d.getTransform();
                Point2D.Float p1 = new Point2D.Float();
                g2d.getTransform().transform(new
                                             Point2D.Float(this.getX()[0],
                        this.getY()[0]), p1);
                Point2D.Float p2 = new Point2D.Float();
                g2d.getTransform().transform(new
                                             Point2D.Float(this.getX()[this.getX().length -
                        1], this.getY()[this.getX().length - 1]), p2);
                // With the identity transform, drawImage works in device pixels, so icons keep
                // their natural size instead of scaling with the map.
                g2d.setTransform(new AffineTransform());
                g2d.drawImage(cloture, (int) (p1.x - 40), (int) (p1.y - 20),
                              null);
                g2d.drawImage(cloture, (int) (p2.x - 40), (int) (p2.y - 20),
                              null);
                g2d.setTransform(save);
            }
        }
    }

    /**
     * Projects the vertices itself instead of relying on a transform. Each world point is shifted
     * by pos and multiplied by facteur, and y is negated so that world y growing upward maps to
     * screen y growing downward. Icons are then placed around the projected first and last points.
     */
    @Override
    public final void dessine(Graphics g2d, double facteur,
                              Point2D.Float pos, Rectangle2D.Float clip,
                              Color couleur, Color couleurC, int epaisseur,
                              Image cloture,
                              int position_etiquette_cloture,
                              int reference_position_cloture_etiquette) {

        // One int slot per vertex, allocated on every call whether or not anything is drawn.
        int[] xPoly = new int[x.length];
        int[] yPoly = new int[x.length];
        // Only the first-to-last chord is tested against clip, so the line is kept whenever that
        // straight segment crosses the clip rectangle.
        if (visible && aAfficher(geo, clip)) {
            for (int i = 0; i < x.length; i++) {
                // Example: x=110, pos.x=100, facteur 2 gives 20, and y=50, pos.y=60 gives
                // (50-60)*-2 = 20. The int cast truncates toward zero, so -2.7 becomes -2.
                xPoly[i] = (int) ((x[i] - pos.x) * facteur);
                yPoly[i] = (int) ((y[i] - pos.y) * -facteur);

            }
            g2d.setColor(couleur);
            // The projected arrays and the vertex count go to GraphicsExtends.drawPolyline with
            // epaisseur in pixels, since the points are already in screen units.
            GraphicsExtends.drawPolyline(g2d, epaisseur, couleur, xPoly, yPoly, x.length);
            if (cloture != null) {
                // The position code decides which ends get the icon. Any value other than 1 draws
                // at the start, and 1 or 2 draws at the end, so 0 means start only, 1 end only, 2
                // both, and 3 or more start only.
                if (position_etiquette_cloture < 1 ||
                    position_etiquette_cloture > 1) {
                    // The reference code picks the anchor around the point: 0 centred, 1 above, 2
                    // above right, 3 right, 4 below right, 5 below, 6 below left, 7 left, 8 above
                    // left, and anything else centred. Side placements keep a 3-pixel gap.
                    switch (reference_position_cloture_etiquette) {
                    case 0:
                        // Centred: a 16x16 icon at projected (100,50) gets its top-left corner at
                        // (92,42).
                        g2d.drawImage(cloture, (int) ((double) xPoly[0] - cloture.getWidth(null) / 2.0f),
                                      (int) ((double) yPoly[0] -
                                              cloture.getHeight(null) / 2.0f), null);
                        break;
                    case 1:
                        // Above, centred horizontally, with the icon's bottom 3 pixels above the
                        // point: a 16x16 icon at (100,50) goes to (92,31).
                        g2d.drawImage(cloture, (int) ((double) xPoly[0] - cloture.getWidth(null) / 2.0f),
                                      (int) ((double) yPoly[0] - cloture.getHeight(null)
                                              - 3), null);
                        break;
                    case 2:
                        // Upper right: the left edge is 3 pixels right of the point and the bottom
                        // is 3 pixels above it.
                        g2d.drawImage(cloture, (xPoly[0] + 3), (int) ((double) yPoly[0] -
                                cloture.getHeight(null) - 3), null);
                        break;
                    case 3:
                        // Right of the point and centred on it vertically.
                        g2d.drawImage(cloture, (xPoly[0] + 3), (int) ((double) yPoly[0] -
                                                      cloture.getHeight(null) /
                                                      2.0f), null);
                        break;
                    case 4:
                        // Lower right: the top-left corner is 3 pixels right of and 3 below the
                        // point.
                        g2d.drawImage(cloture, (xPoly[0] + 3), (yPoly[0] + 3), null);
                        break;
                    case 5:
                        // Below, centred horizontally, with the top edge 3 pixels under the point.
                        g2d.drawImage(cloture, (int) ((double) xPoly[0] - cloture.getWidth(null) / 2.0f),
                                      (yPoly[0] + 3), null);
                        break;
                    case 6:
                        // Lower left: the right edge is 3 pixels left of the point, so a 16x16
                        // icon at (100,50) lands at (81,53).
                        g2d.drawImage(cloture, (int) ((double) xPoly[0] - cloture.getWidth(null) - 3),
                                      (yPoly[0] + 3), null);
                        break;
                    case 7:
                        // Left of the point and centred on it vertically.
                        g2d.drawImage(cloture, (int) ((double) xPoly[0] - cloture.getWidth(null) - 3),
                                      (int) ((double) yPoly[0] -
                                              cloture.getHeight(null) /
                                              2.0f), null);
                        break;
                    case 8:
                        // Upper left: the icon ends 3 pixels left of and 3 above the point.
                        g2d.drawImage(cloture, (int) ((double) xPoly[0] - cloture.getWidth(null) - 3),
                                      (int) ((double) yPoly[0] - cloture.getHeight(null)
                                              - 3), null);
                        break;
                    default:
                        // Unknown reference codes fall back to the centred placement of case 0.
                        g2d.drawImage(cloture, (int) ((double) xPoly[0] - cloture.getWidth(null) / 2.0f),
                                      (int) ((double) yPoly[0] -
                                              cloture.getHeight(null) /
                                              2.0f), null);
                        break;
                    }
                }
                // End icon for position codes 1 and 2, using the last projected vertex with the
                // same nine anchors.
                if (position_etiquette_cloture > 0 &&
                    position_etiquette_cloture < 3) {
                    switch (reference_position_cloture_etiquette) {
                    case 0:
                        // The last index of the projected arrays is the end vertex. With reference
                        // 0 and a 20x10 icon at (300,80), the top-left corner is (290,75).
                        g2d.drawImage(cloture, (int) ((double)xPoly[xPoly.length - 1] - cloture.getWidth(null) /
                                                 2.0f),
                                      (int) ((double) yPoly[yPoly.length - 1] - cloture.getHeight(null) /
                                              2.0f), null);
                        break;
                    case 1:
                        g2d.drawImage(cloture, (int) ((double) xPoly[xPoly.length - 1] - cloture.getWidth(null) /
                                                 2.0f),
                                      (int) ((double) yPoly[yPoly.length - 1] - cloture.getHeight(null) -
                                              3), null);
                        break;
                    case 2:
                        g2d.drawImage(cloture, xPoly[xPoly.length - 1] + 3,
                                      (int) ((double) yPoly[yPoly.length - 1] -
                                              cloture.getHeight(null) -
                                              3), null);
                        break;
                    case 3:
                        g2d.drawImage(cloture, xPoly[xPoly.length - 1] + 3,
                                      (int) ((double) yPoly[yPoly.length - 1] -
                                              cloture.getHeight(null) /
                                              2.0f), null);
                        break;
                    case 4:
                        g2d.drawImage(cloture, xPoly[xPoly.length - 1] + 3,
                                      yPoly[yPoly.length - 1] + 3,
                                      null);
                        break;
                    case 5:
                        g2d.drawImage(cloture, (int) ((double) xPoly[xPoly.length - 1] - cloture.getWidth(null) /
                                                 2.0f),
                                      yPoly[yPoly.length - 1] + 3,
                                      null);
                        break;
                    case 6:
                        g2d.drawImage(cloture, (int) ((double) xPoly[xPoly.length - 1] - cloture.getWidth(null) -
                                                 3),
                                      yPoly[yPoly.length - 1] + 3,
                                      null);
                        break;
                    case 7:
                        g2d.drawImage(cloture, (int) ((double) xPoly[xPoly.length - 1] - cloture.getWidth(null) -
                                                 3),
                                      (int) ((double) yPoly[yPoly.length - 1] -
                                              cloture.getHeight(null) /
                                              2.0f), null);
                        break;
                    case 8:
                        g2d.drawImage(cloture, (int) ((double) xPoly[xPoly.length - 1] - cloture.getWidth(null) -
                                                 3),
                                      (int) ((double) yPoly[yPoly.length - 1] - cloture.getHeight(null) -
                                              3), null);
                        break;
                    default:
                        g2d.drawImage(cloture, (int) ((double) xPoly[xPoly.length - 1] - cloture.getWidth(null) /
                                                 2.0f),
                                      (int) ((double) yPoly[yPoly.length - 1] - cloture.getHeight(null) /
                                              2.0f),
                                      null);
                        break;
                    }
                }
            }
        }

    }


    /**
     * World-transform variant with icons and position codes. It skips the line when the path
     * misses clip and strokes it at a constant pixel width. It then anchors icons on the device
     * positions of the ends under an identity transform and restores the transform afterwards.
     */
    @Override
    public final void dessine(Graphics2D g2d,Rectangle2D.Float clip, Color couleur,
                              Color couleurC, int epaisseur,
                              Image cloture,
                              int position_etiquette_cloture,
                              int reference_position_cloture_etiquette) {
        if (visible) {

            GeneralPath p = constGeneralP(x, y);
            // Both the stroke and the icons depend on this path test against the clip rectangle.
            if (p.intersects(clip)) {

                // Same pixel-to-world width conversion as the simpler overload, recomputed from
                // the current transform on each call.
                double AT = 1 / g2d.getTransform().getScaleX();
                g2d.setColor(couleur);
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                     RenderingHints.VALUE_ANTIALIAS_ON);
                if (SERPE) {
                    g2d.setStroke(new BasicStroke((float)(epaisseur * AT),
                                                  BasicStroke.CAP_ROUND,
                                                  BasicStroke.JOIN_ROUND));
                }
                else {
                    g2d.setStroke(new BasicStroke((float)(epaisseur * AT),
                                                  BasicStroke.CAP_SQUARE,
                                                  BasicStroke.JOIN_BEVEL));
                }
                g2d.draw(p);
                if (cloture != null) {
                    // The ends are converted to device space while the saved world transform is
                    // still active; the icons below are placed around those device points.
                    AffineTransform save = g2d.getTransform();
                    Point2D.Float p1 = new Point2D.Float();
                    g2d.getTransform().transform(new
                                                 Point2D.Float(this.getX()[0],
                            this.getY()[0]), p1);
                    Point2D.Float p2 = new Point2D.Float();
                    g2d.getTransform().transform(new
                                                 Point2D.Float(this.getX()[this.getX().length -
                            1], this.getY()[this.getX().length - 1]), p2);
                    // From here on, drawImage works in pixels, so icon sizes and the 3-pixel gaps
                    // do not change with zoom.
                    g2d.setTransform(new AffineTransform());

                    // Start icon for every position code except 1. It uses the same nine-way
                    // reference table as the projecting overloads, but around the float device
                    // point p1.
                    if (position_etiquette_cloture < 1 ||
                        position_etiquette_cloture > 1) {
                        switch (reference_position_cloture_etiquette) {
                        case 0:
                            // Centred on the start: for p1 (200.6,100.2) and a 16x16 icon, the
                            // image goes to (192,92) after truncation.
                            g2d.drawImage(cloture, (int) (p1.x - cloture.getWidth(null) /
                                                     2.0f),
                                          (int) (p1.y - cloture.getHeight(null) /
                                                  2.0f), null);
                            break;
                        case 1:
                            g2d.drawImage(cloture, (int) (p1.x - cloture.getWidth(null) /
                                                     2.0f),
                                          (int) (p1.y - cloture.getHeight(null) -
                                                  3), null);
                            break;
                        case 2:
                            g2d.drawImage(cloture, (int) (p1.x + 3), (int) (p1.y -
                                    cloture.getHeight(null) - 3), null);
                            break;
                        case 3:
                            g2d.drawImage(cloture, (int) (p1.x + 3), (int) (p1.y -
                                                          cloture.getHeight(null) /
                                                          2.0f), null);
                            break;
                        case 4:
                            g2d.drawImage(cloture, (int) (p1.x + 3), (int)
                                          (p1.y + 3), null);
                            break;
                        case 5:
                            g2d.drawImage(cloture, (int) (p1.x - cloture.getWidth(null) /
                                                     2.0f), (int) (p1.y + 3),
                                          null);
                            break;
                        case 6:
                            g2d.drawImage(cloture, (int) (p1.x - cloture.getWidth(null) -
                                                     3), (int) (p1.y + 3),
                                          null);
                            break;
                        case 7:
                            g2d.drawImage(cloture, (int) (p1.x - cloture.getWidth(null) -
                                                     3), (int) (p1.y -
                                    cloture.getHeight(null) / 2.0f), null);
                            break;
                        case 8:
                            g2d.drawImage(cloture, (int) (p1.x - cloture.getWidth(null) -
                                                     3), (int) (p1.y -
                                    cloture.getHeight(null) - 3), null);
                            break;
                        default:
                            g2d.drawImage(cloture, (int) (p1.x - cloture.getWidth(null) /
                                                     2.0f),
                                          (int) (p1.y - cloture.getHeight(null) /
                                                  2.0f), null);
                            break;
                        }
                    }
                    if (position_etiquette_cloture > 0 &&
                        position_etiquette_cloture < 3) {
                        g2d.getTransform().transform(new
                                Point2D.Float(this.getX()[this.getX().length -
                                              1],
                                              this.getY()[this.getX().length -
                                              1]), p1);
                        // End icon for position codes 1 and 2, with offsets measured from p2, the
                        // device position of the last vertex computed before the transform reset.
                        switch (reference_position_cloture_etiquette) {
                        case 0:
                            g2d.drawImage(cloture, (int) (p2.x -
                                                          cloture.getWidth(
                                    null) /
                                                          2.0f),
                                          (int) (p2.y -
                                                 cloture.getHeight(null) /
                                                  2.0f), null);
                            break;
                        case 1:
                            g2d.drawImage(cloture, (int) (p2.x -
                                                          cloture.getWidth(
                                    null) /
                                                          2.0f),
                                          (int) (p2.y -
                                                 cloture.getHeight(null) -
                                                  3), null);
                            break;
                        case 2:
                            g2d.drawImage(cloture, (int) (p2.x + 3),
                                          (int) (p2.y -
                                                 cloture.getHeight(null) -
                                                  3), null);
                            break;
                        case 3:
                            g2d.drawImage(cloture, (int) (p2.x + 3),
                                          (int) (p2.y -
                                                 cloture.getHeight(null) /
                                                  2.0f), null);
                            break;
                        case 4:
                            g2d.drawImage(cloture, (int) (p2.x + 3),
                                          (int) (p2.y + 3),
                                          null);
                            break;
                        case 5:
                            g2d.drawImage(cloture, (int) (p2.x -
                                                          cloture.getWidth(
                                    null) /
                                                          2.0f),
                                          (int) (p2.y + 3),
                                          null);
                            break;
                        case 6:
                            g2d.drawImage(cloture, (int) (p2.x -
                                                          cloture.getWidth(
                                    null) - 3),
                                          (int) (p2.y + 3),
                                          null);
                            break;
                        case 7:
                            g2d.drawImage(cloture, (int) (p2.x - cloture.getWidth(null) -
                                                     3),
                                          (int) (p2.y -
                                                 cloture.getHeight(null) /
                                                  2.0f), null);
                            break;
                        case 8:
                            g2d.drawImage(cloture, (int) (p2.x -
                                                          cloture.getWidth(
                                    null) - 3),
                                          (int) (p2.y -
                                                 cloture.getHeight(null) -
                                                  3), null);
                            break;
                        default:
                            g2d.drawImage(cloture, (int) (p2.x -
                                                          cloture.getWidth(
                                    null) /
                                                          2.0f),
                                          (int) (p2.y -
                                                 cloture.getHeight(null) /
                                                  2.0f),
                                          null);
                            break;
                        }
                    }
                    // Puts back the caller's transform; it is only reached when an icon was drawn,
                    // since without an icon the transform was never replaced.
                    g2d.setTransform(save);
                }
            }

        }

    }

    /**
     * Projecting variant that adds the name label. After the polyline and icons, it measures nom
     * with the given font and places it around the first and/or last projected point with its own
     * position and reference codes. It makes no overlap test against other entities.
     */
    @Override
    public final void dessine(Graphics g2d, double facteur,
                              Point2D.Float pos, Rectangle2D.Float clip,
                              Color couleur, Color couleurC, int epaisseur,
                              boolean indice, Image cloture,
                              int position_etiquette_cloture,
                              int reference_position_cloture_etiquette,
                              String nom,
                              int position_etiquette_nom,
                              int reference_position_nom_etiquette,
                              Font font, Color couleurFonte) {

        int[] xPoly = new int[x.length];
        int[] yPoly = new int[x.length];
        // Same visibility and chord clip test as the icon-only projecting overload; when the chord
        // misses clip, nothing is drawn, label included.
        if (visible && aAfficher(geo, clip)) {
            for (int i = 0; i < x.length; i++) {
                xPoly[i] = (int) ((x[i] - pos.x) * facteur);
                yPoly[i] = (int) ((y[i] - pos.y) * -facteur);

            }
            g2d.setColor(couleur);
            GraphicsExtends.drawPolyline(g2d, epaisseur, couleur, xPoly, yPoly, x.length);
            // Icon placement repeats the table of the icon-only projecting overload exactly.
            if (cloture != null) {
                if (position_etiquette_cloture < 1 ||
                    position_etiquette_cloture > 1) {
                    switch (reference_position_cloture_etiquette) {
                    case 0:
                        g2d.drawImage(cloture, (int) ((double) xPoly[0] - cloture.getWidth(null) / 2.0f),
                                      (int) ((double) yPoly[0] -
                                              cloture.getHeight(null) / 2.0f), null);
                        break;
                    case 1:
                        g2d.drawImage(cloture, (int) ((double) xPoly[0] - cloture.getWidth(null) / 2.0f),
                                      (int) ((double) yPoly[0] - cloture.getHeight(null)
                                              - 3), null);
                        break;
                    case 2:
                        g2d.drawImage(cloture, (xPoly[0] + 3), (int) ((double) yPoly[0] -
                                cloture.getHeight(null) - 3), null);
                        break;
                    case 3:
                        g2d.drawImage(cloture, (xPoly[0] + 3), (int) ((double) yPoly[0] -
                                                      cloture.getHeight(null) /
                                                      2.0f), null);
                        break;
                    case 4:
                        g2d.drawImage(cloture, (xPoly[0] + 3), (yPoly[0] + 3), null);
                        break;
                    case 5:
                        g2d.drawImage(cloture, (int) ((double) xPoly[0] - cloture.getWidth(null) / 2.0f),
                                      (yPoly[0] + 3), null);
                        break;
                    case 6:
                        g2d.drawImage(cloture, (int) ((double) xPoly[0] - cloture.getWidth(null) - 3),
                                      (yPoly[0] + 3), null);
                        break;
                    case 7:
                        g2d.drawImage(cloture, (int) ((double) xPoly[0] - cloture.getWidth(null) - 3),
                                      (int) ((double) yPoly[0] -
                                              cloture.getHeight(null) /
                                              2.0f), null);
                        break;
                    case 8:
                        g2d.drawImage(cloture, (int) ((double) xPoly[0] - cloture.getWidth(null) - 3),
                                      (int) ((double) yPoly[0] - cloture.getHeight(null)
                                              - 3), null);
                        break;
                    default:
                        g2d.drawImage(cloture, (int) ((double) xPoly[0] - cloture.getWidth(null) / 2.0f),
                                      (int) ((double) yPoly[0] -
                                              cloture.getHeight(null) /
                                              2.0f), null);
                        break;
                    }
                }
                if (position_etiquette_cloture > 0 &&
                    position_etiquette_cloture < 3) {
                    switch (reference_position_cloture_etiquette) {
                    case 0:
                        g2d.drawImage(cloture, (int) ((double)xPoly[xPoly.length - 1] - cloture.getWidth(null) /
                                                 2.0f),
                                      (int) ((double) yPoly[yPoly.length - 1] - cloture.getHeight(null) /
                                              2.0f), null);
                        break;
                    case 1:
                        g2d.drawImage(cloture, (int) ((double) xPoly[xPoly.length - 1] - cloture.getWidth(null) /
                                                 2.0f),
                                      (int) ((double) yPoly[yPoly.length - 1] - cloture.getHeight(null) -
                                              3), null);
                        break;
                    case 2:
                        g2d.drawImage(cloture, xPoly[xPoly.length - 1] + 3,
                                      (int) ((double) yPoly[yPoly.length - 1] -
                                              cloture.getHeight(null) -
                                              3), null);
                        break;
                    case 3:
                        g2d.drawImage(cloture, xPoly[xPoly.length - 1] + 3,
                                      (int) ((double) yPoly[yPoly.length - 1] -
                                              cloture.getHeight(null) /
                                              2.0f), null);
                        break;
                    case 4:
                        g2d.drawImage(cloture, xPoly[xPoly.length - 1] + 3,
                                      yPoly[yPoly.length - 1] + 3,
                                      null);
                        break;
                    case 5:
                        g2d.drawImage(cloture, (int) ((double) xPoly[xPoly.length - 1] - cloture.getWidth(null) /
                                                 2.0f),
                                      yPoly[yPoly.length - 1] + 3,
                                      null);
                        break;
                    case 6:
                        g2d.drawImage(cloture, (int) ((double) xPoly[xPoly.length - 1] - cloture.getWidth(null) -
                                                 3),
                                      yPoly[yPoly.length - 1] + 3,
                                      null);
                        break;
                    case 7:
                        g2d.drawImage(cloture, (int) ((double) xPoly[xPoly.length - 1] - cloture.getWidth(null) -
                                                 3),
                                      (int) ((double) yPoly[yPoly.length - 1] -
                                              cloture.getHeight(null) /
                                              2.0f), null);
                        break;
                    case 8:
                        g2d.drawImage(cloture, (int) ((double) xPoly[xPoly.length - 1] - cloture.getWidth(null) -
                                                 3),
                                      (int) ((double) yPoly[yPoly.length - 1] - cloture.getHeight(null) -
                                              3), null);
                        break;
                    default:
                        g2d.drawImage(cloture, (int) ((double) xPoly[xPoly.length - 1] - cloture.getWidth(null) /
                                                 2.0f),
                                      (int) ((double) yPoly[yPoly.length - 1] - cloture.getHeight(null) /
                                              2.0f),
                                      null);
                        break;
                    }
                }
            }
            // Only a non-empty nom is drawn; the equals test rejects every empty string, whatever
            // its instance.
            if (nom != "" && !nom.equals("")) {
                g2d.setFont(font);
                g2d.setColor(couleurFonte);
                // Width and line height are measured after the font is set, so they describe the
                // label as drawn; h includes ascent, descent and leading.
                int l = g2d.getFontMetrics().stringWidth(nom);
                int h = g2d.getFontMetrics().getHeight();
                // drawString takes the baseline, so vertical offsets are baseline offsets. Centred
                // (case 0) puts the baseline h/2 below the point: l=40, h=12 at (100,50) draws
                // from (80,56). Above (1) puts the baseline 3 pixels over the point, and the below
                // cases (4, 5, 6) put it a full h below.
                if (position_etiquette_nom < 1 ||
                    position_etiquette_nom > 1) {
                    switch (reference_position_nom_etiquette) {
                    case 0:
                        g2d.drawString(nom,
                                       (int) (xPoly[0] -
                                              (double) l / 2.0f),
                                       (int) (yPoly[0] + (double) h / 2.0f));
                        break;
                    case 1:
                        g2d.drawString(nom,
                                       (int) (xPoly[0] -
                                              (double) l / 2.0f),
                                       (yPoly[0] - 3));
                        break;
                    case 2:
                        g2d.drawString(nom, (xPoly[0] + 3), (yPoly[0] - 3));
                        break;
                    case 3:
                        g2d.drawString(nom, (xPoly[0] + 3),
                                       (int) ((double) yPoly[0] +
                                              (double) h /
                                              2.0f));
                        break;
                    case 4:
                        g2d.drawString(nom, (xPoly[0] + 3),
                                       (yPoly[0] + h));
                        break;
                    case 5:
                        g2d.drawString(nom,
                                       (int) (xPoly[0] -
                                              (double) l / 2.0f),
                                       (yPoly[0] + h));
                        break;
                    case 6:
                        // Left placements subtract the full text width plus 3, so the text ends 3
                        // pixels before the point.
                        g2d.drawString(nom,
                                       (xPoly[0] - l - 3),
                                       (yPoly[0] + h));
                        break;
                    case 7:
                        g2d.drawString(nom,
                                       (xPoly[0] - l - 3),
                                       (int) (yPoly[0] + (double) h / 2.0f));
                        break;
                    case 8:
                        g2d.drawString(nom,
                                       (xPoly[0] - l - 3),
                                       (yPoly[0] - 3));
                        break;
                    default:
                        g2d.drawString(nom,
                                       (int) (xPoly[0] -
                                              (double) l / 2.0f),
                                       (int) (yPoly[0] + (double) h / 2.0f));
                        break;
                    }
                }
                // End label for position codes 1 and 2, with the same offsets around the last
                // projected vertex; code 2 labels both ends.
                if (position_etiquette_nom > 0 &&
                    position_etiquette_nom < 3) {
                    switch (reference_position_nom_etiquette) {
                    case 0:
                        g2d.drawString(nom,
                                       (int) (xPoly[xPoly.length -
                                                    1] -
                                              (double) l /
                                              2.0f),
                                       (int) (yPoly[yPoly.length -
                                                    1] +
                                              (double) h /
                                              2.0f));
                        break;
                    case 1:
                        g2d.drawString(nom,
                                       (int) (xPoly[xPoly.length -
                                                    1] -
                                              (double) l /
                                              2.0f),
                                       (yPoly[yPoly.length -
                                              1] - 3));
                        break;
                    case 2:
                        g2d.drawString(nom,
                                       (xPoly[xPoly.length -
                                              1] + 3),
                                       (yPoly[yPoly.length -
                                              1] - 3));
                        break;
                    case 3:
                        g2d.drawString(nom,
                                       (xPoly[xPoly.length -
                                              1] + 3),
                                       (int) (yPoly[yPoly.length -
                                                    1] +
                                              (double) h /
                                              2.0f));
                        break;
                    case 4:
                        g2d.drawString(nom,
                                       (xPoly[xPoly.length -
                                              1] + 3),
                                       (yPoly[yPoly.length -
                                              1] + h));
                        break;
                    case 5:
                        g2d.drawString(nom,
                                       (int) (xPoly[xPoly.length -
                                                    1] -
                                              (double) l /
                                              2.0f),
                                       (yPoly[yPoly.length -
                                              1] + h));
                        break;
                    case 6:
                        g2d.drawString(nom,
                                       (xPoly[xPoly.length -
                                              1] - l - 3),
                                       (yPoly[yPoly.length -
                                              1] + h));
                        break;
                    case 7:
                        g2d.drawString(nom,
                                       (xPoly[xPoly.length -
                                              1] - l - 3),
                                       (int) (yPoly[yPoly.length -
                                                    1] +
                                              (double) h /
                                              2.0f));
                        break;
                    case 8:
                        g2d.drawString(nom,
                                       (xPoly[xPoly.length -
                                              1] - l - 3),
                                       (yPoly[yPoly.length -
                                              1] - 3));
                        break;
                    default:
                        g2d.drawString(nom,
                                       (int) (xPoly[xPoly.length -
                                                    1] -
                                              (double) l /
                                              2.0f),
                                       (int) (yPoly[yPoly.length -
                                                    1] +
                                              (double) h /
                                              2.0f));
                        break;
                    }
                }
            }
        }

    }


    /**
     * Test l'intersection avec une bounding box
     * @param ligne Line2D.Float
     * @param clip Rectangle2D.Float
     * @return boolean
     */
    private boolean aAfficher(Line2D.Float ligne, Rectangle2D.Float clip) {
        // Exact segment-against-rectangle test, so the chord itself must touch the rectangle, not
        // merely its bounding box.
        return ligne.intersects(clip);
    }

    /**
     * Test l'intersection avec le rectangle courant
     * @param poly GeneralPath
     * @param clip Rectangle2D.Float
     * @return boolean
     */
    private boolean aAfficher(GeneralPath poly, Rectangle2D.Float clip) {
        // Coarser than a path test, since only the path's bounding box is compared. Example:
        // vertices (0,0),(10,0),(10,10) with clip (1,1,2,2) returns true even though no segment
        // enters the clip.
        return poly.getBounds2D().intersects(clip);
    }

    /**
     * TODO à vérifier si l'affichage se superpose bien que le fill
     * @param g2d Graphics2D
     * @param clip Rectangle2D.Float
     * @param couleur Color
     * @param couleurC Color
     * @param epaisseur int
     * @param epaisseurC int
     * @param indice boolean
     * @param cloture Image
     * @param position_etiquette_cloture int
     * @param reference_position_cloture_etiquette int
     * @param nom String
     * @param position_etiquette_nom int
     * @param reference_position_nom_etiquette int
     * @param font Font
     * @param couleurFonte Color
     * @param ent_Label String[]
     * @param ent_Geo EntGeo[]
     */
    @Override
    public void dessine(Graphics2D g2d, Rectangle2D.Float clip,
            Color couleur, Color couleurC, int epaisseur, int epaisseurC ,
            boolean indice, Image cloture, int position_etiquette_cloture,
            int reference_position_cloture_etiquette, String nom,
            int position_etiquette_nom, int reference_position_nom_etiquette,
            Font font, Color couleurFonte, String ent_Label[], EntGeo ent_Geo[]) {
        // Draws the line in world coordinates and avoids overlaps with other entities. Label and
        // icon rectangles are cached whenever the scale differs from the last one seen. The line
        // and the cached rectangles are tested against clip, then the casing and the line are
        // drawn. The icon and label follow, unless indice is false and they overlap those of
        // entities earlier in ent_Geo.
        if (visible) {

            GeneralPath p = constGeneralP(x, y);
            // World width of one device pixel, also compared with the inherited echelle to decide
            // whether the cached rectangles are stale.
            double AT = 1 / g2d.getTransform().getScaleX();
            if (cloture != null || nom != "") {
                if (nom != null && !nom.equals("") && AT != echelle) {
                    // le calcul n'est refait que lorsque l'echelle change
                    g2d.setFont(font);
                    AffineTransform save = g2d.getTransform();
                    // Text is measured under an identity transform so that width and height come
                    // out in device pixels. The world transform is put back right after, because
                    // the end points below must be converted with it.
                    g2d.setTransform(new AffineTransform());
                    // récuperation de la largeur et hauteur du texte
                    int h = (int) g2d.getFontMetrics().
                            getStringBounds(nom, g2d).getHeight();
                    int l = g2d.getFontMetrics().stringWidth(nom);
                    g2d.setTransform(save);
                    Point2D.Float p1 = new Point2D.Float();
                    // The first vertex is truncated to int before conversion, so p1 can differ
                    // slightly from the exact device position used when drawing.
                    g2d.getTransform().transform(new
                                                 Point2D.Float( (int) getX()[
                                                                0], (int) getY()[
                    0]), p1);
                    Point2D.Float p2 = new Point2D.Float();
                    g2d.getTransform().transform(new
                                                 Point2D.Float(this.getX()[this.getX().length -
                            1], this.getY()[this.getX().length - 1]), p2);

                    // The result depends only on the line's geometry and the text width: the label
                    // is centred horizontally over the vertex where the cumulative length first
                    // passes half the line.
                    Point pFin = calculerPositionEtiquette(g2d, nom,
                            position_etiquette_nom, reference_position_nom_etiquette, p1, p2, g2d.getFontMetrics().stringWidth(nom), (int) g2d.getFontMetrics().
                            getStringBounds(nom, g2d).getHeight());
                    // The label box's screen corners go through getPointInReel: p3 from the
                    // top-left corner, p4 from the corner l pixels right and h pixels below.
                    Point2D.Float p3 = InformationCartographiqueSingleton.
                            getInformations().getPointInReel(( (double) pFin.x),
                            ( (double) pFin.y));

                    Point2D.Float p4 = InformationCartographiqueSingleton.
                            getInformations().getPointInReel( (double) (pFin.x +
                            l), (double) (pFin.y + h));

                    Point2D.Float p5 = InformationCartographiqueSingleton.
                            getInformations().getPointInReel( (double) (pFin.x),
                            (double) (pFin.y));

                    etiquettePositionReelle = new Point( (int) p5.x, (int) p5.y);

                    // Height is p3.y minus p4.y, which is positive only when getPointInReel flips
                    // the vertical axis; the origin stays at the converted top-left corner.
                    etiquetteBounds = new Rectangle( (int) p3.x, (int) p3.y, (int) (p4.x - p3.x),
                                                    (int) (p3.y - p4.y));

                }
                // The icon cache follows the same scale rule and is built from
                // calculerPositionIcone, so it matches where the icon is drawn.
                if (cloture != null && AT != echelle) {
                    Point2D.Float p1 = new Point2D.Float();
                    g2d.getTransform().transform(new
                                                 Point2D.Float( (int) getX()[
                                                                0], (int) getY()[
                    0]), p1);
                    Point2D.Float p2 = new Point2D.Float();
                    g2d.getTransform().transform(new
                                                 Point2D.Float(this.getX()[this.getX().length -
                            1], this.getY()[this.getX().length - 1]), p2);
                    Point pCloture = calculerPositionIcone(g2d, cloture,
                            position_etiquette_cloture, reference_position_cloture_etiquette, p1, p2);

                    Point2D.Float p3 = InformationCartographiqueSingleton.
                            getInformations().getPointInReel(( (double) pCloture.
                            x), ( (double) pCloture.y));

                    Point2D.Float p4 = InformationCartographiqueSingleton.
                            getInformations().getPointInReel( (double) (pCloture.
                            x + cloture.getWidth(null)),
                                                             (double) (pCloture.
                            y + cloture.getHeight(null)));

                    Point2D.Float p5 = InformationCartographiqueSingleton.
                            getInformations().getPointInReel( (double) (pCloture.
                            x), (double) (pCloture.y));

                    iconePositionReelle = new Point( (int) p5.x, (int) p5.y);

                    // The origin y reduces to p4.y, the converted bottom corner: with p3.y=200 and
                    // p4.y=180, the rectangle starts at y=180 with height 20.
                    iconeBounds = new Rectangle( (int) p3.x, (int) p3.y - (int) (p3.y - p4.y),
                                               (int) (p4.x - p3.x),
                                               (int) (p3.y - p4.y));
                }

                // Recorded only inside the icon-or-name block, so the next call at the same scale
                // reuses both caches.
                echelle = AT;
            }
            // The line counts as visible if its bounding box meets clip, or if a cached label or
            // icon rectangle does, so an entity just off screen still paints a label that reaches
            // into view.
            if (aAfficher(p, clip) ||
                (etiquetteBounds != null && etiquetteBounds.intersects(clip)) ||
                (iconeBounds != null && iconeBounds.intersects(clip))
                ) {

                // The casing goes first with its own colour and width, so the main stroke drawn
                // next covers its middle and leaves an outline.
                dessineContour(g2d, clip, couleurC, epaisseurC);

                g2d.setColor(couleur);
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                     RenderingHints.VALUE_ANTIALIAS_ON);
                if (SERPE) {
                    g2d.setStroke(new BasicStroke((float) (AT * epaisseur), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                }
                else {
                    g2d.setStroke(new BasicStroke((float) (AT * epaisseur), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
                }

                // Strokes the path with the stroke and colour set just above.
                dessinerInterieur(g2d, p);

                if (cloture != null || !nom.equals("")) {
                    AffineTransform save = g2d.getTransform();
                    Point2D.Float p1 = new Point2D.Float();
                    g2d.getTransform().transform(new
                                                 Point2D.Float(this.getX()[0],
                            this.getY()[0]), p1);
                    Point2D.Float p2 = new Point2D.Float();
                    g2d.getTransform().transform(new
                                                 Point2D.Float(this.getX()[this.getX().length -
                            1], this.getY()[this.getX().length - 1]), p2);
                    // The ends were converted under the world transform; this reset makes icon
                    // drawing pixel-based.
                    g2d.setTransform(new AffineTransform());
                    if (cloture != null) {
                        // When indice is false, an icon overlapping an earlier entity's icon is
                        // skipped; when indice is true, it is always drawn. The skip branch
                        // restores the world transform, which the next statement replaces with
                        // identity again.
                        if (!indice && iconeIntersec(ent_Geo)) {
                            g2d.setTransform(save);
                        }
                        else {
                            Point pCloture = calculerPositionIcone(g2d, cloture,
                                    position_etiquette_cloture, reference_position_cloture_etiquette, p1, p2);

                            g2d.drawImage(cloture, pCloture.x, pCloture.y, null);
                        }
                    }
                    g2d.setTransform(new AffineTransform());
                    if (!nom.equals("")) {
                        // Same rule for the label: it is skipped when indice is false and
                        // etiquetteIntersec reports a nearby identical text or an overlapping box
                        // among earlier entities.
                        if (!indice && etiquetteIntersec(ent_Geo, nom, ent_Label)) {
                            g2d.setTransform(save);
                        }
                        else {
                            // Measured under identity, so the sizes are in pixels.
                            int lNom = g2d.getFontMetrics().stringWidth(nom);
                            int hNom = (int) g2d.getFontMetrics().getStringBounds(nom, g2d).getHeight();
                            // The world transform must be active during placement, because
                            // calculerPositionEtiquette converts the mid-length vertex with g2d's
                            // current transform; under identity it would hand back world
                            // coordinates.
                            g2d.setTransform(save);
                            Point pFin = calculerPositionEtiquette(g2d, nom,
                                    position_etiquette_nom, reference_position_nom_etiquette, p1, p2, lNom, hNom);
                            // Back to identity, so drawString places the text at the device point
                            // just computed.
                            g2d.setTransform(new AffineTransform());

                            g2d.setFont(font);
                            g2d.setColor(couleurFonte);

                            g2d.drawString(nom, pFin.x, pFin.y);
                        }
                    }
                    // Leaves the caller's transform as it was on entry.
                    g2d.setTransform(save);
                }
            }
        }
    }


    /**
     * Dessine les polylign sur le graphic
     * @param g2 Graphics2D
     * @param p GeneralPath
     */
    private void dessinerInterieur(Graphics2D g2, GeneralPath p) {
        // Kept apart from the casing so the interior uses whatever stroke and colour were set
        // last.
        g2.draw(p);
    }


    /**
     * Position du texte au milieu de la ligne
     * @param g2d Graphics2D
     * @param nom String
     * @param position_etiquette_cloture int
     * @param reference_position_cloture_etiquette int
     * @param p1 Point2D.Float
     * @param p2 Point2D.Float
     * @param l int
     * @param h int
     * @return Point
     */
    private Point calculerPositionEtiquette(Graphics2D g2d,
                                            String nom,
                                            int position_etiquette_cloture,
                                            int reference_position_cloture_etiquette,
                                            Point2D.Float p1,
                                            Point2D.Float p2,
                                            int l,
                                            int h) {
       // Device position of the chord's bounding-box centre, which is the midpoint of the first
       // and last vertex, truncated to int in world units before conversion; it is used only when
       // no mid-length vertex is found.
       Point2D.Float p3 = new Point2D.Float();
       g2d.getTransform().transform(new Point2D.Float((int)geo.getBounds2D().getCenterX(),
           (int)geo.getBounds2D().getCenterY()), p3);

       // The length is computed once and reused by later calls, since calculMoitie needs it.
       if(longueur == Double.MAX_VALUE){
           longueur = calculLongueur(this);
       }
       // World vertex that starts the segment in which half the length is passed. It is null for a
       // zero-length line, such as one built from a single point.
       Point pos = calculMoitie(this);

       Point posE = new Point();
       Point p;
       if(pos == null){
           // Fallback: the text is centred on the chord midpoint, with its baseline at that
           // height.
           p = new Point((int) (p3.x - l / 2.0f), (int) (p3.y));
       }
       else {
           // Point.setLocation rounds the transformed coordinates to the nearest int.
           g2d.getTransform().transform(pos, posE);
           // Integer halving: l=41 shifts the text 20 pixels left, so it is centred on the vertex
           // to within a pixel.
           p = new Point(posE.x - l / 2, posE.y);
       }
       // Records that the label follows the line when no style is given.
       suiviTrace = true;
       return p;
   }

    /**
     * Same placement as the overload without style; only suiviTrace differs, taking the style's
     * flag instead of true.
     */
    private Point calculerPositionEtiquette(Graphics2D g2d,
                                            String nom,
                                            int position_etiquette_cloture,
                                            int reference_position_cloture_etiquette,
                                            Point2D.Float p1,
                                            Point2D.Float p2,
                                            int l,
                                            int h,
                                            CoucheStyle style) {
       Point2D.Float p3 = new Point2D.Float();
       g2d.getTransform().transform(new Point2D.Float((int)geo.getBounds2D().getCenterX(),
           (int)geo.getBounds2D().getCenterY()), p3);

       if(longueur == Double.MAX_VALUE){
           longueur = calculLongueur(this);
       }
       Point pos = calculMoitie(this);

       Point posE = new Point();
       Point p;
       if(pos == null){
           p = new Point((int) (p3.x - l / 2.0f), (int) (p3.y));
       }
       else {
           g2d.getTransform().transform(pos, posE);
           p = new Point(posE.x - l / 2, posE.y);
       }
       suiviTrace = style.isSuiviTrace();
       return p;
   }

   /**
    * Projette le point sur le segment de la ligne le plus proche
    * @param xs float[]
    * @param ys float[]
    * @param pt UnPoint
    * @return Point
    */
   protected Point initialiserPositionnement(float[] xs, float[] ys, UnPoint pt) {
       // Returns the projection of pt onto the segment beside its nearest vertex, or that vertex
       // itself when estDansLePlan rejects the projection for the segments tried. The
       // nearest-vertex search uses <=, so among equal distances the last index wins.
       int indice = 0;
       double distanceMin = pt.distance(new UnPoint(xs[0], ys[0]));
       for (int i = 1; i < xs.length; i++) {
           double dist = pt.distance(xs[i], ys[i]);
           if (dist <= distanceMin) {
               indice = i;
               distanceMin = dist;
           }
       }
       UnPoint proche = new UnPoint(xs[indice], ys[indice]);
       int dernier = xs.length - 1;
       UnPoint projete;
       // Three cases follow, depending on whether the nearest vertex is the first, the last or an
       // inner one.
       if (indice != 0) {
           // Last vertex: the projection is tried on the final segment, or on the one before it
           // when the last two vertices are equal. If it is rejected, the start vertex of that
           // segment is used.
           if (indice == dernier) {
               if (xs.length > 2) {
                   if (proche.equals(xs[indice - 1], ys[indice - 1])) {
                       indice -= 2;
                   } else {
                       indice--;
                   }
               } else {
                   indice--;
               }
               proche = pt.projection(xs[indice], ys[indice], xs[indice + 1], ys[indice + 1]);
               if (!proche.estDansLePlan(xs[indice], ys[indice], xs[indice + 1], ys[indice + 1])) {
                   proche = new UnPoint(xs[indice], ys[indice]);
               }
           } else {
               // Inner vertex: the following segment is tried first. If it is rejected, the
               // preceding segment is tried, or the segment from two vertices back when the
               // preceding vertex duplicates this one. If those fail too, the vertex itself is
               // kept.
               UnPoint suivant = pt.projection(xs[indice], ys[indice], xs[indice + 1], ys[indice + 1]);
               if (!suivant.estDansLePlan(xs[indice], ys[indice], xs[indice + 1], ys[indice + 1])) {
                   if (!proche.equals(xs[indice - 1], ys[indice - 1])) {
                       projete = pt.projection(xs[indice - 1], ys[indice - 1], xs[indice], ys[indice]);
                       if (projete.estDansLePlan(xs[indice - 1], ys[indice - 1], xs[indice], ys[indice])) {
                           indice--;
                           proche = projete;
                       }
                   } else if (indice != 1) {
                       suivant = pt.projection(xs[indice - 2], ys[indice - 2], xs[indice], ys[indice]);
                       if (suivant.estDansLePlan(xs[indice - 2], ys[indice - 2], xs[indice], ys[indice])) {
                           indice -= 2;
                           proche = suivant;
                       }
                   }
               } else {
                   proche = suivant;
               }
           }
       } else {
           // First vertex: only the first segment is tried, and a rejected projection leaves the
           // vertex itself.
           projete = pt.projection(xs[indice], ys[indice], xs[indice + 1], ys[indice + 1]);
           if (projete.estDansLePlan(xs[indice], ys[indice], xs[indice + 1], ys[indice + 1])) {
               proche = projete;
           }
       }
       proche.tag_string = pt.tag_string;
       proche.tag_int = indice;
       // Truncated toward zero to an int point, so a projection at (4.9,-0.6) becomes (4,0).
       return new Point((int) proche.x, (int) proche.y);
   }

   /**
    * Label anchor whose offsets are multiplied by the map scale, so the 3-pixel gaps and the text
    * sizes grow with echelle. Reference 9 instead projects the midpoint of p1 and p2 onto the
    * world polyline through initialiserPositionnement. Code 1 or 2 returns the end anchor; other
    * codes return the start anchor.
    */
   private Point calculerPositionEtiquetteReelle(Graphics2D g2d, String nom, int position_etiquette_nom,
           int reference_position_nom_etiquette, Point2D.Float p1, Point2D.Float p2, int l, int h) {
       // The scale is read from the singleton on each call, not from the inherited echelle.
       double echelle = InformationCartographiqueSingleton.getInformations().getEchelle();
       Point p;
       // Position 1 leaves p null, but the end block below always returns for 1, so null never
       // escapes for an int code.
       if (position_etiquette_nom >= 1 && position_etiquette_nom <= 1) {
           p = null;
       } else {
           switch (reference_position_nom_etiquette) {
           case 0:
               // Centred at the start: with l=40, h=10, echelle 2 and p1 (500,300), the anchor is
               // (460,310).
               p = new Point((int) (p1.x - (float) l * echelle / 2.0),
                             (int) (p1.y + (float) h * echelle / 2.0));
               break;
           case 1:
               p = new Point((int) (p1.x - (float) l * echelle / 2.0), (int) (p1.y - echelle * 3.0));
               break;
           case 2:
               p = new Point((int) (p1.x + echelle * 3.0), (int) (p1.y - echelle * 3.0));
               break;
           case 3:
               p = new Point((int) (p1.x + echelle * 3.0), (int) (p1.y + (float) h * echelle / 2.0));
               break;
           case 4:
               p = new Point((int) (p1.x + echelle * 3.0), (int) (p1.y + (float) h * echelle));
               break;
           case 5:
               p = new Point((int) (p1.x - (float) l * echelle / 2.0), (int) (p1.y + (float) h * echelle));
               break;
           case 6:
               p = new Point((int) (p1.x - (float) ((l - 3.0f) * echelle)), (int) (p1.y + (float) h * echelle));
               break;
           case 7:
               p = new Point((int) (p1.x - (float) ((l - 3.0f) * echelle)),
                             (int) (p1.y + (float) h * echelle / 2.0));
               break;
           case 8:
               p = new Point((int) (p1.x - (float) ((l - 3.0f) * echelle)), (int) (p1.y - echelle * 3.0));
               break;
           // The midpoint of the two end points, truncated to int, is snapped onto the nearest
           // segment of the world polyline.
           case 9: {
               UnPoint milieu = new UnPoint((int) ((p1.x + p2.x) / 2.0f), (int) ((p1.y + p2.y) / 2.0f));
               p = initialiserPositionnement(x, y, milieu);
               break;
           }
           default:
               p = new Point((int) (p1.x - (float) l * echelle / 2.0),
                             (int) (p1.y + (float) h * echelle / 2.0));
               break;
           }
       }
       // End anchors; for position 2, this return replaces the start anchor computed above.
       if (position_etiquette_nom > 0 && position_etiquette_nom < 3) {
           switch (reference_position_nom_etiquette) {
           case 0:
               return new Point((int) (p2.x - (float) l * echelle / 2.0),
                                (int) (p2.y + (float) h * echelle / 2.0));
           case 1:
               return new Point((int) (p2.x - (float) l * echelle / 2.0), (int) (p2.y - echelle * 3.0));
           case 2:
               return new Point((int) (p2.x + echelle * 3.0), (int) (p2.y - echelle * 3.0));
           case 3:
               return new Point((int) (p2.x + echelle * 3.0), (int) (p2.y + (float) h * echelle / 2.0));
           case 4:
               return new Point((int) (p2.x + echelle * 3.0), (int) (p2.y + (float) h * echelle));
           case 5:
               return new Point((int) (p2.x - (float) l * echelle / 2.0), (int) (p2.y + (float) h * echelle));
           case 6:
               return new Point((int) (p2.x - (float) ((l - 3.0f) * echelle)),
                                (int) (p2.y + (float) h * echelle));
           case 7:
               return new Point((int) (p2.x - (float) ((l - 3.0f) * echelle)),
                                (int) (p2.y + (float) h * echelle / 2.0));
           case 8:
               return new Point((int) (p2.x - (float) ((l - 3.0f) * echelle)), (int) (p2.y - echelle * 3.0));
           case 9: {
               UnPoint milieu = new UnPoint((int) ((p1.x + p2.x) / 2.0f), (int) ((p1.y + p2.y) / 2.0f));
               return initialiserPositionnement(x, y, milieu);
           }
           default:
               return new Point((int) (p2.x - (float) l * echelle / 2.0),
                                (int) (p2.y + (float) h * echelle / 2.0));
           }
       }
       return p;
   }

   /**
    * Rectangle for an icon at p, scaled by the map scale: width and height are the pixel sizes
    * times echelle, and y moves down by the scaled height. A 16x16 icon with echelle 2 at (10,20)
    * gives (10,52,32,32).
    */
   private Rectangle iconeBoundingBox(Image cloture, Graphics2D g2d, Point p) {
       int largeur = cloture.getWidth(null);
       int hauteur = cloture.getHeight(null);
       double echelle = InformationCartographiqueSingleton.getInformations().getEchelle();
       double hauteurReelle = hauteur * echelle;
       return new Rectangle(p.x, (int) (p.y + hauteurReelle), (int) (largeur * echelle), (int) hauteurReelle);
   }

   /**
    * Position ecran de l'icone selon l'extremite et la reference demandees
    * @param g2d Graphics2D
    * @param cloture Image
    * @param position_etiquette_cloture int
    * @param reference_position_cloture_etiquette int
    * @param p1 Point2D.Float
    * @param p2 Point2D.Float
    * @return Point
    */
   private Point calculerPositionIcone(Graphics2D g2d, Image cloture, int position_etiquette_cloture,
           int reference_position_cloture_etiquette, Point2D.Float p1, Point2D.Float p2) {
       Point p;
       // Position 1 leaves p null, and the end block always returns for it.
       if (position_etiquette_cloture >= 1 && position_etiquette_cloture <= 1) {
           p = null;
       } else {
           switch (reference_position_cloture_etiquette) {
           case 0:
               // Centred: p1 (120.4,60) and a 10x10 icon give (115,55).
               p = new Point((int) (p1.x - cloture.getWidth(null) / 2.0f),
                             (int) (p1.y - cloture.getHeight(null) / 2.0f));
               break;
           case 1:
               p = new Point((int) (p1.x - cloture.getWidth(null) / 2.0f),
                             (int) (p1.y - cloture.getHeight(null) - 3.0f));
               break;
           case 2:
               p = new Point((int) (p1.x + 3.0f), (int) (p1.y - cloture.getHeight(null) - 3.0f));
               break;
           case 3:
               p = new Point((int) (p1.x + 3.0f), (int) (p1.y - cloture.getHeight(null) / 2.0f));
               break;
           case 4:
               p = new Point((int) (p1.x + 3.0f), (int) (p1.y + 3.0f));
               break;
           case 5:
               p = new Point((int) (p1.x - cloture.getWidth(null) / 2.0f), (int) (p1.y + 3.0f));
               break;
           case 6:
               p = new Point((int) (p1.x - cloture.getWidth(null) - 3.0f), (int) (p1.y + 3.0f));
               break;
           case 7:
               p = new Point((int) (p1.x - cloture.getWidth(null) - 3.0f),
                             (int) (p1.y - cloture.getHeight(null) / 2.0f));
               break;
           case 8:
               p = new Point((int) (p1.x - cloture.getWidth(null) - 3.0f),
                             (int) (p1.y - cloture.getHeight(null) - 3.0f));
               break;
           default:
               p = new Point((int) (p1.x - cloture.getWidth(null) / 2.0f),
                             (int) (p1.y - cloture.getHeight(null) / 2.0f));
               break;
           }
       }
       // End placements are measured from p2 and returned directly.
       if (position_etiquette_cloture > 0 && position_etiquette_cloture < 3) {
           switch (reference_position_cloture_etiquette) {
           case 0:
               return new Point((int) (p2.x - cloture.getHeight(null) / 2.0f),
                                (int) (p2.y - cloture.getHeight(null) / 2.0f));
           case 1:
               return new Point((int) (p2.x - cloture.getHeight(null) / 2.0f),
                                (int) (p2.y - cloture.getHeight(null) - 3.0f));
           case 2:
               return new Point((int) (p2.x + 3.0f), (int) (p2.y - cloture.getHeight(null) - 3.0f));
           case 3:
               return new Point((int) (p2.x + 3.0f), (int) (p2.y - cloture.getHeight(null) / 2.0f));
           case 4:
               return new Point((int) (p2.x + 3.0f), (int) (p2.y + 3.0f));
           case 5:
               return new Point((int) (p2.x - cloture.getHeight(null) / 2.0f), (int) (p2.y + 3.0f));
           case 6:
               return new Point((int) (p2.x - cloture.getHeight(null) - 3.0f), (int) (p2.y + 3.0f));
           case 7:
               return new Point((int) (p2.x - cloture.getHeight(null) - 3.0f),
                                (int) (p2.y - cloture.getHeight(null) / 2.0f));
           case 8:
               return new Point((int) (p2.x - cloture.getHeight(null) - 3.0f),
                                (int) (p2.y - cloture.getHeight(null) - 3.0f));
           default:
               return new Point((int) (p2.x - cloture.getHeight(null) / 2.0f),
                                (int) (p2.y - cloture.getHeight(null) / 2.0f));
           }
       }
       return p;
   }

   /**
    * World-scale counterpart of calculerPositionIcone: icon sizes and gaps are multiplied by the
    * map scale from the singleton, with the same position and reference rules. Example: centred,
    * 16x16 icon, echelle 2 and p1 (100,100) give (84,84).
    */
   private Point calculerPositionIconeReelle(Graphics2D g2d, Image cloture, int position_etiquette_cloture,
           int reference_position_cloture_etiquette, Point2D.Float p1, Point2D.Float p2) {
       double echelle = InformationCartographiqueSingleton.getInformations().getEchelle();
       Point p;
       if (position_etiquette_cloture >= 1 && position_etiquette_cloture <= 1) {
           p = null;
       } else {
           switch (reference_position_cloture_etiquette) {
           case 0:
               p = new Point((int) (p1.x - (float) cloture.getWidth(null) * echelle / 2.0),
                             (int) (p1.y - (float) cloture.getHeight(null) * echelle / 2.0));
               break;
           case 1:
               p = new Point((int) (p1.x - (float) (cloture.getWidth(null) * echelle / 2.0)),
                             (int) (p1.y - (cloture.getHeight(null) - 3.0f) * echelle));
               break;
           case 2:
               p = new Point((int) (p1.x + echelle * 3.0),
                             (int) (p1.y - (cloture.getHeight(null) - 3.0f) * echelle));
               break;
           case 3:
               p = new Point((int) (p1.x + echelle * 3.0),
                             (int) (p1.y - (float) cloture.getHeight(null) * echelle / 2.0));
               break;
           case 4:
               p = new Point((int) (p1.x + echelle * 3.0), (int) (p1.y + echelle * 3.0));
               break;
           case 5:
               p = new Point((int) (p1.x - (float) cloture.getWidth(null) * echelle / 2.0),
                             (int) (p1.y + echelle * 3.0));
               break;
           case 6:
               p = new Point((int) (p1.x - (cloture.getWidth(null) - 3.0f) * echelle),
                             (int) (p1.y + echelle * 3.0));
               break;
           case 7:
               p = new Point((int) (p1.x - (cloture.getWidth(null) - 3.0f) * echelle),
                             (int) (p1.y - (float) cloture.getHeight(null) * echelle / 2.0));
               break;
           case 8:
               p = new Point((int) (p1.x - (cloture.getWidth(null) - 3.0f) * echelle),
                             (int) (p1.y - (cloture.getHeight(null) - 3.0f) * echelle));
               break;
           default:
               p = new Point((int) (p1.x - (float) cloture.getWidth(null) * echelle / 2.0),
                             (int) (p1.y - (float) cloture.getHeight(null) * echelle / 2.0));
               break;
           }
       }
       if (position_etiquette_cloture > 0 && position_etiquette_cloture < 3) {
           switch (reference_position_cloture_etiquette) {
           case 0:
               return new Point((int) (p2.x - (float) cloture.getHeight(null) * echelle / 2.0),
                                (int) (p2.y - (float) cloture.getHeight(null) * echelle / 2.0));
           case 1:
               return new Point((int) (p2.x - (float) cloture.getHeight(null) * echelle / 2.0),
                                (int) (p2.y - (cloture.getHeight(null) - 3.0f) * echelle));
           case 2:
               return new Point((int) (p2.x + echelle * 3.0),
                                (int) (p2.y - (cloture.getHeight(null) - 3.0f) * echelle));
           case 3:
               return new Point((int) (p2.x + echelle * 3.0),
                                (int) (p2.y - (float) cloture.getHeight(null) * echelle / 2.0));
           case 4:
               return new Point((int) (p2.x + echelle * 3.0), (int) (p2.y + echelle * 3.0));
           case 5:
               return new Point((int) (p2.x - (float) cloture.getHeight(null) * echelle / 2.0),
                                (int) (p2.y + echelle * 3.0));
           case 6:
               return new Point((int) (p2.x - (cloture.getHeight(null) - 3.0f) * echelle),
                                (int) (p2.y + echelle * 3.0));
           case 7:
               return new Point((int) (p2.x - (cloture.getHeight(null) - 3.0f) * echelle),
                                (int) (p2.y - (float) cloture.getHeight(null) * echelle / 2.0));
           case 8:
               return new Point((int) (p2.x - (cloture.getHeight(null) - 3.0f) * echelle),
                                (int) (p2.y - (cloture.getHeight(null) - 3.0f) * echelle));
           default:
               return new Point((int) (p2.x - (float) cloture.getHeight(null) * echelle / 2.0),
                                (int) (p2.y - (float) cloture.getHeight(null) * echelle / 2.0));
           }
       }
       return p;
   }

   /**
    * place un texte le long d'une abcisse curviligne
    * @param g2d Graphics2D
    * @param l1 Point2D.Float
    * @param l2 Point2D.Float
    * @param text String
    * @param l int
    * @param h int
    */
   private void dessinerTexteLigne(Graphics2D g2d, Point2D.Float l1,
                                   Point2D.Float l2, String text, int l, int h) {

       // Draws text rotated to the direction of the segment l1 to l2 and centred on its midpoint.
       // l1 and l2 must be device points, because the transform is replaced rather than combined.
       // The colour is forced to black and the previous transform is put back at the end.
       logger.debug("[EntGEoL][dessinerTexteLigne]"+text);
       logger.debug("[EntGeoL][dessinerTexteLigne] - p1: "+l1+" / p2: "+l2);


       double a = Math.abs(l1.x - l2.x);
       double b = l2.y;
       double c = l1.y;

       double longlgndr = Math.sqrt( (l1.x - l2.x) * (l1.x - l2.x) +
                                    (l1.y - l2.y) * (l1.y - l2.y));
       // Slope of the segment. The atan below keeps the angle between -90 and 90 degrees, so the
       // text never reads upside down; a vertical segment gives an infinite slope and a rotation
       // of plus or minus 90 degrees.
       double pente = ( (l2.y - l1.y) / (l2.x - l1.x));

       logger.debug("[EntGEoL][dessinerTexteLigne]c:"+longlgndr + " l:"+l);
       double angle = Math.acos( a/longlgndr);
       AffineTransform save = g2d.getTransform();
       AffineTransform at = new AffineTransform();
       // The origin moves to the segment midpoint before rotating, so text coordinates run along
       // and across the segment: l1 (0,0) and l2 (100,100) give origin (50,50) and a 45-degree
       // rotation.
       at.translate( (l2.x + l1.x) / 2.0f,
                    (l2.y + l1.y) / 2.0f);


       at.rotate(Math.atan(pente));

       // Replaces the whole transform and discards the world one, which is why callers pass device
       // points.
       g2d.setTransform(at);
       Rectangle2D strBound = g2d.getFontMetrics().getStringBounds(text, g2d);
       int h2 = ( (int) strBound.getHeight());
       int l2l = g2d.getFontMetrics().stringWidth(text);
       g2d.setColor(Color.black);
       // -l2l/2 centres the text horizontally. The baseline sits h2/2 - h2/6 below the axis, about
       // a third of the height: h2=18 puts it 6 pixels below, so the text straddles the line.
       g2d.drawString(text, -l2l/2, (h2/2) - h2/6);
       logger.debug("[EntGEoL][dessinerTexteLigne]"+l1.x+","+l1.y);
       logger.debug("[EntGEoL][dessinerTexteLigne]"+etiquettePositionEcran.x+","+etiquettePositionEcran.y);
       g2d.setTransform(save);
   }

   /**
    * place un texte droit sur fond orange au debut du trace
    * @param g2d Graphics2D
    * @param l1 Point2D.Float
    * @param l2 Point2D.Float
    * @param text String
    * @param l int
    * @param h int
    */
   private void dessinerTexteLigne_droit(Graphics2D g2d, Point2D.Float l1,
                                  Point2D.Float l2, String text, int l, int h) {
      // Draws text from l1 toward l2 on an orange rounded box, only when the segment is longer
      // than the text width l.
      double a = Math.abs(l1.x - l2.x);
      double b = l2.y;
      double c = l1.y;

      double longlgndr = Math.sqrt( (l1.x - l2.x) * (l1.x - l2.x) +
                                   (l1.y - l2.y) * (l1.y - l2.y));
      double pente = ( (l2.y - l1.y) / (l2.x - l1.x));

      if (longlgndr > l) {

          double angle = Math.acos( a/longlgndr);

          AffineTransform save = g2d.getTransform();
          AffineTransform at = new AffineTransform();
          // The origin is the segment start, so the text begins at l1 rather than at the midpoint.
          at.translate(l1.x,l1.y);


          at.rotate(Math.atan(pente));

          g2d.setTransform(at);

          g2d.setColor(Color.orange);
          int h2 = (int) g2d.getFontMetrics().getStringBounds(text, g2d).getHeight();
          // The box reaches one pixel beyond the text on each side and runs from h2-2 above the
          // baseline to 2 below it: h2=15 gives y from -13 to 2.
          g2d.fillRoundRect( -1, -h2 + 2, g2d.getFontMetrics().stringWidth(text) + 2, h2, 2, 2);
          g2d.setColor(Color.black);
          g2d.drawString(text, 0, 0);
          g2d.setTransform(save);
      }
   }

   /**
    *
    * @param save AffineTransform
    * @param geoA EntGeoL
    * @param ent_Geo EntGeo[]
    * @param cloture Image
    * @param p1 Point2D.Float
    * @return boolean
    */
   private boolean chevauchementImage(AffineTransform save,
                                      EntGeoL geoA,
                                      EntGeo ent_Geo[],
                                      Image cloture,
                                      Point2D.Float p1) {
       // Reports whether an EntGeoL earlier than this entity in ent_Geo has its first vertex,
       // converted with save, near p1. Boxes of twice the icon size centred on each point overlap
       // exactly when the points are closer than two icon widths horizontally and two icon heights
       // vertically; for a 16x16 icon, that means under 32 pixels on both axes. The loop stops
       // only on reaching this entity, so this entity must be in the array.
       for (int j = 0; ; j++) {
           if (ent_Geo[j] == this) {
               break;
           }
           if (ent_Geo[j] instanceof EntGeoL) {
               Point2D.Float p2 = new Point2D.Float();
               // The other line's first vertex is converted with save, so p1 must be in the same
               // space that save maps to.
               save.transform(new Point2D.Float( ( (EntGeoL) ent_Geo[j]).x[0],
                                                ( (EntGeoL) ent_Geo[j]).y[0]), p2);
               double x_C = p1.x - cloture.getWidth(null);
               double y_C = p1.y - cloture.getHeight(null);
               double w_C = cloture.getWidth(null)*2;
               double h_C = cloture.getHeight(null)*2;
               Rectangle2D.Double r2_C = new Rectangle2D.Double(x_C, y_C, w_C, h_C);
               if (r2_C.intersects(p2.x - cloture.getWidth(null), p2.y -
                                   cloture.getHeight(null), cloture.getWidth(null)*2,
                                   cloture.getHeight(null)*2)) {
                   return true;
               }
           }
       }
       return false;
   }

   /**
    * World-transform variant that draws icons and a name label at the ends, with no overlap
    * avoidance and no caching. Everything is placed around the device end points under an identity
    * transform, and the transform is restored at the end.
    */
   @Override
   public final void dessine(Graphics2D g2d, Rectangle2D.Float clip, Color couleur, Color couleurC, int epaisseur,
           int epaisseurC, Image cloture, int position_etiquette_cloture, int reference_position_cloture_etiquette,
           String nom, int position_etiquette_nom, int reference_position_nom_etiquette, Font font,
           Color couleurFonte) {
       if (visible) {
           GeneralPath p = constGeneralP(x, y);
           if (p.intersects(clip)) {
               double AT = 1 / g2d.getTransform().getScaleX();
               g2d.setColor(couleur);
               g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
               if (SERPE) {
                   g2d.setStroke(new BasicStroke((float) (epaisseur * AT), BasicStroke.CAP_ROUND,
                           BasicStroke.JOIN_ROUND));
               } else {
                   g2d.setStroke(new BasicStroke((float) (epaisseur * AT), BasicStroke.CAP_SQUARE,
                           BasicStroke.JOIN_BEVEL));
               }
               g2d.draw(p);
               // Both ends are converted before the transform reset, even when only one of them is
               // used.
               if (cloture != null || nom != "") {
                   AffineTransform save = g2d.getTransform();
                   Point2D.Float p1 = new Point2D.Float();
                   g2d.getTransform().transform(new Point2D.Float(this.getX()[0], this.getY()[0]), p1);
                   Point2D.Float p2 = new Point2D.Float();
                   g2d.getTransform().transform(new Point2D.Float(this.getX()[this.getX().length - 1],
                           this.getY()[this.getX().length - 1]), p2);
                   g2d.setTransform(new AffineTransform());
                   if (cloture != null) {
                       if (position_etiquette_cloture < 1 || position_etiquette_cloture > 1) {
                           switch (reference_position_cloture_etiquette) {
                           case 0:
                               g2d.drawImage(cloture, (int) (p1.x - cloture.getWidth(null) / 2.0f),
                                       (int) (p1.y - cloture.getHeight(null) / 2.0f), null);
                               break;
                           case 1:
                               g2d.drawImage(cloture, (int) (p1.x - cloture.getWidth(null) / 2.0f),
                                       (int) (p1.y - cloture.getHeight(null) - 3), null);
                               break;
                           case 2:
                               g2d.drawImage(cloture, (int) (p1.x + 3),
                                       (int) (p1.y - cloture.getHeight(null) - 3), null);
                               break;
                           case 3:
                               g2d.drawImage(cloture, (int) (p1.x + 3),
                                       (int) (p1.y - cloture.getHeight(null) / 2.0f), null);
                               break;
                           case 4:
                               g2d.drawImage(cloture, (int) (p1.x + 3), (int) (p1.y + 3), null);
                               break;
                           case 5:
                               g2d.drawImage(cloture, (int) (p1.x - cloture.getWidth(null) / 2.0f),
                                       (int) (p1.y + 3), null);
                               break;
                           case 6:
                               g2d.drawImage(cloture, (int) (p1.x - cloture.getWidth(null) - 3),
                                       (int) (p1.y + 3), null);
                               break;
                           case 7:
                               g2d.drawImage(cloture, (int) (p1.x - cloture.getWidth(null) - 3),
                                       (int) (p1.y - cloture.getHeight(null) / 2.0f), null);
                               break;
                           case 8:
                               g2d.drawImage(cloture, (int) (p1.x - cloture.getWidth(null) - 3),
                                       (int) (p1.y - cloture.getHeight(null) - 3), null);
                               break;
                           default:
                               g2d.drawImage(cloture, (int) (p1.x - cloture.getWidth(null) / 2.0f),
                                       (int) (p1.y - cloture.getHeight(null) / 2.0f), null);
                               break;
                           }
                       }
                       if (position_etiquette_cloture > 0 && position_etiquette_cloture < 3) {
                           switch (reference_position_cloture_etiquette) {
                           case 0:
                               g2d.drawImage(cloture, (int) (p2.x - cloture.getHeight(null) / 2.0f),
                                       (int) (p2.y - cloture.getHeight(null) / 2.0f), null);
                               break;
                           case 1:
                               g2d.drawImage(cloture, (int) (p2.x - cloture.getHeight(null) / 2.0f),
                                       (int) (p2.y - cloture.getHeight(null) - 3), null);
                               break;
                           case 2:
                               g2d.drawImage(cloture, (int) (p2.x + 3),
                                       (int) (p2.y - cloture.getHeight(null) - 3), null);
                               break;
                           case 3:
                               g2d.drawImage(cloture, (int) (p2.x + 3),
                                       (int) (p2.y - cloture.getHeight(null) / 2.0f), null);
                               break;
                           case 4:
                               g2d.drawImage(cloture, (int) (p2.x + 3), (int) (p2.y + 3), null);
                               break;
                           case 5:
                               g2d.drawImage(cloture, (int) (p2.x - cloture.getHeight(null) / 2.0f),
                                       (int) (p2.y + 3), null);
                               break;
                           case 6:
                               g2d.drawImage(cloture, (int) (p2.x - cloture.getHeight(null) - 3),
                                       (int) (p2.y + 3), null);
                               break;
                           case 7:
                               g2d.drawImage(cloture, (int) (p2.x - cloture.getHeight(null) - 3),
                                       (int) (p2.y - cloture.getHeight(null) / 2.0f), null);
                               break;
                           case 8:
                               g2d.drawImage(cloture, (int) (p2.x - cloture.getHeight(null) - 3),
                                       (int) (p2.y - cloture.getHeight(null) - 3), null);
                               break;
                           default:
                               g2d.drawImage(cloture, (int) (p2.x - cloture.getHeight(null) / 2.0f),
                                       (int) (p2.y - cloture.getHeight(null) / 2.0f), null);
                               break;
                           }
                       }
                   }
                   if (nom != "") {
                       g2d.setFont(font);
                       g2d.setColor(couleurFonte);
                       // Label placement mirrors the projecting name overload on float device
                       // points, with h taken from the string bounds instead of the font line
                       // height.
                       int l = g2d.getFontMetrics().stringWidth(nom);
                       int h = (int) g2d.getFontMetrics().getStringBounds(nom, g2d).getHeight();
                       if (position_etiquette_nom < 1 || position_etiquette_nom > 1) {
                           switch (reference_position_nom_etiquette) {
                           case 0:
                               // Case 0 with l=50, h=14 at p1 (200.5,80) starts the text at x=175
                               // with its baseline at 87.
                               g2d.drawString(nom, (int) (p1.x - l / 2.0f), (int) (p1.y + h / 2.0f));
                               break;
                           case 1:
                               g2d.drawString(nom, (int) (p1.x - l / 2.0f), (int) (p1.y - 3));
                               break;
                           case 2:
                               g2d.drawString(nom, (int) (p1.x + 3), (int) (p1.y - 3));
                               break;
                           case 3:
                               g2d.drawString(nom, (int) (p1.x + 3), (int) (p1.y + h / 2.0f));
                               break;
                           case 4:
                               g2d.drawString(nom, (int) (p1.x + 3), (int) (p1.y + h));
                               break;
                           case 5:
                               g2d.drawString(nom, (int) (p1.x - l / 2.0f), (int) (p1.y + h));
                               break;
                           case 6:
                               g2d.drawString(nom, (int) (p1.x - l - 3), (int) (p1.y + h));
                               break;
                           case 7:
                               g2d.drawString(nom, (int) (p1.x - l - 3), (int) (p1.y + h / 2.0f));
                               break;
                           case 8:
                               g2d.drawString(nom, (int) (p1.x - l - 3), (int) (p1.y - 3));
                               break;
                           default:
                               g2d.drawString(nom, (int) (p1.x - l / 2.0f), (int) (p1.y + h / 2.0f));
                               break;
                           }
                       }
                       // End labels for codes 1 and 2, around p2.
                       if (position_etiquette_nom > 0 && position_etiquette_nom < 3) {
                           switch (reference_position_nom_etiquette) {
                           case 0:
                               g2d.drawString(nom, (int) (p2.x - l / 2.0f), (int) (p2.y + h / 2.0f));
                               break;
                           case 1:
                               g2d.drawString(nom, (int) (p2.x - l / 2.0f), (int) (p2.y - 3));
                               break;
                           case 2:
                               g2d.drawString(nom, (int) (p2.x + 3), (int) (p2.y - 3));
                               break;
                           case 3:
                               g2d.drawString(nom, (int) (p2.x + 3), (int) (p2.y + h / 2.0f));
                               break;
                           case 4:
                               g2d.drawString(nom, (int) (p2.x + 3), (int) (p2.y + h));
                               break;
                           case 5:
                               g2d.drawString(nom, (int) (p2.x - l / 2.0f), (int) (p2.y + h));
                               break;
                           case 6:
                               g2d.drawString(nom, (int) (p2.x - l - 3), (int) (p2.y + h));
                               break;
                           case 7:
                               g2d.drawString(nom, (int) (p2.x - l - 3), (int) (p2.y + h / 2.0f));
                               break;
                           case 8:
                               g2d.drawString(nom, (int) (p2.x - l - 3), (int) (p2.y - 3));
                               break;
                           default:
                               g2d.drawString(nom, (int) (p2.x - l / 2.0f), (int) (p2.y + h / 2.0f));
                               break;
                           }
                       }
                   }
                   // The caller's transform is restored whichever icons or labels were drawn.
                   g2d.setTransform(save);
               }
           }
       }
   }

   /**
    * Trace la ligne en sautant les points trop proches du precedent
    * @param g2d Graphics2D
    * @param clip Rectangle2D
    * @param precision double
    */
   private void draw(Graphics2D g2d, Rectangle2D clip, double precision) {
       // Thinning draw: a vertex is joined only when it differs from the last drawn vertex by more
       // than the threshold on some axis, the thresholds being the transform scale times
       // precision. Example with scale 2 and precision 1: x = 0, 1, 3 on y = 0 gives a single line
       // from 0 to 3, skipping 1. Coordinates are cast to int before drawLine.
       double seuilX = g2d.getTransform().getScaleX() * precision;
       double seuilY = g2d.getTransform().getScaleY() * precision;
       int debut = 0;
       int fin = 1;
       // debut trails fin, so a final stretch shorter than the threshold ends no drawn line.
       while (fin < x.length && debut < x.length - 1) {
           if (Math.abs(x[debut] - x[fin]) > seuilX || Math.abs(y[debut] - y[fin]) > seuilY) {
               g2d.drawLine((int) x[debut], (int) y[debut], (int) x[fin], (int) y[fin]);
               debut = fin;
           }
           fin++;
       }
   }

   /**
    * Casing stroke for the single-rectangle overloads, with butt caps and bevel joins so the
    * casing stops at the line's ends; it uses the bounding-box clip test.
    */
   @Override
   public final void dessineContour(Graphics2D g2d, Rectangle2D.Float clip, Color couleur, int epaisseur) {
       if (visible) {
           GeneralPath p = constGeneralP(x, y);
           if (aAfficher(p, clip)) {
               double AT = 1 / g2d.getTransform().getScaleX();
               g2d.setColor(couleur);
               g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
               g2d.setStroke(new BasicStroke((float) (AT * epaisseur), BasicStroke.CAP_BUTT,
                       BasicStroke.JOIN_BEVEL));
               g2d.draw(p);
           }
       }
   }

   /**
    *
    * @param x PT en X
    * @param y PT en Y
    * @param epsilon PT le RAYON
    * @return double la plus petite distance trouvee, -1 si aucun segment n'est assez proche
    */
   @Override
   public double estDedans(float x, float y, double epsilon){
       // Returns the smallest distance from (x,y) to any segment lying within epsilon, in
       // coordinate units, or -1 when none does. Example: one segment (0,0)-(10,0) and the point
       // (5,2) give 2 with epsilon 3, and -1 with epsilon 1.
       boolean b=false;
       double mini = Float.MAX_VALUE;
       for (int i = 0; i < (this.x.length - 1);i++) {
               double minMin = estDansSegD(this.x[i], this.y[i], this.x[i+1], this.y[i+1],x, y, epsilon);
               // estDansSegD returns -1 for a segment that is too far, so any non-negative value
               // counts as a hit.
               if(minMin>-1){
                   mini = Math.min(mini,minMin);
                   b = true;
               }
       }
       if(b==false){
           mini = -1;
       }
       return mini;
   }

   private boolean estDedans2(final float X,final float Y,final float XX,
                              final float YY) {

       // Whether some segment crosses the rectangle with corner (X,Y), width XX and height YY,
       // stopping at the first hit.
       boolean dedans = false;

       for (int i = 0; !dedans && i < (x.length - 1); i++) {
           dedans = new Line2D.Float(x[i],y[i], x[i+1],y[i+1]).intersects(X, Y, XX, YY);
           if (dedans) {
               estDansSeg(x[i], y[i], x[i+1], y[i+1], X, Y, YY);
           }
       }
       return dedans;
   }

   @Override
   public boolean estDedans(Shape shape) {
       // True only when every vertex lies inside shape; it stops at the first vertex outside. Only
       // vertices are tested, not the segments between them.
       boolean b = true;
       int i = 0;
       while (i < x.length && b) {
           b = shape.contains(x[i],y[i]);
           i++;
       }
       return b;
   }

   @Override
   public boolean estIntersecte(Shape shape){
       // b stays true while segments miss. The first segment meeting shape or its bounds ends the
       // loop, and the method then returns true.
       boolean b = true;
       for (int i = 0; i < (x.length - 1) && b; i++) {
           // An Area built from a Line2D encloses no area, so the segment is also tested against
           // the bounds of the shape.
           Line2D.Float ligne = new Line2D.Float(x[i],y[i], x[i+1],y[i+1]);
           Area a = new Area(ligne);
           Area bArea = new Area(shape);
           a.intersect(bArea);
           b = a.isEmpty() && !ligne.intersects(shape.getBounds2D());
       }
       return !b;
   }

   /**
    * Open path: moveTo the first vertex, then lineTo each following one, never closed, so stroking
    * draws only the polyline. It takes arrays as parameters so dessineEnt can pass laterally
    * offset coordinates.
    */
   private final GeneralPath constGeneralP(float[] x, float[] y) {
    GeneralPath p = new GeneralPath();
    p.moveTo(x[0], y[0]);
    for (int i = 1; i < x.length; i++) {
        p.lineTo(x[i], y[i]);
    }
    return p;
}

    @Override
    public final float[] getX() {
        // Returns the stored array itself, so a caller's writes change this line's vertices but
        // not geo or the cached length.
        return x;
    }

    @Override
    public final float[] getY() {
        return y;
    }

    private boolean estDansSeg(float x1, float y1, float x2, float y2,
                               float X, float Y, double epsilon) {
       // For epsilon below 0.1, the coordinates and epsilon are multiplied by the integer part of
       // 1/epsilon before measuring. Epsilon 0.0625 gives m 16 and a working epsilon of 1.
       int m = 1;
       /* influence de la precision du nombre reel;
          on prend conservatif soit entre 2 ou 3 digit */
       if (epsilon < 0.1) {
           m = (int) (1 / epsilon);
       }
       // epsilon est en unite de distance reelle
       epsilon *= m;
       double pl_x1, pl_y1, pl_x2, pl_y2;
       // Endpoints are ordered by x; the point-to-segment distance does not depend on that order.
       if (x1 < x2) {
           pl_x1 = x1;
           pl_x1 *= m;
           pl_x2 = x2;
           pl_x2 *= m;
           pl_y1 = y1;
           pl_y1 *= m;
           pl_y2 = y2;
           pl_y2 *= m;
       }
       else {
           pl_x1 = x2;
           pl_x1 *= m;
           pl_x2 = x1;
           pl_x2 *= m;
           pl_y1 = y2;
           pl_y1 *= m;
           pl_y2 = y1;
           pl_y2 *= m;
       }

       // True when the scaled distance is below the scaled epsilon; ptSegDist is never negative,
       // so abs leaves it unchanged.
       return Math.abs(Line2D.ptSegDist(pl_x1, pl_y1, pl_x2, pl_y2,
                                        X * (double) m, Y * (double) m)) <
               epsilon;
   }


    /**
     * Same scaling as estDansSeg, but the distance is divided back by m, so the result is in the
     * original units, or -1 when it is not below epsilon. Epsilon 0.0625 and a true distance of
     * 0.05 give a scaled distance of 0.8, under 1, and 0.05 is returned.
     */
    private double estDansSegD(float x1, float y1, float x2, float y2,
                               float X, float Y, double epsilon) {
       int m = 1;
       /* influence de la precision du nombre reel;
          on prend conservatif soit entre 2 ou 3 digit */
       if (epsilon < 0.1) {
           m = (int) (1 / epsilon);
       }
       // epsilon est en unite de distance reelle
       epsilon *= m;
       double pl_x1, pl_y1, pl_x2, pl_y2;
       Line2D li;
       if (x1 < x2) {
           pl_x1 = x1;
           pl_x1 *= m;
           pl_x2 = x2;
           pl_x2 *= m;
           pl_y1 = y1;
           pl_y1 *= m;
           pl_y2 = y2;
           pl_y2 *= m;
       }
       else {
           pl_x1 = x2;
           pl_x1 *= m;
           pl_x2 = x1;
           pl_x2 *= m;
           pl_y1 = y2;
           pl_y1 *= m;
           pl_y2 = y1;
           pl_y2 *= m;
       }
       double Xd = X*m;
       double Yd = Y*m;
       li = new Line2D.Double(pl_x1, pl_y1, pl_x2, pl_y2);
       double a = Math.abs(Line2D.ptSegDist(pl_x1, pl_y1, pl_x2, pl_y2, Xd, Yd));
       if(a<epsilon){
           return a/m;
       }
       else{
           return -1;
       }
   }

   /**
    * Accepts the overlap arrays but forwards to the name-drawing projecting overload without them,
    * so this mode makes no overlap test.
    */
   @Override
   public void dessine(Graphics g2d, double facteur, Point2D.Float pos,
                       Rectangle2D.Float clip,
                       Color couleur, Color couleurC, int epaisseur,
                       boolean indice, Image cloture,
                       int position_etiquette_cloture,
                       int reference_position_cloture_etiquette,
                       String nom, int position_etiquette_nom, int reference_position_nom_etiquette,
                       Font font, Color couleurFonte,
                       String ent_Label[], EntGeo ent_Geo[]) {
       dessine(g2d, facteur, pos, clip, couleur, couleurC, epaisseur, indice, cloture,
               position_etiquette_cloture, reference_position_cloture_etiquette, nom,
               position_etiquette_nom, reference_position_nom_etiquette, font, couleurFonte);
   }

   /**
    * Vector-clip variant of the overlap-avoiding renderer. clip holds Rectangle2D.Float entries,
    * and the casing widens by 10 pixels while both the entity and its layer are selected. A blue
    * disc is painted behind a selected icon, and an icon or label skipped for overlap ends the
    * call.
    */
   public void dessine(Graphics2D g2d, Vector clip, Color couleur, Color couleurC, int epaisseur, int epaisseurC,
           boolean indice, Image cloture, int position_etiquette_cloture, int reference_position_cloture_etiquette,
           String nom, int position_etiquette_nom, int reference_position_nom_etiquette, Font font,
           Color couleurFonte, String ent_Label[], EntGeo ent_Geo[]) {
       if (visible) {
           GeneralPath p = constGeneralP(x, y);
           double AT = 1 / g2d.getTransform().getScaleX();
           if (cloture != null || nom != "") {
               // The label cache is refreshed only at a new scale, as in the single-rectangle
               // variant.
               if (nom != null && nom != "" && AT != echelle) {
                   g2d.setFont(font);
                   AffineTransform save = g2d.getTransform();
                   g2d.setTransform(new AffineTransform());
                   int h = (int) g2d.getFontMetrics().getStringBounds(nom, g2d).getHeight();
                   int l = g2d.getFontMetrics().stringWidth(nom);
                   g2d.setTransform(save);
                   Point2D.Float p1 = new Point2D.Float();
                   g2d.getTransform().transform(new Point2D.Float((int) getX()[0], (int) getY()[0]), p1);
                   Point2D.Float p2 = new Point2D.Float();
                   g2d.getTransform().transform(new Point2D.Float(this.getX()[this.getX().length - 1],
                           this.getY()[this.getX().length - 1]), p2);
                   Point pFin = calculerPositionEtiquette(g2d, nom, position_etiquette_nom,
                           reference_position_nom_etiquette, p1, p2, g2d.getFontMetrics().stringWidth(nom),
                           (int) g2d.getFontMetrics().getStringBounds(nom, g2d).getHeight());
                   Point2D.Float p3 = InformationCartographiqueSingleton.getInformations()
                           .getPointInReel((double) pFin.x, (double) pFin.y);
                   Point2D.Float p4 = InformationCartographiqueSingleton.getInformations()
                           .getPointInReel((double) (pFin.x + l), (double) (pFin.y + h));
                   Point2D.Float p5 = InformationCartographiqueSingleton.getInformations()
                           .getPointInReel((double) pFin.x, (double) pFin.y);
                   etiquettePositionReelle = new Point((int) p5.x, (int) p5.y);
                   etiquetteBounds = new Rectangle((int) p3.x, (int) p3.y, (int) (p4.x - p3.x),
                           (int) (p3.y - p4.y));
               }
               if (cloture != null && AT != echelle) {
                   Point2D.Float p1 = new Point2D.Float();
                   g2d.getTransform().transform(new Point2D.Float((int) getX()[0], (int) getY()[0]), p1);
                   Point2D.Float p2 = new Point2D.Float();
                   g2d.getTransform().transform(new Point2D.Float(this.getX()[this.getX().length - 1],
                           this.getY()[this.getX().length - 1]), p2);
                   Point pCloture = calculerPositionIcone(g2d, cloture, position_etiquette_cloture,
                           reference_position_cloture_etiquette, p1, p2);
                   Point2D.Float p3 = InformationCartographiqueSingleton.getInformations()
                           .getPointInReel((double) pCloture.x, (double) pCloture.y);
                   Point2D.Float p4 = InformationCartographiqueSingleton.getInformations()
                           .getPointInReel((double) (pCloture.x + cloture.getWidth(null)),
                                   (double) (pCloture.y + cloture.getHeight(null)));
                   Point2D.Float p5 = InformationCartographiqueSingleton.getInformations()
                           .getPointInReel((double) pCloture.x, (double) pCloture.y);
                   iconePositionReelle = new Point((int) p5.x, (int) p5.y);
                   iconeBounds = new Rectangle((int) p3.x, (int) p3.y - (int) (p3.y - p4.y),
                           (int) (p4.x - p3.x), (int) (p3.y - p4.y));
               }
           }
           // Stored outside the icon-or-name block, so it is updated even for lines with neither.
           echelle = AT;
           // Visible when the path meets a clip rectangle, or when a cached label or icon
           // rectangle meets the clip list.
           if (aAfficher(p, clip) || etiquetteBounds != null && aAfficher(etiquetteBounds, clip)
                   || iconeBounds != null && aAfficher(iconeBounds, clip)) {
               // Casing width in world units is AT*(epaisseurC + 10) when selected. AT 0.5,
               // epaisseurC 4 and selected give 7 units, that is 14 pixels.
               dessineContour(p, g2d, clip, couleurC, epaisseurC,
                       new BasicStroke((float) AT * (epaisseurC + (estSelectionne && estCoucheSelectionnee ? 10 : 0)),
                               BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
               g2d.setColor(couleur);
               g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
               if (SERPE) {
                   g2d.setStroke(new BasicStroke((float) (AT * epaisseur), BasicStroke.CAP_ROUND,
                           BasicStroke.JOIN_ROUND));
               } else {
                   g2d.setStroke(new BasicStroke((float) (AT * epaisseur), BasicStroke.CAP_SQUARE,
                           BasicStroke.JOIN_BEVEL));
               }
               g2d.draw(p);
               if (cloture != null || nom != "") {
                   AffineTransform save = g2d.getTransform();
                   Point2D.Float p1 = new Point2D.Float();
                   g2d.getTransform().transform(new Point2D.Float(this.getX()[0], this.getY()[0]), p1);
                   Point2D.Float p2 = new Point2D.Float();
                   g2d.getTransform().transform(new Point2D.Float(this.getX()[this.getX().length - 1],
                           this.getY()[this.getX().length - 1]), p2);
                   g2d.setTransform(new AffineTransform());
                   if (cloture != null) {
                       if (!indice && iconeIntersec(ent_Geo)) {
                           g2d.setTransform(save);
                           // Returning here also skips the label, so an overlapping icon hides the
                           // whole annotation of this line; the transform is restored first.
                           return;
                       }
                       Point pCloture = calculerPositionIcone(g2d, cloture, position_etiquette_cloture,
                               reference_position_cloture_etiquette, p1, p2);
                       if (estCoucheSelectionnee && estSelectionne) {
                           g2d.setColor(Color.blue);
                           // The disc is 5 pixels larger than the icon and shares its top-left
                           // corner, so it shows below and to the right of the icon.
                           g2d.fillOval(pCloture.x, pCloture.y, cloture.getWidth(null) + 5,
                                   cloture.getHeight(null) + 5);
                       }
                       g2d.drawImage(cloture, pCloture.x, pCloture.y, null);
                   }
                   g2d.setTransform(new AffineTransform());
                   if (nom != "") {
                       if (!indice && etiquetteIntersec(ent_Geo, nom, ent_Label)) {
                           g2d.setTransform(save);
                           return;
                       }
                       int lNom = g2d.getFontMetrics().stringWidth(nom);
                       int hNom = (int) g2d.getFontMetrics().getStringBounds(nom, g2d).getHeight();
                       g2d.setTransform(save);
                       // The world transform is active again during placement, for the reason
                       // given in the single-rectangle variant.
                       Point pFin = calculerPositionEtiquette(g2d, nom, position_etiquette_nom,
                               reference_position_nom_etiquette, p1, p2, lNom, hNom);
                       g2d.setTransform(new AffineTransform());
                       g2d.setFont(font);
                       g2d.setColor(couleurFonte);
                       g2d.drawString(nom, pFin.x, pFin.y);
                   }
                   g2d.setTransform(save);
               }
           }
       }
   }

   /**
    * Delegates to dessineEnt with a fresh default CoucheStyle, so lateral offset, dotted strokes,
    * framing and per-end icons follow that default.
    */
   @Override
   public void dessine(Graphics2D g2d, Graphics2D g2dTexte, Vector clip, Color couleur, Color couleurC,
           int epaisseur, int epaisseurC, boolean indice, Image cloture, int position_etiquette_cloture,
           int reference_position_cloture_etiquette, String nom, int position_etiquette_nom,
           int reference_position_nom_etiquette, Font font, Color couleurFonte, String ent_Label[],
           EntGeo ent_Geo[]) {
       dessineEnt(g2d, g2dTexte, clip, couleur, couleurC, epaisseur, epaisseurC, indice, cloture,
               position_etiquette_cloture, reference_position_cloture_etiquette, nom, position_etiquette_nom,
               reference_position_nom_etiquette, font, couleurFonte, ent_Label, ent_Geo, new CoucheStyle());
   }

   /**
    * Delegates to dessineEnt with the caller's style.
    */
   @Override
   public void dessine(Graphics2D g2d, Graphics2D g2dTexte, Vector clip, Color couleur, Color couleurC,
           int epaisseur, int epaisseurC, boolean indice, Image cloture, int position_etiquette_cloture,
           int reference_position_cloture_etiquette, String nom, int position_etiquette_nom,
           int reference_position_nom_etiquette, Font font, Color couleurFonte, String ent_Label[],
           EntGeo ent_Geo[], CoucheStyle style) {
       dessineEnt(g2d, g2dTexte, clip, couleur, couleurC, epaisseur, epaisseurC, indice, cloture,
               position_etiquette_cloture, reference_position_cloture_etiquette, nom, position_etiquette_nom,
               reference_position_nom_etiquette, font, couleurFonte, ent_Label, ent_Geo, style);
   }

    /**
     * Dessine la ligne, ses icones et son etiquette selon le style de la couche
     * @param g2d Graphics2D
     * @param g2dTexte Graphics2D recevant le texte
     * @param clip Vector
     * @param couleur Color
     * @param couleurC Color
     * @param epaisseur int
     * @param epaisseurC int
     * @param indice boolean
     * @param cloture Image
     * @param position_etiquette_cloture int
     * @param reference_position_cloture_etiquette int
     * @param nom String
     * @param position_etiquette_nom int
     * @param reference_position_nom_etiquette int
     * @param font Font
     * @param couleurFonte Color
     * @param ent_Label String[]
     * @param ent_Geo EntGeo[]
     * @param style CoucheStyle
     */
   public void dessineEnt(Graphics2D g2d, Graphics2D g2dTexte, Vector clip,
       Color couleur,
       Color couleurC, int epaisseur, int epaisseurC, boolean indice,
       Image cloture, int position_etiquette_cloture,
       int reference_position_cloture_etiquette,
       String nom, int position_etiquette_nom,
       int reference_position_nom_etiquette,
       Font font, Color couleurFonte,
       String ent_Label[], EntGeo ent_Geo[],CoucheStyle style) {

     // Builds the path from the vertices or from their lateral offset. It recomputes the label
     // anchor on every call and the icon cache on a scale change, then draws the casing and the
     // line, possibly dashed. Icons follow, with optional distinct start and end images and a
     // selection ring. The label goes on g2dTexte, either along the middle segment or flat with an
     // optional frame. Overlap with earlier entities is checked only when indice is false.
     if (visible) {
       // The lateral offset changes only the drawn path and its clip test; icons and labels stay
       // anchored on the original first and last vertices.
       boolean type = style.isLateralisation();
       GeneralPath p = null;
       if(!type){
         p = constGeneralP(x, y);
       }else{
         // lateralize returns the offset x values in row 0 and the y values in row 1.
         float[][] geoInterm = lateralize(x,y,style.getDistance(),style.getLateraliteSens());
         p = constGeneralP(geoInterm[0], geoInterm[1]);
       }
       double AT = 1 / g2d.getTransform().getScaleX();
       // When there is no icon, nom must be non-null, empty for no label, since equals is called
       // on it here before any null test.
       if (cloture != null || !nom.equals("")) {
         // The label anchor is computed on every call, not only on a scale change, because
         // etiquettePositionEcran is the device point used to draw the flat label and by later
         // entities' overlap tests.
         if (nom != null && !nom.equals("")) {
           g2d.setFont(font);
           AffineTransform save = g2d.getTransform();
           g2d.setTransform(new AffineTransform());
           // récuperation de la largeur et hauteur du texte
           int h = (int) g2d.getFontMetrics().getStringBounds(nom, g2d).getHeight();
           int l = g2d.getFontMetrics().stringWidth(nom);
           g2d.setTransform(save);
           Point2D.Float p1 = new Point2D.Float();
           g2d.getTransform().transform(new Point2D.Float( (int) getX()[
                                        0], (int) getY()[
                                0]), p1);
           Point2D.Float p2 = new Point2D.Float();
           g2d.getTransform().transform(new Point2D.Float(this.getX()[this.getX().length -
                         1], this.getY()[this.getX().length - 1]), p2);

           // The style overload also copies the style's flag into suiviTrace.
           etiquettePositionEcran = calculerPositionEtiquette(g2d, nom,
               position_etiquette_nom, reference_position_nom_etiquette, p1, p2, l,
               (int) g2d.getFontMetrics().getStringBounds(nom, g2d).getHeight(),style);

           Point2D.Float p3 = InformationCartographiqueSingleton.
               getInformations().getPointInReel(( (double) etiquettePositionEcran.x),
               ( (double) etiquettePositionEcran.y));

           Point2D.Float p4 = InformationCartographiqueSingleton.
               getInformations().getPointInReel( (double) ( etiquettePositionEcran.x +
               l), (double) ( etiquettePositionEcran.y + h));

           Point2D.Float p5 = InformationCartographiqueSingleton.
               getInformations().getPointInReel( (double) ( etiquettePositionEcran.x),
               (double) ( etiquettePositionEcran.y));

           etiquettePositionReelle = new Point( (int) p5.x, (int) p5.y);

           etiquetteBounds = new Rectangle( (int) p3.x, (int) p3.y, (int) (p4.x - p3.x),
                                           (int) (p3.y - p4.y));

         }
         // The icon cache is refreshed only at a new scale, unlike the label anchor.
         if (cloture != null && AT != echelle) {
           Point2D.Float p1a = new Point2D.Float();
           g2d.getTransform().transform(new Point2D.Float( (int) getX()[
                                        0], (int) getY()[
                               0]), p1a);
           Point2D.Float p2 = new Point2D.Float();
           g2d.getTransform().transform(new Point2D.Float(this.getX()[this.getX().length -
                         1], this.getY()[this.getX().length - 1]), p2);
           Point pCloture = calculerPositionIcone(g2d, cloture,
                         position_etiquette_cloture, reference_position_cloture_etiquette,
                         p1a, p2);

           Point2D.Float p3a = InformationCartographiqueSingleton.
               getInformations().getPointInReel(( (double) pCloture.
                         x), ( (double) pCloture.y));

           Point2D.Float p4 = InformationCartographiqueSingleton.
               getInformations().getPointInReel( (double) (pCloture.
               x + cloture.getWidth(null)),
               (double) (pCloture.
               y + cloture.getHeight(null)));

           Point2D.Float p5 = InformationCartographiqueSingleton.
               getInformations().getPointInReel( (double) (pCloture.
               x), (double) (pCloture.y));

           iconePositionReelle = new Point( (int) p5.x, (int) p5.y);

           iconeBounds = new Rectangle( (int) p3a.x, (int) p3a.y - (int) (p3a.y - p4.y),
                                       (int) (p4.x - p3a.x),
                                       (int) (p3a.y - p4.y));
         }
       }
       // Updated on every visible call, so the icon cache is rebuilt only after a zoom change.
       echelle = AT;

       // Same visibility rule as the other Vector-clip renderer: the path, or a cached label or
       // icon rectangle, must meet a clip rectangle.
       if (aAfficher(p, clip) ||
           (etiquetteBounds != null && aAfficher(etiquetteBounds, clip)) ||
           (iconeBounds != null && aAfficher(iconeBounds, clip))
           ) {
       // The dash pattern follows the line width. AT 1 and epaisseur 3 give a width of 3 with
       // dashes and gaps of 2*(3+1)=8 world units.
       double largeur = AT * epaisseur;
       float pas = (float) (2.0 * (largeur + 1.0));
       float dash[] = {pas, pas};
       BasicStroke _1 = new BasicStroke((float) largeur,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,1.0f,dash,0.0f);
       Color colorPanel = null;
       // A selected entity in a selected layer gets the style's selection colour for its casing;
       // otherwise couleurC is used.
       if(estSelectionne && estCoucheSelectionnee){
         colorPanel = style.getCouleurSelection();
       }else{
         colorPanel = couleurC;
       }
       BasicStroke _2 = null ;
       // A dotted style reuses the dashed stroke for the casing, so casing and line share width
       // and dash phase; the selection widening applies only to solid casings.
       if(style.isEnPointille()){
         _2 = _1;
       }else{
         // A selected solid casing is AT*(epaisseurC + selection size) wide, so AT 1, epaisseurC 5
         // and size 4 give 9.
         _2 = new BasicStroke((float) AT*(epaisseurC+((estSelectionne && estCoucheSelectionnee)?style.getTailleSelection():0)),BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
       }
       // The casing comes before the line, so the line covers its centre.
       dessineContour(p, g2d, clip, colorPanel, epaisseurC, _2);
       g2d.setColor(couleur);
       g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
       g2d.setStroke(new BasicStroke( (float) largeur,
                  BasicStroke.CAP_ROUND,
                  BasicStroke.JOIN_ROUND));
       // Dotted lines switch antialiasing off and replace the round stroke with the dashed one;
       // antialiasing stays off for the rest of this call's drawing on g2d.
       if(style.isEnPointille()){
         g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
         g2d.setStroke(_1);
       }
       g2d.draw(p);

       if (cloture != null || !nom.equals("")) {
         AffineTransform save = g2d.getTransform();
         Point2D.Float p1b = new Point2D.Float();
         g2d.getTransform().transform(new
                      Point2D.Float(this.getX()[0],
             this.getY()[0]), p1b);
         Point2D.Float p2b = new Point2D.Float();
         g2d.getTransform().transform(new
                      Point2D.Float(this.getX()[this.getX().length -
             1], this.getY()[this.getX().length - 1]), p2b);
         g2d.setTransform(new AffineTransform());
         if (cloture != null) {
           // An overlapping icon with indice false ends the call after restoring the transform, so
           // the label is not drawn either.
           if (!indice && iconeIntersec(ent_Geo)) {
        g2d.setTransform(save);
        return;
           }
           // Position 2 draws both ends through separate calculerPositionIcone calls, code 1 for
           // the end and 0 for the start, because a single call with 2 returns only the end
           // placement.
           if (position_etiquette_cloture == 2) {
             // icone de fin puis icone de debut
             Image tmpCloture = null;
             // The end image is the style's end icon when one is set, otherwise cloture.
             if (style.getIconeFin() != null) {
               tmpCloture = style.getIconeFin();
             }
             else {
               tmpCloture = cloture;
             }
             Point p2_C = calculerPositionIcone(g2d, tmpCloture,
                                                1, reference_position_cloture_etiquette, p1b, p2b);
             g2d.drawImage(tmpCloture, p2_C.x, p2_C.y, null);

             // The start image is the style's start icon when set; otherwise tmpCloture keeps the
             // image used for the end.
             if (style.getIconeDebut() != null) {
               tmpCloture = style.getIconeDebut();
             }
             Point p1_C = calculerPositionIcone(g2d, tmpCloture,
                                                0, reference_position_cloture_etiquette, p1b, p2b);
             // In this branch, the selection ring surrounds only the start icon, reaching 2 pixels
             // left and above and 6 pixels right and below.
             if(estCoucheSelectionnee && estSelectionne){
               g2d.setStroke(new BasicStroke(2.0f));
               g2d.setColor(new Color(91,148,210));
               g2d.drawOval(p1_C.x-2, p1_C.y-2, tmpCloture.getWidth(null)+8, tmpCloture.getHeight(null)+8);
             }
             g2d.drawImage(tmpCloture, p1_C.x, p1_C.y, null);

           }
           else {
        // Single-end codes: calculerPositionIcone picks the end for 1 and the start for any code
        // other than 1 and 2.
        Point pCloture = calculerPositionIcone(g2d, cloture,
                        position_etiquette_cloture, reference_position_cloture_etiquette,
                        p1b, p2b);
        // The ring reaches 2 pixels beyond the icon on the left and right and 4 pixels above and
        // below it.
        if(estCoucheSelectionnee && estSelectionne){
          g2d.setStroke(new BasicStroke(2.0f));
          g2d.setColor(new Color(91,148,210));
          g2d.drawOval(pCloture.x-2, pCloture.y-4, cloture.getWidth(null)+4, cloture.getHeight(null)+8);
        }
        g2d.drawImage(cloture, pCloture.x, pCloture.y, null);
           }
           }
           g2d.setTransform(new AffineTransform());
           // The label needs a non-null, non-empty name; the equals test rejects any empty
           // instance.
           if (nom != null && nom != "" && !nom.equals("")) {
        // The overlap check uses the label anchor and rectangle computed earlier in this call, so
        // it compares against the latest positions of earlier entities.
        if (!indice && etiquetteIntersec(ent_Geo, nom, ent_Label)) {
          g2d.setTransform(save);
          return;
        }
        // Font and colour go to g2dTexte, the text layer, while the sizes are still measured on
        // g2d with the font set earlier for this name.
        g2dTexte.setFont(font);
        g2dTexte.setColor(couleurFonte);
        int h = (int) g2d.getFontMetrics().getStringBounds(nom, g2d).getHeight();
        int l = g2d.getFontMetrics().stringWidth(nom);
        // Following mode rotates the text along the segment found by calculerPointsMoities,
        // converting its ends with the world transform before drawing under identity.
        if (style.isSuiviTrace()) {
          // le texte suit le segment situe au milieu de la ligne
          g2d.setTransform(save);
          // If no segment passes half the length, the last segment is returned instead.
          Point2D.Float[] pts = calculerPointsMoities();
          Point2D.Float p_Ind = new Point2D.Float();
          // The segment ends are truncated to int in world units before conversion.
          g2d.getTransform().transform(new
                         Point2D.Float( (int) pts[0].
                           getX(), (int) pts[0].getY()), p_Ind);

          Point2D.Float p_Ind2 = new Point2D.Float();
          g2d.getTransform().transform(new
                         Point2D.Float( (int) pts[1].
                           getX(), (int) pts[1].getY()), p_Ind2);
          g2d.setTransform(new AffineTransform());
          logger.debug("[EntGEoL][dessineEnt]p1:"+p1b+", p11:"+p_Ind);
          // dessinerTexteLigne replaces g2dTexte's transform, so it expects device points whatever
          // that transform was.
          dessinerTexteLigne(g2dTexte, p_Ind, p_Ind2, nom, l, h);
        }
        else {
          // Flat mode draws at etiquettePositionEcran. An optional rounded frame in the style's
          // first frame colour covers the text from baseline-h+2 down to 2 pixels below the
          // baseline, one pixel beyond each side.
          if (style.aFontEncadre()) {
            g2dTexte.setColor(style.getFontColorEncadre()[0]);
            g2dTexte.fillRoundRect(etiquettePositionEcran.x -1,( etiquettePositionEcran.y - h) + 2, l + 2, h, 2, 2);
          }
          // The text colour is set to black after the frame, replacing couleurFonte.
          g2dTexte.setColor(Color.black);
          g2dTexte.drawString(nom, etiquettePositionEcran.x, etiquettePositionEcran.y);
        }
           }
           g2d.setTransform(save);
         }
       }
     }
   }

   /**
    * Returns the world endpoints, truncated to int, of the first segment whose end pushes the
    * cumulative length past half the total. Example: (0,0),(10,0),(10,30) has length 40; the first
    * segment reaches 10 and the second 40 > 20, so (10,0) and (10,30) are returned.
    */
   private Point2D.Float[] calculerPointsMoities() {
       // Fills the cached length lazily, as label placement does.
       if(longueur == Double.MAX_VALUE){
           longueur = calculLongueur(this);
           }
           logger.debug("[EntGeoL][calculerPointsMoities] - lg: "+longueur);
           Point2D.Float[] p = new Point2D.Float[2];
           double tot = 0;
           float[] xVect = this.getX();
           float[] yVect = this.getY();
           for (int i = 0; i < xVect.length - 1; i++) {

               tot+= UnPoint.distance(xVect[i], yVect[i], xVect[i + 1], yVect[i + 1]);
               if (tot > longueur / 2.0d) {
                       p[0] = new Point2D.Float( (int) xVect[i],
                                                (int) yVect[i]);
                   p[1] = new Point2D.Float( (int) xVect[i + 1], (int) yVect[i + 1]);
                   logger.debug("[EntGeoL][calculerPointsMoities] - i: "+i);
                       break;
                   }
           }
           if (p[0] == null) {
               int n = xVect.length - 1;
               p[0] = new Point2D.Float( (int) xVect[n - 1], (int) yVect[n - 1]);
               p[1] = new Point2D.Float( (int) xVect[n], (int) yVect[n]);
           }
           return p;
   }

   /**
    * Détermine si la géométrie est présente dans le polygone fourni
    * @param p GeneralPath
    * @param poly Vector de Rectangle2D.Float
    * @return boolean
    */
   public boolean aAfficher(GeneralPath p, Vector poly) {
       // True as soon as the path intersects one rectangle of the list; an empty list gives false.
       // Every element must be a Rectangle2D.Float, or the cast throws.
       int taille = poly.size();
       for (int i = 0; i < taille; i++) {
           if (p.intersects( (Rectangle2D.Float) poly.get(i)))
               return true;
       }
       return false;
   }

   @Override
   public boolean aAfficher(Rectangle2D rect){

       // Accepts the line when the path meets or contains rect, when rect contains the first
       // vertex, or when rect meets or contains the path's bounding box. Because of the
       // bounding-box tests, an L-shaped line can pass without any segment entering rect.
       GeneralPath p = constGeneralP(x,y);

       return p.intersects(rect) || p.contains(rect) || rect.contains(x[0],y[0]) || rect.intersects(p.getBounds2D()) || rect.contains(p.getBounds2D());
   }

   /**
    * Casing drawn with a caller-supplied stroke s, which carries both width and dash, only when
    * the entity is visible and the path meets a clip rectangle.
    */
   public final void dessineContour(GeneralPath p, Graphics2D g2d,
                                    Vector clip, Color couleur, int epaisseur, Stroke s) {

       if (visible && aAfficher(p, clip)) {
           double AT = 1 / g2d.getTransform().getScaleX();
           g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);
           g2d.setColor(couleur);
           g2d.setStroke(s);
           g2d.draw(p);

       }
   }

   /**
    * Vector-clip twin of the world-transform overload that draws icons and labels without overlap
    * avoidance or caching; only the clip test differs.
    */
   @Override
   public void dessine(Graphics2D g2d, Vector clip, Color couleur, Color couleurC, int epaisseur, int epaisseurC,
           Image cloture, int position_etiquette_cloture, int reference_position_cloture_etiquette, String nom,
           int position_etiquette_nom, int reference_position_nom_etiquette, Font font, Color couleurFonte) {
       if (visible) {
           GeneralPath p = constGeneralP(x, y);
           // Exact path test against each rectangle of the list.
           if (aAfficher(p, clip)) {
               double AT = 1 / g2d.getTransform().getScaleX();
               g2d.setColor(couleur);
               g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
               if (SERPE) {
                   g2d.setStroke(new BasicStroke((float) (epaisseur * AT), BasicStroke.CAP_ROUND,
                           BasicStroke.JOIN_ROUND));
               } else {
                   g2d.setStroke(new BasicStroke((float) (epaisseur * AT), BasicStroke.CAP_SQUARE,
                           BasicStroke.JOIN_BEVEL));
               }
               g2d.draw(p);
               if (cloture != null || nom != "") {
                   AffineTransform save = g2d.getTransform();
                   Point2D.Float p1 = new Point2D.Float();
                   g2d.getTransform().transform(new Point2D.Float(this.getX()[0], this.getY()[0]), p1);
                   Point2D.Float p2 = new Point2D.Float();
                   g2d.getTransform().transform(new Point2D.Float(this.getX()[this.getX().length - 1],
                           this.getY()[this.getX().length - 1]), p2);
                   g2d.setTransform(new AffineTransform());
                   if (cloture != null) {
                       if (position_etiquette_cloture < 1 || position_etiquette_cloture > 1) {
                           switch (reference_position_cloture_etiquette) {
                           case 0:
                               g2d.drawImage(cloture, (int) (p1.x - cloture.getWidth(null) / 2.0f),
                                       (int) (p1.y - cloture.getHeight(null) / 2.0f), null);
                               break;
                           case 1:
                               g2d.drawImage(cloture, (int) (p1.x - cloture.getWidth(null) / 2.0f),
                                       (int) (p1.y - cloture.getHeight(null) - 3), null);
                               break;
                           case 2:
                               g2d.drawImage(cloture, (int) (p1.x + 3),
                                       (int) (p1.y - cloture.getHeight(null) - 3), null);
                               break;
                           case 3:
                               g2d.drawImage(cloture, (int) (p1.x + 3),
                                       (int) (p1.y - cloture.getHeight(null) / 2.0f), null);
                               break;
                           case 4:
                               g2d.drawImage(cloture, (int) (p1.x + 3), (int) (p1.y + 3), null);
                               break;
                           case 5:
                               g2d.drawImage(cloture, (int) (p1.x - cloture.getWidth(null) / 2.0f),
                                       (int) (p1.y + 3), null);
                               break;
                           case 6:
                               g2d.drawImage(cloture, (int) (p1.x - cloture.getWidth(null) - 3),
                                       (int) (p1.y + 3), null);
                               break;
                           case 7:
                               g2d.drawImage(cloture, (int) (p1.x - cloture.getWidth(null) - 3),
                                       (int) (p1.y - cloture.getHeight(null) / 2.0f), null);
                               break;
                           case 8:
                               g2d.drawImage(cloture, (int) (p1.x - cloture.getWidth(null) - 3),
                                       (int) (p1.y - cloture.getHeight(null) - 3), null);
                               break;
                           default:
                               g2d.drawImage(cloture, (int) (p1.x - cloture.getWidth(null) / 2.0f),
                                       (int) (p1.y - cloture.getHeight(null) / 2.0f), null);
                               break;
                           }
                       }
                       if (position_etiquette_cloture > 0 && position_etiquette_cloture < 3) {
                           switch (reference_position_cloture_etiquette) {
                           case 0:
                               g2d.drawImage(cloture, (int) (p2.x - cloture.getHeight(null) / 2.0f),
                                       (int) (p2.y - cloture.getHeight(null) / 2.0f), null);
                               break;
                           case 1:
                               g2d.drawImage(cloture, (int) (p2.x - cloture.getHeight(null) / 2.0f),
                                       (int) (p2.y - cloture.getHeight(null) - 3), null);
                               break;
                           case 2:
                               g2d.drawImage(cloture, (int) (p2.x + 3),
                                       (int) (p2.y - cloture.getHeight(null) - 3), null);
                               break;
                           case 3:
                               g2d.drawImage(cloture, (int) (p2.x + 3),
                                       (int) (p2.y - cloture.getHeight(null) / 2.0f), null);
                               break;
                           case 4:
                               g2d.drawImage(cloture, (int) (p2.x + 3), (int) (p2.y + 3), null);
                               break;
                           case 5:
                               g2d.drawImage(cloture, (int) (p2.x - cloture.getHeight(null) / 2.0f),
                                       (int) (p2.y + 3), null);
                               break;
                           case 6:
                               g2d.drawImage(cloture, (int) (p2.x - cloture.getHeight(null) - 3),
                                       (int) (p2.y + 3), null);
                               break;
                           case 7:
                               g2d.drawImage(cloture, (int) (p2.x - cloture.getHeight(null) - 3),
                                       (int) (p2.y - cloture.getHeight(null) / 2.0f), null);
                               break;
                           case 8:
                               g2d.drawImage(cloture, (int) (p2.x - cloture.getHeight(null) - 3),
                                       (int) (p2.y - cloture.getHeight(null) - 3), null);
                               break;
                           default:
                               g2d.drawImage(cloture, (int) (p2.x - cloture.getHeight(null) / 2.0f),
                                       (int) (p2.y - cloture.getHeight(null) / 2.0f), null);
                               break;
                           }
                       }
                   }
                   if (nom != "") {
                       g2d.setFont(font);
                       g2d.setColor(couleurFonte);
                       int l = g2d.getFontMetrics().stringWidth(nom);
                       int h = (int) g2d.getFontMetrics().getStringBounds(nom, g2d).getHeight();
                       if (position_etiquette_nom < 1 || position_etiquette_nom > 1) {
                           switch (reference_position_nom_etiquette) {
                           case 0:
                               g2d.drawString(nom, (int) (p1.x - l / 2.0f), (int) (p1.y + h / 2.0f));
                               break;
                           case 1:
                               g2d.drawString(nom, (int) (p1.x - l / 2.0f), (int) (p1.y - 3));
                               break;
                           case 2:
                               g2d.drawString(nom, (int) (p1.x + 3), (int) (p1.y - 3));
                               break;
                           case 3:
                               g2d.drawString(nom, (int) (p1.x + 3), (int) (p1.y + h / 2.0f));
                               break;
                           case 4:
                               g2d.drawString(nom, (int) (p1.x + 3), (int) (p1.y + h));
                               break;
                           case 5:
                               g2d.drawString(nom, (int) (p1.x - l / 2.0f), (int) (p1.y + h));
                               break;
                           case 6:
                               g2d.drawString(nom, (int) (p1.x - l - 3), (int) (p1.y + h));
                               break;
                           case 7:
                               g2d.drawString(nom, (int) (p1.x - l - 3), (int) (p1.y + h / 2.0f));
                               break;
                           case 8:
                               g2d.drawString(nom, (int) (p1.x - l - 3), (int) (p1.y - 3));
                               break;
                           default:
                               g2d.drawString(nom, (int) (p1.x - l / 2.0f), (int) (p1.y + h / 2.0f));
                               break;
                           }
                       }
                       if (position_etiquette_nom > 0 && position_etiquette_nom < 3) {
                           switch (reference_position_nom_etiquette) {
                           case 0:
                               g2d.drawString(nom, (int) (p2.x - l / 2.0f), (int) (p2.y + h / 2.0f));
                               break;
                           case 1:
                               g2d.drawString(nom, (int) (p2.x - l / 2.0f), (int) (p2.y - 3));
                               break;
                           case 2:
                               g2d.drawString(nom, (int) (p2.x + 3), (int) (p2.y - 3));
                               break;
                           case 3:
                               g2d.drawString(nom, (int) (p2.x + 3), (int) (p2.y + h / 2.0f));
                               break;
                           case 4:
                               g2d.drawString(nom, (int) (p2.x + 3), (int) (p2.y + h));
                               break;
                           case 5:
                               g2d.drawString(nom, (int) (p2.x - l / 2.0f), (int) (p2.y + h));
                               break;
                           case 6:
                               g2d.drawString(nom, (int) (p2.x - l - 3), (int) (p2.y + h));
                               break;
                           case 7:
                               g2d.drawString(nom, (int) (p2.x - l - 3), (int) (p2.y + h / 2.0f));
                               break;
                           case 8:
                               g2d.drawString(nom, (int) (p2.x - l - 3), (int) (p2.y - 3));
                               break;
                           default:
                               g2d.drawString(nom, (int) (p2.x - l / 2.0f), (int) (p2.y + h / 2.0f));
                               break;
                           }
                       }
                   }
                   g2d.setTransform(save);
               }
           }
       }
   }

   /**
    * Vérifie si l'étiquette chevauche celle d'une entité dessinée avant celle-ci
    * @param ent_Geo EntGeo[]
    * @param nom String
    * @param ent_Label String[]
    * @return boolean
    */
   private boolean etiquetteIntersec(EntGeo ent_Geo[], String nom, String ent_Label[]) {
       // Scans ent_Geo from the start up to the first element that memeEntite matches, so only
       // entities drawn before this one are compared, and that element must be present. An earlier
       // label clashes when it has a screen anchor and either shows the same non-empty text within
       // 150 pixels or, for other text, has a rectangle overlapping this one's.
       for (int i = 0; !memeEntite(ent_Geo[i]); i++) {
           if (ent_Geo[i].etiquettePositionEcran != null) {
               if (ent_Label[i] != null && ent_Geo[i].etiquettePositionEcran != null && ent_Label[i].equals(nom)
                       && !ent_Label[i].equals("")) {
                   // meme texte : on evite de le repeter a moins de 150 pixels
                   int dx = etiquettePositionEcran.x - ent_Geo[i].etiquettePositionEcran.x;
                   int dy = etiquettePositionEcran.y - ent_Geo[i].etiquettePositionEcran.y;
                   // Anchors 90 pixels apart horizontally and 120 vertically are exactly 150
                   // apart, which is not under 150, so they do not clash.
                   if (Math.sqrt(dx * dx + dy * dy) < 150.0) {
                       return true;
                   }
               } else if (ent_Geo[i].etiquetteBounds != null
                       && etiquetteBounds.intersects(ent_Geo[i].etiquetteBounds)) {
                   // Reached when the other label's rectangle overlaps this one's; this entity's
                   // etiquetteBounds must already be set, as dessineEnt does before the check.
                   return true;
               }
           }
       }
       return false;
   }

   /**
    * Vérifie si l'icone chevauche celle d'une entité visible dessinée avant celle-ci
    * @param ent_Geo EntGeo[]
    * @return boolean
    */
   private boolean iconeIntersec(EntGeo ent_Geo[]) {
       // Walks ent_Geo until this entity; any earlier visible entity whose icon rectangle
       // intersects this one's is a clash. If this entity is absent, the whole array is scanned.
       for (int i = 0; i < ent_Geo.length; i++) {
           if (memeEntite(ent_Geo[i])) {
               return false;
           }
           // This entity's iconeBounds must be set whenever an earlier entity has one, which holds
           // once the icon cache was filled at some scale.
           if (!memeEntite(ent_Geo[i]) && ent_Geo[i].visible && ent_Geo[i].iconeBounds != null
                   && (iconeBounds.intersects(ent_Geo[i].iconeBounds)
                           || ent_Geo[i].iconeBounds.intersects(iconeBounds))) {
               return true;
           }
       }
       return false;
   }

   @Override
   public boolean aAfficher(Vector clip) {
       // Builds the path afresh on each call and hands it to the list test.
       return aAfficher(constGeneralP(x, y), clip);
   }

   @Override
   public void dessine(Graphics2D g2d, Graphics2D g2dTexte, Vector clip, Color couleur, Color couleurC,
           int epaisseur, int epaisseurC, boolean indice, Image cloture, int position_etiquette_cloture,
           int reference_position_cloture_etiquette, String nom, int position_etiquette_nom,
           int reference_position_nom_etiquette, Font font, Color couleurFonte, String ent_Label[],
           EntGeo ent_Geo[], TextureImage texture) {
       // Delegates to the overload without style, which supplies a default CoucheStyle.
       dessine(g2d, g2dTexte, clip, couleur, couleurC, epaisseur, epaisseurC, indice, cloture,
               position_etiquette_cloture, reference_position_cloture_etiquette, nom, position_etiquette_nom,
               reference_position_nom_etiquette, font, couleurFonte, ent_Label, ent_Geo);
   }

   @Override
   public Rectangle getBounds() {
       // Integer bounds of the chord geo.
       return geo.getBounds();
   }

   /**
    * Sum of the Euclidean segment lengths of g's vertices: (0,0),(3,4),(3,10) gives 5+6=11.
    */
   private double calculLongueur(EntGeo g){
       float[] x = g.getX(),y = g.getY();
    double actual_trajected = 0;
    for(int i=0;i<x.length-1; i++){
        actual_trajected = actual_trajected+UnPoint.distance(x[i], y[i], x[i+1], y[i+1]);
    }
    return actual_trajected;
 }

 /**
  * Start vertex, truncated to int, of the first segment where the cumulative length exceeds half
  * of g.longueur, or null if none does. g.longueur must be computed first, or half of
  * Double.MAX_VALUE is never reached and null comes back.
  */
 private Point calculMoitie(EntGeoL g){
     float[] x = g.getX(),y = g.getY();
     double tot = 0;
     for (int i = 0; i < x.length - 1; i++) {
        tot+= UnPoint.distance(x[i], y[i], x[i + 1], y[i + 1]);
        if (tot > g.longueur / 2.0d) {
            // For (0,0),(10,0),(10,30), half the length is 20 and the vertex returned is (10,0).
            return new Point((int)x[i], (int)y[i]);
        }
     }
     return null;
}

  @Override
  public Shape getShape() {
    // The chord, not the polyline, is the shape given to callers.
    return geo;
}

   /**
    * Décale la ligne latéralement d'une distance donnée
    * @param x float[]
    * @param y float[]
    * @param distance double
    * @param side int sens du décalage, 0 pour aucun
    * @return float[][]
    */
   public float[][] lateralize(float[] x, float[] y, double distance, int side){

       // Moves each vertex by distance across the local direction, taken from the points distance
       // before and after it along the line, clamped to the ends. side 0 returns the vertices
       // unchanged, and the sign of side picks the side. Each step recomputes lengths through the
       // helpers, so the cost grows with the square of the vertex count.
       float[][] result = {new float[x.length], new float[y.length]};
       double total_length = calculLongueur(x,y);
       UnPoint p_C_Corrige = null;
       for(int i = 0; i<x.length; i++){
           float[] p_coord = {x[i],y[i]};
           // pourcentage sur la ligne ou se trouve C (en distance)
           double progression_C = line_locate_point(x,y,p_coord, total_length);
          // p_C is the point at that fraction, normally the vertex itself.
          float[] p_C = line_interpolate_point(x, y, progression_C);

          double longueur_sous_pointS_Y_C = progression_C*total_length;
          // Y lies distance behind C along the line, clamped to the start; Z below lies distance
          // ahead, clamped to the end.
          double longueur_Y = longueur_sous_pointS_Y_C-distance;
          float[] p_Y_ = null;
          if(longueur_Y<0){
             p_Y_ = line_interpolate_point(x, y, 0);
          }else{
              p_Y_ = line_interpolate_point(x, y, longueur_Y/total_length );
          }

          double longueur_Z = longueur_sous_pointS_Y_C+distance;
          float[] p_Z_ = null;
          if(longueur_Z > total_length){
              p_Z_ = line_interpolate_point(x, y, 1);
          }else{
              p_Z_ = line_interpolate_point(x, y, longueur_Z/total_length );
          }
          UnPoint pCorrige;
          if(side != 0){
              // When Y and Z share an x, the shift is purely horizontal, x minus side times
              // distance, so side 1 moves a vertical stretch toward smaller x.
              if(p_Y_[0] == p_Z_[0]){
                  double x_ = p_C[0]-(side)*distance;
                  double y_ =  p_C[1];
                  pCorrige = new UnPoint(x_,y_);

              }
              else{
                  // k is the sign of the Y-to-Z x direction times -side, giving a signed offset d,
                  // and the angle points along the normal to Y-Z. Example: horizontal line
                  // (0,0)-(10,0), distance 2, side 1, first vertex: Y=(0,0), Z=(2,0), k=-1, d=-2,
                  // angle pi/2, so the vertex moves to (0,-2).
                  double k = (X(p_Z_) - X(p_Y_)) / Math.abs(X(p_Z_) - X(p_Y_)) * -side;
                  double d = k*distance;
                  double angle = (Math.PI/2) - Math.atan((Y(p_Z_) - Y(p_Y_)) / (X(p_Y_) - X(p_Z_)));
                  double x_ = X(p_C) + Math.cos(angle)*d;

                  double y_ = Y(p_C) + d*Math.sin(angle);

                  pCorrige = new UnPoint(x_,y_);

              }
          }
          else{
              pCorrige = new UnPoint(p_coord[0], p_coord[1]);
          }
          // The first corrected point waits until the second iteration writes both slots; with two
          // or more vertices, every slot is filled.
          if(i == 0){
            p_C_Corrige = pCorrige;
          }
          else if(i == 1){
            result[0][0] = p_C_Corrige.x;
            result[1][0] = p_C_Corrige.y;
            result[0][1] = pCorrige.x;
            result[1][1] = pCorrige.y;
          }
          else{
            result[0][i] = pCorrige.x;
            result[1][i] = pCorrige.y;
          }
        }
        return result;
    }
    /**
     * Coordinate accessors for the two-entry points used by the lateral offset.
     */
    private float X(float[] p){
        return p[0];
    }

    private float Y(float[] p){
        return p[1];
    }

    /**
   * Return a point interpolated at a given distance in the LinrString.
   *
   * @param x float[]
   * @param y float[]
   * @param fraction The fractional unit of the total length (e.g. 0.98 is 98% along the line)
   * @return The point found at the given fractional length
   */
   private float[] line_interpolate_point(float[] x, float[] y, double fraction){

       // Returns the point at a fraction of the total length, with exact ends for 0 and 1.
       // Otherwise it finds the segment where the cumulative fraction first exceeds the target.
       // The point is where circles around both segment ends, with the remaining distances as
       // radii, meet that segment's line. When no candidates agree at integer precision, the
       // segment start is returned; when no segment reaches the fraction, the zero-filled array is
       // returned.
       double total_length = calculLongueur(x,y);
       float[] interpolatePoint = new float[2];
       if(fraction == 0d){
          interpolatePoint[0] = x[0];
          interpolatePoint[1] = y[0];
          return interpolatePoint;
      }
      else if(fraction == 1d){
          interpolatePoint[0] = x[x.length-1];
          interpolatePoint[1] = y[x.length-1];
          return interpolatePoint;
      }
      double actual_trajected = 0;
       for(int i = 0; i<x.length-1; i++){
           double points_distance = UnPoint.distance(x[i], y[i], x[i+1], y[i+1]);
           // Strictly greater, so a fraction that lands exactly on a vertex is resolved in the
           // next segment, where distanceFromP1 is 0 and that vertex is returned.
           if(((points_distance+actual_trajected)/total_length) > fraction){

               double fraction_needed = total_length*fraction;
               double distanceFromP1 = fraction_needed - actual_trajected;
               if(distanceFromP1 > 0){
                   // le point cherche est a l'intersection des cercles centres sur les deux extremites du segment
                   Droite d = new Droite(x[i], y[i], x[i+1], y[i+1]);
                   // Example: on segment (0,0)-(10,0) with 4 still needed, the start circle has
                   // radius 4 and the end circle radius 6, and (4,0) is the only point at those
                   // distances from both ends. The four pairings below try each candidate of one
                   // circle against each candidate of the other.
                   Point2D.Double[] p1Inters = d.intersection(new Circle(new Point2D.Double(x[i],y[i]),distanceFromP1));
                   Point2D.Double[] p2Inters = d.intersection(new Circle(new Point2D.Double(x[i+1],y[i+1]),points_distance+actual_trajected-fraction_needed));
                   // Two candidates match when their coordinates truncate to the same ints, and
                   // the start circle's point is then returned.
                   if(p2Inters[0]!=null && p1Inters[0]!=null && (int)p2Inters[0].x == (int)p1Inters[0].x && (int)p2Inters[0].y == (int)p1Inters[0].y){
                       interpolatePoint[0] = (float)p1Inters[0].x;
                       interpolatePoint[1] = (float)p1Inters[0].y;
                       return interpolatePoint;
                   }
                   else if(p2Inters[1]!=null && p1Inters[1]!=null &&  (int)p2Inters[1].x == (int)p1Inters[1].x && (int)p2Inters[1].y == (int)p1Inters[1].y){
                       interpolatePoint[0] = (float)p1Inters[1].x;
                       interpolatePoint[1] = (float)p1Inters[1].y;
                       return interpolatePoint;
                   }
                   else if(p2Inters[1]!=null && p1Inters[0]!=null &&  (int)p2Inters[1].x == (int)p1Inters[0].x && (int)p2Inters[1].y == (int)p1Inters[0].y){
                       interpolatePoint[0] = (float)p1Inters[0].x;
                       interpolatePoint[1] = (float)p1Inters[0].y;
                       return interpolatePoint;
                   }
                   else if(p2Inters[0]!=null && p1Inters[1]!=null &&  (int)p2Inters[0].x == (int)p1Inters[1].x && (int)p2Inters[0].y == (int)p1Inters[1].y){
                       interpolatePoint[0] = (float)p1Inters[1].x;
                       interpolatePoint[1] = (float)p1Inters[1].y;
                       return interpolatePoint;
                   }else{
                       interpolatePoint[0] = x[i];
                       interpolatePoint[1] = y[i];
                       return interpolatePoint;

                   }
               }
               else if(distanceFromP1 == 0){
                   interpolatePoint[0] = x[i];
                   interpolatePoint[1] = y[i];
                   return interpolatePoint;
               }
               else{
                   interpolatePoint[0] = x[i];
                   interpolatePoint[1] = y[i];
                   return interpolatePoint;
               }
           }
           else{
               actual_trajected = points_distance+actual_trajected;
           }
       }
       return interpolatePoint;
  }


   /**
   * Return the fraction of the line length located before a given vertex.
   *
   * @param p1 Point for search the  percentage
   * @return double
   */
   private  double line_locate_point(float[] x, float[] y, float[] p1, double longeurLigne){
       // Sums segment lengths until reaching the first vertex equal to p1, then divides by
       // longeurLigne. A point that is not a vertex yields the whole length, a fraction of 1 when
       // longeurLigne is the total. Example: vertices (0,0),(3,4),(3,10) and p1=(3,4) give 5/11.
       double actual_trajected = 0;
       int i=0;
       while(i < x.length-1 && !(p1[0] == x[i] && p1[1] == y[i])){
           actual_trajected = actual_trajected+UnPoint.distance(x[i], y[i], x[i+1], y[i+1]);
           i++;
       }
       return actual_trajected/longeurLigne;
    }


   /**
    * Array form of the length sum, used by lateralize and line_interpolate_point on any pair of
    * coordinate arrays.
    */
   private double calculLongueur(float[] x, float[] y){
       double actual_trajected = 0;
       for(int i=0;i<x.length-1; i++){
           actual_trajected = actual_trajected+UnPoint.distance(x[i], y[i], x[i+1], y[i+1]);
       }
       return actual_trajected;
    }

   @Override
   public void changementFont(Font font) {
   }

   @Override
   public boolean contient(Shape shape) {
       return false;
   }

   @Override
   public void dessineDecalage(Graphics2D g2d, Graphics2D nom,
         Vector clip, Color couleur,
         Color couleurC, int epaisseur,
         int epaisseurC, boolean indice, Image cloture,
         int position_etiquette_cloture,
         int reference_position_cloture_etiquette,
         String nomTxt,
         int position_etiquette_nom, int reference_position_nom_etiquette,
         Font font, Color couleurFonte,
         String ent_Label[], EntGeo ent_Geo[],int deltaX, int deltaY){

   }

   @Override
   public final void dessineSymbole(Graphics2D g2d, Rectangle2D.Float clip,
                                    Color couleur,
                                    int epaisseur) {

   }
}
