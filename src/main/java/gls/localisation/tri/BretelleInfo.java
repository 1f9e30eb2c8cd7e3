package gls.localisation.tri;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.localisation.InfoTroncon;

public class BretelleInfo {
  public BretelleInfo() {
  }

  public BretelleInfo(InfoTroncon troncon, GeoPoint point, String position) {
    // The point and the section are kept together in a single GeoPositionnement; the getters below
    // read through it.
    this.geoPositionnement = new GeoPositionnement(point, troncon);
    this.positionBretelle = position;
  }

  /**
   * Affecte la position de la bretelle sur le troncon initial
   *
   * @param position
   *            String
   */
  public void setPositionBretelle(String position) {
    this.positionBretelle = position;
  }

  public void setGeoPositionnement(GeoPositionnement geoPositionnement) {
    this.geoPositionnement = geoPositionnement;
  }

  /**
   * Retourne l'instance de Geopositionnement
   *
   * @return GeoPositionnement
   */
  public GeoPositionnement getGeoPositionnement() {
    return geoPositionnement;
  }

  /**
   * Retourne la position de la bretelle
   *
   * @return String
   */
  public String getPositionBretelle() {
    return positionBretelle;
  }

  /**
   * Retourne le troncon correspondant à la bretelle
   *
   * @return InfoTroncon
   */
  public InfoTroncon getInfoTroncon() {
    // Returns null when no positioning has been set, as after the no-argument constructor.
    if (geoPositionnement != null) {
      return geoPositionnement.getTroncon();
    }
    return null;
  }

  /**
   * Retourne le point corespondant à la bretelle
   *
   * @return GeoPoint
   */
  public GeoPoint getPoint() {
    if (geoPositionnement != null) {
      return geoPositionnement.getPoint();
    }
    return null;
  }

  /**
   * Indique si l'instance spécifiée est identique à l'instance courante sur la base du troncon
   *
   * @param bretelleInfo
   *            BretelleInfo instance à comparer
   * @return boolean
   */
  public boolean equals(BretelleInfo bretelleInfo) {
    // Two ramps without a known section are never equal, even to each other.
    if (bretelleInfo == null || bretelleInfo.getInfoTroncon() == null || getInfoTroncon() == null) {
      return false;
    }
    // Equality rests only on the section; the point and the position string are ignored.
    return bretelleInfo.getInfoTroncon().equals(getInfoTroncon());
  }

  public String toString() {
    // Unlike the getters, this does not guard against a missing positioning or section and throws
    // NullPointerException on an instance built with the empty constructor.
    return geoPositionnement.getTroncon().getNom();
  }

  private String positionBretelle;
  private GeoPositionnement geoPositionnement;
}
