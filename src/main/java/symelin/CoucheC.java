package symelin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Definition d'une couche "CHOROPLETHE CONTINUE"
 */
public class CoucheC extends Couche {

  
  // Definitions
  //------------
  char         type = 'c';    // Type de la couche ('c' -> CHOROPLETHE CONTINUE)
  Color        coulfond[];    // Couleurs de fond des classes
  Color        coulcont[];    // Couleurs de contour des classes
  int          trait[];       // Epaisseurs des traits pour chacune des classes
  int          traitContour[];// Epaisseurs des traits de contour pour chaque classe
  Image        icone[];       // Icones pour chaque classe
  int          nbclasses;     // Nombre de classes
  float[]      bornei;        // Borne inferieure des classes
  float bornes[];        // Borne superieure des classes
  String[]     libelle;       // Libelles de chaque classe
  int          effectif[];    // Effectif de chaque classe
  int          index[];       // Index des classes

  
  
  // Constructeur standard. Il s'agit d'une
  // couche de Choroplethe continue, du type Choroplethe,
  // dont les classes sont definies par leurs bornes
  public CoucheC(LiensCD liens,int NumVar,String nom,
	         float pourTitre,float PourLegende,
                 float[] borneInf,float[] borneSup,Color[] coulfond,
                 Color[] coulcont,int[] trait,String[] libelle,
                 String[] icones,int NbIcone,int PosIcone, int NbEtiq, int PosEtiq, int Chevau,
                 Font fontLib, Color coulLib ) {
    
    // Controle de validite des parametres
    try {
      // Parametres incoherents
      if ((coulfond.length != borneInf.length) ||
          (coulfond.length != trait.length)    ||
          (coulfond.length != libelle.length)  ||
          (coulfond.length != icones.length)   ||
          (coulfond.length != coulcont.length) ||
          (coulfond.length != borneSup.length)) throw(new ExceptAtlas("ClasseC","Constructeur",
						    "Parmetres erronées"));
      // NumVar > Nombre de variables disponibles dans le fichier de donnees
          if (NumVar > liens.getDon().getNbvar()-1) throw(new ExceptAtlas("ClasseC","Constructeur",
						    "Numéro de variable erroné"));
      // NumVar < -1
      if (NumVar < -1) throw(new ExceptAtlas("ClasseC","Constructeur",
						    "Numéro de variable erroné"));
      // Variable de type C
      if (liens.getDon().getVar(NumVar).getType() == 'C')
      throw(new ExceptAtlas("ClasseC","Constructeur","Variable de type entier ou decimal obligatoire"));
      
      // Any failed check is only printed to the console, so the object is still created but left
      // unbuilt, with null arrays.
      construitC(liens,NumVar,nom,pourTitre,PourLegende,borneInf,borneSup,coulfond,coulcont,
                 trait,libelle,icones,NbIcone,PosIcone,NbEtiq,PosEtiq,Chevau,fontLib,coulLib);
    }
    catch (ExceptAtlas erreur) {erreur.AfficheToConsole();} 
  }
 
  
  
