/*
 * Holds an EntGeo together with the fill and outline colours, stroke, overlap flag, icon and label
 * counts and positions, and label font and colour; the icon image and label text are set later.
 */
package symelin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

public class Entite {

  Image ic;
  String lib;
  EntGeo ent;
  Color coulfond;
  Color coulcont;
  int trait;
  boolean chevauchement;
  int nbic;
  int posic;
  int nblib;
  int poslib;
  Font fontlib;
  Color colorlib;
  
  public Entite(EntGeo ent, Color coulfond, Color coulcont, int trait, boolean chev, 
      int nbic, int posic, int nblib, int poslib, Font fontlib, Color colorlib){
    this.ent = ent;
    this.coulfond = coulfond;
    this.coulcont = coulcont;
    this.trait = trait;
    this.chevauchement = chev;
    this.nbic = nbic;
    this.posic = posic;
    this.nblib = nblib;
    this.poslib = poslib;
    this.fontlib = fontlib;
    this.colorlib = colorlib;
  }
  
  /**
   * Overwrites any earlier icon, so only one image is kept.
   */
  public void addIcone(Image image){
    this.ic=image;
  }
  
  /**
   * Overwrites any earlier label text.
   */
  public void addLibelle(String s){
    this.lib=s;
  }
 
}
