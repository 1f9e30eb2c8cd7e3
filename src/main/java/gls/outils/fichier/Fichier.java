package gls.outils.fichier;

import gls.outils.GLS;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Static file helpers for choosers, listing, deleting, copying and serialization; most methods are
 * static, and the singleton below holds no state.
 */
public class Fichier {
    public final static int FICHIERS = 0;
    public final static int REPERTOIRES = 1;

    public static final String SEPARATEUR_FICHIER = System.getProperty("file.separator");

    public static final String TOUT_FICHIERS = "*.*";
    public static final String FICHIERS_BMP = "bmp";
    public static final String FICHIERS_GIF = "gif";
    public static final String FICHIERS_JPG = "jpg";
    public static final String FICHIERS_JPEG = "jpeg";
    public static final String FICHIERS_PNG = "png";
    /**
     * estImage matches names against these suffixes in this order, comparing in lower case.
     */
    public static final String[] FICHIERS_IMAGES = { FICHIERS_JPG, FICHIERS_JPEG, FICHIERS_BMP, FICHIERS_GIF, FICHIERS_PNG };
    public static final String FICHIERS_XML = "xml";

    public static final String SEPARATEUR_EXTENSION = ";";

    private static Fichier instance = null;

    /**
     * The lazy creation is unsynchronized, so two threads calling it first at the same time may
     * each build an instance.
     */
    public static Fichier instanceOf() {

        if (Fichier.instance == null)
            Fichier.instance = new Fichier();

        return Fichier.instance;

    }

    private Fichier() {
    }

    public static boolean estUrl(final String pstrUrl) {

        if (GLS.estVide(pstrUrl))
            return false;

        /* C'est uniquement un lien HTTP */
        if (!pstrUrl.startsWith("http://"))
            return false;

        try {
            final URL loUrl = new URL(pstrUrl);
            // toURI is called only so that a URL that parses but breaks URI syntax, such as one
            // with a space, is rejected too.
            loUrl.toURI();

        } catch (MalformedURLException | URISyntaxException e) {
            return false;

        }

        return true;
    }

    /**
     * Affiche une JFileChooser qui renvoie un nom de répertoire
     *
     * @throws Exception
     */
    public static final String choixDossier() throws Exception {
        return Fichier.choixFichier(null, new File(""), Fichier.REPERTOIRES, Fichier.getFiltre());
    }

    /**
     * Affiche une JFileChooser qui renvoie un nom de fichier
     *
     * @throws Exception
     */
    public static final String choixFichier() throws Exception {
        return Fichier.choixFichier(null, new File(""), Fichier.FICHIERS, Fichier.getFiltre());
    }

    /**
     * Affiche une JFileChooser qui renvoie un nom de fichier
     *
     * @throws Exception
     */
    public static final String choixFichier(final File pcurrentDirectory, final String pfichiers) throws Exception {
        return Fichier.choixFichier(null, pcurrentDirectory, Fichier.FICHIERS, pfichiers);
    }

    /**
     * Affiche une JFileChooser qui renvoie un nom de fichier
     *
     * @throws Exception
     */
    public static final String choixFichier(final String pfichiers) throws Exception {
        return Fichier.choixFichier(null, new File(""), Fichier.FICHIERS, pfichiers);
    }

    /**
     * Affiche une JFileChooser qui renvoie un nom de fichier qui est une image
     *
     * @throws Exception
     */
    public static final String choixFichierImages() throws Exception {
        return Fichier.choixFichierImages(new File(""));
    }

    /**
     * Affiche une JFileChooser qui renvoie un nom de fichier qui est une image
     *
     * @throws Exception
     */
    public static final String choixFichierImages(final File pcurrentDirectory) throws Exception {
        return Fichier.choixFichier(null, pcurrentDirectory, Fichier.FICHIERS, Fichier.getFiltreImages());
    }

