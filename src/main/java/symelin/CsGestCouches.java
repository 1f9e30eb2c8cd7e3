package symelin;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Dessin du panneau de gestion des couches
 */
class CsGestCouches extends Canvas implements AdjustmentListener , MouseMotionListener, MouseListener {

    protected static Logger logger = Logger.getLogger(CsGestCouches.class);
    
  /** Couleur par defaut. */
  private static Color  cf = Color.white, ct = Color.darkGray;
  private int dephaut, depy;
  Legende[] tblegende;
  BufferedImage buffImage = null;

  private Cartes cartes;
  Scrollbar barredef;
  private int numselection; //numero couche selectionne
  private int decale, bouge; //deplacement dans le composant

/**
 * Contructeur
 * 
 * @param cart
 *          objet Cartes
 * @param barredef
 *          object barre de def
 */
  public CsGestCouches(Cartes cart, Scrollbar barredef) {
    cartes = cart;
    this.barredef=barredef;
    numselection=-1;
    decale=0;
    bouge=0;

    reconstruitLegendes();

    addMouseListener(this);
    addMouseMotionListener(this);
    Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
    this.setSize((int)(AtlasEnv.getProportionEcranX((int)d.getWidth())*105),
       (int)(AtlasEnv.getProportionEcranY((int)d.getHeight())*300));
  }

/**
 * Paint de la fenetre
 * 
 * @param gr
 *          Graphiques
 */
  public void paint(Graphics gr){
        // With no legends the scrollbar is sized to the window height alone, which also resets the
        // scroll offset to zero.
        if(tblegende.length>0){

          redessineTout(gr);
          // on positionne la barre de def
          afficheBarredef(tblegende[tblegende.length-1].getY()+tblegende[tblegende.length-1].getHaut()+decale);
        }
        else
            afficheBarredef(getHeight());
  }

  /**
   * Builds a fresh off-screen image sized to the current canvas, draws into it, then copies it
   * onto the canvas. Any exception from the copy is swallowed, so a canvas without a graphics
   * context is silently skipped.
   */
  final private void redessineTout(){
      //Preparer l'affichage dans l'image tampon
      Graphics zoneAffichage = getGraphics();
      buffImage = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
      redessineTout(buffImage.getGraphics());
      try {
          zoneAffichage.drawImage(buffImage, 0, 0, null);
      } catch (Exception e) {
      }
  }

    /**
     * Sauvegarde l'image des légendes
     */
    public void sauvegarderLegende() {
        // The image is rebuilt first so buffImage matches the current canvas size and layer order.
        // The file is named "legende.jpg" but is written in PNG format.
        redessineTout();
        File f = new File("legende.jpg");
        try {
            // ImageIO.write returns false when no writer exists for the format; that case is only
            // logged.
            if (!ImageIO.write(buffImage, "png", f)) {
                logger.error("Format d'écriture non pris en charge");
            }
        } catch (Exception ex) {
            logger.error("erreur dans l'enregistrement de l'image :", ex);
        }
    }

  /**
   * Redessine le panneau des couches
   * @param g Graphiques
   */
  final private void redessineTout(Graphics g){

      //Preparer l'affichage dans l'image tampon
      buffImage = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
      // Legends whose vertical span does not overlap 0..hFenetre are not drawn, so only the
      // visible part of a long list is painted.
      int hFenetre = getHeight();

      //calcule de leurs coordonnees (tblegende[i].y)
      calculYHaut();

      Graphics gTampon = buffImage.getGraphics();

      // redessiner le fond
      if (tblegende.length > 0)
        gTampon.fillRect(0, 0, 105, tblegende[tblegende.length-1].getY()+tblegende[tblegende.length-1].getHaut());
      // dessiner les elements visible de la legende
      for (int i=0;i<tblegende.length;i++)
        //si la legende est visible dans le panel
        if(tblegende[i].getY()+tblegende[i].getHaut()>=0 &&
           tblegende[i].getY()<hFenetre)
            dessineLegende(gTampon,i);

     // On affiche le resultat final sur l'écran
     g.drawImage(buffImage, 0, 0, null);
  }

  /**
   * Reconstruit les tableaux de legendes
   */

