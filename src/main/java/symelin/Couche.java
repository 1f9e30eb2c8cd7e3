/*
 * Abstract map layer that ties a contour set of geometric entities to a table of descriptive
 * records through a LiensCD link, and holds the layer's display settings: visibility, selection,
 * display and label thresholds, label text, font, colour and position, icon counts and a
 * CoucheStyle. The link has to be set, by a construit overload or seLiens, before most methods
 * run, since getCont, getDon and getLiens all read it and the per-entity label table is sized from
 * the contour entity count. Hit testing turns a pixel position into real coordinates through
 * Cartes and picks a tolerance from the contour type. Editing methods change the data record and
 * the contour entity, then call the subclass index hooks and rebuild labels. Drawing, colours,
 * classes and indexes are left to subclasses.
 */
package symelin;

import symelin.texture.TextureImage;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 * Classe décrivant une couche. Elle réunit les données décrivant une couche d'entités, à savoir
 * les données descriptives, le continu géométrique et leur association.
 *
 */
public abstract class Couche implements ICouche{
  
	/**
	 * Single-character codes kept as final constants; any code compared against them must use
	 * these same char values.
	 */
	public final static char CLASSES    = 'c';
	public final static char DEFAUT     = 'd';
	public final static char MODALITES  = 'u';
	public final static char SYMBOLES   = 's';

	/**
	 * These four codes are not final, so any code in the program can reassign them; MOYENNES_EMB
	 * holds the same 'u' as MODALITES and STANDARD the same 's' as SYMBOLES, so the char alone
	 * cannot tell those pairs apart.
	 */
	public static char QUANTILES=  'q';
	public static char EGALE_AMPLI= 'a';
	public static char MOYENNES_EMB= 'u';
	public static char STANDARD= 's';

	/**
	 * loggeur
	 */
	protected static Logger logger=Logger.getLogger("symelin.Couche");
	/**
	 * Counter shared by every Couche instance; ajouteEntite hands num++ to the contour as the new
	 * entity's identifier, so identifiers rise across all layers from 0 and are not reset by
	 * supprimeEntite or raz.
	 */
	static int num=0;

	public boolean isEnPointille() {
		return enPointille;
	}

	public void setEnPointille(boolean enPointille) {
		this.enPointille = enPointille;
		// The flag is copied into the style so that drawing code reading the style sees the same
		// value as isEnPointille.
		style.setEnPointille(enPointille);
	}

    /**
     * Stores the Graphics2D that labels are drawn with; until this is called the field stays null.
     */
    public void setImageLabel(Graphics2D imageLabel) {
        this.imageLabel = imageLabel;
    }

    /**
     * Graphique associé aux libellés
     */
    protected Graphics2D imageLabel=null;
    
    /**
     * Sets both label thresholds together; a later construit call overwrites them.
     */
    public void setSeuilAffichageLibelle(float seuilAffichageLibelleMin,
				       float seuilAffichageLibelleMax)
  {
    this.seuilAffichageLibelleMin=seuilAffichageLibelleMin;
    this.seuilAffichageLibelleMax=seuilAffichageLibelleMax;
  }

	/**
	 * Initialise une couche. L'association entre géométrie et données descriptives est donc
	 * réalisée.
	 *
	 * @param lien LiensCD
	 * @param numvar
	 * @param nom
	 * @param seuilafficheMin
	 * @param seuilafficheMax
	 * @param nbicone
	 * @param posicone
	 * @param numvaretiquettes
	 * @param nbetiquettes
	 * @param posetiquettes     int
	 * @param fontetiquettes    Font
	 * @param coloretiquettes   Color
	 */
  protected void construit(LiensCD lien, int numvar, String nom, float seuilafficheMin,
                           float seuilafficheMax, int nbicone, int posicone,
                           int numvaretiquettes,
                           int nbetiquettes, int posetiquettes, Font fontetiquettes,
                           Color coloretiquettes) {
    this.lien = lien;
    this.numvar = numvar;
    this.nom = nom;
    this.seuilafficheMin = seuilafficheMin;
    this.seuilafficheMax = seuilafficheMax;
    visible = true;
    selection = false;
    // getCont reads lien, so the assignment of lien above must come first; the array gets one
    // entry per contour entity, all set to true.
    tabentvisible = new boolean[getCont().getNbent()];
    for (int i = 0; i < tabentvisible.length; i++) {
      tabentvisible[i] = true;
    }
    this.nbicone = nbicone;
    this.posicone = posicone;
    this.fontetiquettes = fontetiquettes;
    this.coloretiquettes = coloretiquettes;
    this.posetiquettes = posetiquettes;
    this.nbetiquettes = nbetiquettes;
    // setEtiquettes reads data, contour and link through lien, so it runs only after the link and
    // the entity count are in place.
    setEtiquettes(numvaretiquettes);
    // In this overload the label thresholds copy the layer's display thresholds, and labels are
    // drawn above by default.
    this.seuilAffichageLibelleMin=this.seuilafficheMin;
    this.seuilAffichageLibelleMax=this.seuilafficheMax;
    this.setLibelleAuDessus(true);

  }

