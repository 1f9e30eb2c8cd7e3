package symelin;

import symelin.texture.TextureImage;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Entite geometrique.
 * 
 */

public abstract class EntGeo extends IEntGeo implements Serializable {

  /** Logger Log4j associé à la classe **/
  protected static Logger logger = Logger.getLogger("symelin.EntGeo");

  /**
   * Libelle de l'entite.<BR>
   * peut etre vide
   */
  public String etiquette;

  /**
   * Image texturee pour les fonds planches
   */
  protected TextureImage texture;

  //----- Champs affichage dynamique des légendes -----------
  //Vue pour l'echelle de reference
  protected double echelle = 0.0;

  //Etiquette
  //position reelle de l'etiquette
  protected Point etiquettePositionReelle = null;
  //position de l'etiquette
  protected Point etiquettePositionEcran = null;
  protected Rectangle etiquetteBounds = null;

  //Icone
  //position reelle de l'icone
  protected Point iconePositionReelle = null;
  protected Rectangle iconeBounds = null;

  //Indique si l'icone est affichee pour eviter les redondances dans le fichier
  protected boolean iconeAffichee = false;

  //Indique si l'etiquette est affichee pour eviter les redondances
  protected boolean etiquetteAffichee = false;

  //Indique si l'element est deja traite dans la boucle de traitement des etiquettes
  protected boolean dejaTraiter = false;

  //indique si l'entite est selectionnee 
  protected boolean estSelectionne = false;

  //indique si la couche de cette entite a ete selectionnee 
  protected boolean estCoucheSelectionnee = false;

    /* variable resultant de l'affichage */
    public boolean enPointille = false;

    /**
     * Entite visible.
     */
    protected boolean visible = true;

    /**
     * Change la visibilite de l'entite.
     */
    public void setEntVisible(boolean pVisible) {
        visible = pVisible;
    }

    /**
     * Retourne la visibilite de l'entite.
     */
    public boolean isEntVisible(int pIndice) {
        return visible;
    }

    /**
     * Retourne la visibilite de l'entite.
     */
    public boolean isEntVisible() {
        return visible;
    }
  
    /**
   * Permet de savoir si les emprises recouvrent l'une des emprises du veteur en param
   */
  protected boolean aAfficher(Rectangle empriseMax, Vector empriseAAfficher) {

    // Returns true as soon as one of the extents intersects empriseMax. Every element of the
    // vector must be a Rectangle2D.Float.
    boolean aAfficher = false;
    for (int i = 0, nb = empriseAAfficher.size(); i < nb; i++) {
      // si on recouvre l'une des emprises a afficher: alors OK
      if (empriseMax.intersects((Rectangle2D.Float)empriseAAfficher.get(i))) {
          aAfficher = true;
          break;
      }
    }//for
    return aAfficher;
  }//aAfficher

  /**
   * Remise a zero des attributs d'affichage d'icone et d'etiquette.
   */
  public void reinitialisation() {
    // Resets the per-pass flags so that icons and labels can be placed again on the next drawing
    // loop.
    etiquetteAffichee = false;
    iconeAffichee = false;
    dejaTraiter = false;
  }

  public boolean isEntSelectionne() {
    return estSelectionne;
  }

  public void setEntSelectionne(boolean indic) {
    estSelectionne = indic;
  }

  public boolean isCoucheSelectionnee() {
    return estCoucheSelectionnee;
  }

  public void setCoucheSelectionnee(boolean indic) {
    estCoucheSelectionnee = indic;
  }

  /**
   * Compare l'entite en parametre avec l'entite courant.
   * @param pEnt Entite geo
   * @return vrai si l identifiant et le numero sont identiques
   */
  public boolean memeEntite(EntGeo pEnt) {
    // Two entities are the same only when both id and num match; a null id in pEnt would throw.
    return (pEnt.id.equals(this.id) &&
            pEnt.num == this.num);
  }
  //--------------------------------------------------------------------------------

