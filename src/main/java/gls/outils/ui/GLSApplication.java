package gls.outils.ui;

import gls.application.version.Version;
import gls.outils.GLS;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * Représente une application Swing, proche dans certains points d'une dialoGLS.
 */
@SuppressWarnings("serial")
public abstract class GLSApplication
extends JFrame
implements ActionListener, ConstantesUI, WindowListener {
  private static final Logger LOG = Logger.getLogger(GLSApplication.class);



  /**
   * GLSUserInterface courante.
   */
  protected static GlsUI UI = GlsUI.instanceOf();

  /**
   * ComposantGLS du centre.
   */
  protected ComposantGLS composantCentre;

  /**
   * ComposantGLS de l'est.
   */
  protected ComposantGLS composantEst;

  /**
   * ComposantGLS du résultat.
   */
  protected ComposantGLS composantFinal;

  /**
   * ComposantGLS du nord.
   */
  protected ComposantGLS composantNord;

  /**
   * ComposantGLS de l'ouest.
   */
  protected ComposantGLS composantOuest;

  /**
   * ComposantGLS du sud.
   */
  protected ComposantGLS composantSud;

  /**
   * Cadre de cette application.
   */
  protected Container contentPane;

  /**
   * Nom de cette application.
   */
  protected String nom;

  /**
   * La version de cette application.
   */
  protected Version version;


  /**
   * Defaults to full screen and visible. The -1 width and height are passed on, but the
   * constructor shown never reads them.
   */
  public GLSApplication(String n,
                        Version v) {
    this(n,
         v,
         true,
         -1,
         -1);
  }

  public GLSApplication(String n,
                        Version v,
                        boolean bPleinEcran,
                        int piWidth,
                        int piHeight) {
    this(n,
         v,
         bPleinEcran,
         true,
         piWidth,
         piHeight);
  }

  public GLSApplication(String n,
                        Version v,
                        boolean bPleinEcran,
                        boolean bAfficher,
                        int piWidth,
                        int piHeight) {
    // The title is the name, " V" and the version, so a name of "Carte" and a version of "2.1"
    // give "Carte V2.1". n and v must not be null.
    super(n.concat(" V").concat(v.toString()));

    nom = n;
    version = v;

    // Order matters here. initialisation() sets contentPane and its BorderLayout before
    // initialisationUI() adds to it. The abstract hooks run inside this constructor, so subclass
    // field initialisers have not yet run when they are called.
    initialisation();

    initialisationUI();

    // Closing from the window manager does nothing by itself. windowClosing() routes it to
    // fermeture(), which ends the JVM.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

    // pack() comes before mettreEnPleinEcran(), so in full screen the packed size is replaced by
    // the screen size.
    pack();

    if (bPleinEcran)
      mettreEnPleinEcran();

    if (bAfficher)
      afficher();

    // This hook runs even when bAfficher is false and the window stays hidden.
    actionApresAffichage();
  }


  // ActionListener Implementation
  /**
   * Specified by ActionListener Interface. Joue le rôle d'action listener par
   * "delegation". Passe l'ActionEvent sous forme d'une chaîne, à la fonction
   * appelée en delegation et abstract.
   *
   * @param event Un ActionEvent.
   */
  public void actionPerformed(ActionEvent event) {
    // Only the command string is passed on, so subclasses dispatch on the action command and not
    // on the event source.
    String sCommande = event.getActionCommand();

    actionPerformed(sCommande);
  }

  /**
   * Specified by ActionListener Interface. Cette méthode pour chaque
   * application.
   *
   * @param commande La commande entreprise émise par un composant de l'UI.
   */
  public abstract void actionPerformed(String commande);

  // WindowListener implementation
  /**
   * Spécifié par <code>WindowListener</code>.
   * Si on ferme la fenêtre via le close du manager de
   * fenêtres, commute l'appel vers un appel approprié à la
   * méthode <code>fermeture()</code>.
   * Si elle est appelée, la méthode <code>fermeture()</code> invoque
   * ensuite la méthode <code>System.exit(0)</code>.
   *
   * @param winEvenement L'évènement qui a provoqué l'invocation de la méthode.
   */
  public void windowClosing(WindowEvent winEvenement) {
    // fermeture() ends in System.exit(0), so nothing after this point runs.
    fermeture();
  }

  /**
   * Spécifié par <code>WindowListener</code>.
   * Actuellement, ne fait rien.
   *
   * @param winEvenement L'évènement qui a provoqué l'invocation de la méthode.
   */
  public void windowClosed(WindowEvent winEvenement) {
    ;
  }

  /**
   * Spécifié par <code>WindowListener</code>.
   * Actuellement, ne fait rien.
   *
   * @param winEvenement L'évènement qui a provoqué l'invocation de la méthode.
   */
  public void windowActivated(WindowEvent winEvenement) {
    ;
  }

  /**
   * Spécifié par <code>WindowListener</code>.
   * Actuellement, ne fait rien.
   *
   * @param winEvenement L'évènement qui a provoqué l'invocation de la méthode.
   */
  public void windowDeactivated(WindowEvent winEvenement) {
    ;
  }

  /**
   * Spécifié par <code>WindowListener</code>.
   * Actuellement, ne fait rien.
   *
   * @param winEvenement L'évènement qui a provoqué l'invocation de la méthode.
   */
  public void windowOpened(WindowEvent winEvenement) {
    ;
  }

  /**
   * Spécifié par <code>WindowListener</code>.
   * Actuellement, ne fait rien.
   *
   * @param winEvenement L'évènement qui a provoqué l'invocation de la méthode.
   */
  public void windowIconified(WindowEvent winEvenement) {
    ;
  }

  /**
   * Spécifié par <code>WindowListener</code>.
   * Actuellement, ne fait rien.
   *
   * @param winEvenement L'évènement qui a provoqué l'invocation de la méthode.
   */
  public void windowDeiconified(WindowEvent winEvenement) {
    ;
  }


  /**
   * Détermine le WindowListener de cette application. Retourne une
   * implémentation simple que va appeler les méthodes de l'objet en cours.
   *
   * @return Un <code>WindowListener</code> par défaut de cette classe.
   */
  protected WindowListener getWindowListener() {
    // The returned listener is registered once in initialisationUI(). A subclass may override this
    // to supply another listener.
    return this;
  }


  protected abstract void actionApresAffichage();

  protected abstract ComposantGLS getPanneauCentreHandle();

  protected abstract ComposantGLS getPanneauNordHandle();

  protected abstract ComposantGLS getPanneauEstHandle();

  protected abstract ComposantGLS getPanneauSudHandle();

  protected abstract ComposantGLS getPanneauOuestHandle();

  /**
   * Détermine le nom du fichier de l'icône de cette application.
   *
   * @return Le chemin du fichier de l'icône.
   */
  protected abstract String getCheminIconeApplication();


  /**
   * Initialise l'environnement. L'environnement est extérieur à l'application
   * proprement dite, c'est à dire la fenêtre.
   */
  protected abstract void initialisationUIEnvironnement();



  /**
   * Charge le fichier image d'icône de cette application.
   */
  protected void initialisationIconeApplication() {
    // The icon path comes from GLS.getString with "" as the default value.
    setIconImage(Toolkit.getDefaultToolkit().getImage(GLS.getString(getCheminIconeApplication(),
        "")));
  }


  /**
   * Raffine l'initialisation de l'UI de cette application.
   */
  protected abstract void initialisationUIHandle();

  /**
   * Assemble les enfants de cette application.
   */
  protected void assemblageUI() {

    // Each of the five panels is whatever its get...Handle() returned. The combining call receives
    // them as they are.
    composantFinal = UI.creerPanneauAffichageBordure(composantNord,
                                                     composantOuest,
                                                     composantCentre,
                                                     composantEst,
                                                     composantSud);
    try {
      // A failure here is logged but not rethrown. The frame then has no central content.
      contentPane.add(composantFinal.getComposant());
    }
    catch (Exception exc) {
      LOG.error("#--> ERREUR UI GENERALE",
                exc);
    }
  }


  /**
   * Procède à l'initialisation de la fenêtre dans laquelle est présente cette application.
   */
  private void initialisationUI() {
    // Order: listener, icon, the subclass hook, then panels north, west, centre, east, south, then
    // assembly. The panels are read after initialisationUIHandle(), so that hook can prepare them.
    addWindowListener(getWindowListener());

    initialisationIconeApplication();

    initialisationUIHandle();

    composantNord = getPanneauNordHandle();
    composantOuest = getPanneauOuestHandle();
    composantCentre = getPanneauCentreHandle();
    composantEst = getPanneauEstHandle();
    composantSud = getPanneauSudHandle();

    assemblageUI();
  }

  /**
   * Initialise et définit les propriétés de cette application.
   */
  private void initialisation() {
    contentPane = getContentPane();

    contentPane.setLayout(new BorderLayout());

    initialisationUIEnvironnement();
    initialisationHandle();
  }

  /**
   * Procède à des initialisations spécifiques.
   */
  protected abstract void initialisationHandle();

  /**
   * Fait ce qui est nécessaire pour afficher cette application à l'écran.
   *
   * @param b true pour rendre visible cette application.
   */
  public void afficher(boolean b) {
    setVisible(b);
  }

  /**
   * Affiche à l'écran cette application.
   */
  public void afficher() {
    afficher(true);
  }

  /**
   * Met cette application plein écran.
   */
  public void mettreEnPleinEcran() {
    // Bounds and size both come from TAILLE_ECRAN, captured when the class loaded. OR-ing
    // MAXIMIZED_BOTH keeps any other state bits that are already set.
    setBounds(0,
              0,
              TAILLE_ECRAN.width,
              TAILLE_ECRAN.height);
    setSize(TAILLE_ECRAN);
    setExtendedState(getExtendedState() | Frame.MAXIMIZED_BOTH);
  }

  /**
   * Ferme cette application.
   */
  public void fermeture() {
    try {
      // Exceptions from hiding or disposing are swallowed, so System.exit(0) is always reached.
      setVisible(false);
      dispose();
    }
    catch (Exception exc) { }
    System.exit(0);
  }

  /**
   * Redéfinit le nom de cette application.
   *
   * @param n Le nouveau nom.
   */
  public void setNom(String n) {
    nom = n;
  }

  /**
   * Retourne le nom de cette application.
   *
   * @return Une chaîne de nom.
   */
  public String getNom() {
    return nom;
  }

  /**
   * Retourne la version de cette application.
   *
   * @return La version de cette application.
   */
  public Version getVersion() {
    return version;
  }


  /**
   * Redéfinit la version de cette application.
   *
   * @param v Une version.
   */
  public void setVersion(Version v) {
    version = v;
  }
}