  // Constructeur pour l'appel à partir de FichierProjet
  public CoucheC(FichierProjet fichier,int numtheme,int numlien,int NumVar,String nom,
		 float pourTitre,float PourLegende,
                 float[] borneInf,float[] borneSup,Color[] coulfond,
                 Color[] coulcont,int[] trait,String[] libelle,
                 String[] icones,int NbIcone,int PosIcone, int NbEtiq,int PosEtiq, int Chevau,
                 Font fontLib, Color coulLib ) {
    try {
      // Numero du theme errone
      if (numtheme > fichier.getNbthem()-1)
      throw(new ExceptAtlas("ClasseC","Constructeur","Numéro du thème érroné"));
      // A value of -1 passes this check and the one on numlien, yet is then used directly as an
      // index.
      if (numtheme < -1)
      throw(new ExceptAtlas("ClasseC","Constructeur","Numéro du thème érroné"));
     // Numero du lien errone
      if (numlien > fichier.getTheme(numtheme).getNbLiens()-1)
      throw(new ExceptAtlas("ClasseC","Constructeur","Numéro du lien érroné"));
      if (numlien < -1)
      throw(new ExceptAtlas("ClasseC","Constructeur","Numéro du lien érroné"));
      // Parametres incoherents
      if ((coulfond.length != borneInf.length) ||
          (coulfond.length != trait.length)    ||
          (coulfond.length != libelle.length)  ||
          (coulfond.length != icones.length)   ||
          (coulfond.length != coulcont.length) ||
          (coulfond.length != borneSup.length))
      throw(new ExceptAtlas("ClasseC","Constructeur","Parmetres erronées"));
      // NumVar > Nombre de variables disponibles dans le fichier de donnees
      if (NumVar > fichier.getTheme(numtheme).getLien(numlien).getDon().getNbvar()-1) 
      throw(new ExceptAtlas("ClasseC","Constructeur","Numéro de variable erroné"));
      // NumVar < -1 
      if (NumVar < -1)
      throw(new ExceptAtlas("ClasseC","Constructeur","Numéro de variable erroné"));
      // Variable de type C
      if (fichier.getTheme(numtheme).getLien(numlien).getDon().getVar(NumVar).getType() == 'C')
      throw(new ExceptAtlas("ClasseC","Constructeur","Variable de type entier ou decimal obligatoire"));
            
      construitC(fichier.getTheme(numtheme).getLien(numlien),NumVar,nom,pourTitre,PourLegende,
                 borneInf,borneSup,coulfond,coulcont,trait,libelle,icones,NbIcone,PosIcone,
		 NbEtiq,PosEtiq,Chevau,fontLib,coulLib );
    }
    catch(ExceptAtlas erreur) { erreur.AfficheToConsole(); }
  } 
  



  // Constructeur general de la couche
  private void construitC(LiensCD liens, int NumVar, String nom, 
	                  float pourTitre, float PourLegende,
                          float[] borneInf, float[] borneSup, Color[] coulfond,
                          Color[] coulcont,int[] trait,String[] libelle,
                          String[] icones,int NbIcone,int PosIcone,int NbEtiq,int PosEtiq,int Chevau,
                          Font fontLib, Color coulLib ) {
    int i;
    
    
    // Appel au constructeur general
    construit(liens,NumVar,nom,pourTitre,PourLegende,NbIcone,PosIcone,NbEtiq,PosEtiq,Chevau,fontLib,coulLib);
  
    
  // Dimensionnement des champs de la classe
  nbclasses = coulfond.length;
  // The arrays are fresh, so later changes to the caller's arrays do not reach the layer.
  this.coulfond = new Color[nbclasses];
  this.coulcont = new Color[nbclasses];
  this.trait   = new int[nbclasses];
  bornei  = new float[nbclasses];
  bornes  = new float[nbclasses];
  effectif = new int[nbclasses];
  this.libelle = new String[nbclasses];
  // traitContour is sized here because all dessine methods except the one taking an ecart read
  // it per class.
  traitContour = new int[nbclasses];
  icone = new Image[nbclasses];

  // Initialisation des differents champs
  for (i = 0; i < nbclasses; i ++) {
    this.coulfond[i] = coulfond[i];
    this.coulcont[i] = coulcont[i];
    this.trait[i] = trait[i];
    this.libelle[i] = libelle[i];
    this.bornei[i]=borneInf[i];
    this.bornes[i]=borneSup[i];
    this.effectif[i]=0;
    
    // An empty file name means the class has no icon; the entry stays null.
    if (icones[i].compareTo("") == 0)
    this.icone[i] = null;
    else	       
    this.icone[i] = new ImageIcon(icones[i]).getImage();
  }

  // Calcul de l'index de la couche
  setIndex();

  }  //  fin de construitC

  
  /**
   * Index de la couche, en ne prenant en compte que l'ensemble de la base.
   */
  public final void setIndex() {
    // liens, cont and don are read once so the loop works on the same sources throughout.
    LiensCD liens = getLiens();
    IFichierCont cont = getCont();
    IFichierDon don = getDon();
    getVar();
    int i,j;
    
  // Counts are reset before each pass, so calling setIndex again recounts rather than
  // accumulating.
  for(i = 0; i < nbclasses; effectif[i ++] = 0);
  
  float[] val;
  
  // Integer columns are widened to float so one comparison loop serves both E and D variables; any
  // type other than E is read as a ColonneD.
  if (getVar().getType() == 'E') {
  	int[] V = ((ColonneE)don.getColonne(getNumVar())).getValeurs();
  	val = new float[V.length];
  	for(int v=0;v<V.length;v++) val[v] = V[v];
  
  } else {
  	val = ((ColonneD)don.getColonne(getNumVar())).getValeurs();
  }
  
  // The index is sized on the geographic entities, not on the data rows, because dessine reads it
  // by entity number.
  index = new int[cont.getNbent()];
  int nument;
  
  for(nument = 0; nument < cont.getNbent(); nument ++) {
    // A negative data row number means the entity has no linked data; it is also given index -1.
    j = liens.getNumDon(nument);
    if (j > -1) {
     boolean trouve = false;
     i = 0;
     while ((i < nbclasses) && !trouve) {
      // Classes are half-open [bornei, bornes): a value equal to an upper bound falls into the
      // next class, and the first class that matches wins if ranges overlap.
      if ( (val[j] >= bornei[i]) && (val[j] < bornes[i]) ) {
       index[nument] = i;
       effectif[i]++;
       trouve=true;
      }
      i++;
     }
     // A value outside every class gets -1, so it is neither counted in effectif nor drawn by the
     // dessine methods.
     if (!trouve) index[nument] = -1;
   } else {
     index[nument]=-1;
   }
  }
 }

