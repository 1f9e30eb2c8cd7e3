package gls.carto;

import gls.localisation.LocalisationInfo;
import gls.outils.ConstantesGLS;
import gls.outils.Couleur;
import gls.outils.GLS;
import gls.outils.fichier.FichierCONFIG;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Cette classe contient les éléments définissant le style d'affichage d'une couche.<br> Un style est
 * composé du nom de la couche, de l'échelle minimale d'affichage, des couleurs intérieures et extérieures
 * de trace, des images de symboles et de l'épaisseur du trait.&nbsp; Si il y a plusieurs couleurs,
 * images ou épaisseurs, ce style ne peut être appliqué qu'à une couche de type U
 * avec un champ de jointure.
 */
public class StyleCouche {
   
   public static Logger     log                = Logger.getLogger(StyleCouche.class);
   private static final int    FONT_SIZE_DEFAUT   = 8;
   /** mémorise les noms du style. */
   private String[] noms;
   /** mémorise le type de couche D si dxf2000 ou U si Urba. */
   private int typeCouche;
   /** mémorise l'échelle minimale d'affichage. */
   private float zoomAffichage;
   /** mémorise l'échelle minimale d'affichage. */
   private float zoomAffichageMin = Float.MAX_VALUE;
   /** mémorise le répertoire d'implantation des tuiles RASTER_ECW. */
   private String repertoire = null;
   /** mémorise le fichier des renvois WMS */
   private String fichierWMS  = null;
   /** mémorise le libelle. */
   private String[] libelle = null;
   /** utilisé pour le dxf2000, indique si la couche est tracée en continu ou en pointillé. */
   private boolean pointille = false;
   /** utilisé pour le dxf2000, indique si la couche est tracée en transparence. */
   private boolean transparent = false;
   /** utilisé pour le dxf2000, contient le degré de transparence. */
   private float transparence = 0;
   /** mémorise le zoom d'affichage du libellé. */
   private float zoomAffichageLibelle = Float.MIN_VALUE;
   /** mémorise la police du libellé. */
   private String fontPolice = "Serif";
   /** mémorise la taille de la police du libellé. */
   private int fontSize = FONT_SIZE_DEFAUT;
   /** mémorise le style de la police du libellé. */
   private int fontOption = 0;
   /** mémorise la couleur de la police du libellé. */
   private Color fontColor = FONT_COLOR_DEFAUT;
   /** indique si le libellé est souligné. */
   private boolean fontOptionUnderline = false;
   /** indique si le libellé est en gras. */
   private boolean fontOptionGras;
   /** indique si le libellé est en italique. */
   private boolean fontOptionItalic;
   /**
    * mémorise le numéro du champ du couple composant la clef si type = U
    */
   private int indiceChamp;
   /** mémorise les différentes valeurs d’un même champ si type = U. */
   private String[] valeurs;
   /** mémorise le numero du champ d'où l'on tire le libellé. */
   private int etiquette;
   /** mémorise le font de l'étiquette. */
   private Font font;
   /** mémorise la couleur du font de l'étiquette. */
   private Color couleurFont;

   /** mémorise les couleurs des traits si type = U. */
   private Color[] couleursInterieures;
   /** mémorise les couleurs des traits si type = U. */
   private Color[] couleursExterieures;
   /** mémorise les épaisseurs des traits si type = U. */
   private int[] epaisseurs;
   /** mémorise les images des traits si type = U. */
   private String[] images;

   public static final Font  FONT_DEFAUT        = new Font("Arial", Font.BOLD, 10);
   public static final Color COULEUR_FONT_DEFAUT        = Color.black;

   public static final float ZOOM_ERREUR        = -1.0F;
   public static final float INT_ERREUR        = -1.0F;

   /** Mémorise une couche de type 1 DXF. */
   public static final int TYPE_COUCHED          = 1;
   /** Mémorise une couche de type 2 URBA. */
   public static final int TYPE_COUCHEU          = 2;
   /** Mémorise une couche de type 3 RASTER ECW. */
   public static final int TYPE_COUCHE_RASTER_ECW  = 3;
   /** Mémorise une couche de type 4 RASTER WMS. */
   public static final int TYPE_COUCHE_RASTER_WMS = 4;
   

   private static final String separateurChamps = ";";

   public static final String VAL_COUCHED  = "D";
   public static final String VAL_COUCHEU  = "U";
   public static final String VAL_COUCHER_RASTER_ECW  = "RASTER_ECW";
   public static final String VAL_COUCHER_RASTER_WMS  = "RASTER_WMS";
   
   
   private boolean    aFontCouleurEncadre;

   /** mémorise les couleurs d'encadrement du libellé. */
   private Color[] fontCouleurEncadre;

   private static final Color FONT_COLOR_DEFAUT = Color.black;

   

   /**
    * Positionnement de l'étiquette.
    */
   private int              positionEtiquette;
   
   /**
    * Nombre d'icônes.
    */
   private int              nbIcone;
   
   /**
    * Construction d’un style vierge.
    */
   public StyleCouche() {
      // Keeps this in line with the other constructors, so that a style loaded from file starts
      // from the same defaults.
      zoomAffichage = 1;
      zoomAffichageMin = Float.MAX_VALUE;
      repertoire = null;
      fichierWMS = null;
      libelle = null;
      pointille = false;
      transparent = false;
      transparence = 0;
      zoomAffichageLibelle = Float.MIN_VALUE;
      fontOptionUnderline = false;
      lateralisation = true;
      distance = 20;
      champsSens = -1;
      lateraliteSens = 1;
      libelleFondTransparent = false;
   }
   
   /**
    * Construction d’un nouveau style.
    * 
    * @param nom
    *           est le nom du style.
    * @param zoom
    *           est l’échelle minimale d’affichage.
    * @param indice
    *           est le numéro du champ du couple composant la clef si type = U.
    * @param valeurs
    *           sont les différentes valeurs d’un même champ si type = U.
    * @param couleursInt
    *           sont les couleurs des traits si type = U.
    * @param couleursExt
    *           sont les couleurs des traits si type = U.
    * @param epaisseurs
    *           sont les épaisseurs des traits si type = U.
    * @param images
    *           sont les images des traits si type = U.
    * @param etiquette
    *           est le numero du champ d'où l'on tire le libellé.
    * @param f
    * @param couleurf
    */
   public StyleCouche(String[] nom, float zoom, int indice, String[] valeurs, Color[] couleursInt,
         Color[] couleursExt, int[] epaisseurs, String[] images, int etiquette, Font f, Color couleurf) {
      zoomAffichageMin = Float.MAX_VALUE;
      repertoire = null;
      fichierWMS = null;
      libelle = null;
      pointille = false;
      transparent = false;
      transparence = 0;
      zoomAffichageLibelle = Float.MIN_VALUE;
      fontOptionUnderline = false;
      lateralisation = true;
      distance = 20;
      champsSens = -1;
      lateraliteSens = 1;
      libelleFondTransparent = false;

      this.typeCouche = TYPE_COUCHEU;
      this.noms = nom;
      this.zoomAffichage = zoom;
      this.couleursExterieures = couleursExt;
      this.couleursInterieures = couleursInt;
      this.epaisseurs = epaisseurs;
      this.valeurs = valeurs;
      this.images = images;
      this.etiquette = etiquette;
      this.indiceChamp = indice;
      this.font = f;
      this.couleurFont = couleurf;
      this.positionEtiquette=0;
      this.nbIcone=1;
      // One blank libellé per image, so a U-style built in code can be labelled without reading a
      // file.
      initialisationLibelles();

   }

