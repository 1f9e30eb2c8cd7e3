/*
 * Holds one reference ellipsoid, set once by the constructor: an id, a name, the equatorial radius
 * and the squared eccentricity.
 */
package gls.geometry.conversion;

public class Ellipsoid
{
        int id;
        String NomEllipsoide;
        double RadEquatorial; // Rayon Équatorial
        double eccentricitycarre;

        public Ellipsoid( int id, String name, double radeq, double eccsq )
        {
            this.id = id;
            NomEllipsoide = name;
            RadEquatorial = radeq;
            eccentricitycarre = eccsq;
        }
}