  /**
   * Permet de cacher etiquette
   */

  public void setEtiquetteVisible(boolean etiquetteVisible) {
    this.etiquetteVisible = etiquetteVisible;
  }




/**
* Initialise une couche. L'association entre géométrie et données descriptives est donc
* réalisée.
*
* @param lien              LiensCD
* @param numvar             int
* @param nom                String
* @param seuilafficheMin    float
* @param seuilafficheMax    float
* @param nbicone            int
* @param posicone           int
* @param numvaretiquettes   int
* @param etiquetteVisible   boolean
* @param nbetiquettes       int
* @param posetiquettes      int
* @param fontetiquettes     Font
* @param coloretiquettes    Color
*/
protected void construit(LiensCD lien, int numvar, String nom, float seuilafficheMin, float seuilafficheMax,
                           int nbicone, int posicone, int numvaretiquettes, boolean etiquetteVisible,float seuilAffichageLibelleMin,float seuilAffichageLibelleMax,int nbetiquettes, int posetiquettes,
                           Font fontetiquettes, Color coloretiquettes) {
// Same steps as the first overload, but label visibility and both label thresholds come from the
// caller, and libelleAuDessus is left at its current value.
this.lien = lien;
this.numvar = numvar;
this.nom = nom;
this.seuilafficheMin = seuilafficheMin;
this.seuilafficheMax = seuilafficheMax;
visible = true;
selection = false;
tabentvisible = new boolean[getCont().getNbent()];
for (int i = 0; i < tabentvisible.length; i++) {
tabentvisible[i] = true;
}
this.nbicone = nbicone;
this.posicone = posicone;
this.fontetiquettes = fontetiquettes;
this.coloretiquettes = coloretiquettes;
this.posetiquettes = posetiquettes;
this.nbetiquettes = nbetiquettes;
setEtiquettes(numvaretiquettes);
// Set after setEtiquettes, which does not touch this flag, so the caller's choice stands.
this.etiquetteVisible = etiquetteVisible;
this.seuilAffichageLibelleMin=seuilAffichageLibelleMin;
this.seuilAffichageLibelleMax=seuilAffichageLibelleMax;

}

 protected boolean enPointille=false;


   /**
   * Initialise une couche. L'association entre géométrie et données descriptives est donc
   * réalisée.
   *
   * @param lien              LiensCD
   * @param numvar             int
   * @param nom                String
   * @param seuilafficheMin    float
   * @param seuilafficheMax    float
   * @param nbicone            int
   * @param posicone           int
   * @param numvaretiquettes   int
   * @param nbetiquettes       int
   * @param etiquetteVisible   boolean
   * @param posetiquettes      int
   * @param fontetiquettes     Font
   * @param coloretiquettes    Color
   */
  protected void construit(LiensCD lien, int numvar, String nom, float seuilafficheMin, float seuilafficheMax,
                           int nbicone, int posicone, int numvaretiquettes, boolean etiquetteVisible,int nbetiquettes, int posetiquettes,
                           Font fontetiquettes, Color coloretiquettes) {
    // Takes label visibility from the caller, while the label thresholds copy the display
    // thresholds as in the first overload.
    this.lien = lien;
    this.numvar = numvar;
    this.nom = nom;
    this.seuilafficheMin = seuilafficheMin;
    this.seuilafficheMax = seuilafficheMax;
    visible = true;
    selection = false;
    tabentvisible = new boolean[getCont().getNbent()];
    for (int i = 0; i < tabentvisible.length; i++) {
      tabentvisible[i] = true;
    }
    this.nbicone = nbicone;
    this.posicone = posicone;
    this.fontetiquettes = fontetiquettes;
    this.coloretiquettes = coloretiquettes;
    this.posetiquettes = posetiquettes;
    this.nbetiquettes = nbetiquettes;
    setEtiquettes(numvaretiquettes);
    this.etiquetteVisible = etiquetteVisible;
    this.seuilAffichageLibelleMin=this.seuilafficheMin;
    this.seuilAffichageLibelleMax=this.seuilafficheMax;

  }




