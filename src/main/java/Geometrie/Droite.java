/*
 * Finds where the infinite line through two points crosses a circle, by writing each point as x1 +
 * t*dx, y1 + t*dy and solving the resulting quadratic in t. Values of t outside 0..1 are kept, so
 * the points found can lie beyond the two given points.
 */
package Geometrie;

import java.awt.geom.Point2D;

/**
 * Droite passant par deux points.
 */
public class Droite {
    /**
     * The float arguments are widened to double here, so the whole quadratic is computed in double
     * precision.
     */
    private double x1, y1, x2, y2;

    public Droite(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /**
     * Points d'intersection avec le cercle : un tableau de deux cases, null quand la droite passe
     * a cote du cercle, la seconde null quand elle lui est tangente.
     */
    public Point2D.Double[] intersection(Circle c) {
        Point2D.Double[] res = new Point2D.Double[2];
        double dx = x2 - x1;
        double dy = y2 - y1;
        double fx = x1 - c.centre.x;
        double fy = y1 - c.centre.y;
        // point x1 + t*dx : a t^2 + b t + cc = 0
        double a = dx * dx + dy * dy;
        double b = 2 * (fx * dx + fy * dy);
        double cc = fx * fx + fy * fy - c.radius * c.radius;
        double disc = b * b - 4 * a * cc;
        // When a == 0 the two points coincide and define no line; when disc < 0 the line misses
        // the circle. In both cases the array is returned with both cells null.
        if (a == 0 || disc < 0) {
            return res;
        }
        double racine = Math.sqrt(disc);
        // Example: points (0,0) and (1,0) with a unit circle at the origin give a=1, b=0, cc=-1
        // and disc=4, so t1=-1 and t2=1, which are the points (-1,0) and (1,0).
        double t1 = (-b - racine) / (2 * a);
        double t2 = (-b + racine) / (2 * a);
        res[0] = new Point2D.Double(x1 + t1 * dx, y1 + t1 * dy);
        // When disc == 0 the line is tangent: t1 equals t2, so only the first cell is filled.
        if (disc > 0) {
            res[1] = new Point2D.Double(x1 + t2 * dx, y1 + t2 * dy);
        }
        return res;
    }
}
