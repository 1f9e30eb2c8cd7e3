/*
 * Builds a unique-value layer. Each entity's character value is matched against a list of class
 * values, which gives every entity a class number (or -1) and a count of entities per class. Both
 * constructors check their arguments and then call construitU, which runs the inherited construit,
 * fills the per-class arrays and ends with setIndex. The drawing methods skip entities whose class
 * is -1 and read the fill, outline, stroke and icon through index. When lateralisation is on, they
 * set the shared style's side sign from the data record before each entity is drawn.
 */
package symelin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Classe permettant de définir une couche à valeurs uniques : une classe par valeur d'une variable caractère.
 */

public class CoucheU extends Couche{

	//Attributs
	int nbclasses; 				// nombre de classes
	
	/**
	 * Indexed by class number c, in the same order as valeur, so coulfond[index[f]] gives an
	 * entity's fill colour.
	 */
	Color [] coulfond; 			// série des couleurs de fond pour chaque classe
	Color [] coulcont;			// série des couleurs de contour pour chaque classe
	
	/**
	 * Holds lstTR[c] minus one when positive: a width of 3 is stored as 2, and 0 stays 0.
	 */
	int [] trait; 				// série des traits = épaisseur du traceur (aire)
	/**
	 * Holds the lstTR value unchanged, so for the same class it is one more than trait when that
	 * value is positive.
	 */
	int[] traitContour; 		// série des épaisseur de trait de bord (aire)
    
    /**
     * Class values are matched with compareTo(...)==0, which is an exact, case-sensitive string
     * equality.
     */
    @SuppressWarnings({ "deprecation", "unused" })
    String [] valeur;			// série des valeurs géographiques correspondant aux classes (valeurs des variables C)
	@SuppressWarnings({ "deprecation", "unused" })
    String [] libelle;			// série des libelles pour les légendes
    /**
     * One entry per entity; -1 means the entity has no data record or its value matches no class.
     */
    @SuppressWarnings({ "deprecation", "unused" })
    int [] index;				// correspondance entité=>classe
	@SuppressWarnings({ "deprecation", "unused" })
    Image [] icone;				// série des icônes de remplissage

	@SuppressWarnings({ "deprecation", "unused" })
    char type; 					// type de la couche
	
	/**
	 * Counts are rebuilt by setIndex and increased by modifieIndex.
	 */
	int [] effectif;       /* effectif par classe : nombre
							  d'entités par classe. */
	
