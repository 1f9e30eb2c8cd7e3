package gls.outils.ui;

import symelin.CartesG2;

import gls.geometry.GeoPoint;
import gls.localisation.LocalisationInfo;
import gls.outils.ConstantesGLS;
import gls.outils.MyCollator;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.Timer;

/**
 * Permet d'afficher des informations sur les objets sur le carte sous un curseur.
 * Cette classe doit être dérivée pour définir le contenu de l'objet.
 */
public abstract class InfoBulle
implements MouseMotionListener,MouseListener, ActionListener {
  /**
   * DISTANCE_ACCROCHE is the search distance for objects near the cursor. These three values are
   * static and mutable, so they are shared by every info bubble.
   */
  public static int DISTANCE_ACCROCHE = 30;
  public static int TEMPS_ATTENTE = 2000; /* 2 sec */
  public static int TEMPS_VERIFICATION = 2000; /* 2 sec */

  protected CartesG2 cartes;    /* Carte où l'on doit dessiner les info bulles */
  private Point2D.Double position; /* Sur la position du curseur */
  private Timer timerAttente; /* Pour vérifier la stabilité */
  private boolean enCours; /* Au cours d'un dessin */
  private boolean enTrainDeBouger;

  public InfoBulle(CartesG2 ccartes){
    cartes         = ccartes;
    // The timer only starts on the first restart() in mouseMoved. It then fires every
    // TEMPS_ATTENTE ms until actionPerformed stops it.
    timerAttente   = new Timer(TEMPS_ATTENTE,this);
    enTrainDeBouger = false;
  }

  /**
   * Met à jour le timer quand le curseur bouge.
   */
  public void mouseMoved(MouseEvent e){
    // Moves are ignored while a bubble is being computed, so the stored position stays the one
    // being searched.
    if (!enCours) {
      /* Annule le précédent */
      timerAttente.restart();
      /* Si curseur stable pendant x sec, on affiche l'info bulle */
      enTrainDeBouger = true;
      // The pixel position is kept because it is converted to map coordinates only when the timer
      // fires.
      position = new Point2D.Double(e.getX(),e.getY());
      /* Redessine la carte pour éviter des interférances avec d'autres objets
       * dessinés sur la grille */
      cartes.redessineCarte();
    }
  }

  /**
   * Appelé par le timer une fois le délai d'attente écoulé.
   */
  public void actionPerformed(ActionEvent arg0) {
    /* Si la carte est active */
    if (cartes.estActive()){
      // If the map is not active, the timer is not stopped and fires again after the delay.
      LocalisationInfo.ecrireLogDebug("Recherche des labels");
      timerAttente.stop();
      enCours = true;
      // Converts pixels to map coordinates, with y inverted. For example, with scale 2 and origin
      // (100, 50), pixel (40, 20) gives (120, 40).
      Vector<LabelChamps> label = getLabels(new GeoPoint((float)(position.x/cartes.getEchelle()+cartes.getOrigine().x),
          (float)(position.y/-cartes.getEchelle()+cartes.getOrigine().y)));
      // The bubble is drawn 8 px right of and 8 px above the cursor. Nothing is drawn when no
      // label is found.
      if (label.size() != 0) dessiner(label,(int)position.x+8,(int)position.y-8);
      enCours = false;
    }
  }

  /**
   * Retourne le liste des labels en ce point.
   * Méthode abstraite a définir pour chaque usage.
   */
  public abstract Vector<LabelChamps> getLabels(GeoPoint p);

  /**
   * Retourne vrai si la valeur est déjà dans le vecteur
   */
  protected boolean estDejaPresent(String str, String chemin, Vector<LabelChamps> v){
    // A label counts as a duplicate only when both its text and its image path match.
    int i, n = v.size();
    for (i=0;i<n;i++){
      if (str.equals(v.get(i).getValeur()) && chemin.equals(v.get(i).getCheminImage())){
        return true;
      }
    }
    return false;
  }

  public void dessiner(LabelChamps champs, int x,int y) {
    Graphics g = cartes.getGraphics();
    // This draws straight on the component's Graphics, so the text disappears at the next repaint
    // of the map.
    g.setFont(getSerpeFont(14,true));
    FontMetrics fm = g.getFontMetrics();
    int w = fm.stringWidth(champs.getValeur());
    int h = fm.getHeight();
    /* Fond blanc */
    g.setColor(Color.white);
    g.fillRect(x,y-h,w, h);
    /* Caractères noirs */
    g.setColor(Color.black);
    g.drawString(champs.getValeur(),x,y);
  }

  public void dessiner(Vector<LabelChamps> v, int x,int y) {
    Graphics g = cartes.getGraphics();
    int i,n = v.size(), maxw = -1, maxh = -1;
    for (i=0;i<n;i++){
      LabelChamps champs = v.get(i);
      String str = champs.getValeur();
      g.setFont(ConstantesGLS.getFont("Arial",12,false));
      // Each width reserves 24 px on top of the text width.
      int w = g.getFontMetrics(g.getFont()).stringWidth(str) + 24; // image = 24,0
      int h = g.getFontMetrics().getHeight();
      if (champs.aImage()){
        /* Prévoir 2 px pour éviter collage image et texte */
        w = w+champs.getImage().getIconWidth()*(h+5)/champs.getImage().getIconHeight()+2;
      }
      if (w > maxw) maxw=w;
      if (h > maxh) maxh=h;
    }
    /* Hauteur d'une ligne, avec un écart de 5 px */
    int hl = maxh + 5;
    Rectangle r = cartes.getBounds();
    // If the box would overflow the right edge, it is moved to the left of x. If it would overflow
    // the top, it is moved below y.
    if (x+maxw > r.width) x=x-maxw;
    if (y-hl*n < 0) y=y+hl*n;
    /* Contour general */
    g.setColor(Color.black);
    // The black fill is 1 px larger on each side, which leaves a border around the white lines.
    g.fillRect(x-1,y-1-hl*n,maxw+2, hl*n+2);
    // Line i is drawn i lines above y, so element 0 is the bottom line and the last element is on
    // top.
    for (i=0;i<n;i++){
      LabelChamps champs = v.get(i);
      String str = champs.getValeur();
      g.setFont(ConstantesGLS.getFont("Arial",12,false));
      /* Fond blanc */
      g.setColor(Color.white);
      g.fillRect(x,y-(i+1)*hl,maxw,hl);
      /* Caractères noirs */
      g.setColor(Color.black);
      if (champs.aImage()){
        /* fond blanc + image + caractères noir */
        ImageIcon image = champs.getImage();
        // The image is scaled to the line height, keeping its aspect ratio. For example, a 32x16
        // icon with hl of 20 gives w of 40.
        int w = image.getIconWidth()*hl/image.getIconHeight();
        g.drawString(str,x+w+2,y-2-i*hl); // +2 pour eviter la colage du texte et de l'image
        /* On écrase l'image */
        g.drawImage(image.getImage(), x, y-(i+1)*hl, w, hl, image.getImageObserver());
      } else {
        g.drawString(str,x,y-2-i*hl); // -2 magouille qui marche en ecartant les textes
      }
    }
  }

  public static final Font getSerpeFont(int taille,boolean gras){
    return new Font(ConstantesUI.NOM_FONT_DEFAUT,gras?Font.BOLD:Font.PLAIN,taille);
  }

  public void mouseClicked(MouseEvent e) {

  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseDragged(MouseEvent e) {
  }


  /**
   * Contient la valeur d'un label. Le label peut avoir ou pas une image associée.
   */
  public class LabelChamps {
    private String    valeur;
    private ImageIcon image;
    private String    cheminImage;

    public LabelChamps(String str,String chemin){
      valeur = str;
      cheminImage = chemin;
      if (!ConstantesGLS.estVide(chemin)){
        image = new ImageIcon(chemin);
      }
    }

    public LabelChamps(String str){
      valeur = str;
      image = null;
      cheminImage = "";
    }

    public boolean estVide(){
      return ConstantesGLS.estVide(valeur);
    }

    public boolean aImage(){
      return image != null;
    }

    public String getValeur() {
      return valeur;
    }
    public void setValeur(String str) {
      // Sorting a one-element array leaves the string unchanged, so valeur ends up equal to str.
      String [] vstring = { str };
      Arrays.sort(vstring,new MyCollator());
      valeur = vstring[0];
    }
    public ImageIcon getImage() {
      return image;
    }
    public void setImage(ImageIcon image) {
      this.image = image;
    }
    public String getCheminImage() {
      return cheminImage;
    }
    public void setCheminImage(String cheminImage) {
      this.cheminImage = cheminImage;
    }
  }
}