  /**
   * Dessine de l'entite.
   *
   * @param g contexte graphique.
   * @param sup contexte graphique supplementaire
   * @param vCouchesAvancees vecteur des couches
   * @param couleurFond Color.
   * @param couleurContour Color.
   * @param trait 0 => trait plein, 1 => pointillé
   * @param taille 0 => telle quelle en entree, 1 => 1 pixel
   * @param recouvrement booleen true : recouvrement des legendes executé
   * @param icones liste des icones
   * @param nbIcones nombre d'icones a afficher
   * @param posicImage position de l'icone par rapport a  l'entite
   * @param libelles  liste des libelles
   * @param  nbLibelles nombre de libelles a afficher
   * @param posicLibelle position du libelle par rapport a  l'entite
   * @param fontLib police du libelle
   * @param colorLib couleur du libelle
   * @param selection selection de l'objet surbrillance
   * @param champs entites associees
   */
  public abstract void dessine(Graphics2D g, Graphics2D sup,
          Vector vCouchesAvancees, Color couleurFond,
          Color couleurContour, int trait, int taille,
          boolean recouvrement, Image icones, int nbIcones,
          int posicImage, String libelles, int nbLibelles, int posicLibelle,
          Font fontLib, Color colorLib, String[] selection,
          EntGeo[] champs);

  /** Affiche l'element geometrique, en tenant compte de la selection d'entite */
  public void dessine(Graphics2D g, Graphics2D sup,
          Vector vCouchesAvancees, Color couleurFond,
          Color couleurContour, int trait, int taille,
          boolean recouvrement, Image icones, int nbIcones,
          int posicImage, String libelles, int nbLibelles, int posicLibelle,
          Font fontLib, Color colorLib, String[] selection,
          EntGeo[] champs, CoucheStyle cs) {
      // By default the CoucheStyle is ignored; subclasses can override this to use it.
      dessine(g, sup, vCouchesAvancees, couleurFond, couleurContour,
              trait, taille, recouvrement, icones, nbIcones, posicImage, libelles, nbLibelles, posicLibelle,
              fontLib, colorLib, selection, champs);
  }

  /**
   * Dessine la legende de l'entite ( un symbole)
   *
   * @param g contexte graphique.
   * @param couleurFond Color.
   * @param trait 0 => trait plein, 1 => pointillé
   * @param legendes liste des legendes
   */
  public abstract void dessine(Graphics2D g, Color couleurFond, int trait,
                               Image legendes);
  

    /**
     * Dessiner l'entité selon les emprises d'un vecteur
     * 
     * @param gr2d
     * @param v
     * @param couleurFond
     * @param coulContour
     * @param trait
     * @param taille
     * @param icone
     * @param nbicones
     * @param posIcon
     * @param nomChamp
     * @param nbLeg
     * @param posLeg
     * @param fontLeg
     * @param colorLeg 
     */
    public abstract void dessine(Graphics2D gr2d, Vector v, Color couleurFond, Color coulContour, int trait, int taille, Image icone, int nbicones, int posIcon, String nomChamp, int nbLeg, int posLeg, Font fontLeg, Color colorLeg);
    
    /**
     * Dessiner l'entité dans un rectangle donné 
     * 
     * @param gr2d
     * @param rcdr
     * @param couleurFond
     * @param coulContour
     * @param trait
     * @param taille
     * @param icone
     * @param nbicones
     * @param posIcon
     * @param nomChamp
     * @param nbLeg
     * @param posLeg
     * @param fontLeg
     * @param colorLeg 
     */
    public abstract void dessine(Graphics2D gr2d, Rectangle2D.Float rcdr, Color couleurFond, Color coulContour, int trait, int taille, Image icone, int nbicones, int posIcon, String nomChamp, int nbLeg, int posLeg, Font fontLeg, Color colorLeg);
    
    public abstract void dessine(Graphics2D gr2d, Rectangle2D.Float rcdr, Color couleurFond, Color coulContour, int trait, int taille, boolean recouvrement, Image icone, int nbicones, int posIcon, String nomChamp, int nbLeg, int posLeg, Font fontLeg, Color colorLeg, String[] selection, EntGeo[] champs);

    /**
     * Dessiner l'entité dans un rectangle donné, sans libelle
     */
    public abstract void dessine(Graphics2D gr2d, Rectangle2D.Float rcdr, Color couleurFond, Color coulContour, int trait, Image icone, int nbicones, int posIcon);
    
    /**
     * Dessine un symbole simplifié pour la légende
     * @param g
     * @param rect
     * @param couleur
     * @param trait 
     */
    public abstract void dessineSymbole(Graphics2D g, Rectangle2D.Float rect, Color couleur, int trait);
       
  /**
   * Getter pour la position de lentite en X
   *
   */
  public abstract float[] getX();
  
  /**
   * Getter pour la position de l'entite en Y
   *
   */
  public abstract float[] getY();