   /**
    * Construction d’un nouveau style.
    * 
    * @param nom
    *           est le nom du style.
    * @param zoom
    *           est l’échelle minimale d’affichage.
    * @param couleurInt
    *           est la couleur intérieure des entités.
    * @param couleurExt
    *           est la couleur extérieure des entités.
    * @param epaisseur
    *           est l’épaisseur du contour des entités.
    * @param image
    *           est l’image du symbole des entités.
    * @param etiquette
    *           est le numero du champ d'où l'on tire le libellé.
    * @param font
    * @param couleurfont
    */
   public StyleCouche(String[] nom, float zoom, Color couleurInt, Color couleurExt, int epaisseur,
         String image, int etiquette, Font font, Color couleurfont) {
      this.zoomAffichage = 1;
      zoomAffichageMin = Float.MAX_VALUE;
      repertoire = null;
      fichierWMS = null;
      libelle = null;
      pointille = false;
      transparent = false;
      transparence = 0;
      zoomAffichageLibelle = Float.MIN_VALUE;
      fontOptionUnderline = false;
      lateralisation = true;
      distance = 20;
      champsSens = -1;
      lateraliteSens = 1;
      libelleFondTransparent = false;

      this.typeCouche = TYPE_COUCHED;
      this.noms = nom;
      this.couleursExterieures = new Color[1];
      couleursExterieures[0] = couleurExt;
      this.couleursInterieures = new Color[1];
      couleursInterieures[0] = couleurInt;
      this.epaisseurs = new int[1];
      epaisseurs[0] = epaisseur;
      this.images = new String[1];
      images[0] = image;
      this.etiquette = etiquette;
      this.zoomAffichage = zoom;
      this.font = font;
      this.couleurFont = couleurfont;
      this.positionEtiquette=0;
      this.nbIcone=1;
   }

   /**
    * Construction d’un style vierge.
    * 
    * @return le style vierge crée.
    */
   public final static StyleCouche getInstance() {
      // Default style: blue on blue, thickness 1, no image, etiquette -1 meaning no label field.
      return new StyleCouche("", 1, Color.blue, Color.blue, 1, "", -1);
   }

   /**
    * Construction d’un nouveau style de nom nom.
    * 
    * @param nom
    *           est le nom du style.
    * 
    * @return un style avec le nom passé en paramètre.
    */
   public final static StyleCouche getInstance(String nom) {
      return new StyleCouche(nom, 1, Color.blue, Color.blue, 1, "", -1);
   }

   /**
    * Chargement d’un fichier style avec le nom nomFichier.
    * 
    * @param nomFichier
    *           est le nom du fichier.
    * @param fichierParam
    * @return le style mémorisé dans le fichier.
    */
   public static StyleCouche chargerFichierStyle(String nomFichier, String fichierParam) {

      return chargerFichierStyle(nomFichier, null, fichierParam);
   }

