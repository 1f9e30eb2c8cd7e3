/*
 * Holds an ordered, Vector-backed list of GeoPoint values, with helpers to append, prepend, and
 * copy another list in order or reversed.
 */
package gls.geometry;

import java.util.Vector;

public class GeoPoints extends Vector<GeoPoint> {

  public void ajouter(Object o) {
    if (o instanceof GeoPoint) this.add((GeoPoint)o);
  }
  public void ajouter(GeoPoint o) {
   this.add(o);
  }  
  public void ajouterAuDebut(GeoPoint o) {
   this.add(0,o);
  }
  
  public void ajouter(GeoPoints values) {
    if (values != null) {
      for (GeoPoint ld: values) {
        this.add(ld);
      }
    }
  }
  public void ajouterInverse(GeoPoints values) {
    if (values != null) {
      // Walks from the last index down to 0, so {A,B,C} is appended as C, B, A.
      for (int i= values.size()-1;i>-1; i--) {
        this.add(values.get(i));
      }
    }
  }
}