    //CONSTRUCTEUR
   @SuppressWarnings("deprecation") 
   public CoucheU(LiensCD l, int champDon, String titre, float min, float max, String[] lstV,
				 Color[] lstC1, Color[] lstC2, int [] lstTR, String[] lstLib, String[] lstIconeF,
				 int NbImageRepet, int pos_img, int etq_NbrEtiq, int etq_pos, int ChevauchementEtq,
				 java.awt.Font police, Color couleur )
	{		
		// Parametres erronnes
		try{
		    // The class count comes from lstC1.length and every list is read at each class number,
		    // so all six lists must share that length.
		    if((lstC1.length!=lstV.length)||(lstC1.length!=lstTR.length)||(lstC1.length!=lstLib.length)||(lstC1.length!=lstIconeF.length)||(lstC1.length!=lstC2.length))
				throw new ExceptAtlas("ClasseU", "Constructeur","Parmetres erron\u00ef\u00bf\u00bdes");
			// Valid variable numbers run from -1 to getNbvar()-1 of the link's data file.
			if(champDon>l.getDon().getNbvar()-1)
				throw new ExceptAtlas("ClasseU", "Constructeur","Num\u00ef\u00bf\u00bdro de variable erron\u00ef\u00bf\u00bd");
			if(champDon<-1)
				throw new ExceptAtlas("ClasseU", "Constructeur","Num\u00ef\u00bf\u00bdro de variable erron\u00ef\u00bf\u00bd");
		    // Only variables of type 'C' are accepted, because classes are matched on string
		    // values.
		    if (l.getDon().getVar(champDon).getType()!='C')
		    throw new ExceptAtlas("ClasseU", "Constructeur","Variable de type caractere obligatoire");
			
			construitU(l,champDon,titre,min,max,lstV,lstC1,lstC2,lstTR,lstLib,lstIconeF,NbImageRepet,pos_img,etq_NbrEtiq,
						etq_pos,ChevauchementEtq,police,couleur);
			
		}catch(ExceptAtlas e){
			// Errors are printed and then rethrown, so no object without classes is returned.
			e.AfficheToConsole();
			throw new IllegalArgumentException(e);
	}
		 
	}
	
//    constructeur appelé directement à partir du projet
   @SuppressWarnings("deprecation")
public CoucheU(FichierProjet fp, int thm, int liens, int champDon, String titre, float min, float max,
		   String [] lstV, Color [] fondUn, Color [] lstC2, int [] lstTR, String [] lstLib, String [] lstIconeF,
		   int NbImageRepet,int pos_img, int etq_NbrEtiq, int etq_pos, int ChevauchementEtq,
			java.awt.Font police, Color couleur){
		// Parametres erronnes
		try{
			// The theme number must lie between -1 and getNbthem()-1.
			if(thm>fp.getNbthem()-1)
				throw new ExceptAtlas("ClasseU", "Constructeur","Num\u00ef\u00bf\u00bdro du th\u00ef\u00bf\u00bdme \u00ef\u00bf\u00bdrron\u00ef\u00bf\u00bd");
			if(thm<-1)
				throw new ExceptAtlas("ClasseU", "Constructeur","Num\u00ef\u00bf\u00bdro du th\u00ef\u00bf\u00bdme \u00ef\u00bf\u00bdrron\u00ef\u00bf\u00bd");
			// The link number is checked against the number of links in the chosen theme.
			if(liens>fp.getTheme(thm).getNbLiens()-1)
				throw new ExceptAtlas("ClasseU", "Constructeur","Num\u00ef\u00bf\u00bdro du lien \u00ef\u00bf\u00bdrron\u00ef\u00bf\u00bd");
			if(liens<-1)
				throw new ExceptAtlas("ClasseU", "Constructeur","Num\u00ef\u00bf\u00bdro du lien \u00ef\u00bf\u00bdrron\u00ef\u00bf\u00bd");
				
		    if((fondUn.length!=lstV.length)||(fondUn.length!=lstTR.length)||(fondUn.length!=lstLib.length)||
		       (fondUn.length!=lstIconeF.length)||(fondUn.length!=lstC2.length))
				throw new ExceptAtlas("ClasseU", "Constructeur","Parmetres erron\u00ef\u00bf\u00bdes");
			// The variable is checked against the data file of the link chosen from the project.
			if(champDon>fp.getTheme(thm).getLien(liens).getDon().getNbvar()-1)
				throw new ExceptAtlas("ClasseU", "Constructeur","Num\u00ef\u00bf\u00bdro de variable erron\u00ef\u00bf\u00bd");
			if(champDon<-1)
				throw new ExceptAtlas("ClasseU", "Constructeur","Num\u00ef\u00bf\u00bdro de variable erron\u00ef\u00bf\u00bd");
		    if (fp.getTheme(thm).getLien(liens).getDon().getVar(champDon).getType()!='C')
		    throw new ExceptAtlas("ClasseU", "Constructeur","Variable de type caractere obligatoire");
		    
		    construitU(fp.getTheme(thm).getLien(liens),champDon,titre,min,max,lstV,fondUn,lstC2,lstTR,lstLib,
		    		lstIconeF,NbImageRepet,pos_img,etq_NbrEtiq,etq_pos,ChevauchementEtq,police,couleur);		
		}catch(ExceptAtlas e){
			// The ExceptAtlas is kept as the cause of the IllegalArgumentException.
			e.AfficheToConsole();
			throw new IllegalArgumentException(e);
	}
}

