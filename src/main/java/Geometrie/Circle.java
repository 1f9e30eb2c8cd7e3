/*
 * Holds a circle's centre point and radius, which Droite.intersection reads directly through the
 * package-private fields.
 */
package Geometrie;

import java.awt.geom.Point2D;

/**
 * Cercle de centre et de rayon donnes.
 */
public class Circle {
    Point2D.Double centre;
    double radius;

    public Circle(Point2D.Double centre, double radius) {
        this.centre = centre;
        this.radius = radius;
    }
}