  /**
   * These index updates do nothing; only setIndex rebuilds the index.
   */
  protected void modifieIndex(int nument) {}
  
  protected void miseAJourIndex() {}

  protected void supprimeIndex(int nument) {}

  /**
   * Accesseur du numero de classe
   */
  public final int getNumClasse(int nument) {
    // Returns -1 for an entity without data or outside all classes.
    return(index[nument]);
  } // Fin de la methode getNumclasse

  /**
   * Accesseur des couleurs de fond de classe
   */
  public final Color[] getCouleursFond() {
    // The internal array itself is returned; changing its cells changes what is drawn.
    return (coulfond);
  } // Fin de la methode getCouleursFond

  /**
   * The new colours are ignored; coulfond only comes from the constructor.
   */
  public void setCouleursFond(Color[] couleurs) {
  }
  
  /**
   * Accesseur des couleurs de contour des classes
   */
  public final Color[] getCouleursCont() {
    return(coulcont);
  } // Fin de la methode getCouleursCont

  /**
   * The new colours are ignored; coulcont only comes from the constructor.
   */
  public void setCouleursCont(Color[] couleurs) {
  }
  
  /**
   * Accesseur des libelles des classes
   */
  public final String[] getLibelles() { 
    return(libelle);
  } // Fin de la methode getLibelles
 
  
  /**
   * Accesseur de l'epaisseur du trait
   */
  public final int[] getTrait() {
    return(trait);
  }  // Fin de la methode getTrait


  /**
   * Accesseur du type de la couche
   */
  public final String getType() {
    // The single-character type is turned into a String for callers.
    return (String.valueOf(type));
  }   // Fin de la methode getType

  /**
   * Methode de dessin de la couche. Utilise la methode équivalente de la classe
   * FichierCont.
   * 
   *
   * @param drawable  Contexte graphique a utiliser pour le dessin
   * @param cadre  Cadre d'affichage utilise pour le zoom et le deplacement
   */
  public final void dessine(Graphics2D drawable,double Zoom,Rectangle2D.Float cadre) {
    FichierCont cont = getCont();
    int i;

    
    for(i = 0; i < cont.getNbent(); i ++) {
      if (index[i] > -1) {
	String etiquette = "";
	
	// The label is shown only between the two zoom thresholds, both inclusive; otherwise an empty
	// string is passed.
	if(etiquetteVisible && seuilAffichageLibelleMin <= Zoom && Zoom <= seuilAffichageLibelleMax) {
	  etiquette = getEtiquette(i); 
	}
	
        cont.dessineEnt(drawable,i,cadre,coulfond[index[i]],coulcont[index[i]],
	                trait[index[i]],traitContour[index[i]],chevauchement,icone[index[i]],
			getNbIcone(),getPosIcone(),etiquette,getNbEtiquette(),getPosEtiquette(),
			getFontEtiquette(), getColorEtiquette() );
      }
    }
  }	// Fin de la methode dessine
  
