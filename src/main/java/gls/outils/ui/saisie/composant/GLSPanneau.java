/*
 * Abstract base for input screens: a fixed-size BorderLayout panel with an optional north panel, a
 * scrolled centre column and an optional south panel. The constructor first runs initialisation,
 * which builds panneauCentre and then calls the hook initialisationHandle. It then runs
 * initialisationUI, which calls initialisationUIHandle, gets the north panel, fills the centre,
 * gets the south panel and assembles them. The ajouter methods register each input component in
 * composants and add its widget to a panel with a vertical gap, and the getters read values back
 * from that registry by identifier. Action commands reach subclasses through
 * actionPerformed(String).
 */
package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.ui.GlsUI;
import gls.outils.ui.GlsUIEnvironnement;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public abstract class GLSPanneau extends JPanel implements GlsUIEnvironnement, ActionListener
{

    private final static Logger LOG = Logger.getLogger(GLSPanneau.class);

    /**
     * Shared GlsUI instance used to build labels and display panels.
     */
    protected final static GlsUI UI = GlsUI.instanceOf();

    protected JPanel panneauCentre;

    /**
     * Registry of every component or section that has been added, used by the lookup, read and
     * clear methods.
     */
    protected ComposantsSaisieGLS composants;

    protected ImageIcon icone;

    protected String titre;

    protected int largeur;
    protected int hauteur;

    protected JPanel panneauSud;
    protected JPanel panneauNord;

    protected String description;

    /**
     * Default vertical gap between added components; ESPACEMENT_COMPOSANTS starts from it and
     * subclasses may change it.
     */
    protected final int ESPACEMENT_COMPOSANTS_DEFAUT = 10;
    protected int ESPACEMENT_COMPOSANTS = ESPACEMENT_COMPOSANTS_DEFAUT;


    public GLSPanneau(int largeur, int hauteur, String titre, ImageIcon icone, String description)
    {
        this.largeur = largeur;
        this.hauteur = hauteur;
        this.titre = titre;
        this.icone =icone;
        this.description = description;
        // The registry must exist before the hooks run, because subclasses may add components from
        // them.
        composants = new ComposantsSaisieGLS();
        // These calls run the subclass hooks from inside this constructor, before the subclass's
        // own field initialisers and constructor body, so a field initialiser in the subclass
        // would overwrite whatever a hook set.
        initialisation();
        initialisationUI();
    }

    public GLSPanneau(String titre)
    {
        // Uses the standard panel width and the full screen height.
        this(GlsUI.LARGEUR_PANNEAU, GlsUIEnvironnement.TAILLE_ECRAN.height, titre, null, null);
    }

    public GLSPanneau(String titre, ImageIcon icone, String description)
    {
        this(GlsUI.LARGEUR_PANNEAU, GlsUIEnvironnement.TAILLE_ECRAN.height, titre, icone, description);
    }

    public GLSPanneau(int largeur, int hauteur)
    {
        this(largeur, hauteur, null, null, null);
    }

    public GLSPanneau()
    {
        this(GlsUI.LARGEUR_PANNEAU, GlsUIEnvironnement.TAILLE_ECRAN.height);
    }

    protected void initialisation()
    {
        GLS.fixerTailleObjet(this, largeur, hauteur);
        setBackground(GlsUI.COULEUR_FOND_PANNEAU);
        setBorder(BorderFactory.createLineBorder(GlsUI.COULEUR_BORDURE_PANNEAU, 1));
        setLayout(new BorderLayout());
        panneauCentre = new JPanel();
        // A vertical BoxLayout stacks the added components from top to bottom, each followed by
        // its strut.
        panneauCentre.setLayout(new BoxLayout(panneauCentre, BoxLayout.Y_AXIS));
        // Called after panneauCentre exists, so the hook may add to it or reuse it.
        initialisationHandle();
    }

    protected void initialisationUI()
    {
        initialisationUIHandle();
        // The north and south panels may be null; the assemble methods then leave that region
        // empty.
        panneauNord = getPanneauNord();
        initialisationPanneauCentre();
        panneauSud = getPanneauSud();
        assemblerComposants();
    }

    protected void assemblerComposants()
    {
        assemblerPanneauNord();
        assemblerPanneauCentre();
        assemblerPanneauSud();
    }

    protected abstract JPanel getPanneauNord();

    protected void assemblerPanneauNord()
    {
        if (panneauNord!=null)
        {
            add(panneauNord, BorderLayout.NORTH);
        }
    }

    protected void assemblerPanneauSud()
    {
        if (panneauSud!=null)
        {
            add(panneauSud, BorderLayout.SOUTH);
        }
    }


    protected void assemblerPanneauCentre()
    {
        if (panneauCentre!=null)
        {
            // The centre column is wrapped in a scroll pane so that long forms can scroll.
            add(GlsUI.getScollPane(panneauCentre), BorderLayout.CENTER);
        }
    }

    protected abstract JPanel getPanneauSud();

    protected abstract void initialisationHandle();

    protected abstract void initialisationPanneauCentre();

    protected abstract void initialisationUIHandle();




    public void ajouterSections(Vector<ComposantsSaisieGLS> sections)
    {
        ajouterSections(panneauCentre, sections);
    }

    protected void ajouterSections(JPanel panneau, Vector<ComposantsSaisieGLS> sections)
    {
        for(ComposantsSaisieGLS composantsSection :sections)
        {
            ajouterSection(panneau, composantsSection);
        }
    }

    /*
     * Une section est une liste de composants dont le groupe a un entete
     */
    public void ajouterSection(ComposantsSaisieGLS groupe)
    {
        ajouterSection(panneauCentre, groupe);
    }

    public void ajouterSection(JPanel panneau, ComposantsSaisieGLS groupe)
    {
        ajouterSection(panneau, groupe, ESPACEMENT_COMPOSANTS);
    }

    public void ajouterSection(ComposantsSaisieGLS groupe, int espacement)
    {
        ajouterSection(panneauCentre, groupe, espacement);
    }

    public void ajouterSection(JPanel panneau, ComposantsSaisieGLS groupe, int espacement)
    {
        // The group is registered before its widget is built, so a group whose display fails still
        // stays in composants.
        composants.ajouter(groupe);
        try
        {
            // Builds a header label with the section image from the group's label, and places it
            // together with the group's widget in a display panel of height 0.
            ajouter(panneau, UI.creerPanneauAffichage(UI.creerLabelAffichage(groupe.getLibelle(),
                                                                            GlsUI.IMAGE_LABEL_SECTION),
                                                      groupe.getComposantGLS(), 0).getComposant(), espacement);
        }
        catch (Exception e)
        {
            // Failures are logged rather than thrown, so one bad section does not stop the screen
            // from being built.
            LOG.error("ERREUR AJOUT COMPOSANT PANNEAU "+groupe.getNom(), e);
        }

    }

    public void ajouterComposants(ComposantsSaisieGLS groupe)
    {
        ajouterComposants(panneauCentre, groupe, ESPACEMENT_COMPOSANTS);
    }

    public void ajouterComposants(JPanel panneau, ComposantsSaisieGLS groupe)
    {
        ajouterComposants(panneau, groupe, ESPACEMENT_COMPOSANTS);
    }

    public void ajouterComposants(ComposantsSaisieGLS groupe, int espacement)
    {
        ajouterComposants(panneauCentre, groupe, espacement);
    }

    public void ajouterComposants(JPanel panneau, ComposantsSaisieGLS groupe, int espacement)
    {
        // Adds the group's components one by one, each with its own gap, without any header.
        for(ComposantSaisieGLS composant : groupe)
        {
            ajouterComposant(panneau, composant, espacement);
        }
    }

    public void ajouterComposant(ComposantSaisieGLS composant)
    {
        ajouterComposant(composant, ESPACEMENT_COMPOSANTS);
    }

    public void ajouterComposant(ComposantSaisieGLS composant, int espacement)
    {
        ajouterComposant(panneauCentre, composant, espacement);
    }

    public void ajouterComposant(JPanel panneau, ComposantSaisieGLS composant)
    {
        ajouterComposant(panneau, composant, ESPACEMENT_COMPOSANTS);
    }

    public void ajouterComposant(JPanel panneau, ComposantSaisieGLS composant, int espacement)
    {
        composants.ajouter(composant);
        try
        {
            ajouter(panneau, composant.getComposant(), espacement);
        }
        catch (Exception e)
        {
            LOG.error("ERREUR AJOUT COMPOSANT PANNEAU "+ composant.getNom(), e);
        }
    }

    public ComposantSaisieGLS getComposantSaisie(String id)
    throws Exception
    {
        // Looks a component up by identifier; a missing identifier shows up as the exception
        // thrown by composants.get.
        return composants.get(id);
    }

    public Calendar getCalendar(String id)
    throws Exception
    {
        Object valeur = getValeur(id);
        // Only a Calendar value is accepted; any other type, including null, raises an exception.
        if (valeur instanceof Calendar)
        {
            return (Calendar)valeur;
        }
        else
        {
            throw new Exception("LE TYPE DE DONNEE N'EST PAS DE TYPE CALENDRIER");
        }
    }

    public Object getValeur(String id)
    throws Exception
    {
        return getComposantSaisie(id).getValeur();
    }

    public double getDouble(String id)
    throws Exception
    {
        return getComposantSaisie(id).getDouble();
    }

    public int getInt(String id)
    throws Exception
    {
        return getComposantSaisie(id).getInt();
    }

    public String getString(String id, String defaut)
    {
        try
        {
            // Any lookup or conversion failure yields defaut instead of an exception, and
            // GLS.getString also receives defaut.
            return GLS.getString(getString(id), defaut);
        }
        catch (Exception e)
        {
            return defaut;
        }
    }

    public String getString(String id)
    throws Exception
    {
        return getComposantSaisie(id).getString();
    }

    public boolean estIntVide(String id)
    {
        int entier;
        try
        {
            entier = getInt(id);
        }
        catch (Exception e)
        {
            // A missing component, or a value that cannot be read as an int, counts as empty, and
            // so does any value that is not above zero, such as 0 or -3.
            return true;
        }
        return entier <= 0;
    }

    public void effacer(String id)
    throws Exception
    {
        getComposantSaisie(id).effacer();
    }

    public void effacer()
    {
        // Each component is cleared in its own try, so one failure does not stop the others from
        // being cleared.
        for(ComposantSaisieGLS composant : composants)
        {
            try
            {
                composant.effacer();
            }
            catch (Exception e)
            {

            }
        }
    }

    public boolean estStringVide(String id)
    {
        try
        {
            // Missing identifiers and unreadable values count as empty.
            return GLS.estVide(getString(id));
        }
        catch (Exception erreur)
        {
            return true;
        }
    }

    protected void ajouterEntete(String libelle, String entete)
    {
        try
        {
            // The header label goes into panneauCentre with the default gap.
            ajouter(UI.creerLabelAffichage(libelle, entete).getComposant());
        }
        catch (Exception erreur)
        {
            LOG.error("ERREUR AJOUT ENTETE",erreur);
        }
    }

    /*
     * Les fonctions suivantes servent à ajouter les structures de données
     * du panneau au composant la concernant
     */
    protected void ajouter(JPanel panneau, JComponent composant)
    {
        ajouter(panneau, composant, ESPACEMENT_COMPOSANTS);
    }

    protected void ajouter(JComponent composant)
    {
        ajouter(panneauCentre, composant);
    }

    protected void ajouter(JPanel panneau, JComponent composant, int espacement)
    {
        panneau.add(composant);
        // A gap of -1 means no strut after the component; any other value, including 0, adds a
        // vertical strut of that height.
        if(espacement != -1)
        {
            panneau.add(Box.createVerticalStrut(espacement));
        }
    }

    public void rafraichir()
    {
        // Hiding the panel and showing it again makes Swing revalidate and repaint it after its
        // content changes.
        setVisible(false);
        setVisible(true);
    }

    public int tiersDuPanneau()
    {
        // Uses integer division and then subtracts 5; with a panel width of 600 this gives 195.
        return GlsUI.LARGEUR_PANNEAU / 3 - 5;
    }

    public int moitieDuPanneau()
    {
        // With a panel width of 600 this gives 300 - 5 = 295.
        return GlsUI.LARGEUR_PANNEAU / 2 - 5;
    }

    public void afficher(boolean etat)
    {
        setVisible(etat);
    }


    public ImageIcon getIcone()
    {
        return this.icone;
    }

    public void setIcone(ImageIcon icone)
    {
        this.icone = icone;
    }

    public String getTitre()
    {
        return titre;
    }

    public void setTitre(String titre)
    {
        this.titre = titre;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public abstract void actionPerformed(String action);

    public void actionPerformed(ActionEvent e)
    {
        // Forwards only the action command, so subclasses dispatch on the command string.
        actionPerformed(e.getActionCommand());
    }


    public void setValeur(String element, Object valeur)
    throws Exception
    {
        getComposantSaisie(element).setValeur(valeur);
    }

    public String toString()
    {
        // Returns the title, so the panel shows as its title wherever it is turned into text.
        return titre;
    }

    public boolean equals(Object objet)
    {
        // Equality is decided by GLS.egal between the other object itself and this panel's title,
        // not the other panel's title.
        return GLS.egal(objet, titre);
    }
}