   /**
    * Chargement d’un fichier style avec le nom nomFichier, la valeur par défaut pour le répertoire des
    * paramètres est "parametres/".
    * 
    * @param nomFichier
    *           est le nom du fichier.
    * @param fconf
    * @return le style mémorisé dans le fichier.
    */
   public static StyleCouche chargerFichierStyle(String nomFichier, FichierCONFIG fconf) {

      // The style folder is <cheminParametres>/<carte>/carto/, with cheminParametres defaulting to
      // "parametres/".
      return chargerFichierStyle(nomFichier, fconf,
            fconf.getString("cheminParametres", "parametres/")
                  + fconf.getString("carte") + "/carto/");
   }

   
   /**
    * Chargement d’un fichier style avec le nom nomFichier.
    * 
    * @param nomFichier
    *           est le nom du fichier.
    * @param fconf
    * @param repCarto
    * @return le style mémorisé dans le fichier.
    */
   public static StyleCouche chargerFichierStyle(String nomFichier, FichierCONFIG fconf, String repCarto) {

      FichierCONFIG fichierS;
      StyleCouche style;
      int i;
      String ch;
      Color couleur;
      String[] tableauString;
      Color[] tableauColor;

      // Style files are named <nomFichier>.style inside repCarto.
      fichierS = new FichierCONFIG(repCarto + nomFichier + ".style");

      log.debug("CHARGEMENT DU FICHIER: " + repCarto + nomFichier + ".style");

      // Recherche de l’exemplaire du style dans le répertoire
      style = new StyleCouche();
      if (!fichierS.estVide()) {
         if (fichierS.rechercherValeur("type").equals(VAL_COUCHEU)) {
            style.setTypeCouche(TYPE_COUCHEU);

            ch = fichierS.rechercherValeur("zoom");
            // A value starting with "zoom" is a key into the global configuration rather than a
            // number, so it is replaced by the value held there before parsing; without fconf the
            // raw key is parsed and falls into the error path.
            if (fconf != null && ch.startsWith("zoom")) {
               ch = fconf.rechercherValeur(ch);
            }

            // An empty or unparsable zoom does not reject a U-style: ZOOM_ERREUR (-1) is stored
            // instead, which miseAJour later ignores because it only copies zooms that are >= 0.
            if (!ch.equals("")) {
               try {
                  style.setZoomAffichage(Float.parseFloat(ch));
               } catch (Exception e) {
                  LocalisationInfo.ecrireLog("#--> Erreur style zoom " + ch);
                  style.setZoomAffichage(ZOOM_ERREUR);
               }
            } else {
               LocalisationInfo.ecrireLog("#--> Erreur style zoom " + ch);
               style.setZoomAffichage(ZOOM_ERREUR);
            }

            // zoomMin is optional; when the key is absent it keeps the constructor's
            // Float.MAX_VALUE.
            if (!GLS.estNulle(fichierS.getIndiceChamp("zoomMin"))) {

               ch = fichierS.rechercherValeur("zoomMin");
               if (fconf != null && ch.startsWith("zoom")) {
                  ch = fconf.rechercherValeur(ch);
               }

               if (!ch.equals("")) {
                  try {
                      style.setZoomAffichageMin(Float.parseFloat(ch));
                  } catch (Exception e) {
                     LocalisationInfo.ecrireLog("#--> Erreur style zoom min" + ch);
                     style.setZoomAffichageMin(Float.MAX_VALUE);
                  }
               } else {
                  LocalisationInfo.ecrireLog("#--> Erreur style zoom min" + ch);
                  style.setZoomAffichageMin(Float.MAX_VALUE);
               }
            }

            // Récupére l’info sous la forme champ
            ch = fichierS.rechercherValeur("champ");
            // A missing or non-integer champ rejects the whole U-style, since the key field is
            // needed to match entities to valeurs.
            try {
               i = Integer.parseInt(ch);
               style.setIndiceChamp(i);
            } catch (Exception e) {
               LocalisationInfo.ecrireLog("#--> Erreur style champ " + ch);
               return null;
            }

            ch = fichierS.rechercherValeur("valeur");
            try {
               // valeurs, épaisseurs, images and libellés are all ';'-separated lists; their
               // positions line up entry by entry with the colour lists.
               String[] s = ch.split(separateurChamps);

               if (s != null && s.length > 0) {
                  style.setValeur(s);
               } else {
                  LocalisationInfo.ecrireLog("#--> Erreur style valeurs " + ch);
                  return null;
               }

            } catch (Exception e) {
               LocalisationInfo.ecrireLog("#--> Erreur style valeurs " + ch);
               return null;
            }

            try {
               tableauString = fichierS.getTableauString("couleur1");
               if (ConstantesGLS.estVide(tableauString)) {
            	   LocalisationInfo.ecrireLog("#--> Erreur style: couleur1");
            	   return null;
               }
             
               // Each entry naming a "couleur…" key is resolved in place through the global
               // configuration before conversion, so a style can refer to shared colours.
               for (int j=0; j<tableauString.length; j++) {
		   	            if (fconf!=null && tableauString[j].startsWith("couleur")) {
		   		         tableauString[j] = fconf.rechercherValeur(tableauString[j]);
		   	            }   
		            }
               tableauColor = Couleur.convertCouleurs(tableauString);
               if (tableauColor == null) {
                  LocalisationInfo.ecrireLog("#--> Erreur style: couleur1");
                  return null;
               }
               style.setCouleursInterieures(tableauColor);
            } catch (Exception e) {
               LocalisationInfo.ecrireLog("#--> Erreur style couleur1 " + ch);
               return null;
            }

            try {
		            tableauString = fichierS.getTableauString("couleur2");
		            // couleur2 is mandatory for a U-style just like couleur1; an empty list
		            // rejects the style.
		            if (tableauString == null || tableauString.length <= 0) {
		               LocalisationInfo.ecrireLog("#--> Erreur style: couleur2");
		               return null;
		            }
		            for (int j=0; j<tableauString.length; j++) {
			   	            if (fconf!=null && tableauString[j].startsWith("couleur")) {
			   		         tableauString[j] = fconf.rechercherValeur(tableauString[j]);
			   	            }   
			            }
		            tableauColor = Couleur.convertCouleurs(tableauString);
		            if (tableauColor == null) {
		               LocalisationInfo.ecrireLog("#--> Erreur style: couleur2");
		               return null;
		            }
		            style.setCouleursExterieures(tableauColor);
            } catch (Exception e) {
               LocalisationInfo.ecrireLog("#--> Erreur style couleur2 " + ch);
               return null;
            }

            
            //ajout position Etiquette
            style.setPositionEtiquette(fichierS.getInt("positionEtiquette", 0));
            //ajout nombre d'icone
            style.setnbIcone(fichierS.getInt("nbIcone", 0));
            
            
            ch = fichierS.rechercherValeur("epaisseur");
            try {
               String[] s = ch.split(separateurChamps);

               if (s != null && s.length > 0) {

                  int[] numeros = new int[s.length];
                  for (int j = 0; j < s.length; j++) {
                     // Thicknesses are parsed with Couleur.getNumeroCouleur; a result equal to
                     // INT_ERREUR (-1) rejects the whole style.
                     int n = Couleur.getNumeroCouleur(s[j]);
                     if (n != INT_ERREUR) {
                        numeros[j] = n;
                     } else {
                        LocalisationInfo.ecrireLog("#--> Erreur style: epaisseur");
                        return null;
                     }
                  }

                  style.setEpaisseurs(numeros);
               } else {
                  LocalisationInfo.ecrireLog("#--> Erreur style: epaisseur");
                  return null;
               }

            } catch (Exception e) {
               LocalisationInfo.ecrireLog("#--> Erreur style epaisseur " + ch);
               return null;
            }

            ch = fichierS.rechercherValeur("image");
            try {
               String[] s = ch.split(separateurChamps);
               if (s != null && s.length > 0) {
                  style.setImages(s);
               } else {
                  return null;
               }

            } catch (Exception e) {
               LocalisationInfo.ecrireLog("#--> Erreur style valeurs " + ch);
               return null;
            }

            // récupère le libellé si existant
            ch = fichierS.rechercherValeur("libelle");
            try {
               String[] s = ch.split(separateurChamps);
               // Libellés are optional: an empty value leaves libelle null, and the getter then
               // produces empty labels; parsing errors are swallowed on purpose.
               if (s != null && !ch.equals("") && s.length > 0) {
                  style.setLibelleChamp(s);
               }
            } catch (Exception e) {

            }

            // récupère le champ de l’étiquette
            ch = fichierS.rechercherValeur("etiquette");
            style.setEtiquette(Couleur.getNumeroCouleur(ch));
  
            ch = fichierS.rechercherValeur("font-police");
            if (!ch.equals("")) {
               style.setFontPolice(ch);
            }

            ch = fichierS.rechercherValeur("font-size");
            if (!ch.equals("")) {
               try {
                  style.setFontSize(Integer.valueOf(ch));
               } catch (Exception e) {
                  style.setFontSize(FONT_SIZE_DEFAUT);
               }
            }

            ch = fichierS.rechercherValeur("font-option");
            if (!ch.equals("")) {
               style.setFontOption(ch);
            }

            tableauString = fichierS.getTableauString("font-color");
            if (tableauString!=null && tableauString.length > 0) {
            	for (int j=0; j<tableauString.length; j++) {
    	   	            if (fconf!=null && tableauString[j].startsWith("couleur")) {
    	   		         tableauString[j] = fconf.rechercherValeur(tableauString[j]);
    	   	            }   
    	            }
                tableauColor = Couleur.convertCouleurs(tableauString);
                try {
                   // Only the first font colour is kept; a null or empty conversion result throws
                   // here and falls back to black.
                   style.setCouleurFont(tableauColor[0]);
                } catch (Exception e) {
                   style.setCouleurFont(FONT_COLOR_DEFAUT);
                }
              
            }

            // récupère le zoom libelle

            if (!GLS.estNulle(fichierS.getIndiceChamp("zoomLibelle"))) {
               ch = fichierS.rechercherValeur("zoomLibelle");
               if (fconf != null && ch.startsWith("zoom")) {
                  ch = fconf.rechercherValeur(ch);
               }

               if (!ch.equals("")) {
                  try {
                     style.setZoomAffichageLibelle(Float.parseFloat(ch));
                  } catch (Exception e) {
                     LocalisationInfo.ecrireLog("#--> Erreur style zoomLibelle " + ch);
                  }
               } else {
                  LocalisationInfo.ecrireLog("#--> Erreur style zoomLibelle " + ch);
               }
            }

            ch = fichierS.rechercherValeur("libelleFondTransparent");
            if (!ch.equals("")) {

               try {
                  // Any value other than "1" counts as false.
                  style.setLibelleFondTransparent(ch.equals("1"));
               } catch (Exception e) {
                  style.setLibelleFondTransparent(false);
               }
            }

            ch = fichierS.rechercherValeur("font-encadre");
            if (!ch.equals("")) {

               try {
                  style.setAFontCouleurEncadre(ch.equals("1"));
               } catch (Exception e) {
                  style.setAFontCouleurEncadre(false);
               }
            }

            try {
               tableauString = fichierS.getTableauString("font-couleur-encadre");
               if (tableauString!=null && tableauString.length > 0) {
               	for (int j=0; j<tableauString.length; j++) {
       	   	            if (fconf!=null && tableauString[j].startsWith("couleur")) {
       	   		         tableauString[j] = fconf.rechercherValeur(tableauString[j]);
       	   	            }   
       	            }
                  tableauColor = Couleur.convertCouleurs(tableauString);
                  if (tableauColor == null) {
                     LocalisationInfo.ecrireLog("#--> Erreur style: font-couleur-encadre");
                     return null;
                  }
                  style.setFontCouleurEncadre(tableauColor);
               }

            } catch (Exception e) {
               LocalisationInfo.ecrireLog("#--> Erreur style valeurs " + ch);
               return null;
            }

            // Vérifie la longueur des tableaux si différente NULL

            if (style.getValeurs().length + 1 != style.getEpaisseurs().length
                  || style.getValeurs().length + 1 != style.getCouleursExterieures().length
                  || style.getValeurs().length + 1 != style.getCouleursInterieures().length
                  || style.getValeurs().length + 1 != style.getImages().length) {
               LocalisationInfo.ecrireLog("#--> ERREUR NOMBRE PARAMETRE COUCHEU");
               return null;
            }
         } else {
            if (fichierS.rechercherValeur("type").equals(VAL_COUCHER_RASTER_ECW)) {
               style.setTypeCouche(TYPE_COUCHE_RASTER_ECW);

               // Récupère le zoom
               if (!GLS.estNulle(fichierS.getIndiceChamp("zoom"))) {
                  ch = fichierS.rechercherValeur("zoom");
                  if (fconf != null && ch.startsWith("zoom")) {
                     ch = fconf.rechercherValeur(ch);
                  }

                  if (!ch.equals("")) {
                     try {
                        style.setZoomAffichage(Float.parseFloat(ch));
                     } catch (Exception e) {
                        LocalisationInfo.ecrireLog("#--> Erreur style zoom " + ch);
                        style.setZoomAffichage(ZOOM_ERREUR);
                     }
                  } else {
                     LocalisationInfo.ecrireLog("#--> Erreur style zoom " + ch);
                     style.setZoomAffichage(ZOOM_ERREUR);
                  }
               }

               // Récupère le zoomMin
               if (!GLS.estNulle(fichierS.getIndiceChamp("zoomMin"))) {
                  ch = fichierS.rechercherValeur("zoomMin");
                  // Unlike the U branch, raster zoomMin is only resolved through the configuration
                  // when it starts with "zoomMin".
                  if (fconf != null && ch.startsWith("zoomMin")) {
                     ch = fconf.rechercherValeur(ch);
                  }
                  if (!ch.equals("")) {
                     try {
                        style.setZoomAffichageMin(Float.parseFloat(ch));
                     } catch (Exception e) {
                        LocalisationInfo.ecrireLog("#--> Erreur style zoom min" + ch);
                        style.setZoomAffichageMin(Float.MAX_VALUE);
                     }
                  } else {
                     LocalisationInfo.ecrireLog("#--> Erreur style zoom min" + ch);
                     style.setZoomAffichageMin(Float.MAX_VALUE);
                  }
               }

               // Récupère le repertoire
               if (!GLS.estNulle(fichierS.getIndiceChamp("repertoire"))) {
                  ch = fichierS.rechercherValeur("repertoire");
                  if (!ch.equals("")) {
                     try {
                        style.setRepertoire(ch);
                     } catch (Exception e) {
                        LocalisationInfo.ecrireLog("#--> Erreur style repertoire " + ch);
                        return null;
                     }
                  } else {
                     LocalisationInfo.ecrireLog("#--> Erreur style zoom " + ch);
                     style.setRepertoire("");
                  }
               }

               // The raster ECW style is rejected when no repertoire key exists; an empty value is
               // kept as "" and accepted.
               if (style.getRepertoire() == null) {
                  return null;
               }
            } else {
               if (fichierS.rechercherValeur("type").equals(VAL_COUCHER_RASTER_WMS)) {
                  // On a le mot clef COUCHER_RASTER_WMS
                  style.setTypeCouche(TYPE_COUCHE_RASTER_WMS);

                  // Récupère le zoom
                  if (!GLS.estNulle(fichierS.getIndiceChamp("zoom"))) {
                     ch = fichierS.rechercherValeur("zoom");
                     if (fconf != null && ch.startsWith("zoom")) {
                        ch = fconf.rechercherValeur(ch);
                     }

                     if (!ch.equals("")) {
                        try {
                           style.setZoomAffichage(Float.parseFloat(ch));
                        } catch (Exception e) {
                           LocalisationInfo.ecrireLog("#--> Erreur style zoom " + ch);
                           style.setZoomAffichage(ZOOM_ERREUR);
                        }
                     } else {
                        LocalisationInfo.ecrireLog("#--> Erreur style zoom " + ch);
                        style.setZoomAffichage(ZOOM_ERREUR);
                     }
                  }

                  // Récupère le zoomMin
                  if (!GLS.estNulle(fichierS.getIndiceChamp("zoomMin"))) {
                     ch = fichierS.rechercherValeur("zoomMin");
                     if (fconf != null && ch.startsWith("zoomMin")) {
                        ch = fconf.rechercherValeur(ch);
                     }
                     if (!ch.equals("")) {
                        try {
                           style.setZoomAffichageMin(Float.parseFloat(ch));
                        } catch (Exception e) {
                           LocalisationInfo.ecrireLog("#--> Erreur style zoom min" + ch);
                           style.setZoomAffichageMin(Float.MAX_VALUE);
                        }
                     } else {
                        LocalisationInfo.ecrireLog("#--> Erreur style zoom min" + ch);
                        style.setZoomAffichageMin(Float.MAX_VALUE);
                     }
                  }

                  // Récupère le fichier WMS
                  if (!GLS.estNulle(fichierS.getIndiceChamp("fichierWMS"))) {
                     ch = fichierS.rechercherValeur("fichierWMS");
                     if (!ch.equals("")) {
                        try {
                           style.setFichierWMS(ch);
                        } catch (Exception e) {
                           LocalisationInfo.ecrireLog("#--> Erreur style fichierWMS " + ch);
                           return null;
                        }
                     } else {
                        LocalisationInfo.ecrireLog("#--> Erreur style zoom " + ch);
                        style.setFichierWMS("");
                     }
                  }

                  // Same rule for WMS: the fichierWMS key must be present, though it may be empty.
                  if (style.getFichierWMS() == null) {
                     return null;
                  }
               } else {
                  // Any type other than U, RASTER_ECW or RASTER_WMS, including a missing type, is
                  // read as a D layer whose keys are all optional.
                  style.setTypeCouche(TYPE_COUCHED);
                  if (!GLS.estNulle(fichierS.getIndiceChamp("zoom"))) {
                     ch = fichierS.rechercherValeur("zoom");
                     if (fconf != null && ch.startsWith("zoom")) {
                        ch = fconf.rechercherValeur(ch);
                     }

                     if (!ch.equals("")) {
                        try {
                           style.setZoomAffichage(Float.parseFloat(ch));
                        } catch (Exception e) {
                           LocalisationInfo.ecrireLog("#--> Erreur style zoom " + ch);
                           style.setZoomAffichage(ZOOM_ERREUR);
                        }
                     } else {
                        LocalisationInfo.ecrireLog("#--> Erreur style zoom " + ch);
                        style.setZoomAffichage(ZOOM_ERREUR);
                     }
                  }

                  if (!GLS.estNulle(fichierS.getIndiceChamp("positionEtiquette"))) {
                     style.setPositionEtiquette(fichierS.getInt("positionEtiquette", 0));
                  }
                  if (!GLS.estNulle(fichierS.getIndiceChamp("nbIcone"))) {
                     style.setnbIcone(fichierS.getInt("nbIcone", 0));
                  }
                  
                  if (!GLS.estNulle(fichierS.getIndiceChamp("couleur1"))) {
                     ch = fichierS.rechercherValeur("couleur1");
                     
                     if (fconf!=null && ch.startsWith("couleur")) {
         		         ch = fconf.rechercherValeur(ch);
         	         } 	 
                     // Colour, thickness and image errors in a D-style are swallowed so the
                     // previous defaults stay in place.
                     try {
                        couleur = Couleur.convertCouleur(ch);
                        style.setCouleurInterieure(couleur);
                     } catch (Exception e) {

                     }

                  }
                  if (!GLS.estNulle(fichierS.getIndiceChamp("couleur2"))) {
                     ch = fichierS.rechercherValeur("couleur2");
                     
                     if (fconf!=null && ch.startsWith("couleur")) {
         		         ch = fconf.rechercherValeur(ch);
         	         } 
                     try {
                        couleur = Couleur.convertCouleur(ch);
                        style.setCouleurExterieure(couleur);
                     } catch (Exception e) {

                     }
                  }
                  if (!GLS.estNulle(fichierS.getIndiceChamp("epaisseur"))) {
                     ch = fichierS.rechercherValeur("epaisseur");
                     try {
                        i = Couleur.getNumeroCouleur(ch);
                        style.setEpaisseur(i);
                     } catch (Exception e) {

                     }
                  }

                  if (!GLS.estNulle(fichierS.getIndiceChamp("image"))) {
                     ch = fichierS.rechercherValeur("image");
                     try {
                        style.setImage(ch);
                     } catch (Exception e) {

                     }
                  }
                  // récupère le champ de l’étiquette si existant
                  if (!GLS.estNulle(fichierS.getIndiceChamp("etiquette"))) {
                     ch = fichierS.rechercherValeur("etiquette");
                     style.setEtiquette(Couleur.getNumeroCouleur(ch));
                  }else{
                      // An absent etiquette is stored as -1, the value miseAJour treats as "no
                      // label field".
                      style.setEtiquette(-1);
                  }
                  // récupère le zoom libelle

                  if (!GLS.estNulle(fichierS.getIndiceChamp("zoomLibelle"))) {
                     ch = fichierS.rechercherValeur("zoomLibelle");
                     if (fconf != null && ch.startsWith("zoom")) {
                        ch = fconf.rechercherValeur(ch);
                     }

                     if (!ch.equals("")) {
                        try {
                           style.setZoomAffichageLibelle(Float.parseFloat(ch));
                        } catch (Exception e) {
                           LocalisationInfo.ecrireLog("#--> Erreur style zoomLibelle " + ch);
                        }
                     } else {
                        LocalisationInfo.ecrireLog("#--> Erreur style zoomLibelle " + ch);
                     }

                  }



                  ch = fichierS.rechercherValeur("font-police");
                  if (!ch.equals("")) {
                     style.setFontPolice(ch);
                  }

                  ch = fichierS.rechercherValeur("font-size");
                  if (!ch.equals("")) {
                     try {
                        style.setFontSize(Integer.valueOf(ch));
                     } catch (Exception e) {
                        style.setFontSize(FONT_SIZE_DEFAUT);
                     }
                  }

                  ch = fichierS.rechercherValeur("font-option");
                  if (!ch.equals("")) {
                     style.setFontOption(ch);
                  }

                  tableauString = fichierS.getTableauString("font-color");
                  if (tableauString!=null && tableauString.length > 0) {
                  	for (int j=0; j<tableauString.length; j++) {
          	   	            if (fconf!=null && tableauString[j].startsWith("couleur")) {
          	   		         tableauString[j] = fconf.rechercherValeur(tableauString[j]);
          	   	            }   
          	            }
                     tableauColor = Couleur.convertCouleurs(tableauString);
                     try {
                        style.setCouleurFont(tableauColor[0]);
                     } catch (Exception e) {
                        style.setCouleurFont(FONT_COLOR_DEFAUT);
                     }
                  }

                  ch = fichierS.rechercherValeur("libelleFondTransparent");
                  if (!ch.equals("")) {

                     try {
                        style.setLibelleFondTransparent(ch.equals("1"));
                     } catch (Exception e) {
                        style.setLibelleFondTransparent(false);
                     }
                  }
                  ch = fichierS.rechercherValeur("font-encadre");
                  if (!ch.equals("")) {

                     try {
                        style.setAFontCouleurEncadre(ch.equals("1"));
                     } catch (Exception e) {
                        style.setAFontCouleurEncadre(false);
                     }
                  }

                  try {
                     tableauString = fichierS.getTableauString("font-couleur-encadre");
                     if (tableauString!=null && tableauString.length > 0) {
                     	for (int j=0; j<tableauString.length; j++) {
             	   	            if (fconf!=null && tableauString[j].startsWith("couleur")) {
             	   		         tableauString[j] = fconf.rechercherValeur(tableauString[j]);
             	   	            }   
             	            }
                        tableauColor = Couleur.convertCouleurs(tableauString);
                        if (tableauColor == null) {
                           LocalisationInfo.ecrireLog("#--> Erreur style: font-couleur-encadre");
                           return null;
                        }

                        style.setFontCouleurEncadre(tableauColor);
                     }

                  } catch (Exception e) {
                     LocalisationInfo.ecrireLog("#--> Erreur style valeurs " + ch);
                     return null;
                  }
                  
                  if (!GLS.estNulle(fichierS.getIndiceChamp("pointille"))) {
                     style.setPointille(fichierS.rechercherValeur("pointille").equals("1"));
                  }else{
                      style.setPointille(false);
                  }
                  if (!GLS.estNulle(fichierS.getIndiceChamp("transparent"))) {
                     style.setTransparent(fichierS.rechercherValeur("transparent").equals("1"));
                  }else{
                      style.setTransparent(false);
                  }
                  if (!GLS.estNulle(fichierS.getIndiceChamp("transparence"))) {
                     ch = fichierS.rechercherValeur("transparence");
                     // An unparsable transparence throws NumberFormatException out of the loader
                     // rather than returning null.
                     style.setTransparence(Float.parseFloat(ch));
                  }
                                 
               }
            }
         }
      } else {
         // Trace un warning, le fichier style est vide
         LocalisationInfo.ecrireLog("#--> Erreur style: fichier style vide");
         // An empty or unreadable style file yields null, like every rejected style; callers must
         // handle it.
         return null;
      }

      return style;
   }

