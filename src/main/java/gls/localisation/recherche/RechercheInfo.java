package gls.localisation.recherche;

import symelin.Couche;
import symelin.Enregistrement;

import gls.geometry.GeoPoint;

/** Information localisant résultat d'une recherche */
public class RechercheInfo {
  /**
   * Every field stays null until it is set through a setter.
   */
  public RechercheInfo() {
  }

  /**
   * All four values are stored as given; none is checked for null.
   */
  public RechercheInfo(Couche couche, Enregistrement enregistrement, GeoPoint point, String libelle) {
    this.couche = couche;
    this.enregistrement = enregistrement;
    this.point = point;
    this.libelle = libelle;
  }

  /** Affecte la couche de recherche */
  public void setCouche(Couche couche) {
    this.couche = couche;
  }

  /** Affecte l'enregistrement */
  public void setEnregistrement(Enregistrement enregistrement) {
    this.enregistrement = enregistrement;
  }

  /** Affecte le point */
  public void setPoint(GeoPoint point) {
    this.point = point;
  }

  public void setLibelle(String libelle) {
    this.libelle = libelle;
  }

  /** Retourne la couche sur laquelle a eu lieu la recherche */
  public Couche getCouche() {
    return couche;
  }

  /** Retourne l'enregistrement retourné par la recherche */
  public Enregistrement getEnregistrement() {
    return enregistrement;
  }

  /** Retourne le point de géolocalisation retourné par la recherche */
  public GeoPoint getPoint() {
    return point;
  }

  public String getLibelle() {
    return libelle;
  }

  /**
   * Layer on which the search ran, kept with the record found, its point and its label.
   */
  private Couche couche;
  private Enregistrement enregistrement;
  private GeoPoint point;
  private String libelle;
}