	// Calcule la classe de chaque entité et l'effectif de chaque classe
       public final void setIndex() {
	
		// Each entity is classed by looking up its data record through the link, then searching
		// valeur for that record's string.
		LiensCD l=getLiens();
	   
		IFichierCont is = getCont();
	    IFichierDon id = getDon();
	   
	    int i,c;
	    int numDon;
	    int trouve=0;
	    
	    // Counts are zeroed first, so repeated calls recount instead of adding to old totals.
	    for(c=0;c<nbclasses;c++) this.effectif[c]=0;
	    
	    // The column is turned into strings once and indexed by data record number, not by entity
	    // number.
	    String[] colonne = (id.getColonne(getNumVar())).getValeursToString();
	    
	    this.index = new int[is.getNbent()];
	    
	    for(i=0;i<is.getNbent();i++){
	    	
	    	// A negative record number means the entity has no data, so it gets class -1.
	    	numDon = l.getNumDon(i);
	    	
	    	if(numDon>-1){
	    		
	    		trouve = 0;
	    		// The loop stops at the first match. With valeur {"A","B","A"}, an entity with
	    		// value "A" gets class 0 and only effectif[0] grows.
	    		for(c=0;c<nbclasses&&trouve==0;c++){
	    			
	    			if( colonne[numDon].compareTo(this.valeur[c])==0 ) {
	    				
	    				this.index[i] = c;
	    				
	    				this.effectif[c]++;
	    				
	    				trouve = 1;
	    			}
	    		}	
	    		
	    		if(trouve==0)	this.index[i] = -1;
	    	} else		this.index[i]=-1;
	    }
	}
	
  
    private final void construitU( LiensCD l, int champDon, String titre, float min, float max,
    							   String[] lstV, Color[] lstC1, Color[] lstC2, int[] lstTR, String[] lstLib, 
    							   String[] lstIconeF, int NbImageRepet, int pos_img, int etq_NbrEtiq,
    							   int etq_pos, int ChevauchementEtq,java.awt.Font police, Color couleur)
    {
		int c,k;
    	
		// construit receives the link and variable number that setIndex later reads through
		// getLiens and getNumVar, so it runs before the index is built.
		construit(l,champDon,titre,min,max,NbImageRepet,pos_img,etq_NbrEtiq,etq_pos,ChevauchementEtq,police,couleur);
		
		// Class count equals the length of the fill-colour list checked by the constructors.
		this.nbclasses=lstC1.length;
		
		this.coulfond=new Color[this.nbclasses];
		this.coulcont=new Color[this.nbclasses];
		
		this.trait=new int[this.nbclasses];
		this.traitContour=new int[this.nbclasses];
		this.valeur=new String[this.nbclasses];
		this.libelle=new String[this.nbclasses];
		
		this.icone=new Image[this.nbclasses];
		
		this.effectif=new int[this.nbclasses];
		
		
        for (c=0;c<this.nbclasses;c++)	
		{	
		    // Example: lstTR[c]=1 gives trait 0 and traitContour 1.
		    k=lstTR[c];
			if (k>0) k=k-1;
			this.coulfond[c]=lstC1[c];
            this.coulcont[c]=lstC2[c];
			this.trait[c]=k;
			this.traitContour[c]=lstTR[c];
			this.libelle[c]=lstLib[c];
			this.valeur[c]=lstV[c];
			
			this.effectif[c]=0;
				
			// An empty path gives no icon; any other string is loaded as an image file path
			// through ImageIcon.
			if (lstIconeF[c].compareTo("")==0)	this.icone[c]=null;
			else								this.icone[c]=new ImageIcon(lstIconeF[c]).getImage();
		}

        // Runs last, because it needs valeur, nbclasses and the freshly allocated effectif.
        setIndex();
	}
    
    
//  liens entre les entités et la couche : pour chaque entité, index de sa classe,
//	-1 si pas de classe correspondante.


	public final int getNumClasse(int numEnt) {
		// numEnt must be a valid entity number; the result is -1 for unclassed entities.
		return index[numEnt];
	}
    
	public final Color[] getCouleursFond(){
		return coulfond;
	}
	public final Color[] getCouleursCont(){
    	return coulcont;
	}
	/**
	 * Drawing reads this array at index[f], so a replacement needs at least nbclasses entries.
	 */
	public final void setCouleursFond(Color[] COUL1) {
		this.coulfond=COUL1;
	}
	public final void setCouleursCont(Color[] COUL2) {
		this.coulcont=COUL2;
	}
	
