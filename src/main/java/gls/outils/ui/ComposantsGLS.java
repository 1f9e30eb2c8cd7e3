/*
 * A Vector of ComposantGLS entries whose heights are summed, whose width is taken from the first
 * entry, and whose Swing components can be collected into a separate Vector.
 */
package gls.outils.ui;

import java.util.Vector;

import javax.swing.JComponent;

public class ComposantsGLS
    extends Vector<ComposantGLS>
{

    public void ajouter(JComponent composant, int hauteur)
    {
        ajouter(new ComposantGLS(hauteur, composant));
    }

    public void ajouter(JComponent composant, int hauteur, int largeur)
    {
        ajouter(new ComposantGLS(hauteur, largeur, composant));
    }

    public void ajouter(ComposantGLS composantgls)
    {
        add(composantgls);
    }

    /**
     * Unset heights of -1 are added as they are, so heights 100, -1 and 50 give 149. An empty list
     * gives 0.
     */
    public int getHauteur()
    {
        int
            taille = 0;
        for (ComposantGLS composant : this)
        {
            taille += composant.getHauteur();
        }
        return taille;
    }

    /**
     * Only the first entry's width counts, and an empty list gives 0.
     */
    public int getLargeur()
    {
        if (isEmpty())
        {
            return 0;
        }
        else
        {
            return get(0).getLargeur();
        }
    }

    /**
     * Entries with a null component throw in getComposant and are skipped, so the result can be
     * shorter than this list.
     */
    public Vector<JComponent> toComponents()
    {
        Vector<JComponent>
            composants = new Vector();
        for (ComposantGLS composantgls : this)
        {
            try
            {
                composants.add(composantgls.getComposant());
            }
            catch (Exception ex)
            {
            }
        }
        return composants;
    }
}
