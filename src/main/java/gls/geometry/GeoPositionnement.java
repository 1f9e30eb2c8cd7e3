package gls.geometry;

import symelin.Enregistrement;
import symelin.ICouche;

import gls.localisation.InfoTroncon;
import gls.localisation.recherche.Recherche;
import gls.localisation.tri.Tri;
import gls.outils.GLS;

import java.util.Vector;

/**
 * Positionner un point en abcisse sur une ligne (tronçon ou ensemble de tronçons).
 */
public class GeoPositionnement {
  
  /**
   * Le GeoPoint issu d'une projection sur un tronçons.
   */
  private GeoPoint point;
  
  /**
   * L'index du point du tronçon qui correspond à celui projeté.
   */
  private int indicePoint;
  
  /**
   * Le tronçon d'information qui doit contenir le GeoPoint (point)
   */
  private InfoTroncon troncon;
  
  /**
   * Le distancier du GeoPoint (point) sur le tronçon par rapport au GeoPoint de début
   */
  private int  distanceDebut;
  
  /**
   * Le distancier du GeoPoint (point) sur le tronçon par rapport au GeoPoint de fin
   */
  private int   distanceFin;
  
  /**
   * La distance entre le GeoPoint extérieur et sa projection sur la ligne.
   */
  private double distanceProjection;
  
  /**
   * La distance de projection maximum autorisée pour positionner le GeoPoint
   */
  private double distanceProjectionMaximum = Double.MAX_VALUE;
  
  /**
   * Le GeoPoint extérieur à la ligne à positionner.
   */
  private GeoPoint pointClic;
  
  /**
   * La liste des Points de début ou init
   */
  private GeoPoints pointsDebut;
  
  /**
   * La liste des Points de fin ou last
   */
  private GeoPoints pointsFin;
  
  /**
   * Indice pour information supplémentaire
   */
  private int indiceTri;
  
  /**
   * L'objet Générique à associé au positionnnement.
   */
  private Object objet;
  
  /**
   * Contructeur de base.
   */
  public GeoPositionnement() {}
  
  /**
   * Contructeur par un GeoPoint
   * 
   * @param point
   */
  public GeoPositionnement(GeoPoint point) {
    // Goes through setPointClic so the projection distance is reset to MAX_VALUE while there is no
    // segment yet.
    setPointClic(point);
  }
  
  /**
   * Contructeur par un GeoPoint sur un troncon.
   * 
   * @param point
   * @param e
   * @param couche
   */
  public GeoPositionnement(GeoPoint point, Enregistrement e, ICouche couche) {
    repositionner(point, new InfoTroncon(e, couche));
  }
  
  /**
   * Contructeur par un GeoPoint sur un informationTronçon.
   * 
   * @param point
   * @param t
   */
  public GeoPositionnement(GeoPoint point, InfoTroncon t) {
    repositionner(point, t);
  }
  
  /**
   * Contructeur par un troncon et à une distance précise par rapport au premier point du tronçon
   * 
   * @param t
   * @param distance
   */
  public GeoPositionnement(InfoTroncon t, double distance) {
    repositionnerAtDistance(t, distance);
  }
  
  /**
   * Re-positionner le GeoPoint projeté sur le troncon.
   */
  public void repositionner() {
    repositionner(point, troncon);
  }
  
  /**
   * Re-calculer le GeoPoint par rapport au point saisi et au tronçon
   */
  public void repositionner(GeoPoint g) {
    repositionner(g, troncon);
  }
  
  /**
   * Re-calculer le GeoPoint par rapport au pointClic et au tronçon donné
   */
  public void repositionner(InfoTroncon t) {
    repositionner(pointClic, t);
  }
  
  public static int getDepartement(InfoTroncon ti, double distance) {
    GeoPositionnement g = new GeoPositionnement(ti, distance);
    return Recherche.getDepartementAtPoint(g.getPoint());
  }
  
  public int getDepartement() {
    return Recherche.getDepartementAtPoint(point);
  }
  
