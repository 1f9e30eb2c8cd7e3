/*
 * Shows one check box per label in a single row and exposes the checked labels as one string
 * joined by ";". initialisationHandle derives the labels from the definition, which may be a
 * ";"-separated string, a String array or a Vector, and builds the boxes in label order, so the
 * box at index i in checks belongs to listeLibelle[i]; setValeur relies on that match.
 * initialisationUIHandle then places panneauCheck in the display panel.
 */
package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSHashMap;
import gls.outils.ui.GlsUI;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class GLSMultiCheckBox extends ComposantSaisieGLS
{
    /**
     * Used both to split a string definition and to join the selection.
     */
    private static final String SEPARATEUR_SELECTION = ";";
    public static final String TYPE = "GLSMultiCheckBox";

    /**
     * Created only when definition is not null; the methods that loop over it need it to exist.
     */
    protected Vector<JCheckBox> checks;
    protected JPanel panneauCheck;
    /**
     * The raw labels, in the same order as checks.
     */
    protected String[] listeLibelle;

    /**
     * @param largeur   Largeur du panneau.
     * @param definition Vecteur de libellé séparés par des ";" sous la forme VERT;ORANGE;BLEU...
     */
    public GLSMultiCheckBox(String nom, String libelle, Object definition, Object valeurDefaut, int largeur)
    {
        super(nom, libelle, definition, valeurDefaut, largeur);
    }


    public GLSMultiCheckBox(int style, String nom, String libelle, Object definition,
                            Object valeurDefaut, String info, int largeur)
    {
        // This constructor passes a fixed height to the superclass instead of taking one as a
        // parameter.
        super(style, nom, libelle, definition, valeurDefaut,
                     info, largeur, 416);
    }

    /**
     * @param largeur   Largeur du panneau.
     * @param definition Vecteur de libellé séparés par des ";" sous la forme VERT;ORANGE;BLEU...
     */
    public GLSMultiCheckBox(int style, String nom, String libelle, Object definition, Object valeurDefaut,
                            int largeur)
    {
        super(style, nom, libelle, definition, valeurDefaut, largeur);
    }

    public GLSMultiCheckBox(GLSHashMap donneesCreation)
    {
        super(donneesCreation);
    }


    public String getValeurDefaut()
    {
        // The empty string that getValeur returns when no box is checked.
        return "";
    }

    public Object getValeur()
    {
        Vector<String> valeurs = new Vector<String>();
        for (JCheckBox jCheckBox : checks)
        {
            if (jCheckBox.isSelected())
            {
                // The action command holds the raw label, not the display text, so the value uses
                // the labels exactly as they were defined.
                valeurs.add(jCheckBox.getActionCommand());
            }
        }
        if (!GLS.estVide(valeurs))
        {
            String selection = "";
            // Joins all values but the last with the separator, then appends the last, so there is
            // no trailing ";": with VERT and BLEU checked the result is "VERT;BLEU".
            for (int i = 0; i < valeurs.size() - 1; i++)
            {
                selection += valeurs.get(i) + SEPARATEUR_SELECTION;
            }
            return selection + valeurs.get(valeurs.size() - 1);
        }
        else
        {
            return getValeurDefaut();
        }
    }


    public void initialisationHandle()
    {

        // The panel is always created, so initialisationUIHandle has something to show even when
        // there is no definition.
        panneauCheck = new JPanel();
        if (definition != null)
        {
            checks = new Vector<JCheckBox>();

            if (definition instanceof String)
            {
                listeLibelle = GLS.getTableauString((String)definition, SEPARATEUR_SELECTION);
            }
            else if (definition instanceof String[])
            {
                listeLibelle = (String[])definition;
            }
            else if (definition instanceof Vector)
            {
                listeLibelle = GLS.toTableauString((Vector)definition);
            }
            else
            {   //Pour empecher les crashes
                // A definition of any other type gives no labels and therefore no boxes.
                listeLibelle = new String[0];
            }
            if (!GLS.estVide(listeLibelle))
            {
                // One row with one column per label, so three labels give three equal cells side
                // by side.
                panneauCheck.setLayout(new GridLayout(1, listeLibelle.length));
                panneauCheck.setBackground(GlsUI.COULEUR_FOND_PANNEAU);
                for (String lib : listeLibelle)
                {
                    ajouterCheckBox(lib);
                }
            }
        }
    }

    protected void ajouterCheckBox(String lib)
    {
        // The display text is reformatted by GLS.getLibelleComposantPlusieursLigne, while the
        // action command keeps the original label.
        JCheckBox composantCheckBox = new JCheckBox(GLS.getLibelleComposantPlusieursLigne(lib));
        composantCheckBox.setBackground(GlsUI.COULEUR_FOND_CHECKBOX);
        composantCheckBox.setFont(GlsUI.FONT_CHECKBOX);

        composantCheckBox.setActionCommand(lib);
        checks.add(composantCheckBox);
        panneauCheck.add(composantCheckBox);
    }

    public void initialisationUIHandle()
    {
        initialiser(UI.creerPanneauAffichage(style, libelle, GlsUI.getImageStyleDefaut(style), panneauCheck, hauteur),
                    false);
    }

    public void toutSelectionner()
    {
        for (JCheckBox jCheckBox : checks)
        {
            jCheckBox.setSelected(true);
        }
    }

    public void toutDeselectionner()
    {
        for(JCheckBox jCheckBox : checks)
        {
            jCheckBox.setSelected(false);
        }
    }

    public void setValeur(String[] valeur)
    {
        // Clears every box first, so the given labels replace the selection rather than adding to
        // it.
        toutDeselectionner();
        if (!GLS.estVide(listeLibelle) && !GLS.estVide(valeur))
        {
            int indiceCheck;
            for (String chaine : valeur)
            {
                // Looks each label up in listeLibelle; the index is valid in checks because both
                // were filled in the same order. Labels that are not found are skipped.
                indiceCheck = GLS.getIndiceObjetListe(listeLibelle, chaine);
                if (!GLS.estNulle(indiceCheck))
                {
                    checks.get(indiceCheck).setSelected(true);
                }
            }
        }
    }


    public void setValeur(Object valeur)
    {
        // Converts any value to a string array before matching.
        setValeur(GLS.getTableauString(valeur));
    }


    public void activer(boolean activation)
    {
        for (JCheckBox check : checks)
        {
            check.setEnabled(activation);
        }
    }
}
