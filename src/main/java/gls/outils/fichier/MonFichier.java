package gls.outils.fichier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Iterator;
import java.util.Vector;

public class MonFichier {
    public static final int ECRITURE = 1;            /** MODE D'OUVERTURE ECRITURE */
    public static final int LECTURE = 2;                /** MODE D'OUVERTURE LECTURE */
    public static final int LECTURE_ECRITURE = 3;       /** MODE D'OUVERTURE LECTURE ECRITURE */

    /**
     * ISO-8859-1 maps each byte to one character, so any file decodes without errors.
     */
    public static final Charset DEFAUT_CHARSET = StandardCharsets.ISO_8859_1;          // Jeu de caractères par défaut pour l'ouverture du fichier

    private BufferedReader fileReader = null;                  /** Pointeur d'un BufferedReader */
    private BufferedWriter fileWriter = null;                 /** Pointeur d'un BufferedWriter */

    protected File fichier = null;                   /** Pointeur de fichier */
    protected String chemin = null;                  /** Chemin d'acc&egrave;s */
    /**
     * Only ECRITURE permits writing and only LECTURE permits reading; in LECTURE_ECRITURE the read
     * and write methods do nothing.
     */
    protected int typeAcces;                       /** Mode d'acc&egrave;s */
    protected boolean fichierOuvert = false;         /** Indique si le fichier est ouvert */

	  /**
	   * Constructeur par d&eacute;faut de la classe
	   */
    public MonFichier() {
        // StandardCharsets.ISO_8859_1 jeu de caractères par défaut : Les 128 premiers corespondent à ceux de la table ASCII
        super();
    }

    /**
     * Constructeur &agrave; partir d'un chemin et d'un mode d'ouverture
     * @param chemin Le chemin d'acc&egrave;s au fichier
     * @param mode Le mode d'ouverture
     */
    public MonFichier(String chemin, int mode) {
        super();
        ouvrir(chemin, mode);
    }

    /**
     * Constructeur &agrave; partir d'un chemin, d'un mode d'ouverture et d'un jeu de caractères
     * @param chemin Le chemin d'acc&egrave;s au fichier
     * @param mode Le mode d'ouverture
     * @param charset Le jeu de caractères à sélectionner
     */
    public MonFichier(String chemin, int mode, Charset charset) {
        super();
        ouvrir(chemin, mode, charset);
    }

    /**
     * Ouvre le fichier au chemin d'acc&egrave;s et en mode d'acc&egrave;s actuels
     */
    public void ouvrir() {
        ouvrir(chemin, typeAcces);
    }

    /**
     * Ouvre le fichier au chemin d'acc&egrave;s et en mode d'acc&egrave;s souhait&eacute;
     * Les exceptions sont r&eacute;cup&eacute;r&eacute;es mais pas renvoy&eacute;es.
     * @param chemin Chemin d'acc&egrave;s du fichier
     * @param typeAcces Mode d'acc&egrave;s
     */
    public void ouvrir(String chemin, int typeAcces) {
        ouvrir(chemin, typeAcces, DEFAUT_CHARSET);
    }