  /**
   * Test d'inclusion de l'entite.
   * 
   * @param x abscisse du point.
   * @param y ordonnee du point.
   * @param ratioToleranceDistanceEcran plage en distance par rapport a la
   * distance ecran de la carte
   * @return le ratio de distance de l'objet par rapport a la tolerance ecran
   */
  public abstract double estDedans(float x, float y, double ratioToleranceDistanceEcran);

  /**
   * Retourner les dimensions de la boite englobante de l'entité
   * 
   * @return 
   */
  public abstract Rectangle getBounds();

  /**
   * Est intersecté par une forme
   * 
   * @param zone
   * @return 
   */
  public abstract boolean estIntersecte(Shape zone);

  /**
   * Est totalement dedans
   * 
   * @param zone
   * @return 
   */
  public abstract boolean estDedans(Shape zone);

  /**
   * Cet entité geo est associée a la zone
   * 
   * @param zone
   * @return 
   */
  public abstract boolean contient(Shape zone);

  /** 
   * Notifie les listeners qu'un changement de font à afficher à été fait
   * @param font
   */
  public void changementFont(final Font font) {
    //aucune action
  }
  
  /**
   * Retourna la forme associée a la géométrie de l'entité
   * 
   * @return 
   */
  public abstract Shape getShape();
  
    /**
   * Permet d'afficher qu'un contour,  utile pour se servir de la carte comme
   * d'un masque graphique
   *
   * @param g2D Graphics2D
   * @param empriseFond Rectangle2D.Float de la carte
   * @param couleur Color
   * @param trait int 0 => trait plein, 1 => pointille
   */
  public abstract void dessineContour(Graphics2D g2D, Rectangle2D.Float empriseFond,
          Color couleur, int trait);


  public abstract void dessine(Graphics2D gr, Graphics2D sup, Vector vCouchesAvancees,
          Color couleurFond, Color couleurContour, int trait, int taille,
          boolean recouvrement, Image iconesMin, int nbIcones, int posicImage,
          String libelles, int nbLibelles, int posLibelle,
          Font fontLibelle, Color colorLibelle, String[] selection,
          EntGeo[] champs, TextureImage texture);
  
  public abstract void dessine(Graphics g, double echelle, Point2D.Float origine, Rectangle2D.Float rcdr, Color couleurFond, Color coulContour, int trait, Image image, int nbicones, int posIcon);
  
  public abstract void dessine(Graphics g, double echelle, Point2D.Float origine, Rectangle2D.Float rcdr, Color couleurFond, Color coulContour, int trait, boolean recouvrement, Image image, int nbicones, int posIcon, String nomChamp, int nbLeg, int posLeg, Font font, Color colorLeg);
  
  public abstract void dessine(Graphics g, double echelle, Point2D.Float origine, Rectangle2D.Float rcdr, Color couleurFond, Color coulContour, int trait, boolean recouvrement, Image image, int nbicones, int posIcon, String nomChamp, int nbLeg, int posLeg, Font font, Color colorLeg, String[] selection, EntGeo[] champs);

  /**
   * Dessiner l'entité avec un decalage
   * 
   * @param gr2d
   * @param x decalage en abscisse
   * @param y decalage en ordonnee
   */
  public abstract void dessineDecalage(Graphics2D gr2d, Graphics2D sup, Vector vCouchesAvancees, Color coulFond, Color coulF, int trait, int taille, boolean recouvrement, Image icIm, int nbicones, int posicImage, String chLeg, int posLeg, int nbLeg, Font fontLeg, Color colorLeg, String[] selection, EntGeo[] champs, int x, int y);

  
  /**
   * Est-ce-qu'il faut afficher l'entite en fonction de l'emprise du fond de carte
   * (par defaut, non)
   * 
   * @param emprise
   * @return 
   */
  public boolean aAfficher(Rectangle2D emprise) {
    // Returns false unless a subclass overrides it.
    return false;
  }

  /**
   * Affichée si dans les vues ? 
   * @param ves
   * @return 
   */
    public abstract boolean aAfficher(Vector ves);
  
   /**
   * Bornes
   * @return 
   */
  public double getMinX() {
    // Each bound recomputes getBounds() on every call.
    return getBounds().getMinX();
  }

  /**
   * Bornes
   * @return 
   */
  public double getMinY() {
      return getBounds().getMinY();
  }

  /**
   * Bornes
   * @return 
   */
  public double getMaxX() {
    return getBounds().getMaxX();
  }

  /**
   * Bornes
   * @return 
   */
  public double getMaxY() {
    return getBounds().getMaxY();
  }
}//EntGeo