    /**
     * Affiche une JFileChooser qui renvoie un nom de fichier, sans parent et toujours en mode fichiers
     *
     * @throws Exception
     */
    public static final String choixFichier(final Component parent, final File dossierCourant, final int pchoixVoulu, final String pdescription, final String pfiltre)
            throws Exception {

        return Fichier.choixFichier(null, dossierCourant, Fichier.FICHIERS, Fichier.getFiltre(pdescription, pfiltre));
    }

    /**
     * Affiche une JFileChooser qui renvoie un nom de fichier, sans parent et toujours en mode fichiers
     *
     * @throws Exception
     */
    public static final String choixFichier(final Component parent, final File dossierCourant, final int pchoixVoulu, final String pfiltre) throws Exception {

        return Fichier.choixFichier(null, dossierCourant, Fichier.FICHIERS, Fichier.getFiltre(pfiltre));
    }

    /**
     * Affiche une JFileChooser qui renvoie un nom de répertoire ou un nom de fichier suivant le parametre choixVoulu
     *
     * @throws Exception
     */
    public static final String choixFichier(final Component parent, final File dossierCourant, final int pchoixVoulu, final FileNameExtensionFilter pfiltre)
            throws Exception {

        /* Jfilechooser */
        final JFileChooser fileChooser = new JFileChooser();

        /* Filtre uniquement sur les fichiers */
        if (pchoixVoulu != Fichier.REPERTOIRES)
            if (pfiltre != null)
                fileChooser.setFileFilter(pfiltre);

        /* Mono-selection */
        fileChooser.setMultiSelectionEnabled(false);

        /* Initialisation du repertoire */
        fileChooser.setCurrentDirectory(dossierCourant);

        /* Fichiers ou repertoire */
        fileChooser.setFileSelectionMode(pchoixVoulu);

        /* Affichage du JFileChooser */
        if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            String currentChemin = fileChooser.getSelectedFile().getPath();

            /* Contrôle */
            if (currentChemin == null || currentChemin.equals(""))
                throw new Exception();

            if (pchoixVoulu == Fichier.REPERTOIRES)
                /* Ajout d'un slash à la fin du chemin */
                currentChemin = Fichier.completerChemin(currentChemin);

            /* Retour du chemin */
            return currentChemin;
        }

