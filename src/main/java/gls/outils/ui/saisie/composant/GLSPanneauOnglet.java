/*
 * Variant of GLSPanneau whose centre region is a tab pane instead of a single scrolled column.
 * While the base constructor runs, initialisationHandle creates the tabs and registers
 * panneauCentre as the first tab, so base methods that add to panneauCentre fill that tab. Further
 * tabs are added by label. The ajouter methods that take a label look up that tab's panel and
 * delegate to the base methods, which register the components in the shared composants.
 */
package gls.outils.ui.saisie.composant;

import gls.outils.GLS;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public abstract class GLSPanneauOnglet extends GLSPanneau
{
    private static final String LIBELLE_ONGLET_DEMARRAGE_DEFAUT = "";

    /**
     * These fields have no initialisers, so the values that creerOnglets sets while the base
     * constructor runs are kept.
     */
    protected JTabbedPane onglets;

    /**
     * Tab panels keyed by label; aOnglet also uses this map to detect duplicates.
     */
    protected HashMap<String, JPanel>panneauxOnglets;

    /**
     * Implicitly calls the no-argument base constructor, which still runs every hook.
     */
    public GLSPanneauOnglet()
    {
    }

    public GLSPanneauOnglet(int largeur, int hauteur, String titre, ImageIcon icone, String description)
    {
        super(largeur, hauteur, titre, icone, description);
    }

    public GLSPanneauOnglet(int largeur, int hauteur)
    {
        super(largeur, hauteur);
    }

    public GLSPanneauOnglet(String titre, ImageIcon icone, String description)
    {
        super(titre, icone, description);
    }

    public GLSPanneauOnglet(String titre)
    {
        super(titre);
    }

    protected void ajouterOnglet(String libelle)
    {
        // A plain JPanel uses FlowLayout, so components added to such a tab line up in a row, not
        // in the vertical stack of panneauCentre.
        ajouterOnglet(libelle, new JPanel());
    }

    public boolean aOnglet(String libelle)
    {
        return panneauxOnglets.containsKey(libelle);
    }

    public JPanel getPanneauOnglet(String libelle)
    throws Exception
    {
        if(aOnglet(libelle))
        {
            return panneauxOnglets.get(libelle);
        }
        throw new Exception("ERREUR L'ONGLET "+libelle+" N'EXISTE PAS");
    }

    protected void ajouterOnglet(String libelle, JPanel panneau)
    {
        // A label that is already present is ignored, so the first panel registered under it
        // stays; new tabs go at the end.
        if (!aOnglet(libelle))
        {
            panneauxOnglets.put(libelle, panneau);
            onglets.insertTab(libelle, null, panneau, null, onglets.getTabCount());
        }
    }

    protected void ajouterComposant(String libelle, ComposantSaisieGLS composant)
    throws Exception
    {
        // Throws if the tab does not exist, before the component is registered.
        super.ajouterComposant(getPanneauOnglet(libelle), composant);
    }

    protected void ajouterComposants(String libelle, ComposantsSaisieGLS composants)
    throws Exception
    {
        super.ajouterComposants(getPanneauOnglet(libelle), composants);
    }

    protected void ajouterComposant(String libelle, ComposantSaisieGLS composant, int espacement)
    throws Exception
    {
        super.ajouterComposant(getPanneauOnglet(libelle), composant, espacement);
    }

    protected void ajouterComposants(String libelle, ComposantsSaisieGLS composants, int espacement)
    throws Exception
    {
        super.ajouterComposants(getPanneauOnglet(libelle), composants, espacement);
    }

    protected void ajouterSection(String libelle, ComposantsSaisieGLS composant)
    throws Exception
    {
        super.ajouterSection(getPanneauOnglet(libelle), composant);
    }

    protected void ajouterSection(String libelle, ComposantsSaisieGLS composant, int espacement)
    throws Exception
    {
        super.ajouterSection(getPanneauOnglet(libelle), composant, espacement);
    }

    protected void ajouterSections(String libelle, Vector<ComposantsSaisieGLS> composants)
    throws Exception
    {
        super.ajouterSections(getPanneauOnglet(libelle), composants);
    }

    protected void creerOnglets()
    {
        onglets = new GLSTabbedPane();
        panneauxOnglets = new HashMap<String, JPanel>();
    }
    
    /**
     * Called while the base constructor runs, so an implementation cannot rely on the subclass's
     * own field initialisers; its result passes through GLS.getString with an empty default.
     */
    protected abstract String getLibelleOngletDemarrage();

    protected void initialisationHandle()
    {
        creerOnglets();
        ajouterOnglet(GLS.getString(getLibelleOngletDemarrage(), LIBELLE_ONGLET_DEMARRAGE_DEFAUT), panneauCentre);
    }

    protected void assemblerPanneauCentre()
    {
        if (panneauCentre!=null)
        {
            // The tab pane takes the place of the scrolled centre; panneauCentre is not wrapped in
            // a scroll pane here, but it still decides whether anything is added.
            add(onglets, BorderLayout.CENTER);
        }
    }

}
