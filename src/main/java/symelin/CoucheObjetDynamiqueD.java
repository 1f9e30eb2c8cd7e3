package symelin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Variant for layers whose entities change at run time. When an added point falls outside the
 * quadtree's area, the whole quadtree is rebuilt. It redeclares the style and container fields,
 * which hide those of CoucheObjetD inside this class.
 */
public class CoucheObjetDynamiqueD extends CoucheObjetD
{

	/** Type de la couche : couleur du fond */	
	Color coulfond;
	/** Type de la couche : couleur du contour */
	Color coulcont;
	/** Largeur du trait à afficher */
	int trait;
	
	String libelle = " ";

	int traitContour;

    /** Container des set d'objets (optimisation) */
    HashMap entContainer;
	
	/** Type de la couche */
	char type;
	
	/**creation d'un quadtree adapté à la symbolisation
	 */
	 protected QuadTree initialisationQuadTree()
	 {
		 // It must stay a QuadTreeRegroupement, because dessine casts to it and ajouteEntite calls
		 // build on it.
		 return new QuadTreeRegroupement(lien.getCont());
	 }
	 
	/**
	Constructeur par défaut de la classe CoucheObjetDynamiqueD
	*/
	public CoucheObjetDynamiqueD()
	{
	}
	
	/**
	Constructeur de la classe CoucheObjetDynamiqueD communiquant qu'il n'y a pas d'erreur
	@param LiensCD liens : lien de donnees/geometries
	@param int numVa : numero de la variable
	@param String nom : nom de la couche objet discontinu
	@param float seuil affichage min : seuil d'affichage min
	@param float seuil affichage max : seuil d'affichage max
	@param Color coulcont : couleur du contour
	@param Color coulfond : couleur du fond
	@param int trait : epaisseur du trait (0 par défaut 1pt)
	@param String nomIcone : nom du fichier de l'icone ou "" si défaut
	@param int posIcone : position de l'icone
	@param int nbIcone : nombre d'icone
	@param int posEtiquette : position des étiquettes
	@param boolean etiquetteVisible : etiquette visible
	@param int nbEtiquette : nombre des étiquettes
	@param int largeur : largeur d\'une demi diagonale (utile pour la symbolisation)
	@param Font font : police à associer aux étiquettes
	@param Color couleurEtiquette : Couleur des étiquettes
	*/
	public CoucheObjetDynamiqueD(LiensCD liens, int numVar, String nom, float sa, float sb, Color  coulcont, Color  coulfond, int trait, String nomIcone, int posIcone, int nbIcone, int posEtiquette, boolean etiquetteVisible, int nbEtiquette, int largeur, Font font, Color couleurEtiquette)
	{
		// The type is set before validation, so it holds even if construction stops.
		type = 'd';
		
		try
		{
			// Valid indices run from -1 to getNbvar()-1. Anything else is reported and construitD
			// is skipped.
			if (numVar>liens.getDon().getNbvar()-1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Numéro de variable erroné");
			if (numVar<-1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Numéro de variable erroné");
			
			construitD(liens, numVar, nom, sa, sb, coulcont, coulfond, trait, nomIcone,  posIcone,  nbIcone, posEtiquette, etiquetteVisible ,  nbEtiquette, largeur,  font,  couleurEtiquette);
			
			
		}
		catch (ExceptAtlas exceptatlas)
		{
		// The error is printed only, and the layer is left without its link and quadtree.
		exceptatlas.AfficheToConsole();
		}
	
	
	}
	
		/**
	Constructeur de la classe CoucheObjetDynamiqueD par défaut l'étiquette est visible
	@param LiensCD liens : lien de donnees/geometries
	@param int numVa : numero de la variable 
	@param String nom : nom de la couche objet discontinu
	@param float seuil affichage min : seuil d'affichage min
	@param float seuil affichage max : seuil d'affichage max
	@param Color coulcont : couleur du contour
	@param Color coulfond : couleur du fond
	@param int trait : epaisseur du trait (0 par défaut 1pt)
	@param String nomIcone : nom du fichier de l'icone ou "" si défaut
	@param int posIcone : position de l'icone
	@param int nbIcone : nombre d'icone
	@param int posEtiquette : position des étiquettes
	@param int nbEtiquette : nombre des étiquettes
	@param int largeur : largeur d\'une demi diagonale (utile pour la symbolisation)
	@param Font font : police à associer aux étiquettes
	@param Color couleurEtiquette : Couleur des étiquettes
	*/
	public CoucheObjetDynamiqueD(LiensCD liens, int numVar, String nom, float sa, float sb, Color  coulcont, Color  coulfond, int trait, String nomIcone, int posIcone, int nbIcone, int posEtiquette, int nbEtiquette, int largeur, Font font, Color couleurEtiquette)
	{
               // Delegates with labels visible.
               this(liens, numVar, nom, sa, sb, coulcont, coulfond, trait, nomIcone,  posIcone,  nbIcone, posEtiquette, true ,  nbEtiquette, largeur,  font,  couleurEtiquette);
		
	}
	
	
	
	
	/**
	Constructeur de la classe CoucheObjetDynamiqueD communiquant qu'il n'y a pas d'erreur
	@param FichierProjet données : fichier de données et géométries
	@param int numtheme : numéro du thème associé
	@param int numlien : numéro du lien associé
	@param int numVar : numéro de la variable associée.
	@param String nom : nom de la couche
	@param float seuil affichage min : seuil d'affichage min
	@param float seuil affichage max : seuil d'affichage max
	@param Color coulcont : couleur du contour
	@param Color coulfond : couleur du fond
	@param int trait : epaisseur du trait (0 par défaut 1pt)
	@param String nomIcone : nom du fichier de l'icone ou "" si défaut
	@param int posIcone : position de l'icone
	@param int nbIcone : nombre d'icone
	@param int posEtiquette : position des étiquettes
	@param boolean etiquetteVisible : etiquette visible
	@param int nbEtiquette : nombre des étiquettes
	@param int largeur : largeur d\'une demi diagonale (utile pour la symbolisation)
	@param Font font : police à associer aux étiquettes
	@param Color couleurEtiquette : Couleur des étiquettes
	*/
	
	public CoucheObjetDynamiqueD(FichierProjet données, int numtheme, int numlien, int numVa, String nom, float sa, float sb, Color  coulcont, Color  coulfond, int trait, String nomIcone, int posIcone, int nbIcone, int posEtiquette, boolean etiquetteVisible, int nbEtiquette, int largeur, Font font, Color couleurEtiquette)
	{
		type = 'd';
		
		try
		{
			// The theme is validated before getTheme(numtheme) is used by the link and variable
			// checks below.
			if (numtheme>données.getNbthem()-1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Numéro du thème érroné");
			if (numtheme<-1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Numéro du thème érroné");
			
			if (numlien>données.getTheme(numtheme).getNbLiens()-1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Numéro du lien érroné");
			if (numlien<-1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Numéro du lien érroné");
			
			// The variable range comes from the chosen link's data, so this check needs valid
			// theme and link indices.
			if (numVa>données.getTheme(numtheme).getLien(numlien).getDon().getNbvar()-1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Numéro de variable erroné");
			if (numVa<-1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Numéro de variable erroné");
			
			
			construitD(données.getTheme(numtheme).getLien(numlien) , numVa, nom, sa, sb, coulcont, coulfond, trait, nomIcone,  posIcone, nbIcone, posEtiquette, etiquetteVisible ,  nbEtiquette, largeur,  font,  couleurEtiquette);
			
		}
		
		catch (ExceptAtlas exceptatlas)
		{
		exceptatlas.AfficheToConsole();
		}
	
	
	}
	
		/**
	Constructeur de la classe CoucheObjetDynamiqueD par défaut l'étiquette est visible
	@param FichierProjet données : fichier de donnees et géométries
	@param int numtheme : numéro du thème associé
	@param int numlien : numéro du lien associé
	@param int numVa : numéro de la variable associée
	@param String nom : nom de la couche
	@param float seuil affichage min : seuil d'affichage min
	@param Color coulcont : couleur du contour
	@param Color coulfond : couleur du fond
	@param int trait : epaisseur du trait (0 par défaut 1pt)
	@param String nomIcone : nom du fichier de l'icone ou "" si défaut
	@param int posIcone : position de l'icone
	@param int nbIcone : nombre d'icone
	@param int posEtiquette : position des étiquettes
	@param int nbEtiquette : nombre des étiquettes
	@param int largeur : largeur d\'une demi diagonale (utile pour la symbolisation)
	@param Font font : police à associer aux étiquettes
	@param Color couleurEtiquette : Couleur des étiquettes
	*/
	
	public CoucheObjetDynamiqueD(FichierProjet données, int numtheme, int numlien, int numVa, String nom, float sa, Color  coulcont, Color  coulfond, int trait, String nomIcone, int posIcone, int nbIcone, int posEtiquette, int nbEtiquette, int largeur, Font font, Color couleurEtiquette)
	{
	  // No upper display limit (Float.MAX_VALUE), and labels are visible.
	  this(données, numtheme, numlien, numVa, nom, sa, Float.MAX_VALUE, coulcont, coulfond, trait, nomIcone,  posIcone, nbIcone, posEtiquette, true ,  nbEtiquette, largeur,  font,  couleurEtiquette);
	
	}
	
	/**
	Constructeur de la classe CoucheObjetDynamiqueD sans seuil d'affichage max
	@param FichierProjet données : fichier de donnees et géométries
	@param int numtheme : numéro du thème associé
	@param int numlien : numéro du lien associé
	@param int numVa : numéro de la variable associée
	@param String nom : nom de la couche
	@param float seuil affichage min : seuil d'affichage min
	@param Color coulcont : couleur du contour
	@param Color coulfond : couleur du fond
	@param int trait : epaisseur du trait (0 par défaut 1pt)
	@param String nomIcone : nom du fichier de l'icone ou "" si défaut
	@param int posIcone : position de l'icone
	@param int nbIcone : nombre d'icone
	@param int posEtiquette : position des étiquettes
	@param boolean etiquetteVisible : etiquette visible
	@param int nbEtiquette : nombre des étiquettes
	@param int largeur : largeur d\'une demi diagonale (utile pour la symbolisation)
	@param Font font : police à associer aux étiquettes
	@param Color couleurEtiquette : Couleur des étiquettes
	*/
	
	public CoucheObjetDynamiqueD(FichierProjet données, int numtheme, int numlien, int numVa, String nom, float sa, Color  coulcont, Color  coulfond, int trait, String nomIcone, int posIcone, int nbIcone, int posEtiquette,boolean etiquetteVisible, int nbEtiquette, int largeur, Font font, Color couleurEtiquette)
	{
	  // No upper display limit, and label visibility comes from the caller.
	  this(données, numtheme, numlien, numVa, nom, sa, Float.MAX_VALUE, coulcont, coulfond, trait, nomIcone,  posIcone, nbIcone, posEtiquette, etiquetteVisible ,  nbEtiquette, largeur,  font,  couleurEtiquette);
	
	}
	
	/**
	Constructeur de la classe CoucheObjetDynamiqueD communiquant qu'il n'y a pas d'erreur
	@param FichierProjet données : fichier de données et géométries
	@param int numtheme : numéro du thème associé
	@param int numlien : numéro du lien associé
	@param int numVa : numéro de la variable associée.
	@param String nom : nom de la couche
	@param float seuil affichage min : seuil d'affichage min
	@param float seuil affichage max : seuil d'affichage max
	@param Color coulcont : couleur du contour
	@param Color coulfond : couleur du fond
	@param int trait : epaisseur du trait (0 par défaut 1pt)
	@param URL urlIcone : nom du fichier de l'icone 
	@param int posIcone : position de l'icone
	@param int nbIcone : nombre d'icone
	@param int posEtiquette : position des étiquettes
	@param boolean etiquetteVisible : etiquette visible
	@param int nbEtiquette : nombre des étiquettes
	@param int largeur : largeur d\'une demi diagonale (utile pour la symbolisation)
	@param Font font : police à associer aux étiquettes
	@param Color couleurEtiquette : Couleur des étiquettes
	*/
	public CoucheObjetDynamiqueD(FichierProjet données, int numtheme, int numlien, int numVa,
		String nom, float sa, float sb, Color  coulcont,
		Color  coulfond, int trait, URL urlIcone, int posIcone,
		int nbIcone, int posEtiquette, boolean etiquetteVisible,
		int nbEtiquette, int largeur, Font font, Color couleurEtiquette)
	{
		type = 'd';
	
		try
		{
			if (numtheme>données.getNbthem()-1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Numéro du thème érroné");
			if (numtheme<-1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Numéro du thème érroné");
			
			if (numlien>données.getTheme(numtheme).getNbLiens()-1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Numéro du lien érroné");
			if (numlien<-1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Numéro du lien érroné");
			
			if (numVa>données.getTheme(numtheme).getLien(numlien).getDon().getNbvar()-1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Numéro de variable erroné");
			if (numVa<-1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Numéro de variable erroné");
			
			// URL icon variant, with the same index rules as the file-name variant.
			construitD(données.getTheme(numtheme).getLien(numlien) , numVa, nom, sa, sb, coulcont, coulfond, trait, urlIcone,  posIcone, nbIcone, posEtiquette, etiquetteVisible ,  nbEtiquette, largeur,  font,  couleurEtiquette);
			
		}
		
		catch (ExceptAtlas exceptatlas)
		{
		exceptatlas.AfficheToConsole();
		}
	
	
	}
	
	/**
	Constructeur de la classe CoucheObjetDynamiqueD par défaut l'étiquette est visible
	@param FichierProjet données : fichier de donnees et géométries
	@param int numtheme : numéro du thème associé
	@param int numlien : numéro du lien associé
	@param int numVa : numéro de la variable associée
	@param String nom : nom de la couche
	@param float seuil affichage min : seuil d'affichage min
	@param float seuil affichage max : seuil d'affichage max
	@param Color coulcont : couleur du contour
	@param Color coulfond : couleur du fond
	@param int trait : epaisseur du trait (0 par défaut 1pt)
	@param URL urlIcone : nom du fichier de l'icone ou "" si défaut
	@param int posIcone : position de l'icone
	@param int nbIcone : nombre d'icone
	@param int posEtiquette : position des étiquettes
	@param int nbEtiquette : nombre des étiquettes
	@param int largeur : largeur d\'une demi diagonale (utile pour la symbolisation)
	@param Font font : police à associer aux étiquettes
	@param Color couleurEtiquette : Couleur des étiquettes
	*/
	
	public CoucheObjetDynamiqueD(FichierProjet données, int numtheme, int numlien, int numVa, String nom, float sa, float sb, Color  coulcont, Color  coulfond, int trait, URL urlIcone, int posIcone, int nbIcone, int posEtiquette, int nbEtiquette, int largeur, Font font, Color couleurEtiquette)
	{
	  // URL icon variant with labels visible.
	  this(données, numtheme, numlien, numVa, nom, sa, sb, coulcont, coulfond, trait, urlIcone,  posIcone, nbIcone, posEtiquette, true , nbEtiquette, largeur,  font,  couleurEtiquette);
			
	}
		
	//**************DESSIN*********************
	
	/**
	* Retourne les entités localisées à l'intérieur de rect
	*@param rect Rectangle2D.Float 
	*/
	public Vector getEntiteDedans(Rectangle2D.Float rect)
	{
		Vector vct = new Vector();
		// An empty Vector is returned while no quadtree exists.
		if (quadTree!=null)
		{
			return quadTree.getEntiteDedans(rect);
		}
		return vct;
	}
	
	
	
	/** Dessin de la couche dans l'emprise donnée.
	*@param Graphics2D g : contexte graphique d\'Awt2D
	* @param double echelle : échelle du dessin 
	*@param rect : Rectangle2D.Float : rectangle de l'emprise de la zone de dessin
	*/
	
	public void dessine(Graphics2D g, double echelle, Rectangle2D.Float rect)
	{
		// A single extent is wrapped so that drawing follows one path.
		Vector vct = new Vector();
		vct.add(rect);
		dessine(g, echelle, vct);
	}
	
	
	
	/** Dessin de chaque entité liée avec son étiquette si celle-ci est visible à cette échelle.
	*@param Graphics g : contexte graphique
	* @param double echelle : échelle du dessin 
	*@param ptCentre : Point2D.Float : centre de la zone de dessin
	*@param cadre : Rectangle2D.Float : rectangle de l'emprise de la zone de dessin
	*/
	
	public void dessine(Graphics g, double echelle, Point2D.Float ptCentre, Rectangle2D.Float cadre)
	{
		LiensCD liens = getLiens();
		FichierCont cont = getCont();
		String etiquette; 
		for (int i=0; i<cont.getNbent(); i++)
		{
			// Entities whose data link was removed (getNumDon of -1) are skipped.
			if (liens.getNumDon(i)>-1) // verification de l'existence du lien supprimé ou non
			{
				if (etiquetteVisible)
				{
					// Both thresholds are inclusive, and the comparison is done in float.
					if ((seuilAffichageLibelleMin<=(float)echelle) && ((float)echelle<=seuilAffichageLibelleMax))
					{
						etiquette = getEtiquette(i);
					}
					else
					{
						etiquette = "";
					}
				}
				else
				{
					etiquette = "";
				}	
				cont.dessineEnt(g, i, echelle, ptCentre, cadre, getCouleursFond()[0], getCouleursCont()[0], getTrait()[0], chevauchement, icone, getNbIcone(), getPosIcone(), etiquette, getNbEtiquette(), getPosEtiquette(), getFontEtiquette(), getColorEtiquette(), getTabEtiquettes());
				
			}
		}
	}
	
	
	/** Dessin des entités du quadtree qui coupent les emprises données.
	*@param Graphics2D g : contexte graphique d\'Awt2D
	* @param double echelle : échelle du dessin 
	*@param vct : Vector : rectangles de l'emprise de la zone de dessin
	*/
	
	public void dessine(Graphics2D g, double echelle, Vector vct)
	{
                 long l1 =  Calendar.getInstance().getTimeInMillis();
                 // A layer built with the no-argument constructor, or whose validation failed, has
                 // no quadtree, and drawing is then skipped.
                 if ((quadTree != null))
                 {
                     if (quadTree.instersect(vct))
	                 {
	                    // Labels go to the separate imageLabel graphics.
	                    Graphics2D grafEtiquette = imageLabel;
			    		((QuadTreeRegroupement)quadTree).dessine(this, g, grafEtiquette, vct, echelle, entContainer);       
	                 }
                }
		
	}
	
	/** Fixe l'épaisseur du trait pour le fond */
	public void setTraitContour(int trait)
	{
		this.traitContour = trait;
	}
	 /**
     * Retourne l'épaisseur du trait pour le fond
     */
       public int getTraitContour(){
    	    return traitContour;
          }
       
        public void setObjetsContainer(HashMap entContainer)
        {
            // The shared container is kept by reference.
            this.entContainer = entContainer;
        }
        
        /**
         * Ajoute un objet aux données
         */
        public void ajouteEntite(int numEnt, String[] donnees, String id, float[] x, float[] y)
        {
	        IFichierDon don = lien.getDon();
                // The data record is added before the geometry, and the index is updated for the
                // last record.
                don.ajouteEnreg(donnees);
                IFichierCont cont = lien.getCont();
                cont.ajouteEntite(id, numEnt, x, y);
                modifieIndex(don.getNbval()-1);
                setEtiquettes(this.numvaretiquettes);
                // Ajout de l'étiquette
                String et = "";
                try{
                    // If numvaretiquettes is out of range for donnees, the label stays "".
                    et = donnees[numvaretiquettes];}
                catch (Exception e){}
                // Only the first vertex (x[0], y[0]) decides whether the new entity fits inside
                // the current quadtree area. An empty x or y array throws here.
                Rectangle2D rect = quadTree.getSurface();
                if ((rect!=null) && (rect.contains(new Point2D.Float(x[0], y[0]))))
                {
                    // Inside the area, the new last entity is inserted without a rebuild.
                    quadTree.ajouterEntGeo(cont.getEnt(cont.getNbent()-1), et);
                }
                else
                {
                    // Hors de l'emprise du quadtree : reconstruction complète
                    Vector vctEnt= new Vector();
                    Vector vctEt= new Vector();
                    // The rebuild takes every entity of the container. Labels are paired by the
                    // same index, so getTabEtiquettes() must be at least as long as getTabEnt().
                    EntGeo[] entgeo = cont.getTabEnt();
                    for (int i=0; i<entgeo.length; i++)
                    {
                        vctEnt.add(entgeo[i]);
                        vctEt.add(getTabEtiquettes()[i]);
                    }
                    float xmin = cont.getMinx();
                    float ymin = cont.getMiny();
                    // The envelope starts at the container minimum and adds 2 to each size. For
                    // example, minx 10 and maxx 50 give a width of 42, reaching x = 52.
                    float largeur = Math.abs(cont.getMinx()-cont.getMaxx())+2;
                    float hauteur = Math.abs(cont.getMiny()-cont.getMaxy())+2;
                    Rectangle2D.Double rectEnv = new Rectangle2D.Double(xmin, ymin, largeur, hauteur);
                    // The quadtree is rebuilt from depth 0 on the new envelope, replacing its
                    // earlier content.
                    quadTree.build(this, 0, rectEnv, vctEnt, vctEt);
                }
        
        }
        
        /**
         * Remise à zéro de la couche
         */
        public void raz()
        {
            // Removal runs from the end so that lower indices do not shift.
            for(int i=getDon().getNbval()-1; i>=0; i--)
            {
                supprimeEntite(i);
            }
            // The quadtree, if any, is cleared after all records are gone.
            if (quadTree!=null)
                quadTree.raz();
        }
        
        /**
         * Associe les données et les géométries
         * @param LiensCD lien : lien à associer
         */
        public void seLiens(LiensCD lien)
        {
        	this.lien = lien;
                // The quadtree holds its own reference to the geometry container, so it must be
                // repointed along with the link. A layer without a quadtree has none to repoint.
                if (quadTree!=null)
                    quadTree.fichierCont = lien.getCont();
        }

        /**
         * Hooks with no effect in this class.
         */
        protected void miseAJourIndex()
        {
            
        }
        
        protected void modifieIndex(int numEnt)
        {
         
        }
        
        protected void supprimeIndex(int numEnt)
        {

        }
        
        public void dessineCouche(Graphics2D g, Rectangle2D.Float rect) { }

}