    // creer le tableau des legendes seulement si la couche est visible dans
    // l'echelle de gestion des couches.
    protected final void reconstruitLegendes(){

        // Only layers flagged as displayable in the layer panel get a legend. Legend indexes
        // therefore differ from the cartes layer indexes whenever a layer is filtered out.
        Vector v = new Vector();
        // creation de la legende
        for (int i = 0; i < cartes.getNbcouches(); i++) {
            //Creation de la legende
            if (cartes.getCouche(i).isAffichableGestionCouche()) {
                Legende lg = new Legende((Couche) cartes.getCouche(i), 0, 0, true);
                v.add(lg);
            }
        }

        //creation du tableau statique de la liste des légendes dyna.
        tblegende = new Legende[v.size()];
        for (int i = 0; i < tblegende.length; i++) {
            tblegende[i] = (Legende) v.get(i);
        }
    }
    
    
  /**
   * Reconstruit les tableaux de legendes
   * ancienne version prenant toutes les couches
   */
    protected final void reconstruitLegendesAncienne() {

        tblegende = new Legende[cartes.getNbcouches()];
        // creation de la legende
        for (int i = 0; i < tblegende.length; i++) {
            //Creation de la legende
            tblegende[i] = new Legende((Couche) cartes.getCouche(i), 0, 0, true);
        }
    }


/**
 * Calcul des ordonnees haut des legendes.
 * <BR>
 * <BR> les ordonnees sont calculees par cumul des hauteurs.
 */
  public final void calculYHaut() {
    // Starts at -decale so scrolling shifts every legend up. Example: decale=30 and heights 40,50
    // give y values of -30 and 10.
    int oo=-decale; //ordonne commence
    int ho=0; //hauteur occupee (cumule)
    for (int i=0;i<tblegende.length;i++){
      oo+=ho;
      //calcul des valeurs
      tblegende[i].setY(oo);
      // setHaut is called before getHaut so each height is recomputed before the next y is
      // accumulated.
      tblegende[i].setHaut();
      ho=tblegende[i].getHaut();
    }
  }

  private final void dessineLegende(Graphics graphi,int num){
    tblegende[num].dessineLegende((Graphics2D)graphi, cf, ct);
  }

/**
 * Dessine un cadre.
 * @param yp ordonnee position.
 * @param hauteur hauteur.
 */
  private final void dessineRect(int yp, int hauteur){
    Graphics gr = getGraphics();
    // XOR mode lets the same rectangle, drawn twice at the same place, erase itself;
    // csmouseDragged relies on this to remove the previous frame.
    gr.setXORMode(Color.lightGray);
    gr.drawRect(0, yp, 105, hauteur);
  }

/**
 * Positionne la barre de def.
 *
 * @param maxgd val max
 */
  private final void afficheBarredef(int maxgd){
    // When the content fits in the window, the scroll offset is forced back to zero.
    if(maxgd<=getHeight())
      decale=0;

    barredef.setValues(decale, getHeight(),0,maxgd);
    barredef.setVisible(true);
  }

  /**
   * Recherche la couche en selection.
   * @param x abscisse.
   * @param y ordonnee.
   * @return le num de la couche (-1 si non trouve).
   */
  private final int getNumCouche(int x,int y){
    int ic=0,nlegselimax=-1;

    // Returns the first legend that reports the click, or -1 if none does.
    while((ic<tblegende.length) && (nlegselimax==-1)) {
      if (tblegende[ic].isClickSurCouche(x, y)){
        nlegselimax=ic;
      }
      ic++;
    }
    return nlegselimax;
  }