  /**
   * Fixe le nom de la couche.
   *
   * @param nom String
   */
  public final void setNom(String nom) {
    this.nom = nom;
  }

  /**
   * Fixe les étiquettes d'une couche en concordance avec les données descriptives d'une nouvelle
   * variable.
   *
   * @param numvaretiquettes int
   */
  public final void setEtiquettes(int numvaretiquettes) {
    // Rebuilds tabetiquettes with one string per contour entity; it is called again after each add
    // or delete so its length follows the entity count.
    IFichierDon donnee = getDon();
    IFichierCont contour = getCont();
    LiensCD lien = getLiens();

    tabetiquettes = new String[contour.getNbent()];
    String[] valeurs;
    int numdon;
    // Only a column index in the range 0 to nbvar-1 fills labels; anything else, including -1,
    // blanks every label and stores -1, which makes getEtiquette return an empty string.
    if ( (numvaretiquettes > -1) &&
        (numvaretiquettes < getDon().getNbvar())) {
      valeurs = donnee.getColonne(numvaretiquettes).getValeursToString();
      for (int i = 0; i < contour.getNbent(); i++) {
        // Maps the entity index to its record index through the link; -1 means the entity has no
        // record and gets an empty label.
        numdon = lien.getNumDon(i);
        if (numdon > -1) {
          // A record index beyond the column's values throws here and yields an empty label.
          // Example: three entities linked to records 2, -1 and 0 with values A, B, C give labels
          // C, empty, A.
          try {
            tabetiquettes[i] = valeurs[numdon];
          }
          catch (Exception ex) {
            tabetiquettes[i] = "";
          }
        }
        else {
          tabetiquettes[i] = "";
        }
      }
      this.numvaretiquettes = numvaretiquettes;
    }
    else {
      for (int i = 0; i < contour.getNbent(); i++) {
        tabetiquettes[i] = "";
      }
      this.numvaretiquettes = -1;
    }
  }

  public final String getEtiquette(int numEnt) {
    // Returns an empty string rather than throwing when no label variable is set or the entity
    // index is outside the table.
    if ( (numvaretiquettes > -1) && (numEnt > -1) && (numEnt < tabetiquettes.length)) {
      return tabetiquettes[numEnt];
    }
    else {
      return "";
    }
  }



  public final Font getFontEtiquette() {
    return fontetiquettes;
  }

  public final void setFontEtiquette(Font fontetiquettes) {
    this.fontetiquettes = fontetiquettes;
    // The loop is bounded by the current contour entity count, so it follows entities that have
    // been added or removed.
    for (int i = 0; i < getCont().getNbent(); i++) {
   // Each contour entity is told of the new font; storing the field alone would not reach the
   // entities.
   this.getLiens().getCont().getEnt(i).changementFont(fontetiquettes);
    }



  }

  public final Color getColorEtiquette() {
    return coloretiquettes;
  }

  public final void setColorEtiquette(Color coloretiquettes) {
    this.coloretiquettes = coloretiquettes;
  }

  public final int getPosEtiquette() {
    return posetiquettes;
  }

  public final void setPosEtiquette(int posetiquettes) {
    this.posetiquettes = posetiquettes;
  }

  public final int getNbEtiquette() {
    return nbetiquettes;
  }

  public final void setNbEtiquette(int nbetiquettes) {
    this.nbetiquettes = nbetiquettes;
  }

  public final int getPosIcone() {
    return posicone;
  }

  public final void setPosIcone(int posicone) {
    this.posicone = posicone;
  }

  public final int getNbIcone() {
    return nbicone;
  }

  public final void setNbIcone(int nbicone) {
    this.nbicone = nbicone;
  }

  public void setSelection() {
    // Despite the setter name, the no-argument form flips the current selection state.
    selection = !selection;
  }

