package symelin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Map layer whose entities are held in a grouping quadtree. Drawing by extent goes through that
 * quadtree, which receives this layer and the shared object container.
 */
public class CoucheObjetD extends CoucheStatiqueD
{

	/** Type de la couche : couleur du fond */	
	Color coulfond;
	/** Type de la couche : couleur du contour */
	Color coulcont;
	/** Largeur du trait à afficher */
	int trait;
	
	String libelle = " ";
        
        /** Icone de regroupement */
        Image iconeRegroupement;

	int traitContour;

        /** Container des set d'objets (optimisation) */
        HashMap entContainer;
        
        /** Entités affichées */
        Vector entiteesAffichees;
        
        boolean sauvegardeEntiteesAffichees;
	
	/** Type de la couche */
	char type;
	
	/**creation d'un quadtree adapté à la symbolisation
	 */
	 protected QuadTree initialisationQuadTree()
	 {
		 // The quadtree is built on the geometries of the current link. It must be a
		 // QuadTreeRegroupement, because dessine(Graphics2D, double, Vector) casts it to that
		 // type.
		 return new QuadTreeRegroupement(lien.getCont());
	 }
	 
	/**
	Constructeur par défaut de la classe CoucheObjetD
	*/
	public CoucheObjetD()
	{
	}
	
