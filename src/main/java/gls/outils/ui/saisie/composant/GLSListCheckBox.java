/*
 * Presents a list of check boxes for picking several items, built from a definition that may be a
 * Vector, an Object array, a cell renderer or a GLSListDefinition. initialisationHandle turns that
 * definition into listeDefinition and builds the CheckBoxJList through initialisationListe.
 * initialisationUIHandle then wraps the list in a scroll pane inside the display panel, so the
 * list must exist before it runs. Values are read from the list's selected values, and setValeur
 * checks matching items without unchecking others. The reinitialisation methods swap the items or
 * the renderer of the existing list in place.
 */
package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSHashMap;
import gls.outils.ui.GlsUI;
import gls.outils.ui.checkboxlist.CheckBoxJList;
import gls.outils.ui.saisie.composant.definition.GLSListDefinition;

import java.util.Vector;

import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GLSListCheckBox extends ComposantSaisieGLS implements ListSelectionListener
{
    /**
     * The list widget used by almost every method here; it stays null until initialisationListe
     * runs, and most methods use it without a null check.
     */
    private CheckBoxJList liste;
    /**
     * Items and optional renderer behind the list, kept so that reinitialisationListe(Vector) can
     * reuse them.
     */
    protected GLSListDefinition listeDefinition;

    public GLSListCheckBox(GLSHashMap donneesCreation)
    {
        super(donneesCreation);
    }

    /**
     * @param largeur Largeur du panneau.
     */
    public GLSListCheckBox(String nom, String libelle, Object definition, Object valeurDefaut, int largeur)
    {
        super(nom, libelle, definition, valeurDefaut, largeur);
    }

    /**
     * @param largeur Largeur du panneau.
     */
    public GLSListCheckBox(int style, String nom, String libelle, Object definition, Object valeurDefaut, int largeur)
    {
        super(style, nom, libelle, definition, valeurDefaut, largeur);
    }


    public GLSListCheckBox(int style, String nom, String libelle, Object definition, Object valeurDefaut,
                           String info, int largeur)
    {
        super(style, nom, libelle, definition, valeurDefaut, info, largeur);
    }


    public GLSListCheckBox(int style, String nom, String libelle, Object definition, Object valeurDefaut,
                           String info, int largeur, int hauteur)
    {
        super(style, nom, libelle, definition, valeurDefaut, info, largeur, hauteur);
    }

    public void initialisationUIHandle()
    {
        // Needs liste to be built by initialisationHandle already, since it is placed inside a
        // scroll pane here.
        initialiser(UI.creerPanneauAffichage(style, libelle, GlsUI.getImageStyleDefaut(style), GlsUI.getScollPane(liste),
                                             hauteur), true);
    }

    public Object getValeur()
    {
        // Returns the checked items as the list's array of selected values, not as a string.
        return liste.getSelectedValues();
    }

    public String getString()
    {
        // Gives the text form that GLS.getString builds from the same selected values that
        // getValeur returns.
        return GLS.getString(liste.getSelectedValues());
    }

    public Object getPremierElementSelectionne() throws Exception
    {
        // When nothing is checked this throws instead of returning null, so callers must catch it
        // or check first.
        if (GLS.estVide(liste.getSelectedValues()))
        {
            throw new Exception("AUCUN ELEMENT SELECTIONNE");
        }
        else
        {
            return liste.getSelectedValues()[0];
        }
    }


    public void reinitialisationListe(Vector vecteurElements)
    {
        // Reuses the existing definition, so any renderer it holds is kept and only the items
        // change.
        if (listeDefinition != null)
        {
            listeDefinition.setVector(vecteurElements);
        }
        else
        {
            listeDefinition = new GLSListDefinition(vecteurElements);
        }
        reinitialisationListe(listeDefinition);
    }


    public void reinitialisationListe(GLSListDefinition paramsListe)
    {
        // With no definition, or with no list yet, a new list is built instead; that path does not
        // apply the background, font and listener that initialisationHandle sets.
        if (paramsListe == null || liste == null)
        {
            initialisationListe(paramsListe);
        }
        else
        {
            if (paramsListe.getListCellRenderer() != null)
            {
                liste.setCellRenderer(paramsListe.getListCellRenderer());
            }

            // An item vector that GLS.estVide reports as empty leaves the current items in place
            // rather than clearing the list.
            if (!GLS.estVide(paramsListe.getVector()))
            {
                liste.setListData(paramsListe.getVector());
            }
            // revalidate and repaint make Swing lay out and draw the new items or renderer.
            liste.revalidate();
            liste.repaint();
        }
    }

    public void initialisationListe(GLSListDefinition paramListe)
    {
        if (paramListe != null)
        {
            // When the definition has items they seed the list; otherwise an empty list is made,
            // to be filled later by reinitialisationListe.
            if (!GLS.estVide(paramListe.getVector()))
            {
                liste = new CheckBoxJList(paramListe.getVector());
            }
            else
            {
                liste = new CheckBoxJList();
            }

            if (paramListe.getListCellRenderer() != null)
            {
                liste.setCellRenderer(paramListe.getListCellRenderer());
            }
        }
        else
        {
            liste = new CheckBoxJList();
        }
    }

    public void initialisationHandle()
    {
        // The cases are tested in this order; any other type, including null, gives an empty
        // definition, so a list is always built.
        if (definition instanceof Vector)
        {
            listeDefinition = new GLSListDefinition((Vector)definition);
        }
        else if(definition instanceof Object[])
        {
            listeDefinition = new GLSListDefinition(GLS.getVector((Object[])definition));
        }
        else if (definition instanceof ListCellRenderer)
        {
            listeDefinition = new GLSListDefinition((ListCellRenderer)definition);
        }
        else if (definition instanceof GLSListDefinition)
        {
            listeDefinition = (GLSListDefinition)definition;
        }
        else
        {
            listeDefinition = new GLSListDefinition();
        }
        initialisationListe(listeDefinition);
        liste.setBackground(GlsUI.COULEUR_FOND_LISTE);
        liste.setFont(GlsUI.FONT_LISTE);
        // This registers the component as a selection listener, but valueChanged is empty, so
        // selection changes trigger nothing here.
        liste.addListSelectionListener(this);
    }

    public void setValeur(Object valeur)
    {
        // A definition replaces the list's content; every other kind of value only adds checks.
        if (valeur instanceof GLSListDefinition)
        {
            reinitialisationListe((GLSListDefinition)valeur);
        }
        else if (valeur instanceof Vector)
        {
            int indiceElement;
            // Each element is located in the list. Elements whose index GLS.estNulle rejects are
            // skipped, and items that are already checked are left alone, so earlier checks
            // remain: with A and B checked, a Vector holding C leaves A, B and C checked.
            for(Object element : (Vector)valeur)
            {
                indiceElement = GLS.getIndiceObjetListe(liste, element);
                if (!GLS.estNulle(indiceElement)
                && !liste.estCoche(indiceElement))
                {
                    liste.selectionnerIndice(indiceElement, true);
                }
            }
        }
        else if (valeur instanceof Object[])
        {
            int indiceElement;
            for(Object element : (Object[])valeur)
            {
                indiceElement = GLS.getIndiceObjetListe(liste, element);
                if (!GLS.estNulle(indiceElement)
                && !liste.estCoche(indiceElement))
                {
                    liste.selectionnerIndice(indiceElement, true);
                }
            }
        }
        else
        {
            // Any other value, such as a single string, is turned into a string array and matched
            // item by item in the same way.
            String[] valeurTableau = GLS.getTableauString(valeur);

            if (!GLS.estVide(valeurTableau))
            {
                int indiceElement;
                for(String chaine : valeurTableau)
                {
                    indiceElement = GLS.getIndiceObjetListe(liste, chaine);
                    if (!GLS.estNulle(indiceElement)
                    && !liste.estCoche(indiceElement))
                    {
                        liste.selectionnerIndice(indiceElement, true);
                    }
                }
            }
        }
    }

    public void valueChanged(ListSelectionEvent e)
    {

    }

    public int getNbElements()
    {
        // Counts every item in the model, checked or not.
        return liste.getModel().getSize();
    }


    public void activer(boolean activation)
    {
        liste.setEnabled(activation);
    }


    public GLSListDefinition getListeDefinition()
    {
        return listeDefinition;
    }

    public void setListeDefinition(GLSListDefinition listeDefinition)
    {
        // Rebuilds or refreshes the list from the new definition straight away.
        this.listeDefinition = listeDefinition;
        reinitialisationListe(listeDefinition);
    }

}