   /**
    * Construction d’un nouveau style.
    * 
    * @param nom
    *           est le nom du style.
    * @param zoom
    *           est l’échelle minimale d’affichage.
    * @param couleurInt
    *           est la couleur intérieure des entités.
    * @param couleurExt
    *           est la couleur extérieure des entités.
    * @param epaisseur
    *           est l’épaisseur du contour des entités.
    * @param image
    *           est l’image du symbole des entités.
    * @param etiquette
    *           est le numero du champ d'où l'on tire le libellé.
    */
   public StyleCouche(String nom, float zoom, Color couleurInt, Color couleurExt, int epaisseur,
         String image, int etiquette) {
      this(new String[] { nom}, zoom, couleurInt, couleurExt, epaisseur, image, etiquette, FONT_DEFAUT,
            COULEUR_FONT_DEFAUT);
   }

   /**
    * Construction d’un nouveau style.
    * 
    * @param nom
    *           est le nom du style.
    * @param zoom
    *           est l’échelle minimale d’affichage.
    * @param couleurInt
    *           est la couleur intérieure des entités.
    * @param couleurExt
    *           est la couleur extérieure des entités.
    * @param epaisseur
    *           est l’épaisseur du contour des entités.
    * @param image
    *           est l’image du symbole des entités.
    * @param etiquette
    *           est le numero du champ d'où l'on tire le libellé.
    */
   public StyleCouche(String[] nom, float zoom, Color couleurInt, Color couleurExt, int epaisseur,
         String image, int etiquette) {
      this(nom, zoom, couleurInt, couleurExt, epaisseur, image, etiquette, FONT_DEFAUT,
            COULEUR_FONT_DEFAUT);
   }