  /**
   * Methode de dessin de la couche.
   * 
   * Cette methode determine la liste des entites geographiques a dessiner puis
   * appelle la methode equivalente de FichierCont.
   *
   * @param drawable  Contexte graphique a utiliser pour le dessin
   */
  public final void dessineCouche(Graphics2D drawable, Rectangle2D.Float cadre) {
    FichierCont cont = getCont();
    getLiens();
    Vector entites = new Vector();
    Vector indexEntGeo = new Vector();
    
    // Determination du sous-ensemble d'entites geographique à afficher
    for(int i = 0; i < cont.getNbent(); i++) {
      if (index[i] > -1) {
	EntGeo entite = cont.getTabEnt()[i];
	
	// Only entities inside the frame are kept, and their entity numbers are kept in step in
	// indexEntGeo.
	if(entite.estDedans(cadre)) {
	  entites.add(entite);
	  indexEntGeo.add(new Integer(i));
	}
      }
    }
	
    int nb = entites.size();
    // The full visible array is passed to each draw call, presumably to place labels against the
    // other entities.
    EntGeo[] entTab = (EntGeo[])entites.toArray(new EntGeo[nb]);
    
    for(int i = 0; i < nb; i++) {
      // Same position in both vectors, so num is the entity number of entTab[i].
      int num = ((Integer)indexEntGeo.get(i)).intValue();
      
      cont.dessineEnt(drawable,num,cadre,coulfond[index[num]],coulcont[index[num]],
	                trait[index[num]],traitContour[index[num]],chevauchement,icone[index[num]],
			getNbIcone(),getPosIcone(),etiquetteVisible?getEtiquette(num):"",getNbEtiquette(),getPosEtiquette(),
			getFontEtiquette(), getColorEtiquette(), getTabEtiquettes(), entTab);
    }
  }	// Fin de la methode dessineCouche(Cadre)
  
  
  /**
   * Methode de dessin de la couche a partir d'un ecart et d'une origine
   *
   * @param drawable  Contexte graphique a utiliser pour le dessin
   * @param cadre  Cadre d'affichage utilise pour le zoom et le deplacement
   */
  public final void dessine(Graphics drawable,double ecart,Point2D.Float pourigine,Rectangle2D.Float cadre) {
    FichierCont cont = getCont();
    int i;
    
      for(i = 0; i < cont.getNbent(); i ++) {
	// Unlike the other dessine methods this one passes no contour width to dessineEnt.
	int j = index[i];
	
	if (j > -1) {
	  cont.dessineEnt(drawable,i,ecart,pourigine,cadre,coulfond[j],coulcont[j],
	                trait[j],chevauchement,icone[index[i]],getNbIcone(),getPosIcone(),etiquetteVisible?getEtiquette(i):"",
			getNbEtiquette(),getPosEtiquette(),getFontEtiquette(),getColorEtiquette());
        }
    }
  }	// Fin de la methode dessine

  @Override
  public void dessine(Graphics2D drawable, double Zoom, Vector zones) {
   FichierCont cont = getCont();
   int i;

   
   for(i = 0; i < cont.getNbent(); i++) {
     // Entities with index -1 are skipped, so unclassified values leave no mark.
     if (index[i] > -1) {
       String etiquette = "";
       
       if(etiquetteVisible && seuilAffichageLibelleMin <= Zoom && Zoom <= seuilAffichageLibelleMax) {
         etiquette = getEtiquette(i); 
       }
       
       cont.dessineEnt(drawable,i,zones,coulfond[index[i]],coulcont[index[i]],
                       trait[index[i]],traitContour[index[i]],chevauchement,icone[index[i]],
                       getNbIcone(),getPosIcone(),etiquette,getNbEtiquette(),getPosEtiquette(),
                       getFontEtiquette(), getColorEtiquette() );
     }
    }
  }

  @Override
  public Image getIcone() {
    // The layer has no single icon; icons are held per class in icone.
    return null;
  }

  
}   // Fin de la classe CoucheC
