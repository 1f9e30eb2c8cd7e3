/*
 * Draws a polyline with round caps and round joins at a given width and colour. The Graphics
 * passed in must be a Graphics2D, and the previous stroke is put back after drawing.
 */
package MyGraphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Trace de polyligne d'une epaisseur et d'une couleur donnees.
 */
public class GraphicsExtends {

    public static void drawPolyline(Graphics g, int width, Color c, int[] xs, int[] ys, int n) {
        Graphics2D g2d = (Graphics2D) g;
        Stroke ancien = g2d.getStroke();
        g2d.setColor(c);
        g2d.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g2d.drawPolyline(xs, ys, n);
        // Only the stroke is restored. The colour c stays set on g for whatever is drawn next.
        g2d.setStroke(ancien);
    }
}