   /**
    * Convenience form for a single name using the default label font and colour.
    */
   public StyleCouche(String nom, float zoom, int indice, String[] valeurs, Color[] couleursInt,
         Color[] couleursExt, int[] epaisseurs, String[] images, int etiquette) {
      this(new String[] { nom}, zoom, indice, valeurs, couleursInt, couleursExt, epaisseurs, images,
            etiquette, FONT_DEFAUT, COULEUR_FONT_DEFAUT);
   }

   /**
    * Construction d’un nouveau style.
    * 
    * @param nom
    *           est le nom du style.
    * @param zoom
    *           est l’échelle minimale d’affichage.
    * @param indice
    *           est le numéro du champ du couple composant la clef si type = U.
    * @param valeurs
    *           sont les différentes valeurs d’un même champ si type = U.
    * @param couleursInt
    *           sont les couleurs des traits si type = U.
    * @param couleursExt
    *           sont les couleurs des traits si type = U.
    * @param epaisseurs
    *           sont les épaisseurs des traits si type = U.
    * @param images
    *           sont les images des traits si type = U.
    * @param etiquette
    *           est le numero du champ d'où l'on tire le libellé.
    */
   public StyleCouche(String[] nom, float zoom, int indice, String[] valeurs, Color[] couleursInt,
         Color[] couleursExt, int[] epaisseurs, String[] images, int etiquette) {
      this(nom, zoom, indice, valeurs, couleursInt, couleursExt, epaisseurs, images, etiquette,
            FONT_DEFAUT, COULEUR_FONT_DEFAUT);
   }

