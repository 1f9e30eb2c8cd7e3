/*
 * Gathers the constants shared by the UI classes: image names and extensions, label placement and
 * button style codes, default sizes in pixels, button captions with their action command strings,
 * fonts and colours. Classes such as GLSApplication implement the interface so they can use these
 * names unqualified. TAILLE_ECRAN and the three fonts come from method calls that run once, when
 * the interface is first initialized, so their values stay fixed for the life of the program.
 */
package gls.outils.ui;

import gls.outils.GLS;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

/**
 * Contient un ensemble de constantes liées aux composants d'une interface utilisateur : position des labels,
 * couleurs, dimensions, et formes.
 */
public interface ConstantesUI {
  public static final String CHEMIN_IMAGES_DEFAUT = "images/";
  public static final String EXTENSION_GIF = ".gif";
  public static final String EXTENSION_JPG = ".jpg";
  public static final String EXTENSION_PNG = ".png";
  public static final String IMAGE_OK = "ok";
  public static final String IMAGE_ANNULER = "annuler";
  public static final String IMAGE_APPLIQUER = "appliquer";
  public static final String IMAGE_LABEL_DEFAUT = "labelDefaut";
  public static final String IMAGE_LABEL_GAUCHE_DEFAUT = "labelGaucheDefaut";
  public static final String NOM_FONT_DEFAUT = "BankGothic Md BT";
  public static final int BOUTON_ACTION_IMAGE = 0;
  public static final int BOUTON_ACTION_TEXT = 1;
  /**
   * Label placement codes 0 to 4 are all distinct, so a single int can carry any of the five
   * choices.
   */
  public static final int AUCUN_LABEL = 2;
  public static final int LABEL_A_GAUCHE = 1;
  public static final int LABEL_EN_HAUT = 0;
  public static final int LABEL_A_GAUCHE_SANS_IMAGE = 3;
  public static final int LABEL_EN_HAUT_SANS_IMAGE = 4;
  public static final int LARGEUR_LABEL_GAUCHE_DEFAUT = 100;
  public static final int HAUTEUR_LABEL_DEFAUT = 18;
  public static final int HAUTEUR_BOUTON_DEFAUT = 30;
  public static final int HAUTEUR_COMPOSANT_DEFAUT = 30;
  public static final int LARGEUR_COMPOSANT_DEFAUT = 416;
  public static final int LARGEUR_PANNEAU_DEFAUT = 426;
  public static final int EPAISSEUR_BORDURE_COMPOSANTS_DEFAUT = 1;
  public static final int INDICE_COMPOSANT_LABEL = 0;
  public static final int INDICE_COMPOSANT_AFFICHE = 1;
  /**
   * The captions shown to the user are kept apart from the upper-case ACTION_ command strings, so
   * changing a caption leaves the command text unchanged.
   */
  public static final String LIBELLE_OK = "Ok";
  public static final String LIBELLE_APPLIQUER = "Appliquer";
  public static final String LIBELLE_ANNULER = "Annuler";
  public static final String ACTION_OK = "OK";
  public static final String ACTION_APPLIQUER = "APPLIQUER";
  public static final String ACTION_ANNULER = "ANNULER";
  /**
   * This is read only once, and GLSApplication.mettreEnPleinEcran sizes the window from it, so a
   * later change of screen size is not picked up.
   */
  public static final Dimension TAILLE_ECRAN = GlsUI.getDimensionsEcran();
  public static final Font FONT_DEFAUT = GLS.getFont(ConstantesUI.NOM_FONT_DEFAUT, 16, false);
  public static final Font FONT_LABEL_DEFAUT = GLS.getFont(ConstantesUI.NOM_FONT_DEFAUT, 16, false);
  public static final Font FONT_LABEL_GLS_DEFAUT = GLS.getFont(ConstantesUI.NOM_FONT_DEFAUT, 16, true);
  public static final Color COULEUR_FOND_COMPOSANTS_DEFAUT = Color.white;
  public static final Color COULEUR_BORDURE_COMPOSANTS_DEFAUT = Color.black;
  public static final int STYLE_PANNEAU_AFFICHAGE_DEFAUT = 0;
  public static final boolean ACTIVER_BORDURE_COMPOSANTS_DEFAUT = true;
}