        throw new Exception();

    }

    /** Recupere la liste de tous les fichiers d' un dossier uniquement */
    public static File[] getFichiers(final String psDossier) throws Exception {

        final File dossier = new File(psDossier);

        /* Contrôle */
        if (!Fichier.existe(dossier))
            throw new Exception("RECUPERATION DES FICHIER IMPOSSIBLE : LE DOSSIER N'EXISTE PAS");

        // A file that exists but is not a directory makes listFiles return null, and that null is
        // passed back to the caller.
        return dossier.listFiles();
    }

    public static List<File> getFichiersDatantDePlusDe(final String pstrDossier, final int pintSecondes) {

        final List<File> loListeFichiersResultats = new ArrayList<>();

        try {
            final File[] file = Fichier.getFichiers(pstrDossier);

            for (final File fichier : file)
                if (Fichier.dateDePlusDe(fichier, pintSecondes))
                    loListeFichiersResultats.add(fichier);

        } catch (final Exception e) {

        }

        return loListeFichiersResultats;
    }

    public static Vector<File> getFichiersFiltresRecursifs(final String psDossier, final String prefix, final String pfiltre) throws Exception {

        final File dossier = new File(psDossier);

        /* Controle */
        if (!Fichier.existe(dossier))
            throw new Exception("RECUPERATION DES FICHIER IMPOSSIBLE : LE DOSSIER N'EXISTE PAS # " + psDossier);

        final FileNameExtensionFilter filtre = Fichier.getFiltre(pfiltre);

        return Fichier.getFichiersFiltresRecursifs(dossier, prefix, filtre);
    }

    public static Vector<File> getFichiersFiltres(final String psDossier, final String prefix, final String pfiltre) throws Exception {

        final File dossier = new File(psDossier);

        /* Controle */
        if (!Fichier.existe(dossier))
            throw new Exception("RECUPERATION DES FICHIER IMPOSSIBLE : LE DOSSIER N'EXISTE PAS # " + psDossier);

        final FileNameExtensionFilter filtre = Fichier.getFiltre(pfiltre);

        return Fichier.getFichiersFiltres(dossier, prefix, filtre);
    }

    /**
     * Recupere la liste des fichiers d' un dossier selon un filtre et un préfixe passés en parametre
     *
     * @throws Exception
     */
    public static Vector<File> getFichiersFiltres(final File dossier, final String prefix, final FileNameExtensionFilter filtre) throws Exception {

        final Vector<File> vectorFichiers = new Vector<>();
        final File[] listeDesFichiers;

        /* Controle */
        if (!Fichier.existe(dossier))
            throw new Exception("ERREUR LE DOSSIER N'EXISTE PAS");

        /* Si le dossier est un repertoire */
        if (dossier.isDirectory()) {
            listeDesFichiers = dossier.listFiles();

            /* Verification des fichiers du répertoire */
            for (final File fichier : listeDesFichiers)
                /* Si le fichier fais parti du filtre selon l'extension ET que son nom commence par le préfix */
                if ((filtre == null) || filtre.accept(fichier)) {
                    if (fichier.getName().startsWith(prefix))
                        vectorFichiers.add(fichier);
                }

        } else if (filtre.accept(dossier)) {
            if (dossier.getName().startsWith(prefix))
                vectorFichiers.add(dossier);
        }

        return vectorFichiers;
    }

    /** Recuperer la liste de tous les fichiers et fichiers de tous les sous dossiers */
    public static Vector<File> getFichiersFiltresRecursifs(final File dossier, final String prefix, final FileNameExtensionFilter filtre) throws Exception {

        final Vector<File> vectorFichiers = new Vector<>();
        final File[] listeDesFichiers;

        /* Controle */
        if (!Fichier.existe(dossier))
            throw new Exception("ERREUR LE DOSSIER N'EXISTE PAS");

        /* Si le dossier est un repertoire */
        if (dossier.isDirectory()) {
            listeDesFichiers = dossier.listFiles();

            /* Verification des fichiers du répertoire */
            for (final File fichier : listeDesFichiers) {

                /* Récursivité */
                if (fichier.isDirectory()) {
                    final List<File> listeDesFichiersEnfant = Fichier.getFichiersFiltresRecursifs(fichier, prefix, filtre);
                    vectorFichiers.addAll(listeDesFichiersEnfant);
                } else
                    /* Si le fichier fais parti du filtre selon l'extension et que son nom commence par le préfix */
                    if (filtre.accept(fichier)) {
                        if (fichier.getName().startsWith(prefix))
                            vectorFichiers.add(fichier);
                    }
            }

        } else if (filtre.accept(dossier)) {
            if (dossier.getName().startsWith(prefix))
                vectorFichiers.add(dossier);
        }

        return vectorFichiers;
    }

    public static Vector<File> getFichiersRecursifs(final String psDossier, final FileNameExtensionFilter filtre) throws Exception {

        final File dossier = new File(psDossier);

        /* Controle */
        if (!Fichier.existe(dossier))
            throw new Exception("RECUPERATION DES FICHIER IMPOSSIBLE : LE DOSSIER N'EXISTE PAS # " + psDossier);

        return Fichier.getFichiersRecursifs(dossier, filtre);
    }

    /** Recuperer la liste de tous les fichiers et fichiers de tous les sous dossiers */
    public static Vector<File> getFichiersRecursifs(final File dossier, final FileNameExtensionFilter filtre) throws Exception {

        final Vector<File> vectorFichiers = new Vector<>();
        final File[] listeDesFichiers;

        /* Controle */
        if (!Fichier.existe(dossier))
            throw new Exception("ERREUR LE DOSSIER N'EXISTE PAS");

        /* Si le dossier est un repertoire */
        if (dossier.isDirectory()) {
            listeDesFichiers = dossier.listFiles();

            /* Verification des fichiers du répertoire */
            for (final File fichier : listeDesFichiers) {

                /* Récursivité */
                if (fichier.isDirectory()) {
                    final List<File> listeDesFichiersEnfant = Fichier.getFichiersRecursifs(fichier, filtre);
                    vectorFichiers.addAll(listeDesFichiersEnfant);
                } else
                    /* Si le fichier fais parti du filtre selon l'extension */
                    if (filtre.accept(fichier))
                        vectorFichiers.add(fichier);
            }

        } else if (filtre.accept(dossier))
            vectorFichiers.add(dossier);

        return vectorFichiers;
    }

    public static String[] getCheminsFichiers(final String psDossier) throws Exception {

        final File dossier = new File(psDossier);

        /* Controle */
        if (!Fichier.existe(dossier))
            throw new Exception("RECUPERATION DES FICHIER IMPOSSIBLE : LE DOSSIER N'EXISTE PAS");

        return dossier.list();
    }

    public static FileNameExtensionFilter getFiltreImages() {
        return new FileNameExtensionFilter("Fichiers Images", Fichier.FICHIERS_JPG, Fichier.FICHIERS_JPEG, Fichier.FICHIERS_BMP, Fichier.FICHIERS_GIF,
                Fichier.FICHIERS_PNG);
    }

    public static FileNameExtensionFilter getFiltre() {
        return Fichier.getFiltre("Tous fichiers", Fichier.TOUT_FICHIERS);
    }

    public static FileNameExtensionFilter getFiltre(final String pextension) {
        return Fichier.getFiltre("Fichiers " + pextension, pextension);
    }

    public static FileNameExtensionFilter getFiltre(final String pdescription, final String pextension) {

        // "*" or null means no filter, and callers treat null as accept all; "*.*" is not caught
        // here, so getFiltre() builds a filter for the literal extension "*.*".
        if ((pextension == null) || pextension.equals("*"))
            return null;

        return new FileNameExtensionFilter(pdescription, pextension);
    }

    public static FileNameExtensionFilter getFiltreXML() {
        return new FileNameExtensionFilter("Fichiers XML", Fichier.FICHIERS_XML);
    }

    /** La méthode estImage retourne vraie (true) s'il s'agit d'un fichier existant à extension d'image (jpg, jpeg, bmp, gif, png) et faux dans l'autre cas */
    public static boolean estImage(final File file) {
        if ((file != null) && file.exists())
            return Fichier.estImage(file.getName());

        return false;
    }

    /** La méthode estImage retourne vraie (true) s'il s'agit d'un nom de fichier à extension d'image (jpg, jpeg, bmp, gif, png) et faux dans l'autre cas */
    public static boolean estImage(final String pcheminFichier) {
        if ((pcheminFichier != null) && !pcheminFichier.equals(""))
            for (final String fichier : Fichier.FICHIERS_IMAGES)
                if (pcheminFichier.toLowerCase().endsWith(fichier.toLowerCase()))
                    return true;

        return false;
    }

    /** Completer un chemin avec un slash a la fin */
    public static String completerChemin(final String psChemin) {
        // Either separator counts as already present, but what is added is always "/"; with "C:\a"
        // the result is "C:\a/" on a Unix separator. Empty or null paths come back unchanged.
        return (!GLS.estVide(psChemin) && !psChemin.substring(psChemin.length() - 1).equals(Fichier.SEPARATEUR_FICHIER))
                && !(psChemin.substring(psChemin.length() - 1).equals("/")) ? psChemin + "/" : psChemin;
    }

    /** Completer un chemin avec le separateur du systeme a la fin */
    public static String completerCheminSystemSeparator(String pstrChemin) {

        if (!GLS.estVide(pstrChemin))
            if (!pstrChemin.substring(pstrChemin.length() - 1).equals(Fichier.SEPARATEUR_FICHIER) && !(pstrChemin.substring(pstrChemin.length() - 1).equals("/")))
                pstrChemin = pstrChemin + Fichier.SEPARATEUR_FICHIER;

        return pstrChemin;
    }

    /** Fonction qui retourne l'extension d'un nom de fichier passé en parametre, sans le point, comme "doc" */
    public static String getExtension(final String psChemin) {

        // A dot inside a folder name counts too: "a.b/c" gives "b/c".
        final int i = psChemin.lastIndexOf(".");

        if (i == -1)
            return "";

        return psChemin.substring(i + 1);
    }

    public static String getNom(final File file) {
        return Fichier.getNom(file.getPath());
    }

    /**
     * Fonction qui va retourner le nom du fichier ne prenant pas en compte l'extension et le dossier parent tel que a/b/c/monFichier.doc donne monFichier
     */
    public static String getNom(final String psChemin) {

        if (GLS.estVide(psChemin))
            return "";

        final File fichier = new File(psChemin);

        // Existing directories keep their whole name; for anything else, including paths that do
        // not exist, the extension is removed.
        if (!fichier.isDirectory()) {
            // remplacer les "\" par des "/"
            final String chemin = psChemin.replace("\\", "/");

            final int last_slash = chemin.lastIndexOf("/");
            // After the replace there is no backslash left, so this is always -1 and only the
            // slash decides.
            final int last_antislash = chemin.lastIndexOf("\\");
            final int last_point = chemin.lastIndexOf(".");

            final int last = Math.max(last_slash, last_antislash);

            if (last_point != -1) {
                return chemin.substring(last + 1, last_point);
            }

            // A name with no dot gives "" and not the name: "a/readme" returns "".
            return "";

        }
        return fichier.getName();

    }

    public static String changerExtension(final String pcheminFichier, final String pextensionNew) {
        final String extension = pextensionNew;
        // A path with no dot loses its name here, because getNom returns "" for it, so
        // "a\b/readme" becomes "a\b/.ext".
        return Fichier.getRepertoire(pcheminFichier).concat(Fichier.getNom(pcheminFichier)).concat(".").concat(extension);
    }

    /** Fonction retourne le chemin ou se trouve le fichier sans son nom */
    public static String getRepertoire(final String pchemin) {

        // For an existing directory the whole path comes back with a trailing separator.
        final File file = new File(pchemin);

        if (GLS.estVide(pchemin))
            return "";

        /* Si c'est uniquement un dossier */
        if (file.isDirectory())
            return Fichier.completerChemin(pchemin);

        /* Recherche des derniers separateurs */
        final int last_slash = pchemin.lastIndexOf("/");
        final int last_antislash = pchemin.lastIndexOf("\\");

        /* Troncature uniquement si le chemin contient les deux separateurs */
        if (last_slash != -1 && last_antislash != -1)
            return Fichier.completerChemin(pchemin.substring(0, Math.max(last_slash, last_antislash)));

        return "";
    }

    /** Effacer les fichiers d'un dossier, uniquement les fichiers */
    public static void effacerFichiers(final String psDossier) {

        if (!GLS.estVide(psDossier))
            Fichier.effacerFichiers(new File(psDossier));
    }

    /** Effacer les fichiers d'un dossier, uniquement les fichiers */
    public static void effacerFichiers(final File pdossier) {

        if (pdossier == null || !pdossier.exists())
            return;

        Fichier.effacerFichiers(pdossier.listFiles());
    }

    /** Effacer une liste de fichiers */
    public static void effacerFichiers(final File[] liste) {

        if (liste != null)
            for (final File fichier : liste)
                Fichier.effacerFichier(fichier);

    }

    /** Effacer une liste de fichiers */
    public static void effacerFichiers(final List<File> liste) {

        if (liste != null)
            for (final File fichier : liste)
                Fichier.effacerFichier(fichier);
    }

    /** Effacer un fichier */
    public static void effacerFichier(final File fichier) {
        // Only regular files are removed; folders, and anything delete fails on, are skipped
        // without notice.
        if (fichier != null && fichier.isFile())
            try {
                fichier.delete();

            } catch (final Exception e) {

            }
    }

    /** Effacer un fichier */
    public static void effacerFichier(final String pfichier) {

        if (!GLS.estVide(pfichier))
            Fichier.effacerFichier(new File(pfichier));
    }

    /** Effacer le contenu d'un dossier : tous ses fichiers et sous dossiers */
    public static void effacerDossiers(final String psDossier) {

        if (!GLS.estVide(psDossier))
            Fichier.effacerDossiers(new File(psDossier));
    }

    /** Effacer le contenu d'un dossier : tous ses fichiers et sous dossiers */
    public static void effacerDossiers(final File pdossier) {

        if (pdossier == null || !pdossier.exists())
            return;

        Fichier.effacerDossiers(pdossier.listFiles());
    }

    /** Effacer une liste de fichiers ou dossiers */
    public static void effacerDossiers(final File[] liste) {

        if (liste != null)
            for (final File fichier : liste)
                Fichier.effacerDossier(fichier);
    }

    /** Effacer une liste de fichiers ou dossiers */
    public static void effacerDossiers(final List<File> liste) {

        if (liste != null)
            for (final File fichier : liste)
                Fichier.effacerDossier(fichier);
    }

    /** Effacer un dossier et tous ses fichiers, sous dossiers */
    public static boolean effacerDossier(final File pdossier) {

        // Children are deleted first, because File.delete removes only an empty folder; the walk
        // stops at the first failure and leaves the rest.
        if (pdossier.isDirectory()) {

            // list returns null when the folder cannot be read, and children.length then throws
            // NullPointerException.
            final String[] children = pdossier.list();
            for (int i = 0; i < children.length; i++) {
                final boolean success = Fichier.effacerDossier(new File(pdossier, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        /* La suppression s'effectue que lorsqu'il n'a aucun noeud enfant */
        return pdossier.delete();
    }

    public static void effacerDossier(final String pfichier) {

        if (!GLS.estVide(pfichier))
            Fichier.effacerDossier(new File(pfichier));
    }

    /** Effacer un fichier ou dossier */
    public static void effacer(final File pfile) {

        if (pfile != null)
            try {
                pfile.delete();

            } catch (final Exception e) {

            }
    }

    public static boolean verifierDossier(final String pchemin) {

        return Fichier.verifierDossier(new File(Fichier.completerChemin(pchemin)));
    }

    public static boolean existe(final String pstrCheminFichier) {
        return Fichier.existe(new File(pstrCheminFichier));
    }

    public static boolean existe(final File pfichier) {
        return (pfichier != null) && pfichier.exists();
    }

    public static long getTaille(final String pfichier) {
        return Fichier.getTaille(new File(pfichier));
    }

    public static long getTaille(final File pfichier) {

        if ((pfichier != null) && pfichier.exists())
            return pfichier.length();

        return -1;
    }

    public static boolean dateDeMoinsDe(final String pfichier, final int pintSeconde) {
        // This calls dateDePlusDe, so it is true for files older than the given delay, despite its
        // name.
        return Fichier.dateDePlusDe(new File(pfichier), pintSeconde);
    }

    public static boolean dateDePlusDe(final File pfichier, final int pintSeconde) {

        // lastModified is 0 for a missing file, so a missing file always counts as old.
        final long loLongDateFichierMilliSec = pfichier.lastModified();
        final Calendar loGCalNow = GregorianCalendar.getInstance();
        final long loLongDateNowMilliSec = loGCalNow.getTimeInMillis();

        // The seconds become long before the multiply, so large delays do not overflow int; with
        // 60, a file changed 60000 ms ago or earlier is true.
        return (loLongDateFichierMilliSec + (pintSeconde * 1000L)) <= loLongDateNowMilliSec;

    }

    public static boolean verifierDossier(final File pdossier) {

        if (pdossier != null)
            if (!pdossier.exists())
                try {
                    // mkdirs also creates missing parents; an existing path returns true even when
                    // it is a plain file.
                    return pdossier.mkdirs();
                } catch (final Exception e) {

                }
            else
                return true;

        return false;
    }

    /** Copier un fichier dans un autre endroit */
    public static boolean copier(final String pcheminSource, final String pcheminDestination) throws Exception {
        return Fichier.copier(pcheminSource, pcheminDestination, false);
    }

    /** Copier un fichier dans un autre endroit */
    public static boolean copier(final String pcheminSource, final String pcheminDestination, final boolean pviaTemp) throws Exception {

        java.nio.channels.FileChannel in = null;
        java.nio.channels.FileChannel out = null;

        String extTemp = "";

        if (pviaTemp)
            extTemp = ".tmp";

        try {
            in = new FileInputStream(pcheminSource).getChannel();
            // In temp mode the copy goes to destination plus ".tmp" and is renamed only after both
            // channels are closed.
            out = new FileOutputStream(pcheminDestination + extTemp).getChannel();

            // A single transferTo may copy fewer bytes than asked for, and its return value is not
            // checked.
            in.transferTo(0, in.size(), out);

            /* Fermeture du flux source */
            if (in != null)
                try {
                    in.close();
                } catch (final IOException e2) {

                }

            /* Fermeture du flux destination */
            if (out != null)
                try {
                    out.close();
                } catch (final IOException e2) {

                }

            if (pviaTemp)
                try {
                    // The rename result is not checked; if the destination already exists,
                    // renameTo may fail on some platforms and leave the ".tmp" file.
                    new File(pcheminDestination + extTemp).renameTo(new File(pcheminDestination));
                } catch (final Exception e3) {

                }

            return true;

        } catch (final Exception e) {
            throw e;

        } finally {

            // Closing a second time after the success path closes nothing more, since closing a
            // channel again has no effect.
            if (in != null)
                try {
                    in.close();
                } catch (final IOException e2) {

                }

            if (out != null)
                try {
                    out.close();
                } catch (final IOException e2) {

                }
        }

    }

    /** Copier un fichier dans un autre endroit */
    public static boolean copier(final File pfichierSource, final File pfichierDestination) throws Exception {

        boolean copier = false;

        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {

            // Errors are shown in a dialog and the method returns false instead of throwing, which
            // fits only interactive use.
            pfichierDestination.createNewFile();

            fis = new FileInputStream(pfichierSource);
            fos = new FileOutputStream(pfichierDestination);

            // on choisit une taille relative afin d'avoir le plus
            // rapide transfert sans pour autant encombrer la
            // mémoire centrale
            final byte[] buffer = new byte[1 << 19]; // 2^19 = 524288 octets
            int bytes_read;

            // idiome Java pour copier un fichier !
            while (true) {
                bytes_read = fis.read(buffer);
                if (bytes_read == -1) { // fin du fichier atteinte
                    break;
                }
                fos.write(buffer, /* offset */0, bytes_read);
            }

            copier = true;

        } catch (final FileNotFoundException e) {
            JOptionPane.showMessageDialog(null, e.toString(), "Erreur", JOptionPane.ERROR_MESSAGE);
        } catch (final IOException e) {
            JOptionPane.showMessageDialog(null, e.toString(), "Erreur", JOptionPane.ERROR_MESSAGE);
        } finally {

            try {
                // When the opening fails, fis or fos is null; the empty catch absorbs the
                // NullPointerException.
                fis.close();
            } catch (final Exception e) {
            }
            try {
                fos.close();
            } catch (final Exception e) {
            }
        }

        return copier;
    }

    /** Fonction de conversion pour sauvegarde et serialisé */
    public static void serialise(final String pcheminFichier, final Object o) throws Exception {

        ObjectOutputStream oos = null;
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(pcheminFichier);

        } catch (final IOException e) {

            final File fichier = new File(pcheminFichier);
            fos = new FileOutputStream(pcheminFichier);
        }

        // Both streams stay open if writeObject throws, because there is no finally block.
        oos = new ObjectOutputStream(fos);
        oos.writeObject(o);
        oos.flush();

        // fermeture des flux
        oos.close();
        fos.close();

    }

    public static Object deserialise(final String pcheminFichier) throws Exception {

        FileInputStream fis = null;
        ObjectInputStream ois = null;

        // The type is not checked; the caller casts the result.
        fis = new FileInputStream(pcheminFichier);

        ois = new ObjectInputStream(fis);

        final Object objet = ois.readObject();

        ois.close();
        fis.close();

        return objet;
    }

    public static <T> T deserialise(final String pstrCheminFichier, final Class<T> poClasseCible) throws Exception {

        return Fichier.deserialise(pstrCheminFichier, poClasseCible, null);
    }

    public static <T> T deserialise(final String pstrCheminFichier, final Class<T> poClasseCible, final T poValeurDefaut) {

        FileInputStream fis = null;
        ObjectInputStream ois = null;

        final T objet;

        try {
            fis = new FileInputStream(pstrCheminFichier);

            ois = new ObjectInputStream(fis);

            // The cast is unchecked and poClasseCible is never used, so a wrong type fails only
            // later, in the caller.
            objet = (T) ois.readObject();

            ois.close();
            fis.close();
        } catch (final Exception e) {
            // Any failure returns null, not poValeurDefaut.
            return null;
        }

        return objet;
    }

    public static void comparerFichierProperties() {

        final String fichier1;
        final String fichier2;
        try {
            // The two choosers open one after the other; cancelling either one stops the
            // comparison quietly.
            fichier1 = Fichier.choixFichier();
            fichier2 = Fichier.choixFichier();

        } catch (final Exception e) {
            return;
        }

        Fichier.comparerFichierProperties(fichier1, fichier2);

    }

    public static void comparerFichierProperties(final String pstrFichier1, final String pstrFichier2) {

        final FichierCONFIG config1 = new FichierCONFIG(pstrFichier1);
        final FichierCONFIG config2 = new FichierCONFIG(pstrFichier2);

        final List<String> listeChampTrouvePCF1 = new ArrayList<>();
        final List<String> listeChampTrouvePCF2 = new ArrayList<>();

        // Each key missing from the other file is collected, and values are not compared.
        for (final Object ipc1 : config1.getChamps()) {

            if (!GLS.estDansLaListe(config2.getChamps(), ipc1))
                listeChampTrouvePCF1.add(GLS.getString(ipc1));
        }

        for (final Object ipc2 : config2.getChamps())
            if (!GLS.estDansLaListe(config1.getChamps(), ipc2))
                listeChampTrouvePCF2.add(GLS.getString(ipc2));

        System.out.println("-+----");
        System.out.println("champs pas dans fichier 1 " + pstrFichier1);

        // The lists are swapped here on purpose: keys only in file 2 are the ones missing from
        // file 1.
        for (final String champ : listeChampTrouvePCF2)
            System.out.println(champ + "=" + config2.getString(champ));

        System.out.println("-+----");
        System.out.println("champs pas dans fichier 2 " + pstrFichier2);

        for (final String champ : listeChampTrouvePCF1)
            System.out.println(champ + "=" + config1.getString(champ));
    }

    public static void main(final String... args) {

        final String pathFichier1;
        final String pathFichier2;

        try {
            pathFichier1 = "D:/projets/commercial/prismcentral.properties";
            pathFichier2 = "D:/projets/commercial/prismcentral-.properties";
            Fichier.comparerFichierProperties(pathFichier1, pathFichier2);

        } catch (final Exception e) {

        }
    }

}