    /**
     * Ouvre le fichier au chemin d'acc&egrave;s et en mode d'acc&egrave;s souhait&eacute;
     * Les exceptions sont r&eacute;cup&eacute;r&eacute;es mais pas renvoy&eacute;es.
     * @param chemin Chemin d'acc&egrave;s du fichier
     * @param typeAcces Mode d'acc&egrave;s
     * @param charset Le jeu de caractères à sélectionner
     */
    public void ouvrir(String chemin, int typeAcces, Charset charset) {
        // On enregistre le chemin du fichier
        if (chemin != null) {    // Test si le nom du fichier est fourni
            this.chemin = chemin;
            this.typeAcces = typeAcces;
            try {
                switch (typeAcces) {
                    case ECRITURE:
                        // newBufferedWriter creates or truncates the file, so opening in write
                        // mode wipes existing content.
                        fileWriter = Files.newBufferedWriter(Paths.get(chemin), charset);
                        break;
                    case LECTURE:
                        fileReader = Files.newBufferedReader(Paths.get(chemin), charset);
                        break;
                    case LECTURE_ECRITURE:
                        fileReader = Files.newBufferedReader(Paths.get(chemin), charset);
                        // The reader opens first, and then the writer opens the same file in
                        // append mode, so the existing content is kept.
                        fileWriter = Files.newBufferedWriter(Paths.get(chemin), charset,
                                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                        break;
                    default:
                        fileReader = Files.newBufferedReader(Paths.get(chemin), charset);
                }

                // On essaie d'acc&eacute;der &agrave; l'existence du fichier
                if (existe(chemin) == true) {
                    // --> Le fichier existe
                    fichier = new File(chemin);
                    // Set only when the file exists; fichier stays null otherwise, and existe()
                    // and supprimer() would then fail.
                    fichierOuvert = true;
                } else {    // le fichier n'existe pas
                    // --> le fichier n'existe pas
                    fichierOuvert = false;
                }
            } catch (FileNotFoundException e) {        // ERREUR : LE FICHIER N'EST PAS TROUVE
                // --> le fichier est ferme
                fichierOuvert = false;
                // ! La methode ne leve pas d'exceptions : on ne peut donc pas renvoyer l'exception
            } catch (IOException e) {                // ERREUR LES INPUT-OUTPUT
                // --> AFFICHAGE DU MESSAGE
                System.out.println("#--> ERREUR D'OUVERTURE " + e.toString());
                // --> le fichier est ferme
                fichierOuvert = false;
                // ! La methode ne leve pas d'exceptions : on ne peut donc pas renvoyer l'exception
            }    // Fin try-catch du TEST de nom du fichier
        } else {        // Le nom du fichier est  null
            // A null path leaves the earlier mode and streams unchanged.
            this.chemin = "";
            fichierOuvert = false;
        }
    }

    /**
     * Indique l'&eacute;tat d'ouverture du fichier
     * @return Vrai si le fichier est ouvert. Faux sinon
     */
    public boolean isOpen() {
        return fichierOuvert;
    }

    /**
     * Teste si le fichier, ouvert en LECTURE, est pr&ecirc;t pour la lecture de la ligne suivante
     */
    public boolean isReady() {
        // For any mode other than LECTURE this is false, so lireTout returns an empty Vector.
        if (typeAcces != LECTURE) {
            return false;
        } else {
            try {
                return fileReader.ready();
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Lecture d'une ligne ( read ready )
     *
     * @return la ligne lue, ou une cha&icirc;ne vide si le fichier n'est pas ouvert en LECTURE
     * @throws Exception si la ligne n'est pas lisible
     */
    public String lire() throws Exception {
        String retour = "";

        if (typeAcces != LECTURE) return retour;    //The file is not read mode

        // Returns null at end of stream.
        retour = fileReader.readLine();

        return retour;
    }

    /**
     * Lecture de toutes les lignes
     *
     * @throws Exception
     */
    public Vector<String> lireTout() throws Exception {
        // lecture du fichier
        Vector<String> vRetour = new Vector<String>();

        while (isReady()) {
            try {
                // Lines that fail to read are skipped without a trace; ready() can turn false
                // before true end of file.
                vRetour.add(lire());
            } catch (Exception e) {
            }
        }

        return vRetour;
    }

    /**
     * Verifie l'existence d'un fichier &agrave; partir de son chemin d'acc&egrave;s
     * @param nomFichier Le chemin d'acc&egrave;s du fichier
     * @return Vrai si le fichier existe. Faux sinon
     */
    public static boolean existe(String nomFichier) {
        // <-- true si le fichier existe, false sinon
        File f = new File(nomFichier);         // objet <File>

        return f.exists();
    }    // fin existe(String)

    /**
     * Verifie l'existence du fichier courant
     * @return Vrai si le fichier existe. Faux sinon
     */
    public boolean existe() {
        // <-- true si le fichier existe, false sinon
        return fichier.exists();
    }    // fin existe()

    /**
     * Efface le fichier courant
     * @throws Exception si le fichier n'est pas ouvert
     */
    public void supprimer() throws Exception {
        fichier.delete();
    }    // fin supprimer()

    /**
     * Efface le fichier donn&eacute;
     * @param nomFichier Le chemin d'acc&egrave;s du fichier
     * @throws Exception
     */
    public static void supprimer(String nomFichier) throws Exception {
        File f = new File(nomFichier);
        // s'il existe, on l'efface
        f.delete();
    }    // fin supprimer(String)

    /**
     * Ecriture d'une ligne de texte dans le fichier courant
     * @param str La ligne de texte &agrave; &eacute;crire dans le fichier
     * @throws Exception si le fichier n'est pas ouvert
     */
    public void ecrire(String str) throws Exception {
        if (typeAcces != ECRITURE) return;
        // Buffered: text reaches the disk only on flush or fermer(), so entries are lost if the
        // file is never closed.
        fileWriter.write(str);
    }    // fin ecrire(String)

    /**
     * Ecriture de lignes de texte dans le fichier courant
     * @param aligne Les lignes de texte &agrave; &eacute;crire dans le fichier
     * @throws Exception si le fichier n'est pas ouvert
     */
    public void ecrire(Vector aligne) throws Exception {
        if (typeAcces != ECRITURE) return;
        if (aligne == null) return;
        String str;
        Iterator iterator = aligne.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (o instanceof String) str = (String) o;
            else str = o.toString();
            fileWriter.write(str + "\n");
        }
    }    // fin ecrire(Vector)

    /**
     * Ecriture de lignes de texte dans le fichier courant
     * @param aligne Les lignes de texte &agrave; &eacute;crire dans le fichier
     * @throws Exception si le fichier n'est pas ouvert
     */
    public void ecrire(String[] aligne) throws Exception {
        if (typeAcces != ECRITURE) return;
        for (int i = 0; i < aligne.length; i++) {
            fileWriter.write(aligne[i] + "\n");
        }
    }    // fin ecrire(String[])

    /**
     * Fermeture du fichier courant
     * @throws Exception si le fichier n'est pas ouvert
     */
    public void fermer() throws Exception {
        // In the default branch of ouvrir (unknown mode) a reader is opened but never closed here.
        if (typeAcces == LECTURE || typeAcces == LECTURE_ECRITURE)
            fileReader.close();
        if (typeAcces == ECRITURE || typeAcces == LECTURE_ECRITURE)
            fileWriter.close();
    }
}