  /**
   * Indice dans cartes de la couche de la legende num (nombre de couches si aucune).
   * @param num numero de la legende.
   * @return indice de la couche.
   */
  private int getIndexCouche(int num) {
    int n = -1;
    for (int i = 0; i < cartes.getNbcouches(); i++) {
      if (cartes.getCouche(i).isAffichableGestionCouche() && ++n == num) {
        return i;
      }
    }
    return cartes.getNbcouches();
  }

/**
 * Gere le mousePressed.
 *
 * @param x abscisse
 * @param y ordonnee
 */
  public final void csmousePressed(int x, int y){
    int nlegsel=0;

    nlegsel = getNumCouche(x, y);
    Graphics gr = getGraphics();
    //pas de deplacement possible
    bouge=0;
    // A click on the visibility box toggles the layer and returns without starting a drag.
    if(nlegsel!=-1){
      if(tblegende[nlegsel].isClickLegendeSurVisible(x, y)){
        cartes.setCoucheVisible(getIndexCouche(nlegsel));
        dessineLegende(gr,nlegsel);
        cartes.repaint();
        return;
      }

      // Deselects the previous layer first, then selects the new one; both legends are redrawn.
      if (nlegsel!=numselection){ //toutes les couches non en selection
        if (numselection!=-1){ //couche precedent a deselectionne si elle existe
            cartes.setCoucheSelection(getIndexCouche(numselection));
            this.dessineLegende(gr, numselection);
        }
        cartes.setCoucheSelection(getIndexCouche(nlegsel)); //selectionne la nouvelle couche graphiquement
        this.dessineLegende(gr, nlegsel);
        this.numselection=nlegsel;
      }
      bouge=1; //possibilite de deplacement
      // dephaut is half the legend height and depy its vertical centre; together they position the
      // drag frame.
      dephaut=tblegende[this.numselection].getHaut()/2;
      depy=tblegende[this.numselection].getY()+dephaut;
    }
  }

/**
 * Gere le mouseDragged.
 *
 * @param x abcisse
 * @param y ordonnee
 */
  public void csmouseDragged(int x,int y) {
    int hfenetre=getHeight();
    int maxgd;

    // bouge: 0 means no drag, 1 means pressed but not yet moved, 2 means a frame is currently
    // drawn and must be erased before the next one.
    if (bouge>0){
      maxgd=tblegende[tblegende.length-1].getY()+tblegende[tblegende.length-1].getHaut();

      if (bouge==2) //on efface ancien rect
        dessineRect(depy-dephaut,2*dephaut);
      bouge=2;

      depy=y;
      // Dragging above the top scrolls up by 10 pixels, never below an offset of 0. Dragging below
      // the bottom scrolls down by 10 only while content extends past the window.
      if (depy<0){
        depy=0;
        if (decale>0){
          decale-=10;
          decale=Math.max(decale,0);
          redessineTout();
        }
      }
      if (depy>hfenetre){
        depy=hfenetre;
        if (maxgd>hfenetre){
          depy=hfenetre;
          decale+=10;
          redessineTout();
        }
      }
      //on met surbrillance la taille demarree
      dessineRect(depy-dephaut,2*dephaut);
    }
  }

/**
 * Gere le mouseReleased.
 *
 * @param x abscisse
 * @param y ordonnee
 */
    public final void csmouseReleased(int x, int y) {

        int nlegsel = 0;
        nlegsel = getNumCouche(x, y);

        //couche bougee
        if (bouge == 2) {
            // A drop outside every legend is treated as a drop on the last legend.
            if (nlegsel == -1){
                nlegsel = tblegende.length - 1;
            }
            // A drop on the lower half of a legend inserts the layer after it.
            if ((nlegsel != numselection) && (tblegende[nlegsel].getY() + tblegende[nlegsel].getHaut()/2 < y)) {
                nlegsel++;
            }
            //si on est juste apres la couche selectionnee, on ne change pas
            if (nlegsel - 1 == numselection){
                nlegsel = numselection;
            }
            int src = getIndexCouche(numselection);
            int dst = getIndexCouche(nlegsel);
            Couche c = (Couche) cartes.getCouche(src);
            //traitement specifique / raz couche selection

            if (numselection > nlegsel) {
                // Removal and insertion are done on the cartes layer list. When moving down, the
                // target index shrinks by one after the removal, hence dst-1.
                cartes.supprimeCouche(src);
                cartes.insereCouche(dst, c);
                numselection = nlegsel;
            } else if (numselection < nlegsel) {
                //insertion apres row
                cartes.supprimeCouche(src);
                cartes.insereCouche(dst-1, c);
                numselection = nlegsel-1;
            }
            reconstruitLegendes();
            repaint();
            //mettre a jour l'affichage de la carte (redessin)
            cartes.repaint();
        }
        //fin mouse released
        bouge = 0;
    }


  /**
   * Gere le scroll.
   * @param evt evenement de la barre de defilement.
   */
  public final void adjustmentValueChanged(AdjustmentEvent evt) {
    decale = evt.getValue();
    repaint();
  }
  
  //Listener du Canvas
  public final void mouseClicked(MouseEvent e) {
    if(numselection>-1)
      if(e.getClickCount()==2){
      }
  }
  
  public final void mouseDragged(MouseEvent e) {
    csmouseDragged(e.getX(),e.getY());
  }
  
  public final void mouseEntered(MouseEvent e){
  }
  
  public final void mouseExited(MouseEvent e){
  }
  
  public final void mouseMoved(MouseEvent e){
  }

  public final void mousePressed(MouseEvent e){
    csmousePressed(e.getX(),e.getY());
  }
  
  public final void mouseReleased(MouseEvent e){
      // The x value 2 and the last drag position depy are passed in place of the event
      // coordinates, so the drop is resolved from the drag frame rather than the raw release
      // point.
      csmouseReleased(2, depy);
  }
}
