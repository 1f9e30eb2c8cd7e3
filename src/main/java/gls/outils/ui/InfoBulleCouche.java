package gls.outils.ui;

import symelin.CartesG2;
import symelin.Enregistrement;
import symelin.ICouche;

import gls.geometry.GeoPoint;
import gls.localisation.LocalisationInfo;
import gls.outils.ConstantesGLS;
import gls.outils.GLS;
import gls.outils.fichier.FichierINFOBULLE;

import java.util.Vector;

/**
 * Réalise une infobulle se calquant sur le contenu des couches définies dans un fichier.
 * Sans fichier, reprend le contenu de la première variable de toutes les couches affichées.
 * Avec un fichier, définit les variables sélectionnées pour
 * la/les couches spécifiées présentes dans le fichier.
 */
public class InfoBulleCouche
extends InfoBulle {
  /**
   * This holds CoucheLabel entries, either one per layer or one per layer listed in the info
   * bubble file.
   */
  protected Vector listeCouchesRecherche;

  /**
   * Crée l'objet à partir du nom d'un fichier décrivant les labels à afficher, et de la liste des couches
   * visibles.
   *
   * @param cartes CartesG2 où les informations doivent être affichées.
   * @param filename nom du fichier des infobulles (vide ou non, s'appelle dans ce dernier cas car les variables infobulles ont été précisées dans ce fichier)
   */
  public InfoBulleCouche(CartesG2 cartes, String filename){
    super(cartes);
    initialiser(filename);
  }

  /**
   * Crée l'objet à partir de la liste des couches (ICouches) visibles.
   *
   * @param cartes CartesG2 où les informations doivent être affichées.
   */
  public InfoBulleCouche(CartesG2 cartes){
    super(cartes);
    initialiser();
  }

  /**
   * Crée l'objet à partir de la liste des couches (ICouches) visibles.
   */
  protected void initialiser(){
    int i;
    listeCouchesRecherche = new Vector<CoucheLabel>();
    // One entry is added per map layer. An entry for a null layer or a layer without variables
    // keeps a null name.
    for (i=0;i<cartes.getNbcouches();i++){
      listeCouchesRecherche.add(new CoucheLabel(cartes.getCouche(i)));
    }
  }

  /**
   * Charge les couches et variables à afficher depuis le fichier des infobulles.
   * Si le fichier est vide, toutes les couches sont prises en compte.
   *
   * @param filename nom du fichier des infobulles
   */
  private void initialiser(String filename){

    Vector v;
    FichierINFOBULLE file = new FichierINFOBULLE(filename);

    /* Si le fichier infobulle est vide, chargement par défaut pour toutes les couches */
    if (file.estVide()){
      LocalisationInfo.ecrireLog("+--> Le fichier infobulles est vide. Chargement de toutes les couches") ;
      initialiser();
      return;
    }

    LocalisationInfo.ecrireLog("+--> Le fichier infobulles n'est pas vide " + file.getNbChamps()) ;

    listeCouchesRecherche = new Vector<CoucheLabel>();
    // Lines for which getChamps returns null are skipped. Otherwise the element order is indices,
    // then labels, then image paths.
    for (int i=0 ; i < file.getNbChamps() ; i++){
      v = file.getChamps(i);
      if (v != null){
        LocalisationInfo.ecrireLog("+--> Le vecteur nest pas nul " + v) ;
        // The four-argument constructor is used, so multiLabel is true exactly when more than one
        // column is listed.
        listeCouchesRecherche.add(new CoucheLabel(file.getCouche(i),
                                                  (int[])v.get(0),
                                                  (String[])v.get(1),
                                                  (String[])v.get(2))
                                              );
      }
    }
  }

  /**
   * Retourne le liste des labels en un point donné de la zone géographique.
   */
  public Vector<LabelChamps> getLabels(GeoPoint p){
    ICouche c;
    CoucheLabel label;
    Vector v1,v2 ;
    int i,j,k;
    Vector<LabelChamps> vLabels = new Vector<LabelChamps>();

    if (listeCouchesRecherche != null ){

      LocalisationInfo.ecrireLogDebug("Nb couche label " + listeCouchesRecherche.size() ) ;

      // Each layer is looked up by name on every call, so a layer added to or removed from the map
      // after construction is picked up or skipped.
      for (i=0;i<listeCouchesRecherche.size();i++){
        /*
         *  On recherche à chaque fois car si on a plus de couches possibles
         *  associé à une infobulle non prise en compte (mais éxistante)
         *  on perd son chargement.
         */
        label = (CoucheLabel)listeCouchesRecherche.get(i);
        c = cartes.getCouche(label.getCouche());
        if (c != null && c.isVisible()){
          // The search point is in map coordinates and the distance is DISTANCE_ACCROCHE.
          int [] vref = c.getCont().getAllNumEntXYPlusProche((float)p.getX(),
                                                             (float)p.getY(),
                                                             DISTANCE_ACCROCHE);
          if (GLS.estVide(vref)) continue; // Rien
          for (j=0;j<vref.length;j++){
            Enregistrement enreg;
            // Record numbers outside 0 to getNbval()-1 are ignored.
            if (vref[j] < 0 || vref[j] >= c.getDon().getNbval()) enreg = null;
            else enreg = c.getDon().getEnreg(vref[j]);
            if (enreg != null){
              v1 = new Vector();
              v2 = new Vector();
              Vector vinterm = label.getLabels(enreg);
              /* Elements des labels */
              v1 = (Vector)vinterm.get(0);
              /* Les images associées à ces labels */
              v2 = (Vector)vinterm.get(1);
              if (v1.size() != 0){
                // Labels are added in reverse order, which compensates for dessiner() drawing
                // element 0 at the bottom, so the first variable appears at the top.
                for (k=v1.size()-1;k>=0;k--){ // à l'envers
                  String str = (String)v1.get(k);
                  String chemin = (String)v2.get(k);
                  // Empty texts and exact duplicates of a text and image pair are dropped.
                  if (!ConstantesGLS.estVide(str) && !estDejaPresent(str,chemin,vLabels)){
                    vLabels.add(new LabelChamps(str,chemin));
                  }
                }
              }
            }
          }
        }
      }
    }

    return vLabels;
  }

  /**
   * Contient la définition d'une ligne d'affichage et/ou de recherche, avec ou sans image.
   * Il peut y avoir plusieurs informations (de variables différentes) sur une couche.
   */
  public class CoucheLabel {
    /* Index des variables pour l'infobulle */
    private int [] indices;
    /* libellés complémentaires associés aux variables (peuvent être vides) */
    private String [] libelles;
    /* chemins des images associées aux variables (peuvent être vides) */
    private String [] images;
    /* Couche à laquelle sont liés les libellés */
    private String couche;
    /* 1 var / label */
    /* Pour le fichier des infobulles, il y a plusieurs couches avec un nombre variable de variables */
    private boolean multiLabel;

    /**
     * Initialise l'objet à partir de la première colonne de la couche.
     */
    public CoucheLabel(ICouche couche){
      // When the layer is null or has no variables, every field stays null. getLabels() would then
      // fail on this entry.
      if (couche != null && couche.getDon().getNbvar()>0){
        this.couche = couche.getNom();
        this.indices = new int[]{0};
        // The single label prefix is the layer name followed by " : ".
        this.libelles = new String[]{couche.getNom() + " : "};
        this.images = new String[]{""};
        this.multiLabel = false;
      }
    }

    /**
     * Initialise l'objet à partir des paramètres.
     *
     * @param couche nom de la couche
     * @param indices indices des colonnes
     * @param libelles libelles des infobulles
     */
    public CoucheLabel(String couche, int[] indices,String [] libelles,String [] images, boolean multiLabel){
      this.couche = couche;
      this.indices = indices;
      this.libelles = libelles;
      this.images   = images;
      this.multiLabel = multiLabel;
    }

    /**
     * Initialise l'objet à partir des paramètres.
     *
     * @param couche nom de la couche
     * @param indices indices des colonnes
     * @param libelles libelles des infobulles
     */
    public CoucheLabel(String couche, int[] indices,String [] libelles,String [] images){
      this.couche = couche;
      this.indices = indices;
      this.libelles = libelles;
      this.images   = images;
      // Multi-label mode gives one bubble line per non-empty variable. Otherwise all variables are
      // joined into one line.
      this.multiLabel = indices.length > 1;
    }

    /**
     * Retourne les indices des colonnes de variables sélectionnées (colonnes) pour la couche.
     *
     * @return Tableau d'entiers des indices des colonnes pour la couche.
     */
    public int[] getIndices() {
      return indices;
    }

    /**
     * Retourne les libellés qui préfixent les lignes d'affichage correspondants aux variables sélectionnées
     * (colonnes) pour la couche.
     *
     * @return Tableau de chaines donnant les libellés des variables.
     */
    public String[] getLibelles() {
      return libelles;
    }

    /**
     * Retourne le nom de la couche sur laquelle la liste de valeurs liées à un objet est ou a été sélectionnée.
     *
     * @return Une chaine contenant le nom de la couche.
     */
    public String getCouche() {
      return couche;
    }

    /**
     * Retourne un Vector composé d'un autre Vector contenant les chaines des valeurs sélectionnées
     * et d'un autre Vector contenant les images associées à ces valeurs (éventuellement).
     *
     * @return Un Vector de deux Vector : les chaines des labels, puis les chemins des images associées.
     */
    public Vector getLabels(Enregistrement e){
      String t1 = "", t2 ="";
      Vector v = new Vector();
      Vector v1 = new Vector();
      Vector v2 = new Vector();

      if (multiLabel){
        for (int i=0;i<indices.length;i++){
          // Values are trimmed, so a value of only spaces is treated as empty.
          t1 = e.getValeur(indices[i]).trim();
          if (!ConstantesGLS.estVide(t1)) {
            t2 = libelles[i] + t1;
            v1.add(t2);
            v2.add(images[i]);
          }
        }
      } else {
        for (int i=0;i<indices.length;i++){
          t1 = e.getValeur(indices[i]).trim();
          if (!ConstantesGLS.estVide(t1)){
            // All non-empty values are concatenated onto one line, each preceded by its label, and
            // only the first image is used.
            t2 = t2 + libelles[i] + t1;
          }
        }
        // In single-line mode a line is added even when every value is empty. The caller drops it
        // because it is empty.
        v1.add(t2);
        v2.add(images[0]);
      }
      v.add(v1);
      v.add(v2);
      return v;
    }
  }
}