	/**
	Constructeur de la classe CoucheObjetD communiquant qu'il n'y a pas d'erreur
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
	public CoucheObjetD(LiensCD liens, int numVar, String nom, float sa, float sb, Color  coulcont, Color  coulfond, int trait, String nomIcone, int posIcone, int nbIcone, int posEtiquette, boolean etiquetteVisible, int nbEtiquette, int largeur, Font font, Color couleurEtiquette)
	{
		// The type is set before any check, so the layer reports 'd' even when validation stops
		// construction.
		type = 'd';
		
		try
		{
			// Accepted variable indices run from -1 to getNbvar()-1. With 3 variables, -1, 0, 1
			// and 2 pass, while 3 and -2 throw.
			if (numVar>liens.getDon().getNbvar()-1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Numéro de variable erroné");
			if (numVar<-1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Numéro de variable erroné");
			
			construitD(liens, numVar, nom, sa, sb, coulcont, coulfond, trait, nomIcone,  posIcone,  nbIcone, posEtiquette, etiquetteVisible ,  nbEtiquette, largeur,  font,  couleurEtiquette);
			
			
		}
		catch (ExceptAtlas exceptatlas)
		{
		// On a bad index the error is only printed. construitD is skipped, so the caller still
		// gets an object whose link and quadtree were never set up.
		exceptatlas.AfficheToConsole();
		}
	
	
	}
	
		/**
	Constructeur de la classe CoucheObjetD par défaut l'étiquette est visible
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
	public CoucheObjetD(LiensCD liens, int numVar, String nom, float sa, float sb, Color  coulcont, Color  coulfond, int trait, String nomIcone, int posIcone, int nbIcone, int posEtiquette, int nbEtiquette, int largeur, Font font, Color couleurEtiquette)
	{
               // Same as the full constructor, with labels visible.
               this(liens, numVar, nom, sa, sb, coulcont, coulfond, trait, nomIcone,  posIcone,  nbIcone, posEtiquette, true ,  nbEtiquette, largeur,  font,  couleurEtiquette);
		
	}
	
	
	
	
	/**
	Constructeur de la classe CoucheObjetD communiquant qu'il n'y a pas d'erreur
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
	
	public CoucheObjetD(FichierProjet données, int numtheme, int numlien, int numVa, String nom, float sa, float sb, Color  coulcont, Color  coulfond, int trait, String nomIcone, int posIcone, int nbIcone, int posEtiquette, boolean etiquetteVisible, int nbEtiquette, int largeur, Font font, Color couleurEtiquette)
	{
		type = 'd';
		
		try
		{
			// The theme is checked first, because the link check below calls getTheme(numtheme)
			// and the variable check calls getLien(numlien).
			if (numtheme>données.getNbthem()-1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Numéro du thème érroné");
			if (numtheme<-1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Numéro du thème érroné");
			
			if (numlien>données.getTheme(numtheme).getNbLiens()-1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Numéro du lien érroné");
			if (numlien<-1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Numéro du lien érroné");
			
			// The variable range depends on the link's data file, so it is checked only after the
			// theme and link indices pass.
			if (numVa>données.getTheme(numtheme).getLien(numlien).getDon().getNbvar()-1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Numéro de variable erroné");
			if (numVa<-1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Numéro de variable erroné");
			
			
			construitD(données.getTheme(numtheme).getLien(numlien) , numVa, nom, sa, sb, coulcont, coulfond, trait, nomIcone,  posIcone, nbIcone, posEtiquette, etiquetteVisible ,  nbEtiquette, largeur,  font,  couleurEtiquette);
			
		}
		
		catch (ExceptAtlas exceptatlas)
		{
		// An invalid theme, link or variable leaves the layer unbuilt. The error is only printed,
		// not rethrown.
		exceptatlas.AfficheToConsole();
		}
	
	
	}
	
		/**
	Constructeur de la classe CoucheObjetD par défaut l'étiquette est visible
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
	
	public CoucheObjetD(FichierProjet données, int numtheme, int numlien, int numVa, String nom, float sa, Color  coulcont, Color  coulfond, int trait, String nomIcone, int posIcone, int nbIcone, int posEtiquette, int nbEtiquette, int largeur, Font font, Color couleurEtiquette)
	{
	  // A max display threshold of Float.MAX_VALUE means no upper limit, and labels are visible.
	  this(données, numtheme, numlien, numVa, nom, sa, Float.MAX_VALUE, coulcont, coulfond, trait, nomIcone,  posIcone, nbIcone, posEtiquette, true ,  nbEtiquette, largeur,  font,  couleurEtiquette);
	
	}
	
	/**
	Constructeur de la classe CoucheObjetD sans seuil d'affichage max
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
	
	public CoucheObjetD(FichierProjet données, int numtheme, int numlien, int numVa, String nom, float sa, Color  coulcont, Color  coulfond, int trait, String nomIcone, int posIcone, int nbIcone, int posEtiquette,boolean etiquetteVisible, int nbEtiquette, int largeur, Font font, Color couleurEtiquette)
	{
	  // No upper display limit, and label visibility is left to the caller.
	  this(données, numtheme, numlien, numVa, nom, sa, Float.MAX_VALUE, coulcont, coulfond, trait, nomIcone,  posIcone, nbIcone, posEtiquette, etiquetteVisible ,  nbEtiquette, largeur,  font,  couleurEtiquette);
	
	}
	
	/**
	Constructeur de la classe CoucheObjetD communiquant qu'il n'y a pas d'erreur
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
	public CoucheObjetD(FichierProjet données, int numtheme, int numlien, int numVa,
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
			
			// Same validation as the file-name variant; only the icon source differs.
			construitD(données.getTheme(numtheme).getLien(numlien) , numVa, nom, sa, sb, coulcont, coulfond, trait, urlIcone,  posIcone, nbIcone, posEtiquette, etiquetteVisible ,  nbEtiquette, largeur,  font,  couleurEtiquette);
			
		}
		
		catch (ExceptAtlas exceptatlas)
		{
		exceptatlas.AfficheToConsole();
		}
	
	
	}
	
	
	/**
	Constructeur de la classe CoucheObjetD par défaut l'étiquette est visible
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
	
	public CoucheObjetD(FichierProjet données, int numtheme, int numlien, int numVa, String nom, float sa, float sb, Color  coulcont, Color  coulfond, int trait, URL urlIcone, int posIcone, int nbIcone, int posEtiquette, int nbEtiquette, int largeur, Font font, Color couleurEtiquette)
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
		// Before the quadtree exists, an empty Vector is returned, so callers never receive null.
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
		// A single extent is wrapped in a Vector so that both entry points share the multi-extent
		// drawing path.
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
			// Entities whose data record was removed have getNumDon(i) of -1 and are not drawn.
			if (liens.getNumDon(i)>-1) // verification de l'existence du lien supprimé ou non
			{
				if (etiquetteVisible)
				{
					// Both label thresholds are inclusive, and the scale is narrowed to float
					// before comparing.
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
				// An empty label string tells dessineEnt to draw the entity without text, using
				// the layer-wide style.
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
                 // This call relies on the quadTree field having been built by construitD. Nothing
                 // is drawn when no extent meets the quadtree's area.
                 if (quadTree.instersect(vct))
                 {
                    // Labels are painted on the imageLabel graphics, separately from the entity
                    // graphics g.
                    Graphics2D grafEtiquette = imageLabel;
		    ((QuadTreeRegroupement)quadTree).dessine(this, g, grafEtiquette, vct, echelle, entContainer);       
                 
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
            // The map is stored by reference and passed on at each draw, so changes made by the
            // caller show up on the next draw.
            this.entContainer = entContainer;
        }
        
        public void setIconeRegroupement(String icone)
        {
            // The image is loaded from a file path through ImageIcon.
            this.iconeRegroupement = new ImageIcon(icone).getImage();
        }
       
        public Image getIconeRegroupement()
        {
            return iconeRegroupement;
        }
        
        /**
         * Ajoute un objet aux données
         */
        public void ajouteEntite(int numEnt, String[] donnees, String id, float[] x, float[] y)
        {
            try
            {
	        IFichierDon don = lien.getDon();
                // The order is: data record, geometry, index update for the last record
                // (getNbval()-1), label rebuild, then quadtree insert. Each step relies on the new
                // record already being at the end.
                don.ajouteEnreg(donnees);
	        int numEntCont = numEnt;
	        IFichierCont cont = lien.getCont();
                cont.ajouteEntite(id, numEntCont, x, y);
                modifieIndex(don.getNbval()-1);
                setEtiquettes(this.numvaretiquettes);
                // Ajout de l'étiquette
                String et = "";
                try{
                    // If numvaretiquettes is outside donnees (for example -1), the exception is
                    // swallowed and the label stays "".
                    et = donnees[numvaretiquettes];}
                catch (Exception e){}
                // The new geometry is taken as the last entity of the container. The quadtree is
                // updated in place, without a rebuild.
                quadTree.ajouterEntGeo(cont.getEnt(cont.getNbent()-1), et);
            }
            catch (Exception ex){logger.error(ex);}
        }
        
        /**
         * Supprime un objet existant
         */
        public void supprimeEntite(int numEnt)
        {
            // Data and geometry are removed at the same index, so both files stay aligned.
            lien.getDon().supprimeEnreg(numEnt);
            lien.getCont().supprimeEntite(numEnt);
            supprimeIndex(numEnt);
            setEtiquettes(this.numvaretiquettes);
            // The quadtree is refilled from the remaining geometries of the container.
            if (quadTree!=null)
            {
                IFichierCont cont = lien.getCont();
                quadTree.raz();
                for (int i=0; i<cont.getNbent(); i++)
                {
                    quadTree.ajouterEntGeo(cont.getEnt(i), getEtiquette(i));
                }
            }
        }
        
        /**
         * Remise à zéro de la couche
         */
        public void raz()
        {
            // Removing from the last index downward keeps the remaining lower indices valid while
            // the data shrinks.
            for(int i=getDon().getNbval()-1; i>=0; i--)
            {
                supprimeEntite(i);
            }
            // The quadtree is emptied once more, after every entity has been removed.
            quadTree.raz();
        }
        

        /**
         * Index hooks that subclasses may override. Here they do nothing, so add and remove calls
         * only touch the data, the geometry and the quadtree.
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
