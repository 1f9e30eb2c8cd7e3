/*
 * Pairs a Swing component with a requested height and width, and can apply that size through
 * GLS.fixerTailleObjet. Every constructor except the empty one, and every initialiser overload,
 * ends in the four-argument initialiser. That method stores the three values and sizes the
 * component only when fixerTaille is true. A size of -1 means unset, and fixerTailleComposant does
 * nothing while either dimension is -1 or the component is null.
 */
package gls.outils.ui;

import gls.outils.GLS;

import javax.swing.JComponent;

public class ComposantGLS
    implements ConstantesUI, GlsUIEnvironnement
{

    protected JComponent
        composant;
    protected int
        hauteur,
        largeur;

    /**
     * Leaves both sizes at 0 and the component null until an initialiser call.
     */
    public ComposantGLS()
    {
    }

    /**
     * The width defaults to 416 and the height to -1, so nothing is resized even though
     * fixerTaille is true.
     */
    public ComposantGLS(JComponent composant)
    {
        this( -1, 416, composant, true);
    }

    public ComposantGLS(int hauteur, JComponent composant)
    {
        this(hauteur, 416, composant, true);
    }

    public ComposantGLS(int hauteur, JComponent composant, boolean fixerTaille)
    {
        this(hauteur, 416, composant, fixerTaille);
    }

    public ComposantGLS(int hauteur, int largeur, JComponent composant)
    {
        this(hauteur, largeur, composant, true);
    }

    public ComposantGLS(int hauteur, int largeur, JComponent composant,
                        boolean fixerTaille)
    {
        initialiser(hauteur, largeur, composant, fixerTaille);
    }

    /**
     * Stores the component with both sizes -1, so it is never resized.
     */
    public void initialiser(JComponent composant)
    {
        initialiser( -1, -1, composant, false);
    }

    public void initialiser(ComposantGLS composantGLS)
    {
        initialiser(composantGLS, true);
    }

    /**
     * The source must hold a component. If getComposant throws, the exception is printed and this
     * object keeps its previous values.
     */
    public void initialiser(ComposantGLS composantGLS, boolean fixerTaille)
    {
        try
        {
            initialiser(composantGLS.getHauteur(),
                        composantGLS.getLargeur(),
                        composantGLS.getComposant(), fixerTaille);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Unlike the three-argument constructor, this overload does not resize by default.
     */
    public void initialiser(int hauteur, int largeur, JComponent composant)
    {
        initialiser(hauteur, largeur, composant, false);
    }

    public void initialiser(int hauteur, int largeur, JComponent composant,
                            boolean fixerTaille)
    {
        this.hauteur = hauteur;
        this.largeur = largeur;
        this.composant = composant;

        if (fixerTaille)
        {
            fixerTailleComposant();
        }
    }

    /**
     * The setters only store values, so call this again after setHauteur or setLargeur for the new
     * size to take effect.
     */
    public void fixerTailleComposant()
    {
        if (composant != null)
        {
            if (hauteur != -1 && largeur != -1)
            {
                GLS.fixerTailleObjet(composant, largeur, hauteur);
            }
        }
    }

    public int getLargeur()
    {
        return largeur;
    }

    public void setLargeur(int largeur)
    {
        this.largeur = largeur;
    }

    public int getHauteur()
    {
        return hauteur;
    }

    public void setHauteur(int hauteur)
    {
        this.hauteur = hauteur;
    }

    /**
     * Throws a checked exception instead of returning null, so callers must catch it.
     */
    public JComponent getComposant() throws Exception
    {
        if (composant == null)
        {
            throw new Exception("ERREUR LE COMPOSANT EST NUL");
        }
        return composant;
    }

    public void setComposant(JComponent composant)
    {
        this.composant = composant;
    }

    static public ComposantGLS toComposantGLS(JComponent composant)
    {
        return new ComposantGLS(composant);
    }

    static public ComposantGLS toComposantGLS(JComponent composant, int hauteur)
    {
        return new ComposantGLS(hauteur, composant);
    }

    static public ComposantGLS toComposantGLS(JComponent composant, int
                                              hauteur, int largeur)
    {
        return new ComposantGLS(hauteur, largeur, composant);
    }

    static public ComposantGLS toComposantGLS(JComponent composant, int
                                              hauteur, boolean fixerTaille)
    {
        return new ComposantGLS(hauteur, composant,
                                fixerTaille);
    }

    static public ComposantGLS toComposantGLS(JComponent composant, int
                                              hauteur, int largeur, boolean
                                              fixerTaille)
    {
        return new ComposantGLS(hauteur, largeur, composant,
                                fixerTaille);
    }

    public void afficher(boolean rendreVisible)
    {
        if (composant != null)
        {
            composant.setVisible(rendreVisible);
        }
    }

}