  public boolean repositionnerSiPlusProche(Tri tris) {
    if (tris != null) {
      if (tris.getNbTroncons() > 0) {
        boolean exist = false;
        for (int i = 0; i < tris.getNbTroncons(); i++) {
          // Each call keeps the position if it is closer; the result is true if any segment
          // improved the position.
          exist = repositionnerSiPlusProche(tris.getTronconSansException(i)) || exist;
        }
        return exist;
      }
    }
    return false;
  }
  
  public boolean repositionnerSiPlusProche(Vector<InfoTroncon> troncons) {
    boolean exist = false;
    // Same as above: the returned flag is true if any segment improved the position.
    if (!GLS.estVide(troncons)) for (InfoTroncon it: troncons) {
      exist = repositionnerSiPlusProche(it) || exist;
    }
    return exist;
  }
  
  /**
   * Re-positionner le current GeoPositionnement sur le tronçon next si la distance de projection sur ce dernier est inférieure à la précédente
   */
  public boolean repositionnerSiPlusProche(InfoTroncon next) {
    if (pointClic != null && next != null) {
      // -1 is taken to mean "not projected yet" and is replaced so that any first distance wins.
      if (distanceProjection == -1) distanceProjection = Double.MAX_VALUE;
      GeoPoint p = Geometry.getProjectionPointTroncon(next, pointClic);
      double distance = p.distance(pointClic);
      // Distances at or above the maximum are refused even if they are the best found so far.
      if (distance < distanceProjectionMaximum) {
        if (distance < distanceProjection) {
          point = p;
          distanceProjection = distance;
          // tag_int must be the index of the start of the segment the point was projected onto;
          // calculerDistance relies on index+1 being valid.
          indicePoint = p.tag_int;
          troncon = next;
          calculerDistance();
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Re-Positionner le GeoPoint à une distance précise (distance) sur le InfoTroncon troncon
   */
  public void repositionnerAtDistance(InfoTroncon troncon, double distance) {
    // Distances of -1 or below, and a null segment, are ignored without error; the state stays as
    // it was.
    if (!(troncon == null || distance <= -1)) {
      if (distance == 0) {
        repositionnerPremierPoint(troncon);
      }
      else if (distance == troncon.getLongueur()) {
        repositionnerDernierPoint(troncon);
      }
      else {
        GeoPoint point = Geometry.rechercherPointDistance(troncon, distance);
        repositionner(point, troncon);
      }
    }
  }
  
  /**
   * Re-Positionner le GeoPoint à une distance précise (distance)
   */
  public void repositionnerAtDistance(double distance) {
    repositionnerAtDistance(troncon, distance);
  }

  public void initialisationListePoints() {
    if (pointsDebut!=null)
      pointsDebut.clear();
    else
      pointsDebut=new GeoPoints();
    
    if (pointsFin!=null)
      pointsFin.clear();
    else
      pointsFin=new GeoPoints();

  }
  
  /**
   * Réinitialise le positionnement : distance et tronçon.
   */
  public void initialiserPositionnement() {
    point = null;
    this.troncon = null;
    this.distanceDebut = -1;
    this.distanceFin = -1;
    indicePoint = -1;
    // MAX_VALUE here, not -1, so estProjetee() still returns true if troncon is set again without
    // a new projection.
    distanceProjection = Double.MAX_VALUE;
    pointsDebut=null;
    pointsFin=null;
  }
  
  /**
   * Réinitialise TOUT le GeoPositionnement : pointClic, positionnement....
   */
  public void initialiser() {
    initialiserPositionnement();
    pointClic = null;
  }
  
  /**
   * Retourne VRAI si le GeoPositionnement a été positionné
   */
  public boolean estPositionne() {
    if (this.troncon != null && point != null && distanceProjection < distanceProjectionMaximum) return true;
    return false;
  }
  
  /**
   * Retourne VRAI si le GeoPositionnement a été projetté
   */
  public boolean estProjetee() {
    // Unlike estPositionne, this does not check point or the maximum distance.
    return (troncon != null && distanceProjection != -1);
  }
  
  /**
   * Retourne VRAI si le GeoPositionnement n'a pas encore été positionné
   */
  public boolean estVide() {
    if (estPositionne()) return false;
    return true;
  }
  
  /**
   * Calculer les DISTANCES et LISTE DE POINTS
   */
  public void calculerDistance() {
    if (troncon == null || point == null) {
      distanceDebut = -1;
      distanceFin = -1;
      return;
    }
    float[] x = troncon.getX();
    float[] y = troncon.getY();
    initialisationListePoints();

    // The start side includes the vertex at tag_int and everything before it; the end side starts
    // at tag_int+1. The index tag_int must therefore be below the last vertex.
    pointsDebut.ajouter(new GeoPoint(x[point.tag_int], y[point.tag_int]));
    double longueurDistanceDebut = point.distance(x[point.tag_int], y[point.tag_int]);
    for (int i = point.tag_int; i > 0; i--) {
      pointsDebut.ajouterAuDebut(new GeoPoint(x[i - 1], y[i - 1]));
      longueurDistanceDebut += GeoPoint.distance(x[i], y[i], x[i - 1], y[i - 1]);
    }
    
    int distanceTemp = (int) (longueurDistanceDebut);
    // Truncated to int metres and capped at the segment length to absorb rounding from summing
    // segments in float.
    distanceDebut = distanceTemp > troncon.getLongueur() ? troncon.getLongueur() : distanceTemp;
    
    pointsFin.ajouter(new GeoPoint(x[point.tag_int + 1], y[point.tag_int + 1]));
    double longueurDistanceFin = point.distance(x[point.tag_int + 1], y[point.tag_int + 1]);
    for (int i = point.tag_int + 2; i < x.length; i++) {
      pointsFin.ajouter(new GeoPoint(x[i], y[i]));
      longueurDistanceFin += GeoPoint.distance(x[i - 1], y[i - 1], x[i], y[i]);
    }
    
    distanceTemp = (int) longueurDistanceFin;
    // Keeps distanceDebut + distanceFin equal to the length: if the measured end distance does not
    // fit, it is taken as length minus start.
    distanceFin = (distanceDebut + distanceTemp == troncon.getLongueur() ? distanceTemp : troncon.getLongueur() - distanceDebut);
  }
  
  /**
   * Re-Positionner le point sur le tronçon
   * 
   * @param p - Le point à positionner sur le troncon.
   * @param t - Le tronçon à recevoir le point.
   */
  public void repositionner(GeoPoint p, InfoTroncon t) {
    if (t == null || p == null) {
      initialiser();
      return;
    }
    // The click point is copied so later changes to p do not affect this object.
    pointClic = new GeoPoint(p.getX(), p.getY());
    GeoPoint point = Geometry.getProjectionPointTroncon(t, p);
    this.point = point;
    distanceProjection = pointClic.distance(point);
    indicePoint = this.point.tag_int;
    troncon = t;
    calculerDistance();
  }
  
  /**
   * Re-Positionner le point sur le premier point d'un tronçon
   */
  public void repositionnerPremierPoint(InfoTroncon t) {
    troncon = t;
    // pointClic and point share one object, and it is the segment's own first point if
    // getPremierPoint returns its own point.
    pointClic = t.getPremierPoint();
    point = pointClic;
    distanceProjection = 0;
    indicePoint = 0;
    calculerDistance();
  }
  
  /**
   * Re-Positionner le point sur le dernier point d'un tronçon
   */
  public void repositionnerDernierPoint(InfoTroncon t) {
    troncon = t;
    pointClic = t.getDernierPoint();
    point = pointClic;
    distanceProjection = 0;
    // tag_int is set to the second-to-last index because calculerDistance reads tag_int+1; the
    // last index would go past the end of the array. This also changes the point returned by
    // getDernierPoint.
    indicePoint = t.getNbPoints() - 1;
    point.tag_int = indicePoint - 1;
    calculerDistance();
  }
  
  /**
   * Inverser le InfoTroncon ou pas
   *
   */
  public void inverser(boolean inverse) {
    if (troncon != null) if (troncon.estInverse() != inverse) troncon.setInverse(inverse);
    // Runs even when troncon is null, which then clears the whole state through
    // repositionner(null, null).
    repositionner();
  }
  
  /**
   * Ajouter le GeoPoint projeté sur un troncon.
   * 
   * @param p - Le GeoPoint à projeté sur un troncon.
   */
  public void setPoint(GeoPoint p) {
    this.point = p;
  }
  
  public void setIndicePoint(int indice) {
    indicePoint = indice;
  }
  
  /**
   * Ajouter le tronçon d'information.
   * 
   * @param t - Le troncon à ajouter au positionnement.
   */
  public void setTroncon(InfoTroncon t) {
    this.troncon = t;
  }
  
  /**
   * Ajouter une distance en abcisse à la distancier de positionnement.
   * 
   * @param d - Distance en abcisse exprimée en mètres.
   */
  public void setDistanceDebut(double d) {
    this.distanceDebut = (int) d;
  }
  
  public void setDistanceFin(double d) {
    distanceFin = (int) d;
  }
  
  public GeoPoint getPoint() {
    return point;
  }
  
  public int getIndicePoint() {
    return indicePoint;
  }
  
  public InfoTroncon getTroncon() {
    return troncon;
  }
  
  public int getDistanceDebut() {
    return distanceDebut;
  }
  
  public int getDistanceFin() {
    return distanceFin;
  }
  
  public int getDistanceDebutReelle() {
    // On an inverted segment the start and end distances swap roles, so the true start distance is
    // the stored end distance.
    if (estPositionne()) return troncon.estInverse() ? getDistanceFin() : getDistanceDebut();
    return -1;
  }
  
  public int getDistanceFinReelle() {
    if (estPositionne()) return troncon.estInverse() ? getDistanceDebut() : getDistanceFin();
    return -1;
  }
  
  public int getLongueur() {
    if (troncon != null && !troncon.estNull()) return troncon.getLongueur();
    return -1;
  }
  
  /**
   * Ajouter les coordonnées d'un point écran as GeoPoint. Si un GeoPositionnement est positionné sur un tronçon, il sera recalculé par rapport aux nouvelles coordonnnées du point écran.
   * 
   * @param p - GeoPoint à ajouter au positionnement.
   */
  public void setPointClic(GeoPoint p) {
    pointClic = p;
    // Reprojects onto the current segment, which replaces pointClic again with a copy of p.
    if (troncon != null) repositionner(p); // re-calcul aprés
    else distanceProjection = Double.MAX_VALUE;
  }
  
  public void setDistanceProjection(double d) {
    this.distanceProjection = d;
  }
  
  public GeoPoint getPointClic() {
    return pointClic;
  }
  
  public double getDistanceProjection() {
    return distanceProjection;
  }
  
  public String toString() {
    StringBuilder s = new StringBuilder("(").append(distanceDebut).append(" -- ").append(point).append(" -- ").append(distanceFin).append(") ");
    if (troncon != null) s.append(troncon.getIdgdf()).append("(").append(troncon.estInverse()).append(" - ").append(troncon.getDF()).append(") -- ").append(troncon.getAbscisseMinimum())
        .append(" <--> ").append(troncon.getAbscisseMaximum());
    else s.append("t null");
    return s.toString();
  }
  
  public GeoPoints getPointsDebut() {
    return pointsDebut;
  }
  
  public void setPointsDebut(GeoPoints pointsDebut) {
    this.pointsDebut = pointsDebut;
  }
  
  public GeoPoints getPointsFin() {
    return pointsFin;
  }
  
  public void setPointsFin(GeoPoints pointsFin) {
    this.pointsFin = pointsFin;
  }
  
  public Object getObjet() {
    return objet;
  }
  
  public void setObjet(Object cible) {
    this.objet = cible;
  }
  
  public double getDistanceProjectionMaximum() {
    return distanceProjectionMaximum;
  }
  
  public void setDistanceProjectionMaximum(double distanceProjectionMaximum) {
    this.distanceProjectionMaximum = distanceProjectionMaximum;
  }
  
  public int getIndiceTri() {
    return indiceTri;
  }

  public void setIndiceTri(int indiceTri) {
    this.indiceTri = indiceTri;
  }
  
  
  
}