  public void setSelection(boolean selection) {
    this.selection = selection;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public final void setVisible() {
    // The no-argument form flips visibility instead of setting it.
    visible = !visible;
  }

  public final void setEntVisible(int nument, boolean visible) {
    // Per-entity visibility and selection are kept by the contour reached through lien, not by
    // this layer.
    getLiens().getCont().setEntVisible(nument,visible);
  }

  public final boolean isEntVisible(int nument) {
    return getLiens().getCont().isEntVisible(nument);
  }

  public final boolean isEntSelectionne(int nument) {
    return getLiens(). getCont().isEntSelectionne(nument);

  }

  public final void setEntSelectionne(int nument, boolean selectionne) {
    getLiens().getCont().setEntSelectionne(nument,selectionne);
  }

  public final float getSeuilAffichageMin() {
    return seuilafficheMin;
  }

  public final float getSeuilAffichageMax() {
    return seuilafficheMax;
  }

  public final String getNom() {
    return nom;
  }

  public final int getNumVar() {
    return numvar;
  }

  public final Variable getVar() {
    return getDon().getVar(numvar);
  }

  public final FichierCont getCont() {
	  // A null lien is only logged at debug level before it is dereferenced, so the call still
	  // ends in a NullPointerException; the cast also requires the contour to be a FichierCont.
	  if (lien==null) logger.debug("Lien vide pour la couche "+nom);
	  return (FichierCont)lien.getCont();
  }

  public final IFichierDon getDon() {
	  if (lien==null) logger.debug("Lien vide pour la couche "+nom);
    return lien.getDon();
  }

  public final LiensCD getLiens() {
    return lien;
  }

  public void seLiens(LiensCD lien) {
    this.lien = lien;
  }

  public final boolean isSelection() {
    return selection;
  }

  public final boolean isVisible() {
    return visible;
  }

	/**
	 * Retourne le numéro de l'entité identifiée par les coordonnées x,y
	 *
	 * @param x float
	 * @param y float
	 * @param tolerance double
	 * @return int
	 */
  public final int getNumEntXY(float x, float y, double tolerance) {
    return getCont().getNumEntXY(x, y, tolerance);
  }

  public final int[] getAllNumEntXY(float x, float y, double tolerance)
  {
    return getCont().getAllNumEntXY(x, y, tolerance);
  }

  public final int[] getAllNumEntXY(float x[], float y[], double tolerance)
  {
    return getCont().getAllNumEntXY(x, y, tolerance);
  }




  /**
   * Returns every entity under a pixel. The point is converted to real coordinates and echelle is
   * the reciprocal of the Cartes scale. Type 's' uses zero tolerance; type 'p' tests each entity
   * with half its class line width times echelle; type 'l' uses 4 times echelle. Example: scale 2
   * gives echelle 0.5, so a width-6 class gets tolerance 1.5 and type 'l' gets 2.0. Any other type
   * returns an empty array.
   */
  public final int[] getAllNumEntXYfromCartes(Cartes cartes, int x, int y) {
    int i;
    IFichierCont contour = getCont();
    int listent[]=new int[0];

    double echelle = 1.0 / cartes.getEchelle();
    Point2D.Float p = cartes.getPointInReelXY(x, y);
    float xReel = p.x;
    float yReel = p.y;

    switch (contour.getType()) {
      case 's':
          listent=getCont().getAllNumEntXY(xReel, yReel, 0.0);break;
      case 'p':
        int traits[] = getTrait();
        int numclasse;
        // Sized for the worst case of every entity matching, then trimmed below to the number of
        // hits.
        int[] listeEntTrouve=new int[contour.getNbent()];
        int taille=0;
        for (i = 0; i < contour.getNbent(); i++) {
            numclasse = getNumClasse(i);
            // Entities with no class (-1) have no line width and are never hit.
            if (numclasse > -1) {

              // estDedans reports a hit with any value above -1.
              if (contour.estDedans(i, xReel, yReel, (traits[numclasse] * echelle) / 2) >
                  -1) {
                 listeEntTrouve[taille]=i;
                 taille++;
              }
            }

      }
      int[] finalListEntTrouve=new int[taille];
      for(int j=0;j<taille;j++)
          finalListEntTrouve[j]=listeEntTrouve[j];
      listent=finalListEntTrouve;
      break;
    case 'l':
      listent=getCont().getAllNumEntXY(xReel, yReel, 2 * 2 * echelle);
      break;
    }
    return listent;
  }

  /**
   *
   * @param cartes Cartes
   * @param x int
   * @param y int
   * @return int
   */


  public final int getNumEntXYfromCartes(Cartes cartes, int x, int y) {
    // Same tolerance rules as getAllNumEntXYfromCartes but returns a single entity, or -1 when
    // nothing is hit or the contour type is not 's', 'p' or 'l'.
    int i;
    int nument = -1;


    double echelle = 1.0 / cartes.getEchelle();
    Point2D.Float p = cartes.getPointInReelXY(x, y);
    float xReel = p.x;
    float yReel = p.y;

    switch (getCont().getType()) {
        case 's':
          nument = getCont().getNumEntXY(xReel, yReel, 0.0);
          break;
        case 'p':
          int traits[] = getTrait();
          int numclasse;
          boolean trouve = false;
          // The loop stops at the first match, so with overlapping entities the lowest index wins.
          for (i = 0; (i < getCont().getNbent()) && (!trouve); i++) {
            numclasse = getNumClasse(i);
            if (numclasse > -1) {

              if (getCont().estDedans(i, xReel, yReel, (traits[numclasse] * echelle) / 2) >
                  -1) {
                trouve = true;
                nument = i;
              }
            }
          }
          break;
        case 'l':
          nument = getCont().getNumEntXY(xReel, yReel, 2 * 2 * echelle);
          break;
      }
    return nument;
  }



  /**
   * Hit-tests the real coordinates with the given tolerance and builds the information labels for
   * the entity found.
   */
  public final JLabel[] getInformation(float x, float y, double tolerance) {
    int nument;
    nument = getNumEntXY(x, y, tolerance);
    return getInformation(nument);
  }

  /**
   * Returns one label per data variable, text being the variable comment and its value. Slots for
   * variables of type 'I' stay null, so callers must skip nulls. When no entity is found or it has
   * no record, a one-label array with a message is returned instead.
   */
  public final JLabel[] getInformation(int nument) {
    int i;
    IFichierDon donnee=this.getDon();
    int numdon;
    if (nument != -1) {

      numdon = getLiens().getNumDon(nument);


      if (numdon > -1) {
        JLabel informations[] = new JLabel[donnee.getNbvar()];
        // Values are indexed by variable number, so the record must hold at least nbvar values.
        String[] valeurs = donnee.getEnreg(numdon).getValeurs();
        for (i = 0; i < donnee.getNbvar(); i++) {
          if (donnee.getVar(i).getType() != 'I') {
            informations[i] = null;
            informations[i] = new JLabel(donnee.getVar(i).getComm() + "  :  " + valeurs[i]);
          }

        }
        return informations;
      }
      else {
        JLabel[] labelTab = new JLabel[1];
        JLabel labelPetit= new JLabel();
        labelPetit.setText("Entité nom renseignée");
        labelTab[0]=labelPetit;
        return labelTab;
      }
    }
    else {
        JLabel[] labelTab = new JLabel[1];
        JLabel labelPetit= new JLabel();
        labelPetit.setText("Entité nom trouvée");
        labelTab[0]=labelPetit;
        return labelTab;
    }
  }

  public String[] getTabEtiquettes(){
      // Returns the internal array, so changes made by a caller alter the layer's labels.
      return tabetiquettes;
  }

	/**
	 * Ajoute une entite à la couche
	 * @param nument int
	 * @param valeurs String[]
	 * @param nom String
	 * @param x float[]
	 * @param y float[]
	 */
	public void ajouteEntite(int nument, String[] valeurs, String nom, float[] x, float[] y) {
		// Order: append the record, add the contour entity with the next shared identifier, update
		// the index for the new last record, rebuild labels, then refresh the index. The nument
		// argument is only logged. Any exception is logged and not rethrown, and steps already
		// done stay done.
		try {
			logger.debug("[ajouteEntite]nument: "+nument+" -- "+num);
			IFichierDon donnee = lien.getDon();
			donnee.ajouteEnreg(valeurs);
			lien.getCont().ajouteEntite(nom, num++, x, y);
			this.modifieIndex(donnee.getNbval() - 1);
			this.setEtiquettes(this.getNumVarEtiquettes());
			this.setIndex();
		}
		catch (Exception e) {
			logger.error("[ajouteEntite]",e);

		}
	}

  /**
   * Supprime une entite de la couche
   * @param nument int
   */
  public void supprimeEntite(int nument) {
	  // The same index is removed from data and contour, so record and entity positions are
	  // expected to match; labels are rebuilt so the table shrinks with the contour.
	  logger.debug("[supprimeEntite]nument: "+nument);
	  lien.getDon().supprimeEnreg(nument);
	  lien.getCont().supprimeEntite(nument);
	  this.supprimeIndex(nument);
      this.setEtiquettes(this.getNumVarEtiquettes());
  }

	/**
	 * Modifie les donnees et le contour d'une entite
	 */

	public void modifieEntite(int nument, String[] valeurs, float[] x, float[] y) {
		// Updates record and geometry at the same index, then updates and refreshes the index;
		// labels are not rebuilt.
		lien.getDon().modifieEnreg(nument, valeurs);
		lien.getCont().modifieEntite(nument, x, y);
		this.modifieIndex(nument);
		this.setIndex();
	}

	public void modifieDonneesEntite(int nument, String[] valeurs) {
		// Data only: the index entry is updated but setIndex and the label table are not
		// refreshed.
		lien.getDon().modifieEnreg(nument, valeurs);
		this.modifieIndex(nument);
	}

	public void modifieContourEntite(int nument, float[] x, float[] y) {
		// Geometry only: no index hook runs.
		lien.getCont().modifieEntite(nument, x, y);
	}
  public boolean isChevauchement() {
    return chevauchement;
  }

  public void setChevauchement(boolean chevauchement) {
    this.chevauchement = chevauchement;
  }

  /**
   * Supprime tout
   */
  public void raz(){
      // Deletes from the last record down to 0 so each index still names an existing entry when
      // removed; with 3 records it deletes 2, then 1, then 0.
      int i=this.getDon().getNbval()-1;
      while (i>=0){
          this.supprimeEntite(i);
          i--;
      }
  }

  public float getSeuilAffichageLibelleMax() {
    return seuilAffichageLibelleMax;
  }

  public float getSeuilAffichageLibelleMin() {
    return seuilAffichageLibelleMin;
  }

  public float getSeuilafficheMax() {
    return seuilafficheMax;
  }

public float getSeuilafficheMin() {
    return seuilafficheMin;
  }



  public void setSeuilAffichageLibelleMax(float seuilAffichageLibelleMax) {
    this.seuilAffichageLibelleMax = seuilAffichageLibelleMax;
  }

  public void setSeuilAffichageLibelleMin(float seuilAffichageLibelleMin) {
    this.seuilAffichageLibelleMin = seuilAffichageLibelleMin;
  }

 public void setSeuilafficheMax(float seuilafficheMax) {
   this.seuilafficheMax = seuilafficheMax;
 }

 public void setSeuilafficheMin(float seuilafficheMin) {
   this.seuilafficheMin = seuilafficheMin;
 }

  public boolean isEtiquetteVisible() {
    return etiquetteVisible;
  }

  public int getNumVarEtiquettes() {
    return numvaretiquettes;
  }

  public void setNumVarEtiquettes(int numvaretiquettes) {
    this.numvaretiquettes = numvaretiquettes;
  }

  public void reinitialisation()
  {
    // Both reset methods delegate to the contour, which holds per-entity state.
    getCont().reinitialisation();
  }

  public void reinitialisationSelection()
  {
    getCont().reinitialisationSelection();
  }

  /**
   * Méthodes pour la gestion d'une couche étiquette mobile
   * La définition de l'étiquette pour chaque entité se fait à partir
   * d'une ou plusieurs variables de la couches
   * Une ou plusieurs variables servent de base à la composition de l'étiquette
   */


  public String getEtiquetteMobile(int nument) {
    // Without mobile indices this falls back to the fixed label. Note that nument is mapped to
    // its record number through lien.
    if(indiceEtiquetteMobile==null)
    return getEtiquette(nument);
    else
    {
      // Looks up the record linked to the entity; the chosen variable indices are read from it.
      Enregistrement ent=getLiens().getDon().getEnreg(getLiens().getNumDon(nument));
      // Concatenation appends each listed variable's value in order with no separator: indices 2
      // then 0 with values Rue and 12 give Rue12.
      if(this.concatenationEtiquetteMobile)
      {
        String valeur=new String();
        for(int i=0;i<indiceEtiquetteMobile.length;i++)
        valeur += ent.getValeur(indiceEtiquetteMobile[i]);
        return valeur;

    }
    else
    {
      // Otherwise the first non-empty value in list order is returned, and an empty string when
      // all are empty; with values empty, Nord, Sud the result is Nord.
      String valeur=new String();
        for(int i=0;i<indiceEtiquetteMobile.length;i++)

          if(!((valeur=ent.getValeur(indiceEtiquetteMobile[i])).equals(""))) return valeur;
        return "";

    }
  }
  }

  public void setEtiquetteMobile(int[] indiceEtiquetteMobile)
  {
    // Passing null returns getEtiquetteMobile to the fixed labels from setEtiquettes.
    this.indiceEtiquetteMobile=indiceEtiquetteMobile;
  }


  public void concatenationEtiquetteMobile(boolean concatenationEtiquetteMobile)
  {
    this.concatenationEtiquetteMobile=concatenationEtiquetteMobile;
  }

  /**
   * Chooses between concatenation and first-non-empty mode in getEtiquetteMobile.
   */
  private boolean concatenationEtiquetteMobile=false;

  /**
   * Tableau d'index des variables à concatener pour la création d'une étiquette
   * mobile
   */
  private int[] indiceEtiquetteMobile=null;


  public void setCoucheSelection(boolean coucheSelectionnee) {
    this.coucheSelectionnee=coucheSelectionnee;
    // The flag is kept here and copied to the contour so both answer the same.
    getCont().setCoucheSelectionnee(coucheSelectionnee);

  }

  public boolean isCoucheselectionnee() {
    return coucheSelectionnee;
  }

  public boolean isAffichableGestionCouche() {
    return affichageGestionCouches;
  }

  public void setAffichageGestionCouche(boolean affichageGestionCouches){
    this.affichageGestionCouches=affichageGestionCouches;
  }

  public boolean aLibelleAuDessus(){
    return libelleAuDessus;
  }

       /**
        * Returns its argument so it can be used inside an expression.
        */
       public boolean setLibelleAuDessus(boolean libaudess){
    libelleAuDessus=libaudess;
    return libaudess;
  }
  public void liberation() {
          // The link is released and cleared; afterwards getCont and getDon fail, so the layer
          // cannot be used again without seLiens.
          lien.liberation();
          lien=null;
      }


    public TextureImage getTexture() {
        return texture;
    }

    public void setTexture(String nomImage) {
        // A new TextureImage is built from the name on each call, replacing the previous one.
        this.texture = new TextureImage(nomImage);
    }




    /**
    * Indique si l'entrée est déjà présente dans la table ;
    * sinon l'y ajoute.
    */

    protected boolean dejaPresent(HashMap<String,String> coucheSelection, String entree)
    {
    // The map serves as a set whose values equal their keys: the first call with an entry stores
    // it and returns false, later calls with the same entry return true.
    if(coucheSelection.get(entree) != null){
      return true;
    }else{
      coucheSelection.put(entree,entree);
      return false;
    }
    }


    public void setAFontEncadre(boolean PboolCreatorMask)
    {
	  // This setter and those that follow store nothing on the layer; they read or write the
	  // CoucheStyle created with it.
	  style.setAFontEncadre(PboolCreatorMask);
    }

    public void setFontEncadreCouleur(Color[] couleurs)
    {
	  style.setFontColorEncadre(couleurs);
    }


    public void setAFondTransparent(boolean PboolCreatorMask){
	style.setLibelleFondTransparent(PboolCreatorMask);
    }

    public void setTailleSelection(int taille){
	style.setTailleSelection(taille);
    }

    public void setCouleurSelection(Color couleur){
	style.setCouleurSelection(couleur);
    }

    public void setIconeDebutEtFin(String cheminDebut, String cheminFin){
	// Images are loaded from file paths through ImageIcon, which waits for the load to finish
	// before returning.
	style.setIconeDebut(new ImageIcon(cheminDebut).getImage());
	style.setIconeFin(new ImageIcon(cheminFin).getImage());
    }

    public void setIconeDebutEtFin(Image iconeDebut, Image iconeFin){
	style.setIconeDebut(iconeDebut);
	style.setIconeFin(iconeFin);
    }

    public boolean isLateralisation(){
	return style.isLateralisation();
    }

    public void setLateralisation(boolean lateralisation){
	style.setLateralisation(lateralisation);
    }

    public double getDistance(){
	return style.getDistance();
    }

    public void setDistance(double distance){
	style.setDistance(distance);
    }

    public int getChampsSens(){
	return style.getChampsSens();
    }

    public void setChampsSens(int champsSens){
	style.setChampsSens(champsSens);
    }

    public int getLateraliteSens(){
	return style.getLateraliteSens();
    }

    public void setLateraliteSens(int lateraliteSens){
	style.setLateraliteSens(lateraliteSens);
    }

    public String getValeurSensPositif(){
	return style.getValeurSensPositif();
    }

    public void setValeurSensPositif(String valeur){
	style.setValeurSensPositif(valeur);
    }

    public void setTransparent(boolean transparent){
	style.setTransparent(transparent);
    }

    public void setTransparence(float transparence){
	style.setTransparence(transparence);
    }

    public void setSuiviTrace(boolean suiviTrace){
	style.setSuiviTrace(suiviTrace);
    }



    /**
	 * Style de la couche
	 */
    protected CoucheStyle style=new CoucheStyle();

    /**
     * Mirrors the value pushed to the contour by setCoucheSelection.
     */
    private boolean coucheSelectionnee=false;


    /**
     * booleen controlant la dessin des libellés
     */
    private boolean libelleAuDessus=true;



    /**
     * booleen controlant l'affichage des checkbox dans la fenetre de gestion des couches
     */
    protected boolean affichageGestionCouches=true;




    protected boolean selection = false;

    protected boolean visible = true;

    /**
     * Filled with true for each entity by construit.
     */
    private boolean[] tabentvisible;

    private int numlien;

    protected LiensCD lien;

    private int numtheme;

    protected String nom;

    private int numvar;

    protected float seuilAffichageLibelleMin;

    protected float seuilAffichageLibelleMax;

    /**
     * Package-private display thresholds; the first and third construit overloads also copy them
     * into the label thresholds.
     */
    float seuilafficheMax;

    float seuilafficheMin;

    private char type;

    protected boolean chevauchement = false;

    protected boolean etiquetteVisible = true;

    /*
     * Definition des etiquettes
     */
    private String[] tabetiquettes;

    /**
     * Column index used to build labels, or -1 when no label variable is set.
     */
    protected int numvaretiquettes;

    private Font fontetiquettes;

    private Color coloretiquettes;

    private int posetiquettes;

    private int nbetiquettes;

    /*
     * Definition des icones
     */
    protected TextureImage texture;

    private int posicone;

    private int nbicone;





	public final void setEntCouleur(int numEnt, Color color) {

	}


	public abstract void setCouleursCont(Color[] tCouleurCont);
	public abstract void setCouleursFond(Color[] tCouleurFond);
	public abstract Color[] getCouleursCont();
	public abstract Color[] getCouleursFond();
	/**
	 * Renvoie le numéro de classe de l'entité
	 */
	public abstract int getNumClasse(int indEnt);
	/**
	 * Line widths indexed by the class number from getNumClasse; hit testing on 'p' contours uses
	 * half of them, scaled, as a tolerance.
	 */
	public abstract int[] getTrait();
     /**
    * Épaisseur du trait de contour (1 par défaut)
    */
      public int getTraitContour(){return 1;};
       public abstract String getType();
	public abstract String[] getLibelles();
	/**
	 * Index hooks the editing methods call after each change to data or contour.
	 */
	protected abstract void supprimeIndex(int numEnt);
	public abstract Image getIcone();
	protected abstract void miseAJourIndex();
	protected abstract void modifieIndex(int numEnt);



	//*** pour generalisation

/**
    *
    * @param g2
    * @param echelPix
    * @param points
    */
   public abstract void dessine(Graphics2D g2, double echelPix, Vector points);


	//*** methode affichage

	/**
	* methode d'affichage dans l'espace réel
	* dessine une couche sur une image
    */
    public abstract void dessine(Graphics2D g2, double echelPix,
			Rectangle2D.Float emprise);

	public abstract void dessine(Graphics g, double echelPix, Point2D.Float origine, Rectangle2D.Float box);


	public abstract void dessineCouche(Graphics2D g2, Rectangle2D.Float box);
    /**
     * Renvoie les entités contenues dans la boîte ; non géré par défaut
     */
	public Vector getEntiteDedans(Rectangle2D.Float box){
     // Returns null by default, so callers must handle null unless a subclass overrides it.
     return null;
	}
}