   public int getPositionEtiquette() {
      return positionEtiquette;
   }
   
   public void setPositionEtiquette(int positionEtiquette) {
	      this.positionEtiquette = positionEtiquette;
   }
   
 //nombre icone
   public int getNbIcone() {
      return nbIcone;
   }

   public void setnbIcone(int nbIcone) {
      this.nbIcone = nbIcone;
   }
   
   /**
    * Initialise un libellé vide pour chaque image.
    */
   public void initialisationLibelles() {
      int i;
      if (images != null) {
         libelle = new String[images.length];
         for (i = 0; i < libelle.length; i++) {
            libelle[i] = " ";
         }
      }
      
   }

   /**
    * Copies into this style the settings of a style loaded from file, following the source's type.
    * In the U branch the label and font settings are always overwritten, while zoom, etiquette and
    * indiceChamp keep their current values when the source holds an error marker.
    */
   public void miseAJour(StyleCouche styleGls) {
      if (styleGls != null) {
         if (styleGls.getTypeCouche() == TYPE_COUCHEU) {
            if (styleGls.getZoomAffichage() >= 0) {
	           zoomAffichage = styleGls.getZoomAffichage();
            }
           if (styleGls.getValeurs() != null && styleGls.getCouleursExterieures() != null
                  && styleGls.getCouleursInterieures() != null && styleGls.getEpaisseurs() != null
                  && styleGls.getImages() != null) {
               // Only the valeurs/couleur2 lengths are compared here, unlike the loader, which
               // checks all four arrays; if they disagree, none of the arrays, the position, the
               // icon count or the type are copied.
               if (styleGls.getValeurs().length + 1 == styleGls.getCouleursExterieures().length) {

                  valeurs = styleGls.getValeurs();
                  couleursExterieures = styleGls.getCouleursExterieures();
                  couleursInterieures = styleGls.getCouleursInterieures();
                  epaisseurs = styleGls.getEpaisseurs();
                  images = styleGls.getImages();
                  //ajout position Etiquette
                  this.positionEtiquette=styleGls.getPositionEtiquette();
                  this.nbIcone=styleGls.getNbIcone();
                  typeCouche = TYPE_COUCHEU;
                  zoomAffichageLibelle = styleGls.getZoomAffichageLibelle();
               }
            }
            // etiquette is an int compared with the float -1.0, so only an etiquette of exactly -1
            // is skipped.
            if (styleGls.getEtiquette() != ZOOM_ERREUR) {
               etiquette = styleGls.getEtiquette();
            }
            if (styleGls.getIndiceChamp() != INT_ERREUR) {
               indiceChamp = styleGls.getIndiceChamp();
            }
            if (styleGls.getLibelleChamp() != null) {
               libelle = styleGls.getLibelleChamp();
            }
            zoomAffichageLibelle = styleGls.getZoomAffichageLibelle();
            zoomAffichageMin = styleGls.getZoomAffichageMin();
            //ajout position Etiquette
            this.positionEtiquette=styleGls.getPositionEtiquette();
            this.nbIcone=styleGls.getNbIcone();
            fontColor = styleGls.getCouleurFont();
            fontSize = styleGls.getFontSize();
            fontPolice = styleGls.getFontPolice();
            fontOption = styleGls.getFontOption();
            fontOptionUnderline = styleGls.isFontOptionUnderline();
            fontOptionGras = styleGls.isFontOptionGras();
            fontOptionItalic = styleGls.isFontOptionItalic();
            couleurFont = styleGls.getCouleurFont();
            aFontCouleurEncadre = styleGls.aFontCouleurEncadre();
            fontCouleurEncadre = styleGls.getFontCouleurEncadre();

            libelleFondTransparent = styleGls.getaLibelleFondTransparent();
         } else {
            if (styleGls.getTypeCouche() == TYPE_COUCHE_RASTER_ECW) {
               typeCouche = TYPE_COUCHE_RASTER_ECW;
               repertoire = styleGls.getRepertoire();
               zoomAffichage = styleGls.getZoomAffichage();
               zoomAffichageMin = styleGls.getZoomAffichageMin();
            } else {
               if (styleGls.getTypeCouche() == TYPE_COUCHE_RASTER_WMS) {
                  typeCouche = TYPE_COUCHE_RASTER_WMS;
                  fichierWMS = styleGls.getFichierWMS();
                  zoomAffichage = styleGls.getZoomAffichage();
                  zoomAffichageMin = styleGls.getZoomAffichageMin();
               } else {
                  // Récupère les paramètres d’une couche
                  typeCouche = TYPE_COUCHED;
                  if (styleGls.getZoomAffichage() >= 0) {
                	  zoomAffichage = styleGls.getZoomAffichage();
                  }
                  // Tests the single-colour getter, which returns null unless the array holds
                  // exactly one element, so multi-colour arrays from the source are never copied
                  // over in this branch.
                  if (styleGls.getCouleurExterieure() != null) {
                     couleursExterieures = styleGls.getCouleursExterieures();
                  }
                  if (styleGls.getCouleurInterieure() != null) {
                     couleursInterieures = styleGls.getCouleursInterieures();
                  }
                  // getEpaisseur returns -1 unless there is exactly one épaisseur, so only a
                  // single positive thickness replaces the current ones.
                  if (styleGls.getEpaisseur() > 0) {
                     epaisseurs = styleGls.getEpaisseurs();
                  }
                  if (!GLS.estVide(styleGls.getImages())) {
                     images = styleGls.getImages();
                  }
                  if (styleGls.getEtiquette() != -1) {
                     etiquette = styleGls.getEtiquette();
                  }
                  
                  zoomAffichageLibelle= styleGls.getZoomAffichageLibelle();
                //ajout position Etiquette
                  this.positionEtiquette=styleGls.getPositionEtiquette();
                  this.nbIcone=styleGls.getNbIcone();
                  pointille = styleGls.isPointille();
                  transparent = styleGls.isTransparent();
                  transparence = styleGls.getTransparence();
                  fontColor = styleGls.getCouleurFont();
                  fontSize = styleGls.getFontSize();
                  fontPolice = styleGls.getFontPolice();
                  fontOption = styleGls.getFontOption();
                  fontOptionUnderline = styleGls.isFontOptionUnderline();
                  fontOptionGras = styleGls.isFontOptionGras();
                  fontOptionItalic = styleGls.isFontOptionItalic();
                  couleurFont = styleGls.getCouleurFont();
                  aFontCouleurEncadre = styleGls.aFontCouleurEncadre();
                  fontCouleurEncadre = styleGls.getFontCouleurEncadre();

                  libelleFondTransparent = styleGls.getaLibelleFondTransparent();

               }
            }
         }
         
      }
   }

