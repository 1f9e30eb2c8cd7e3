/*
 * Builds the lines of a debug tooltip: each road section found near the cursor gives a name line
 * and five indented detail lines, and the cursor point is added last. Every line is inserted at
 * index 0, and InfoBulle.dessiner draws index 0 lowest. On screen the point therefore sits at the
 * bottom, and the sections read top-down in the order they were found, each name above its
 * details.
 */
package gls.outils.ui;

import symelin.CartesG2;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.localisation.InfoTroncon;
import gls.localisation.LocalisationInfo;
import gls.localisation.recherche.Recherche;

import java.util.Vector;

/**
 * Infobulle de mise au point affichant les informations des tronçons proches du curseur.
 */
public class InfoBulleDebug
    extends InfoBulle {

  private final static String DECALAGE = "   ";

  /**
   * Crée un InfoBulleDebug.
   *
   * @param cartes CartesG2
   */
  public InfoBulleDebug(CartesG2 cartes){
    super(cartes);
  }


    /**
     * Retourne le liste des labels en ce point.
     */
    public Vector<LabelChamps> getLabels(GeoPoint p){
      InfoTroncon troncon;
      GeoPositionnement gposi;
      Vector<LabelChamps> v = new Vector();
      // The search radius is the literal 30 rather than DISTANCE_ACCROCHE, so changing that field
      // does not affect this search.
      Vector<InfoTroncon> vtron = Recherche.getTroncons(LocalisationInfo.LISTE_ROUTES,p,30);

      if (vtron != null){
        for (int i=0; i<vtron.size(); i++) {
          troncon = vtron.get(i);
          gposi = new GeoPositionnement(p,troncon);
          v.add(0,new LabelChamps(troncon.getNom() +
                                  " (" + troncon.getCouche().getNom() + " - " + troncon.getIdgdf() + ")"));
          v.add(0,new LabelChamps(DECALAGE.concat("DIST PRJ : " + gposi.getDistanceProjection() )));
          v.add(0,new LabelChamps(DECALAGE.concat("DF : " + troncon.getDF() + " - LNG : " + troncon.getLongueur())));
          v.add(0,new LabelChamps(DECALAGE.concat("EXT : " + troncon.getPointDebut() + " --> " + troncon.getPointFin())));
          v.add(0,new LabelChamps(DECALAGE.concat("ALC : " + troncon.getValeur(8) + " - " + troncon.getValeur(9))));
          v.add(0,new LabelChamps(DECALAGE.concat("PR : " + troncon.getValeur(6) + " - " + troncon.getValeur(7))));
        }
      }
      // This line is added even when no section is found, so the returned vector is never empty
      // and the size check in actionPerformed always passes.
      v.add(0,new LabelChamps(p.toNewLL().toString()));
      return v;
    }
}
