package gls.outils.fichier;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * Cette classe permet de g&eacute;rer des fichiers de LOG avec la
 * gestion des dates &agrave; chaque &eacute;vent
 *      - Classe h&eacute;ritant de MonFichier
 *      - G&egrave;re l'arborescence dossier/sous-dossier
 *      - Peut g&eacute;rer les &eacute;critures
 *          - Erreur
 *          - Information
 *          - Trace
 *      - Fichier de LOG uniquement ou console syst&egrave;me ou les deux
 *      - S'alimente de l'application sans danger (test d'&eacute;xistence
 *      du dossier et du fichier)
 *
 *
 *
 * @see FichierCONFIG, MonFichier
 */
public class FichierLOG extends MonFichier {
    /**
     * Shared by every instance: any constructor that takes a level overwrites it for all loggers
     * already created. Levels compare by order: 0 writes nothing, 1 errors, 2 adds info, 3 adds
     * debug and generic log lines.
     */
    public static int NIVEAU_TRACES = 3;
    public static final int AUCUNE_TRACE = 0;
    public static final int TRACE_ERREUR = 1;
    public static final int TRACE_INFO = 2;
    public static final int TOUTES_TRACES = 3;

    /**
     * Also static and shared; a value outside 0..2 matches no case in the writers, so nothing is
     * printed or written.
     */
    public static int TYPE_TRACES = 0;
    public static final int TYPE_FICHIER_ET_CONSOLE = 0;
    public static final int TYPE_CONSOLE = 1;
    public static final int TYPE_FICHIER = 2;
    private static final String CHEMIN_LOGS = "logs/";
    /**
     * SimpleDateFormat is not thread-safe; each instance keeps its own, so concurrent calls on one
     * logger may garble dates.
     */
    private DateFormat formatDateLog = new SimpleDateFormat("dd/MM/yyyy \u00e0 HH:mm");
    /**
     * Gives one file name per calendar day, e.g. SERPE_20240105.log; the name is computed once,
     * when the file is opened.
     */
    private DateFormat formatDateFichierLog = new SimpleDateFormat("yyyyMMdd");

    /**
     * Constructeur par d&eacute;faut
     * Cr&eacute;e un fichier par d&eacute;faut (SERPE_yyyyMMdd.log)
     * dans un dossier par d&eacute;faut (logs/)
     * si le dossier n'existe pas, il est cr&eacute;e dans le contexte applicatif
     */
    public FichierLOG() {
        super();
        // Opened before the static level and type are set, so opening does not depend on them.
        ouvrirDefaut();
    }

    /**
     * <p>
     *     Constructeur &agrave; partir de deux param&egrave;tres
     *     Le nom du fichier est d&eacute;fini par d&eacute;faut
     * </p>
     * @param niveauxTrace {@link #AUCUNE_TRACE} {@link #TRACE_ERREUR}
     *                             {@link #TRACE_INFO} {@link #TOUTES_TRACES}
     * @param typeTrace {@link #TYPE_FICHIER_ET_CONSOLE} {@link #TYPE_FICHIER}
     *                             {@link #TYPE_CONSOLE}
     */
    public FichierLOG(int niveauxTrace, int typeTrace) {
        super();
        ouvrirDefaut();
        // Assigned after the file is open; from here on every FichierLOG in the process uses these
        // values.
        NIVEAU_TRACES = niveauxTrace;
        TYPE_TRACES = typeTrace;
    }

    /**
     * Constructeur &agrave; partir du nom du fichier
     * Par d&eacute;faut, les traces sont &eacute;crites dans le fichier et
     * la console &agrave; la fois
     * @param nomFichier Le nom du fichier
     */
    public FichierLOG(String nomFichier) {
        // Leaves NIVEAU_TRACES and TYPE_TRACES as they are, which may be values set by an earlier
        // instance rather than the defaults.
        super(nomFichier, MonFichier.ECRITURE);
    }

    /**
     * <p>
     *     Constructeur &agrave; partir de trois param&egrave;tres
     * </p>
     * @param nomFichier Le chemin d'acc&egrave;s complet du fichier (avec nom complet)
     * @param niveauxTrace {@link #AUCUNE_TRACE} {@link #TRACE_ERREUR}
     *                             {@link #TRACE_INFO} {@link #TOUTES_TRACES}
     * @param typeTrace {@link #TYPE_FICHIER_ET_CONSOLE} {@link #TYPE_FICHIER}
     *                             {@link #TYPE_CONSOLE}
     */
    public FichierLOG(String nomFichier, int niveauxTrace, int typeTrace) {
        super(nomFichier, MonFichier.ECRITURE);
        NIVEAU_TRACES = niveauxTrace;
        TYPE_TRACES = typeTrace;
    }