	public final String[] getLibelles(){
   		return libelle;
	}
	
	public final int[] getTrait(){
   		return trait;
	}
	
     //génération de l'affichage
	
	public final String getType() {
		return String.valueOf(type);
	}
  

	/**
	 * Wraps the single window rectangle in a Vector to reuse the Vector-based drawing overload.
	 */
	@SuppressWarnings("deprecation")
	public final void dessine(Graphics2D g2d, double echelle, Rectangle2D.Float max){
		
		@SuppressWarnings("rawtypes")
		Vector vZoom = new Vector();
		vZoom.add(max);
		dessine(g2d, (float)echelle, vZoom);
	}
	    
    public final void dessineCouche(Graphics2D g, Rectangle2D.Float coordFen){
    	
    	FichierCont is =getCont();
    	IFichierDon id =getDon();
    	int f,numEnt;
    	
    	@SuppressWarnings("rawtypes")
		Vector<EntGeo> vEnt = new Vector<EntGeo>();
    	@SuppressWarnings("rawtypes")
		Vector<Integer> vIndEnt = new Vector<Integer>();
    
    	// Keeps only classed entities that lie inside the window. Their entity numbers go into
    	// vIndEnt at the same positions as in vEnt.
    	for(f=0;f<is.getNbent();f++){
    	    if (index[f]>-1){
    	    	EntGeo ent =is.getTabEnt()[f];
    	    	if(ent.estDedans(coordFen)){
    	    		vEnt.add(ent);
    	    		vIndEnt.add(new Integer(f));
    	    	}
    	    }
    	}
    	
    	int nbEnt=vEnt.size();
    	
    	// The whole array of visible entities is passed with every dessineEnt call below.
    	EntGeo[] tabEnt=vEnt.toArray(new EntGeo[nbEnt]);
    	
    	for(f=0;f<nbEnt;f++){
    	    numEnt=vIndEnt.get(f).intValue();
    	   
    	    // The style object is shared by all entities, so its side sign is reset for each one.
    	    // A record value equal to valeurSensPositif gives 1, any other value gives -1.
    	    if (style.isLateralisation()){
    	    	if(id.getEnreg(numEnt).getValeur(style.getChampsSens()).equals(style.getValeurSensPositif()))
    	    	style.setLateraliteSens(1); 
    	    	else style.setLateraliteSens(-1);
    	    }
    	    

	
    	    is.dessineEnt(g,
    	    		numEnt,
    	    		coordFen,
					coulfond[index[numEnt]],
					coulcont[index[numEnt]],
					trait[index[numEnt]],
					traitContour[index[numEnt]],
					chevauchement,
					icone[index[numEnt]], //entrer dans le tableau si différent de -1 !
					getNbIcone(),
					getPosIcone(),
					(etiquetteVisible?getEtiquette(numEnt):""),
					getNbEtiquette(),
					getPosEtiquette(),
					getFontEtiquette(),
					getColorEtiquette(),
					this.getTabEtiquettes(),
					 tabEnt
				);  

    	} 
    	 	    
    }
    
    public final void dessine(Graphics g, double ZOOM, Point2D.Float dsx, Rectangle2D.Float clTR) {
    	
    	FichierCont is =getCont();
    	
    	String etiq;
    	
    	for (int f=0;f<is.getNbent();f++){
    	    if (index[f]>-1){
    		    
				// A label is shown only when labels are visible and ZOOM lies within the inclusive
				// range from seuilAffichageLibelleMin to seuilAffichageLibelleMax; otherwise an
				// empty string is passed.
				if(etiquetteVisible)
					if(	seuilAffichageLibelleMin<=ZOOM&&ZOOM<=seuilAffichageLibelleMax)
						etiq=getEtiquette(f);
					else etiq="";
				else etiq="";
   		    
				if (style.isLateralisation()){
					IFichierDon id=getDon();
    	    		
    	    		if(id.getEnreg(f).getValeur(style.getChampsSens()).equals(style.getValeurSensPositif()))
    	    		style.setLateraliteSens(1); 
    	    		else style.setLateraliteSens(-1);
    	    }
				is.dessineEnt(g,
						f,
						ZOOM,
						dsx,
						clTR,
						coulcont[index[f]],
						coulfond[index[f]],
						trait[index[f]],
						chevauchement,
						icone[index[f]], //entrer dans le tableau si différent de -1 !
						getNbIcone(),
						getPosIcone(),
						etiq,
						getNbEtiquette(),
						getPosEtiquette(),
						getFontEtiquette(),
						getColorEtiquette()
			);	    
        } 	
       } 
    }

