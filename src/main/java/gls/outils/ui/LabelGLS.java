package gls.outils.ui;

import gls.outils.GLS;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Label graphique permettant d'afficher une image en etant le label d'un composant
 */
public class LabelGLS extends JLabel implements ConstantesUI {
    /**
     * Image du label
     */
	private ImageIcon image;
	private String libelle;
	
	
	
	public LabelGLS (String pLibelle, ImageIcon pImage) {		
		image = pImage;
		libelle = pLibelle;
		
		initialisation();
	}

	/**
	 * Without an image, the label is made opaque white so it shows as a plain white box.
	 */
	public void initialisation() {
		if (image != null) {
			setIcon (image);
	                
		} else { 
			setOpaque(true);
			setBackground(Color.white);
		}
		if (!GLS.estVide(libelle)) {
			setText (libelle);
		}
	}
	
	 /** 
     * @param g 
     * @inheritdoc
     */
    public void paintComponent (Graphics g) { 
         // Nettoyage du composant
          Graphics2D g2 = (Graphics2D) g; 
          
          Dimension taille = this.getSize();
          int hauteur = (int) taille.getHeight();
          int largeur = (int) taille.getWidth();
          final int RATIO_LIBELLE = 7;
          
          // Fills the whole component in the background colour before drawing the image and
          // text over it.
          g2.setColor(getBackground());
          g2.fillRect(0, 0, largeur, hauteur);	  
          
          if (image != null) {
    		  g2.drawImage(image.getImage(), 0, 0, null);    		  
          } 
          
          // On ecrit le label sur le composant
          g2.setColor(Color.black);
          g2.setFont(GlsUI.FONT_LABEL_GLS);
          
          if (libelle != null) {
              FontMetrics font = g2.getFontMetrics();         	
              int largeurLibelle = font.stringWidth(libelle);
              int hauteurLibelle = font.getHeight();
              
              // Baseline at 70% of the height: in a 30-pixel-high label the text is drawn at y =
              // 21, from the left edge.
              g2.drawString(libelle, 0, hauteur * RATIO_LIBELLE / 10);
          }  
    }

	public ImageIcon getImage() {
		return image;
	}

	public void setImage(ImageIcon image) {
		this.image = image;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
	
}
