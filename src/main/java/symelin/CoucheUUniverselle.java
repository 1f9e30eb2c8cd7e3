/*
 * Colours map entities by a text variable: each entity whose value exactly equals one of the
 * reference values gets that value's class, and every other linked entity gets one extra last
 * class. Classes share per-class arrays for fill colour, outline colour, line widths, icon, label
 * and count, and index maps each entity to its class. Constructors check their arguments, then
 * call construitU, which must run construit, miseAJourCoucheU and setIndex in that order, since
 * setIndex reads valeur and nbclasses. The drawing methods look up each entity's style through
 * index, and the methods that read or rebuild index lock on the miseAJourIndex field.
 */
package symelin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.ImageIcon;

public class CoucheUUniverselle
extends Couche
{

    /**
     * Outline colour per class, same length as coulfond; the catch-all class is at position
     * nbclasses-1.
     */
    Color[] coulcont;
    Color[] coulfond;
    /**
     * Number of entities assigned to each class, rebuilt by setIndex and incremented by
     * modifieIndex.
     */
    int[] effectif;
    Image[] icone;
    /**
     * Class number for each entity position, or -1 when the entity has no linked data row; -1
     * entries are skipped by every drawing method.
     */
    int[] index;
    String[] libelle;
    int nbclasses;
    /**
     * Line width passed for drawing: the given width minus one when it is positive, so a width of
     * 3 is stored here as 2 and in traitContour as 3.
     */
    int[] trait;
    int[] traitContour;
    char type;
    /**
     * Reference value of each class; the last slot holds the label TOUTE_AUTRE_CLASSE, which is
     * never compared because the matching loops stop before nbclasses-1.
     */
    String[] valeur;
    /**
     * Used only as the lock object shared by the two-argument-plus-Vector dessine, setIndex,
     * modifieIndex and supprimeIndex.
     */
    String miseAJourIndex = "";

    public CoucheUUniverselle(final FichierProjet fichierProjet, final int numTheme, final int numLien, final int numVariable,
    		final String nomCouche, final float seuilAffichageSymboleMin,
            final float seuilAffichageSymboleMax, final String[] valeurs, final Color[] couleursFond,
            final Color[] couleursContour, final int[] traits, final String[] libelles, final String[] cheminsIcones,
            final int tailleIcone, final int positionIcone, final int tailleEtiquette,
            final int positionEtiquette, final int decalageEtiquette, final Font fontEtiquette, final Color couleurEtiquette)
    {
        try
        {
            // Accepts theme numbers from -1 to getNbthem()-1; the link and variable numbers below
            // are checked the same way against their own counts.
            if (numTheme > fichierProjet.getNbthem()-1)
                throw new ExceptAtlas("ClasseU",	"Constructeur","Numï¿½ro du thï¿½me erronï¿½");
            if (numTheme < -1)
                throw new ExceptAtlas("ClasseU",	"Constructeur","Numï¿½ro du thï¿½me erronï¿½");
            if (numLien > fichierProjet.getTheme(numTheme).getNbLiens()-1)
                throw new ExceptAtlas("ClasseU",	"Constructeur",	"Numï¿½ro du lien erronï¿½");
            if (numLien < -1)
                throw new ExceptAtlas("ClasseU",	"Constructeur",	"Numï¿½ro du lien erronï¿½");
            // Here the style arrays only need equal lengths; unlike the other constructor, their
            // length is not checked against valeurs.length + 1.
            if (couleursFond.length != traits.length || couleursFond.length != libelles.length || 
            		couleursFond.length != cheminsIcones.length || couleursFond.length != couleursContour.length)
                throw new ExceptAtlas("ClasseU",	"Constructeur",	"Parametres erronï¿½es");
            if (numVariable > fichierProjet.getTheme(numTheme).getLien(numLien).getDon().getNbvar()-1)
                throw new ExceptAtlas("ClasseU",	"Constructeur",	"Numï¿½ro de variable erronï¿½");
            if (numVariable < -1)
                throw new ExceptAtlas("ClasseU",	"Constructeur",	"Numï¿½ro de variable erronï¿½");
            // Only character variables are accepted, because classes are formed by exact string
            // equality.
            if (fichierProjet.getTheme(numTheme).getLien(numLien).getDon().getVar(numVariable).getType() != 'C')
                throw new ExceptAtlas("ClasseU","Constructeur","Variable de type caractere obligatoire");
            construitU(fichierProjet.getTheme(numTheme).getLien(numLien), numVariable, nomCouche, seuilAffichageSymboleMin,
            		seuilAffichageSymboleMax, valeurs, couleursFond, couleursContour, traits, libelles, cheminsIcones,
            		tailleIcone, positionIcone, tailleEtiquette, positionEtiquette, decalageEtiquette, fontEtiquette,
            		couleurEtiquette);
            return;
        }
        catch(final ExceptAtlas erreur)
        {
            // When a check fails, the error is printed and construitU is not run, so the class
            // arrays and index stay unset.
            erreur.AfficheToConsole();
        }
    }

    public CoucheUUniverselle(final LiensCD liensCD, final int numVariable, final String nomCouche,
    		final float seuilAffichageSymboleMin, final float seuilAffichageSymboleMax, final String[] valeurs,
    		final Color[] couleursFond, final Color[] couleursContour, final int[] traits, final String[] libelles,
            final String[] cheminsIcones, final int tailleIcone, final int positionIcone, final int tailleEtiquette,
            final int positionEtiquette, final int decalageEtiquette, final Font fontEtiquette, final Color couleurEtiquette)
    {
        try
        {
            // Style arrays need one entry per reference value plus one for the catch-all class: 3
            // values need arrays of length 4.
            if (couleursFond.length != (valeurs.length + 1) || couleursFond.length != traits.length || 
            		couleursFond.length != libelles.length || couleursFond.length != cheminsIcones.length ||
            		couleursFond.length != couleursContour.length)
                throw new ExceptAtlas("ClasseU",	"Constructeur",	"Parmetres erronï¿½es");
            if (numVariable > liensCD.getDon().getNbvar()-1)
                throw new ExceptAtlas("ClasseU",	"Constructeur",	"Numï¿½ro de variable erronï¿½");
            if (numVariable < -1)
                throw new ExceptAtlas("ClasseU",	"Constructeur",	"Numï¿½ro de variable erronï¿½");
            if (liensCD.getDon().getVar(numVariable).getType() != 'C')
                throw new ExceptAtlas("ClasseU","Constructeur","Variable de type caractere obligatoire");
            construitU(liensCD, numVariable, nomCouche, seuilAffichageSymboleMin, seuilAffichageSymboleMax, valeurs, couleursFond,
            		couleursContour, traits, libelles, cheminsIcones, tailleIcone, positionIcone,
            		tailleEtiquette, positionEtiquette, decalageEtiquette, fontEtiquette, couleurEtiquette);
            return;
        }
        catch(final ExceptAtlas erreur)
        {
            erreur.AfficheToConsole();
        }
    }

    @Override
    public void dessine(final Graphics2D graphics2d, final double echelle, final Vector vecteur)
    {
        synchronized (miseAJourIndex)
        {
            GregorianCalendar.getInstance().getTimeInMillis();
            logger.debug("[CoucheUUniverselle][dessine]Dessin de la couche "+getNom()+" nbfichier: "+getCont().getNbent());
            final FichierCont fichierCont = getCont();
            final Graphics2D gr2DLabel = imageLabel;
            final int nbEntitesGraphiques = fichierCont.getNbent();
            for (int iindex = 0; iindex < nbEntitesGraphiques; iindex++)
            {
                try
                {
                    if( index[iindex] > -1 )
                    {
                    	String etiquetteDeCommune = "";
                    	// The label is fetched only when labels are shown and the scale lies
                    	// within the inclusive range of the label thresholds; otherwise an empty
                    	// label is passed.
                    	if(etiquetteVisible && seuilAffichageLibelleMin <= (float) echelle && (float) echelle <= seuilAffichageLibelleMax)
                    	{
                    		etiquetteDeCommune = getEtiquette(iindex);
                    	}
                    	// The side is set on the shared style before each entity: +1 when the
                    	// record's value in the side field equals the positive value, otherwise
                    	// -1.
                    	if(style.isLateralisation())
                    	{
                    		String valeurLateralisation = getDon().getEnreg(iindex).getValeur(style.getChampsSens());
                    		style.setLateraliteSens(valeurLateralisation.equals(style.getValeurSensPositif())?1:-1);
                    	}
                        fichierCont.dessineEnt(graphics2d, gr2DLabel, iindex, vecteur, coulfond[index[iindex]], coulcont[index[iindex]], trait[index[iindex]],
                        		traitContour[index[iindex]], chevauchement, icone[index[iindex]], getNbIcone(), getPosIcone(),
                        		etiquetteDeCommune, getNbEtiquette(), getPosEtiquette(),
                        		getFontEtiquette(), getColorEtiquette(), getTabEtiquettes(), style);
                    }
                }
                catch(final Exception erreur)
                {
                    logger.error("[CoucheUUniverselle][dessine]Couche: "+nom+" -- index.length: "+index.length+"iindex: "+iindex,erreur);
                    // If drawing at position iindex throws, the class is looked up again using the
                    // entity's own number instead of its position, provided that number lies
                    // within index.
                    final int num = fichierCont.getEnt(iindex).getNum();
                    logger.error("[CoucheUUniverselle][dessine]Couche: "+nom+" -- index.length: "+index.length+"iindex: "+num,erreur);
                    if(num <index.length)
                    {
                    	if(index[num] > -1 )
                        {

                        	String etiquetteDeCommune = "";
                        	if(etiquetteVisible && seuilAffichageLibelleMin <= (float) echelle && (float) echelle <= seuilAffichageLibelleMax)
                        	{
                        		etiquetteDeCommune = getEtiquette(num);
                        	}
                        	if(style.isLateralisation())
                        		style.setLateraliteSens(getDon().getEnreg(iindex).getValeur(style.getChampsSens()).equals(style.getValeurSensPositif())?1:-1);
                        	// The geometry drawn is still the one at position iindex; only the
                        	// style comes from the class of entity num.
                        	fichierCont.dessineEnt(graphics2d, gr2DLabel, iindex, vecteur, coulfond[index[num]], coulcont[index[num]], trait[index[num]],
                                    traitContour[index[num]], chevauchement, icone[index[num]], getNbIcone(), getPosIcone(),
                                    etiquetteDeCommune, getNbEtiquette(), getPosEtiquette(), getFontEtiquette(),
                                    getColorEtiquette(), getTabEtiquettes(), style);
                        }
                    }

                }
            }

            // Resets graphics2d to the identity transform after all entities are drawn.
            graphics2d.setTransform(new AffineTransform());
            GregorianCalendar.getInstance().getTimeInMillis();

        }
    }

	@Override
	public final void dessineCouche(final Graphics2D graphics2d, final Rectangle2D.Float rectangle)
	{
		final FichierCont fichierCont = getCont();
		getLiens();
		// The first pass keeps only classed entities inside the rectangle and records their
		// positions, so the second pass can pass every selected entity along with each draw.
		final Vector coucheUEntite = new Vector();
		final Vector indexEntite = new Vector();
		for(int iEnt=0; iEnt<fichierCont.getNbent(); iEnt++)
		{
			final int index = fichierCont.getEnt(iEnt).getNum();
			// Here index is looked up by the entity's number from getNum(), not by its position as
			// in the Graphics2D dessine.
			if(this.index[index] > -1 )
			{
				final EntGeo entGeo = fichierCont.getTabEnt()[iEnt];
				if(entGeo.estDedans(rectangle))
				{
					coucheUEntite.add(entGeo);
					indexEntite.add(new Integer(iEnt));
				}
			}
		}
		final int nbVecteur = coucheUEntite.size();
		final EntGeo[] vecteur = (EntGeo[])coucheUEntite.toArray(new EntGeo[0]);
		for(int i = 0; i<nbVecteur; i++)
		{
			final int iEnt = ((Integer)indexEntite.get(i)).intValue();
			final int index = fichierCont.getEnt(iEnt).getNum();
			// Labels here depend only on etiquetteVisible, with no scale thresholds.
			fichierCont.dessineEnt(graphics2d, iEnt, rectangle, coulfond[this.index[index]], coulcont[this.index[index]],
					trait[this.index[index]], traitContour[this.index[index]], chevauchement, icone[this.index[index]], getNbIcone(), getPosIcone(),
					etiquetteVisible ? getEtiquette(index) : "", getNbEtiquette(), getPosEtiquette(),
					getFontEtiquette(), getColorEtiquette(), getTabEtiquettes(), vecteur);
		}
	}

    private final void construitU(final LiensCD liensCD, final int numVariable, final String nomCouche,
    		final float seuilAffichageMin, final float seuilAffichageMax,  final String[] valeurs,
    		final Color[] couleursFond, final Color[] couleursContour, final int[] traits, final String[] libelles,
            final String[] cheminsIcones, final int tailleIcone, final int positionIcone, final int tailleEtiquette,
            final int positionEtiquette, final int decalageEtiquette, final Font fontEtiquette, final Color couleurEtiquette)
    {
        construit(liensCD, numVariable, nomCouche, seuilAffichageMin, seuilAffichageMax, tailleIcone,
        		positionIcone, tailleEtiquette, positionEtiquette, decalageEtiquette, fontEtiquette, couleurEtiquette);
        miseAJourCoucheU(valeurs, couleursFond, couleursContour, traits, libelles, cheminsIcones);
        setIndex();
    }

	@Override
	public final void dessine(final Graphics graphics, final double echelle, final Point2D.Float origine, final Rectangle2D.Float rectangle)
	{
		final FichierCont fichierCont = getCont();
		int i = 0;
		// Visits positions 0 to getNbent()-1 and stops at the break; no side setting or label
		// table is passed on this Graphics path.
		do
		{
			if(i >= fichierCont.getNbent())
				break;
			if(index[i] > -1 )
				fichierCont.dessineEnt(graphics, i, echelle, origine, rectangle, coulcont[index[i]],
						coulfond[index[i]], trait[index[i]], chevauchement, icone[index[i]], getNbIcone(),
						getPosIcone(), ((etiquetteVisible && seuilAffichageLibelleMin <= echelle && echelle <= seuilAffichageLibelleMax) ? getEtiquette(i) : ""), getNbEtiquette(),
					getPosEtiquette(), getFontEtiquette(), getColorEtiquette());
			i++;
		} while(true);
	}

	@Override
	protected void miseAJourIndex() {}

	public void miseAJourCoucheU( final String[] valeurs, final Color[] couleursFond,
    		final Color[] couleursContour, final int[] traits, final String[] libelles, final String[] cheminsIcone )
    {
        final Image[] images = new Image[cheminsIcone.length];
        // A path that is blank or consists of just two double-quote characters gives no icon for
        // that class; other paths are loaded with ImageIcon.
        for (int i = 0; i < cheminsIcone.length; i++)
            if(cheminsIcone[i].compareTo("") != 0 && cheminsIcone[i].compareTo("\"\"") != 0)
                images[i] = new ImageIcon(cheminsIcone[i]).getImage();
            else
                images[i] = null;
		miseAJourCoucheU(valeurs, couleursFond, couleursContour, traits, libelles, images);
	}
	
	public void miseAJourCoucheU( final String[] valeurs, final Color[] couleursFond,
    		final Color[] couleursContour, final int[] traits, final String[] libelles, final Image[] icones )
    {
		// One class per reference value plus the catch-all class: 2 values give nbclasses 3, with
		// classes 0, 1 and the catch-all 2.
		nbclasses = valeurs.length + 1;
        coulfond = new Color[nbclasses];
        coulcont = new Color[nbclasses];
        trait = new int[nbclasses];
        traitContour = new int[nbclasses];
        valeur = new String[nbclasses];
        libelle = new String[nbclasses];
        icone = new Image[nbclasses];
        effectif = new int[nbclasses];
        // Copies the listed classes; the catch-all class is filled separately below because it
        // takes the fixed label instead of a value from valeurs.
        for (int i = 0; i < nbclasses-1; i++)
        {
            coulfond[i] = couleursFond[i];
            coulcont[i] = couleursContour[i];
            trait[i] = (traits[i] > 0)?(traits[i]-1):traits[i];
            traitContour[i] = traits[i];
            libelle[i] = libelles[i];
            valeur[i] = valeurs[i];
            effectif[i] = 0;
            icone[i] = icones[i];
        }
        coulfond[nbclasses-1] = couleursFond[nbclasses-1];
        coulcont[nbclasses-1] = couleursContour[nbclasses-1];
        trait[nbclasses-1] = (traits[nbclasses-1] > 0)?(traits[nbclasses-1]-1):traits[nbclasses-1];
        traitContour[nbclasses-1] = traits[nbclasses-1];
        libelle[nbclasses-1] = libelles[nbclasses-1];
        valeur[nbclasses-1] = "TOUTE_AUTRE_CLASSE";
        effectif[nbclasses-1] = 0;
        icone[nbclasses-1] = icones[nbclasses-1];
    }

    @Override
    public Image getIcone() { return null; }
    @Override
    public final Color[] getCouleursCont() { return coulcont; }
    @Override
    public final Color[] getCouleursFond() { return coulfond; }
    @Override
    public final void setCouleursFond(Color[] couleursFond) { coulfond = couleursFond; }
    @Override
    public final void setCouleursCont(Color[] couleursCont) { coulcont = couleursCont; }
    @Override
    public final int[] getTrait() { return trait; }
    @Override
    public final String[] getLibelles() { return libelle; }
    @Override
    public final String getType() { return String.valueOf(type); }
    /**
     * Returns the class of entity position indice, or -1 for an entity without linked data.
     */
    @Override
    public final int getNumClasse(int indice) { return index[indice]; }
    @Override
    public final void dessine(final Graphics2D graphics2d, final double echelle, final Rectangle2D.Float rectangle)
    {
		final Vector coucheUVecteur = new Vector();
		coucheUVecteur.add(rectangle);
		// Wraps the rectangle in a Vector so the locked Vector-based dessine does the drawing; the
		// scale is narrowed to float and then widened back to double.
		dessine(graphics2d, (float)echelle , coucheUVecteur);
	}

    public void restaurerStyleCoucheU(Vector donneesCoucheU) throws Exception
    {
		// Expects six entries in the order written by sauvegarderStyleCoucheU; a wrong type or a
		// missing entry is rethrown as an Exception whose message begins with a fixed prefix.
		try
		{
			String[] valeurs = (String[])donneesCoucheU.get(0);
			Color[] couleursFond = (Color[])donneesCoucheU.get(1);
			Color[] couleursCont = (Color[])donneesCoucheU.get(2);
			int[] trait = (int[])donneesCoucheU.get(3);
			String[] libelle = (String[])donneesCoucheU.get(4);
			Image[] icone = (Image[])donneesCoucheU.get(5);
			miseAJourCoucheU(valeurs, couleursFond, couleursCont, trait, libelle, icone);
		}
		catch (Exception e)
		{
			throw new Exception("ERREUR IMPOSSIBLE DE RESTAURER LA COUCHE U "+e.getMessage());
		}
	}

	@Override
	public void setIndex()
	{
		synchronized (miseAJourIndex)
		{
			int ient, iclas, egal;
			final LiensCD liens = getLiens();
			final IFichierDon don = getDon();
			// Counts are reset before the entities are classified, so each call counts from zero.
			for (iclas = 0; iclas < nbclasses; iclas++)
				effectif[iclas] = 0;

			final String[] valeurVar =  don.getColonne(getNumVar()).getValeursToString();
			// One index entry per data value; getNumDon maps an entity to its data row, or to -1
			// when it has none.
			final int nbidenv = don.getNbval();
			index = new int[nbidenv];
			for (ient = 0; ient < nbidenv; ient++)
			{
				final int iLigne = liens.getNumDon(ient);
				if (iLigne > -1)
				{
					iclas = 0; egal = 0;
					// The egal flag keeps the first match, so with duplicate reference values the
					// entity goes to the lower class. Example: with valeur A, B and nbclasses 3, B
					// gives class 1, C gives 2, and an unlinked entity gives -1 and is not
					// counted.
					for (iclas = 0; iclas < nbclasses -1; iclas++)
					{
						if (egal == 0)
						{
							if (valeurVar[iLigne].compareTo(valeur[iclas]) == 0)
							{
								index[ient] = iclas;
								effectif[iclas]++;
								egal = 1;
							}
						}
					}
					if (egal == 0)
					{
						index[ient] = nbclasses - 1;
						effectif[nbclasses - 1]++;
                    }
				}
				else
					index[ient] = -1;
			}
		}
	}

	public Vector sauvegarderStyleCoucheU()
	{
		// Saves the arrays themselves in the order valeurs, fill, outline, line widths, labels,
		// icons; valeur includes the catch-all label and trait holds the already reduced widths.
		final Vector<Object> vecteur = new Vector<Object>();
		vecteur.add(valeur);
		vecteur.add(coulfond);
		vecteur.add(coulcont);
		vecteur.add(trait);
		vecteur.add(libelle);
		vecteur.add(icone);
		return vecteur;
	}
	
	@Override
	protected void modifieIndex(int iindex)
	{
		synchronized (miseAJourIndex)
		{
			// Adds one slot at the end of index before classifying, so iindex must be less than
			// the new length.
			int[] indexTmp = new int[index.length +1 ];
			// Copie d'index temporaire
			for (int cpt =0; cpt<index.length; cpt++)
			{
				indexTmp[cpt] = index[cpt];
			}
			index = indexTmp;
			
			// The record is read directly at position iindex through getDon(), not through the
			// links as setIndex does.
			String valeurCher = getDon().getEnreg(iindex).getValeur(getNumVar());
			// Listed classes are compared here, so a value that matches no listed class falls
			// into the catch-all class, as in setIndex.
			for (int iclas =0; iclas<nbclasses -1; iclas++)
			{
				// recherche de la classe dont la valeur de reference est egale a la valeur de l'enregistrement
				if (valeurCher.compareTo(valeur[iclas]) == 0)
				{
					index[iindex] = iclas;
					effectif[iclas] ++;
					return;
				}
			}
			// aucune classe ne correspond
			index[iindex] = nbclasses - 1;
			effectif[nbclasses - 1]++;
			return;			
		}
	}
	@Override
	protected void supprimeIndex(int iindex)
	{
		synchronized (miseAJourIndex)
		{
			// Builds an array one entry shorter that skips position iindex, so every later entity
			// moves down by one; iindex must be a valid position.
			int[] indexTmp = new int[index.length -1 ];
			int idxOld =0;
			int cpt =0;
			while (idxOld<index.length)
			{
				if (idxOld!=iindex)
				{
					indexTmp[cpt] = index[idxOld];
					cpt++;
				}
				idxOld++;
			}
			index = indexTmp;
		}
		
	}
}