    /**
     * Ouvre un fichier LOG par d&eacute;faut <br>
     *     dans le dossier {@link #CHEMIN_LOGS} s'il est disponible, sinon dans le dossier courant
     */
    public void ouvrirDefaut() {
        // If the logs folder is unavailable, the file is created in the working directory.
        if (Fichier.verifierDossier(CHEMIN_LOGS))
            ouvrir(CHEMIN_LOGS.concat(getNomFichier()), MonFichier.ECRITURE);
        else
            ouvrir(getNomFichier(), MonFichier.ECRITURE);
    }

    /**
     * Renvoie le nom du fichier par d&eacute;faut
     * @return Le nom du fichier par d&eacute;faut (&agrave; partir de la date du jour)
     */
    private String getNomFichier() {
        return "SERPE_" + formatDateFichierLog.format(GregorianCalendar.getInstance().getTime()) + ".log";
    }

    /**
     * Renvoie la date du jour au format standard (utilis&eacute; dans le LOG)
     * @return La date du jour avec l'heure courante
     */
    private String getDate() {
        return  formatDateLog.format(GregorianCalendar.getInstance().getTime());
    }

    /**
     * Ecriture d'une ligne dans le log d'erreur
     * Ajout de la date du jour et du type de l'&eacute;v&egrave;nement pour
     * l'&eacute;criture dans le log
     * @param ligne La ligne &agrave; &eacute;crire
     */
    public void erreur(String ligne) {
        ecrireErreur(ligne);
    }

    /**
     * Ecriture d'une ligne dans le log d'erreur
     * Ajout de la date du jour et du type de l'&eacute;v&egrave;nement pour
     * l'&eacute;criture dans le log
     * @param ligne La ligne &agrave; &eacute;crire
     */
    public void ecrireErreur(String ligne) {
        if (NIVEAU_TRACES > AUCUNE_TRACE) {
            // The date and prefix go only into the file; console output shows the bare line.
            String contenu = "ERREUR " + getDate() + " # " + ligne;
            switch (TYPE_TRACES) {
                case TYPE_CONSOLE:
                    System.out.println(ligne);
                    break;
                case TYPE_FICHIER:
                    try {
                        // Any write failure, including a writer that never opened, is silently
                        // dropped so logging never interrupts the caller.
                        ecrire(contenu + "\n");
                    } catch (Exception ignored) {}
                    break;
                case TYPE_FICHIER_ET_CONSOLE:
                    System.out.println(ligne);
                    try {
                        ecrire(contenu + "\n");
                    } catch (Exception ignored) {}
                    break;
            }
        }
    }
    /**
     * Ecriture d'une ligne dans le log d'informations
     * Ajout de la date du jour et du type de l'&eacute;v&egrave;nement pour
     * l'&eacute;criture dans le log
     * @param ligne La ligne &agrave; &eacute;crire
     */
    public void info(String ligne) {
        ecrireInfo(ligne);
    }

    /**
     * Ecriture d'une ligne dans le log d'informations
     * Ajout de la date du jour et du type de l'&eacute;v&egrave;nement pour
     * l'&eacute;criture dans le log
     * @param ligne La ligne &agrave; &eacute;crire
     */
    public void ecrireInfo(String ligne) {
        // Info requires level 2 or more.
        if (NIVEAU_TRACES > TRACE_ERREUR) {
            String contenu = "INFO " + getDate() + " # " + ligne;
            switch (TYPE_TRACES) {
                case TYPE_CONSOLE:
                    System.out.println(ligne);
                    break;
                case TYPE_FICHIER:
                    try {
                        ecrire(contenu + "\n");
                    } catch (Exception ignored) {}
                    break;
                case TYPE_FICHIER_ET_CONSOLE:
                    System.out.println(ligne);
                    try {
                        ecrire(contenu + "\n");
                    } catch (Exception ignored) {}
                    break;
            }
        }
    }