   /**
    * Compare les noms des styles.
    * 
    * @param s
    *           est le nom à comparer.
    * 
    * @return true si l'un des noms du style est identique.
    */
   public boolean equals(String s) {
      // A null entry in noms would throw here; a null s is just reported as no match.
      if (noms != null && noms.length > 0) {
         for (int i = 0; i < noms.length; i++) {
            if (noms[i].equals(s)) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Change le nom du style.
    * 
    * @param n
    *           est le nouveau nom du style.
    */
   public void setNom(String n) {
      noms = new String[] { n};
   }

   public String getNom() {
      // Returns only the first name; a style built with several names is still matched against all
      // of them by equals(String).
      if (!GLS.estVide(noms)) {
         return noms[0];
      }
      return null;
   }

   public void setNoms(String[] n) {
      noms = n;
   }

   public String[] getNoms() {
      return noms;
   }

   public void setTypeCouche(int t) {
      typeCouche = t;
   }

   public int getTypeCouche() {
      return typeCouche;
   }

   /**
    * Change le zoom du style.
    * 
    * @param z
    *           est la nouvelle échelle minimale d’affichage.
    */
   public void setZoomAffichage(float z) {
      zoomAffichage = z;
   }

   public float getZoomAffichage() {
      return zoomAffichage;
   }

   /**
    * Change la couleur intérieure du style seulement pour les couches de type D.
    * 
    * @param c
    *           est la nouvelle couleur intérieure des entités.
    */
   public void setCouleurInterieure(Color c) {
      couleursInterieures = new Color[] { c};
   }

   /**
    * Change la couleur extérieure du style seulement pour les couches de type D.
    * 
    * @param c
    *           est la nouvelle couleur extérieure des entités.
    */
   public void setCouleurExterieure(Color c) {
      couleursExterieures = new Color[] { c};
   }

   /**
    * Change l’épaisseur du style seulement pour les couches de type D.
    * 
    * @param e
    *           est la nouvelle épaisseur de trait.
    */
   public void setEpaisseur(int e) {
      epaisseurs = new int[] { e};
   }

   /**
    * Change les couleurs intérieures du style seulement pour les couches de type U.
    * 
    * @param c
    */
   public void setCouleursInterieures(Color[] c) {
      couleursInterieures = c;
   }

   /**
    * Change les couleurs extérieures du style seulement pour les couches de type U.
    * 
    * @param c
    */
   public void setCouleursExterieures(Color[] c) {
      couleursExterieures = c;
   }

   /**
    * Change les épaisseurs du style seulement pour les couches de type U.
    * 
    * @param e
    *           sont les nouvelles épaisseurs de trait.
    */
   public void setEpaisseurs(int[] e) {
      epaisseurs = e;
   }

   /**
    * Change les valeurs du style seulement pour les couches de type U.
    * 
    * @param v
    *           sont les nouvelles valeurs de champ.
    */
   public void setValeur(String[] v) {
      valeurs = v;
   }

   /**
    * Change l’indice du champ du style seulement pour les couches de type U.
    * 
    * @param i
    *           est le nouvel indice du champ.
    */
   public void setIndiceChamp(int i) {
      indiceChamp = i;
   }

   /**
    * Lit la couleur intérieure du style seulement pour les couches de type D.
    * 
    * @return la couleur intérieure des entités.
    */
   public Color getCouleurInterieure() {
      // Single colour accessors answer only for D-styles (exactly one entry); a U-style array
      // gives null.
      if (couleursInterieures != null && couleursInterieures.length == 1) {
         return couleursInterieures[0];
      } else {
         return null;
      }

   }

   /**
    * Lit la couleur extérieure du style seulement pour les couches de type D.
    * 
    * @return la couleur extérieure des entités.
    */
   public Color getCouleurExterieure() {
      if (couleursExterieures != null && couleursExterieures.length == 1) {
         return couleursExterieures[0];
      } else {
         return null;
      }

   }

   /**
    * Lit l’épaisseur du style seulement pour les couches de type D.
    * 
    * @return l’épaisseur de trait intérieure des entités.
    */
   public int getEpaisseur() {
      if (epaisseurs != null && epaisseurs.length == 1) {
         return epaisseurs[0];
      } else {
         return -1;
      }

   }

   /**
    * Lit les couleurs intérieures du style seulement pour les couches de type U.
    * 
    * @return les couleurs intérieures des entités.
    */
   public Color[] getCouleursInterieures() {
      return couleursInterieures;
   }

   /**
    * Lit les couleurs extérieures du style seulement pour les couches de type U.
    * 
    * @return les couleurs extérieures des entités.
    */
   public Color[] getCouleursExterieures() {
      return couleursExterieures;
   }

   /**
    * Lit les épaisseurs de trait du style seulement pour les couches de type U.
    * 
    * @return les épaisseurs de trait des entités.
    */
   public int[] getEpaisseurs() {
      return epaisseurs;
   }

   /**
    * lit les valeurs du style seulement pour les couches de type U.
    * 
    * @return les valeurs des entités du champ d’indice indice.
    */
   public String[] getValeurs() {
      return valeurs;
   }

   /**
    * Lit l’indice du champ du style seulement pour les couches de type U.
    * 
    * @return l’indice du champ.
    */
   public int getIndiceChamp() {
      return indiceChamp;
   }

   /**
    * 
    * @return le libelle
    */
   public String[] getLibelleChamp() {
      if (libelle != null) {
         return libelle;
      }
      // With no libellé set, builds one empty label per valeur plus one, matching the U-style rule
      // that each per-entity array holds one more slot than valeurs (e.g. 3 valeurs give 4
      // labels). Throws NullPointerException if valeurs is also null.
      String[] s = new String[valeurs.length + 1];
      for (int i = 0; i < s.length; i++) {
         s[i] = "";
      }
      return s;
   }

   /**
    * 
    * @param l
    */
   public void setLibelleChamp(String[] l) {
      this.libelle = l;
   }

   /**
    * Change l’image du symbole du style seulement pour les couches de type D.
    * 
    * @param image
    *           est la nouvelle image du symbole des entités.
    */
   public void setImage(String image) {
      images = new String[] { image};
   }

   /**
    * Lit l’image du symbole du style seulement pour les couches de type D.
    * 
    * @return l’image du symbole des entités.
    */
   public String getImage() {
      if (images != null) {
         // An empty single image is reported as "", the same as no image.
         if (images.length == 1 && !images[0].equals("")) {
            return images[0];
         }
      }
      return "";
   }

   /**
    * Change les images des symboles si type = U.
    */
   public void setImages(String[] images) {
      this.images = images;
   }

   /**
    * Change le champ pour afficher le libellé dans la couche (étiquette).
    */
   public void setEtiquette(int indice) {
      this.etiquette = indice;
   }

   /**
    * Retourne les images du style si le type est égal à U.
    */
   public String[] getImages() {
      return images;
   }

   /**
    * retourne le numero du champ d'où l'on tire le libellé de la couche (étiquette).
    */
   public int getEtiquette() {
      return etiquette;
   }

   /**
    * methode pour lire la couleur du font de l'étiquette
    * 
    * @return
    */
   public Color getCouleurFont() {
      return couleurFont;
   }

   /**
    * methode pour modifier la couleur du font de l'étiquette
    * 
    * @param couleurFont
    */
   public void setCouleurFont(Color couleurFont) {
      this.couleurFont = couleurFont;
   }

   /**
    * methode pour lire le font de l'étiquette
    * 
    * @return
    */
   public Font getFont() {
      try {
         // fontOption is a Font style bit mask built by setFontOption (BOLD and/or ITALIC);
         // underline has no style bit and is added only through the attribute map below.
         Font font = new Font(fontPolice, fontOption, fontSize);
         Map<java.awt.font.TextAttribute, Object> map = new Hashtable<java.awt.font.TextAttribute, Object>();

         if (fontOptionUnderline) {
            map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
         }
         if (fontOptionGras) {
            map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_EXTRABOLD);
         }

         if (fontOptionItalic) {
            map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
         }

         // SIZE is set again in the map because deriveFont(Map) applies the attributes on top of
         // the base font; fontSize is autoboxed to Integer.
         map.put(TextAttribute.SIZE, fontSize);
         

         
         font = font.deriveFont(map);

         // Each call rebuilds the font from the police/size/option fields, and this cached field
         // is overwritten, so any font given to setFont or a constructor is replaced on the next
         // read.
         this.font = font;
         return font;
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Fallback used only when building the font throws; it differs from FONT_DEFAUT in size (20
      // against 10).
      return new Font("Arial", Font.BOLD, 20);
   }

   /**
    * methode pour modifier le font de l'étiquette
    * 
    * @param font
    */
   public void setFont(Font font) {
      this.font = font;
   }

   /**
    * methode pour lire le zoom d'affichage du libelle
    * 
    * @return
    */
   public float getZoomAffichageLibelle() {
      // Float.MIN_VALUE is the "not set" marker set by the constructors, so an unset label zoom
      // falls back to the layer zoom. A value read from a file that equals Float.MIN_VALUE would
      // be treated the same way.
      if (zoomAffichageLibelle == Float.MIN_VALUE) {
         return this.zoomAffichage;
      }
      return zoomAffichageLibelle;
   }

   /**
    * methode pour modifier le zoom d'affichage du libelle
    * 
    * @param z
    * @return
    */
   public float setZoomAffichageLibelle(float z) {
      zoomAffichageLibelle = z;
      return z;
   }

   /**
    * methode pour savoir si un objet est pointillé si type = 1
    * 
    * @return
    */
   public boolean isPointille() {
      return pointille;
   }

   /**
    * methode pour modifier pointillé d'un objet si type = 1
    * 
    * @param pointille
    */
   public void setPointille(boolean pointille) {
      this.pointille = pointille;
   }

   /**
    * methode pour savoir si un objet est transparent si type = 1
    * 
    * @return
    */
   public boolean isTransparent() {
      return transparent;
   }

   /**
    * methode pour modifier transparent d'un objet
    * 
    * @param transparent
    */
   public void setTransparent(boolean transparent) {
      this.transparent = transparent;
   }

   /**
    * methode pour lire le pourcentage de transparent de l'objet
    * 
    * @return
    */
   public float getTransparence() {
      return transparence;
   }

   /**
    * methode pour modifier le pourcentage de transparent de l'objet
    * 
    * @param transparence
    */
   public void setTransparence(float transparence) {
      this.transparence = transparence;
   }

   /**
    * Lit le fontColor du style.
    * 
    * @return fontColor
    */
   public Color getFontColor() {
      return fontColor;
   }

   /**
    * Modifie le fontColor du style.
    * 
    * @param f
    */
   public void setFontColor(Color f) {
      this.fontColor = f;
   }

   /**
    * Lit le FontOption du style
    * 
    * @return FontOption
    */
   public int getFontOption() {
      return fontOption;
   }

   /**
    * Change le FontOption du style
    * 
    * @param s
    */
   public void setFontOption(String s) {
      // Options are ';'-separated codes: "G" bold, "I" italic, "U" underline, e.g. "G;U". Flags
      // are only ever switched on, so repeated calls accumulate and never clear an earlier option;
      // unknown codes are ignored.
      String[] options = s.split(";");

      for (String option :options) {
         if (option.equals("G")) {
            fontOptionGras = true;
            fontOption |= Font.BOLD;
         }
         if (option.equals("I")) {
            fontOptionItalic = true;
            fontOption |= Font.ITALIC;
         }
         if (option.equals("U")) {
            fontOptionUnderline = true;
         }
      }

   }

   /**
    * Lit le font du style
    * 
    * @return FontPolice
    */
   public String getFontPolice() {
      return fontPolice;
   }

   /**
    * Change le FontPolice du style
    * 
    * @param s
    */
   public void setFontPolice(String s) {
      this.fontPolice = s;

   }

   /**
    * Lit le FontSize du style
    * 
    * @return FontSize
    */
   public int getFontSize() {
      return fontSize;
   }

   /**
    * Change le FontSize du style
    * 
    * @param s
    */
   public void setFontSize(int s) {
      this.fontSize = s;

   }

   public boolean isFontOptionUnderline() {

      return fontOptionUnderline;
   }

   public void setFontOptionUnderline(boolean fontOptionUnderline) {
      this.fontOptionUnderline = fontOptionUnderline;
   }

   public boolean isFontOptionGras() {
      return fontOptionGras;
   }

   public void setFontOptionGras(boolean fontOptionGras) {
      this.fontOptionGras = fontOptionGras;
   }

   public boolean isFontOptionItalic() {

      return fontOptionItalic;
   }

   public void setFontOptionItalic(boolean fontOptionItalic) {
      this.fontOptionItalic = fontOptionItalic;
   }

   public Color[] getFontCouleurEncadre() {
      return fontCouleurEncadre;
   }

   public void setFontCouleurEncadre(Color[] fontCouleurEncadre) {
      this.fontCouleurEncadre = fontCouleurEncadre;
   }

   public boolean aFontCouleurEncadre() {
      return aFontCouleurEncadre;
   }

   public void setAFontCouleurEncadre(boolean aFontCouleurEncadre) {
      this.aFontCouleurEncadre = aFontCouleurEncadre;
   }

   public float getZoomAffichageMin() {

      return zoomAffichageMin;
   }

   public void setZoomAffichageMin(float zoomAffichageMin) {
      this.zoomAffichageMin = zoomAffichageMin;
   }

   public String getRepertoire() {

      return repertoire;
   }

   public void setRepertoire(String repertoire) {
      this.repertoire = repertoire;
   }

   public String getFichierWMS() {
      return fichierWMS;
   }

   public void setFichierWMS(String fichierWMS) {
      this.fichierWMS = fichierWMS;
   }

   public boolean getaLibelleFondTransparent() {

      return libelleFondTransparent;
   }

   public void setLibelleFondTransparent(boolean b) {
      libelleFondTransparent = b;
   }

   private boolean lateralisation;
   private double distance;
   private int champsSens;
   private int lateraliteSens;
   private boolean libelleFondTransparent;

}