    @SuppressWarnings("unused")
	protected void miseAJourIndex(){
		//à faire lorsqu'un fichier attributaire correspondant à la couche a été modifié.
	}

    /**
     * Grows index by one slot and copies the old entries. Entry ind is then classed from data
     * record ind, using the first matching class value, and that class's count goes up by one.
     */
    protected void modifieIndex(int ind){
		
		IFichierDon id=getDon();
		
		int a,g;
		int[]nouvIndex=new int[index.length+1];
		
		for(a=0;a<index.length;a++)
		    nouvIndex[a]=index[a];
		    
		this.index=nouvIndex;
		
		String valeur=id.getEnreg(ind).getValeur(getNumVar());
		boolean trouve=false;
		for(g=0;g<nbclasses&&trouve==false;g++)
			if (valeur.compareTo(this.valeur[g])==0){
				trouve=true;
				this.index[ind]=g;
				this.effectif[g]++;
			}
		// A value with no matching class leaves the entity unclassed, so drawing skips it.
		if(!trouve)
			this.index[ind]=-1;
	}

    /**
     * Drops entry ind and shifts later entries down by one. Example: index {0,2,-1,1} with ind=1
     * becomes {0,-1,1}.
     */
    protected void supprimeIndex(int ind){
		int i,j;
		// The index must hold at least one entry; for an empty array, new int[-1] throws
		// NegativeArraySizeException.
		int [] aSupprimer = new int[index.length-1];
		j=0;
		for(i=0;i<index.length;i++)
		{
		    if(i!=ind)
		    	aSupprimer[j++]=index[i];
		}
		index=aSupprimer;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void dessine(Graphics2D g2dF, double ZOOM, Vector lstCoordFen) {
		
    	FichierCont is =getCont();
	
    	IFichierDon id=getDon();
    	

    	String etiq;
    	
    	// The layer's label graphics are passed to dessineEnt next to the main graphics.
    	Graphics2D g2dTmp = imageLabel;
    	
    	for (int f=0;f<is.getNbent();f++){
    	    if (index[f]>-1){
    		
    			if(etiquetteVisible)
    				if(	seuilAffichageLibelleMin<=(float)ZOOM&&(float)ZOOM<=seuilAffichageLibelleMax)
    		    		etiq=getEtiquette(f);
   				else etiq="";
   			else etiq="";

   			if (style.isLateralisation()){
    	    		
    	    	if(id.getEnreg(f).getValeur(style.getChampsSens()).equals(style.getValeurSensPositif()))
    	    	style.setLateraliteSens(1); 
    	    	else style.setLateraliteSens(-1);
    	    }

    	    	is.dessineEnt(g2dF,
   		    	g2dTmp,
   		    	f,
   		    	lstCoordFen,
		 	coulfond[index[f]],
		 	coulcont[index[f]],
		    trait[index[f]],
		    traitContour[index[f]],
		    chevauchement,
		    icone[index[f]], //entrer dans le tableau si différent de -1 !
		    getNbIcone(),
		    getPosIcone(),
		    etiq,
		    getNbEtiquette(),
		    getPosEtiquette(),
		    getFontEtiquette(),
		    getColorEtiquette(),
		    getTabEtiquettes(),
		    this.style
		    ); 	  
        } 	
       }
    	
    	// Resets g2dF to the identity transform, so later painting on it does not inherit a
    	// transform left by entity drawing.
    	g2dF.setTransform(new AffineTransform());
	   }

	/**
	 * Replaces only the outline widths; trait keeps the values derived at construction.
	 */
	public void setTraitContour(int []nv){
		this.traitContour=nv;
		} 
	
	public Image getIcone(){
		//retourne toujours null.
		return null;
	}

	
}