    /**
     * Ecriture d'une ligne dans le log
     * L'&eacute;criture change en fonction du premier caract&egrave;re :
     *      - &Eacute;criture dans le LOG d'erreur si ce caract&egrave;re est #
     *      - &Eacute;criture dans le LOG d'information si ce caract&egrave;re
     *      est !
     *      - &Eacute;criture dans le LOG de DEBUG si ce caract&egrave;re est +
     *      - &Eacute;criture g&eacute;n&eacute;rique dans le cas contraire
     * @param ligne La ligne &agrave; &eacute;crire
     */
    public void trace(String ligne) {
        ecrireTrace(ligne);
    }

    /**
     * Ecriture d'une ligne dans le log
     * L'&eacute;criture change en fonction du premier caract&egrave;re :
     *      - &Eacute;criture dans le LOG d'erreur si ce caract&egrave;re est #
     *      - &Eacute;criture dans le LOG d'information si ce caract&egrave;re
     *      est !
     *      - &Eacute;criture dans le LOG de DEBUG si ce caract&egrave;re est +
     *      - &Eacute;criture g&eacute;n&eacute;rique dans le cas contraire
     * @param ligne La ligne &agrave; &eacute;crire
     */
    public void ecrireTrace(String ligne) {
        // Null or empty lines are ignored. The marker character stays in the written text, e.g.
        // "#x" is logged as "ERREUR ... # #x".
        if (ligne != null && ligne.length() > 0)
            switch (ligne.charAt(0)) {
                case '#':
                    ecrireErreur(ligne);
                    break;
                case '+':
                    ecrireDebug(ligne);
                    break;
                case '!':
                    ecrireInfo(ligne);
                    break;
                default:
                    // Generic lines need the full level 3, the same as debug.
                    ecrireLog(ligne);
                    break;
            }
    }

    /**
     * Ecriture d'une ligne dans le log de DEBUG
     * Ajout de la date du jour et du type de l'&eacute;v&egrave;nement pour
     * l'&eacute;criture dans le log
     * @param ligne La ligne &agrave; &eacute;crire
     */
    public void debug(String ligne) {
        ecrireDebug(ligne);
    }

    /**
     * Ecriture d'une ligne dans le log de DEBUG
     * Ajout de la date du jour et du type de l'&eacute;v&egrave;nement pour
     * l'&eacute;criture dans le log
     * @param ligne La ligne &agrave; &eacute;crire
     */
    public void ecrireDebug(String ligne) {
        // Debug requires level 3.
        if (NIVEAU_TRACES > TRACE_INFO) {
            String contenu = "DEBUG " + getDate() + " # " + ligne;
            switch (TYPE_TRACES) {
                case TYPE_CONSOLE:
                    System.out.println(ligne);
                    break;
                case TYPE_FICHIER:
                    try {
                        ecrire(contenu + "\n");
                    } catch (Exception ignored) {}
                    break;
                case TYPE_FICHIER_ET_CONSOLE:
                    System.out.println(ligne);
                    try {
                        ecrire(contenu + "\n");
                    } catch (Exception ignored) {}
                    break;
            }
        }
    }

    /**
     * Ecriture d'une ligne dans le log de traces
     * Ajout de la date du jour et du type de l'&eacute;v&egrave;nement pour
     * l'&eacute;criture dans le log
     * @param ligne La ligne &agrave; &eacute;crire
     */
    public void log(String ligne) {
        ecrireLog(ligne);
    }

    /**
     * Ecriture d'une ligne dans le log de traces
     * Ajout de la date du jour et du type de l'&eacute;v&egrave;nement pour
     * l'&eacute;criture dans le log
     * @param ligne La ligne &agrave; &eacute;crire
     */
    public void ecrireLog(String ligne) {
        // Same threshold as debug: generic lines are dropped at level 2.
        if (NIVEAU_TRACES > TRACE_INFO) {
            String contenu = "LOG " + getDate() + " # " + ligne;
            switch (TYPE_TRACES) {
                case TYPE_CONSOLE:
                    System.out.println(ligne);
                    break;
                case TYPE_FICHIER:
                    try {
                        ecrire(contenu + "\n");
                    } catch (Exception ignored) {}
                    break;
                case TYPE_FICHIER_ET_CONSOLE:
                    System.out.println(ligne);
                    try {
                        ecrire(contenu + "\n");
                    } catch (Exception ignored) {}
                    break;
            }
        }
    }
}
