package symelin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * Classe d'implémentation d'un fichier de données où les données sont sur le disque.
 * 
 */
public abstract class FichierDonFichier extends FichierDon {

    /**
     * Renvoie une colonne du fichier.
     * 
     * Les valeurs renvoyées dans le tableau sont toutes des chaînes de caractères quel que soit le type des données.
     * 
     * @param indice Indice de colonne (à partir de 0 !).
     * @return Tableau de chaînes de caractères.
     */
    public Colonne getColonne(final int indice) {

        // Each accessor opens a new stream from getInputStream and closes it, so repeated calls
        // read the source again.
        Colonne res = null;
        InputStream fichier = null;

        try {
            fichier = getInputStream();
            res = getColonne(indice, fichier);
        } catch (IOException e) {
            logger.error(e);
        }
        // If getInputStream failed, fichier is null and the method returns null.

        try {
            if (fichier != null) fichier.close();
        } catch (IOException e) {
            logger.error(e);
        }
        return res;
    }

    /**
     * Renvoie tout le contenu du fichier.
     * 
     * Les variables qui le souhaitent sont déjà converties dans leur type.
     * 
     * @return Tableau d'enregistrements ou null si le fichier n'a pas été créé.
     */
    public Enregistrement[] getAllEnreg() {

        Enregistrement[] enreg = null;
        InputStream fichier = null;

        try {
            fichier = getInputStream();
            // The stream is not closed if the read throws; the method then returns null.
            enreg = getAllEnreg(fichier);
            fichier.close();
        } catch (IOException e) {
            logger.error(e);
        }
        return enreg;
    }

    /**
     * Renvoie un enregistrement spécifié par son numéro (de 1 à nbval) dans le fichier.
     * 
     * Les variables qui le souhaitent sont déjà converties dans leur type.
     * 
     * @param numenreg Numéro de l'enregistrement.
     * @return Objet enregistrement.
     */
    public Enregistrement getEnreg(final int numenreg) {

        Enregistrement enreg = null;
        InputStream fichier = null;

        try {
            fichier = getInputStream();
            enreg = getEnreg(numenreg, fichier);
            fichier.close();
        } catch (IOException e) {
            logger.error(e);
        }
        return enreg;
    }

    /**
     * Donnée [] : renvoie les données correspondant à une liste d'indices de variables au premier enregistrement.
     * 
     * Renvoie les données sous la forme d'un tableau d'enregistrements contenant une liste de variables spécifiées en argument. Le premier enregistrement contient tous les types des variables
     * sélectionnées.
     * 
     * @param tabindice Liste des indices de variables sélectionnées (à partir de 0 !).
     */
    public Enregistrement[] getEnreg(final int[] tabindice) {

        Enregistrement[] enreg = null;
        InputStream fichier = null;

        try {
            fichier = getInputStream();
            enreg = getEnreg(tabindice, fichier);
            fichier.close();
        } catch (IOException e) {
            logger.error(e);
        }
        return enreg;
    }

    /**
     * Enregistrement []: renvoie les données correspondant à une liste d'indices de variables et un critère d'extraction.
     * 
     * Renvoie les données sous la forme d'un tableau d'enregistrements contenant une liste de variables spécifiées en argument. Le premier enregistrement contient tous les types des variables
     * sélectionnées.
     * <p>
     * Les critères sont données par un couple (nom de var;valeur de filtrage). Par exemple : criteres = ("commune","ARLES","TerrAIN","BASSIN"). Si avectitres est FAUX, les titres ne sont
     * donc pas rentres dans criteres. Si avectitres est VRAI, le titre de la troisième variable est "TerrAIN". Les critères pouvant être multiples, il faut gérer des tableaux de String
     * (String[]). Chaque String contient les valeurs des variables pour le même critère.
     * </p>
     * 
     * @param tabindice Liste des indices de variables sélectionnées (à partir de 0 !).
     * @param criteres Liste des critères d'extraction.
     * @param avectitres Indique si les critères contiennent les titres des variables ou seulement leur nom.
     */
    public Enregistrement[] getEnreg(final int[] tabindice, final String[] criteres, final boolean avectitres) {

        Enregistrement[] enreg = null;
        InputStream fichier = null;

        try {
            fichier = getInputStream();
            enreg = getEnreg(tabindice, criteres, avectitres, fichier);
            fichier.close();
        } catch (IOException e) {
            logger.error(e);
        }
        return enreg;
    }

    /**
     * Enregistrement []: renvoie les données correspondant à une liste d'indices de variables et un critère d'extraction.
     * 
     * Renvoie les données sous la forme d'un tableau d'enregistrements contenant une liste de variables spécifiées en argument. Le premier enregistrement contient tous les types des variables
     * sélectionnées.
     * <p>
     * Les critères sont données par un couple (nom de var;valeur de filtrage). Par exemple : criteres = ("commune","ARLES","TerrAIN","BASSIN"). Si avectitres est FAUX, les titres ne sont
     * donc pas rentres dans criteres. Si avectitres est VRAI, le titre de la troisième variable est "TerrAIN". Les critères pouvant être multiples, il faut gérer des tableaux de String
     * (String[]). Chaque String contient les valeurs des variables pour le même critère.
     * </p>
     * 
     * @param tabindice Liste des indices de variables sélectionnées (à partir de 0 !).
     * @param criteres Liste des critères d'extraction.
     * @param avectitres Indique si les critères contiennent les titres des variables ou seulement leur nom.
     */
    public Vector getEnregVector(final int[] tabindice, final String[] criteres, final boolean avectitres) {

        Vector enregVector = null;
        InputStream fichier = null;

        try {
            fichier = getInputStream();
            enregVector = getEnregVector(tabindice, criteres, avectitres, fichier);
            fichier.close();
        } catch (IOException e) {
            logger.error(e);
        }
        return enregVector;
    }

    /**
     * Création de la structure de l'objet et initialisation des variables, écriture de cette structure sur le disque.
     * 
     * @param rep Chemin du fichier écrit.
     * @param nomfichier Nom du nouveau fichier.
     * @param nomvar Nom des variables.
     * @param titrevar Titre des variables.
     * @param typevar Type des variables.
     * @param longvar Longueur des variables.
     */
    public void creerStructure(final String rep, final String nomfichier, final String[] nomvar, final String[] titrevar, final char[] typevar,
            final int[] longvar) {

        // The file at rep is created or truncated before the structure is written.
        FileOutputStream fis;
        try {
            fis = new FileOutputStream(rep);
            creerStructure(fis, rep, nomfichier, nomvar, titrevar, typevar, longvar);
            fis.close();
        } catch (FileNotFoundException e) {
            logger.error(e);
        } catch (IOException e) {
            logger.error(e);
        }
    }

    /**
     * Ajoute un enregistrement dans le fichier.
     * 
     * @param valvar Valeur des variables.
     */
    protected void ajouteSortie(final String[] valvar, final String s) throws FileNotFoundException, IOException, ExceptAtlas {

        int i, j;
        char c;

        // The nbval in memory is expected to already count the new record; only the file is
        // brought in line with it here.
        RandomAccessFile fichier = new RandomAccessFile(nomfichier, "rw");

        // modification du nombre d'enregistrement
        fichier.seek(52); // place à la 52 ème position
        fichier.writeInt(nbval); // écriture du nombre d'enregistrement
        // place à la fin du fichier
        fichier.seek(fichier.length());
        // Values are written in the order of tabvar; valvar must have at least nbvar entries.
        for (i = 0; i < nbvar; i++) {
            c = tabvar[i].getType();
            switch (c) {
                case 'E':
                    // Integer.valueOf throws NumberFormatException on text that is not a number,
                    // after earlier fields are already written, and the file is left open.
                    fichier.writeInt(Integer.valueOf(valvar[i]).intValue());
                    break;
                case 'C':
                    // Text fields take two bytes per character, padded with spaces or cut at
                    // getLongeur(); a field of length 10 takes 20 bytes.
                    for (j = 0; j < tabvar[i].getLongeur(); j++) {
                        if (j < valvar[i].length()) fichier.writeChar(valvar[i].charAt(j));
                        else fichier.writeChar(' ');
                    }
                    break;
                case 'D':
                    fichier.writeFloat(Float.valueOf(valvar[i]).floatValue());
                    break;
                case 'I':
                    for (j = 0; j < tabvar[i].getLongeur(); j++) {
                        if (j < valvar[i].length()) fichier.writeChar(valvar[i].charAt(j));
                        else fichier.writeChar(' ');
                    }
                    break;
                default:
                    // Fields written before the unknown type stay in the file, and the file is not
                    // closed.
                    throw new ExceptAtlas(s, "Fonction ajouteEnreg - Format des données", "Le type de la variable " + String.valueOf(i) + " est incorect");
            }
        }
        // fermeture du fichier
        fichier.close();
    }

    /**
     * Modifie un enregistrement dans le fichier.
     * 
     * @param indice Indice de l'enregistrement à modifier.
     * @param valvar Valeur des variables.
     */
    protected void modifierSortie(final int indice, final String[] valvar, final String s) throws FileNotFoundException, IOException, ExceptAtlas {

        int i, j;
        char c;
        RandomAccessFile fichier;

        fichier = new RandomAccessFile(nomfichier, "rw");
        // Records have a fixed size, so record indice starts at taille_entete + indice *
        // taille_enreg; indice counts from 0.
        fichier.seek(taille_entete + (indice * taille_enreg));
        for (i = 0; i < nbvar; i++) {
            c = tabvar[i].getType();
            switch (c) {
                case 'E':
                    fichier.writeInt(Integer.valueOf(valvar[i]).intValue());
                    break;
                case 'C':
                    for (j = 0; j < tabvar[i].getLongeur(); j++) {
                        if (j < valvar[i].length()) fichier.writeChar(valvar[i].charAt(j));
                        else fichier.writeChar(' ');
                    }
                    break;
                case 'D':
                    fichier.writeFloat(Float.valueOf(valvar[i]).floatValue());
                    break;
                case 'I':
                    for (j = 0; j < tabvar[i].getLongeur(); j++) {
                        if (j < valvar[i].length()) fichier.writeChar(valvar[i].charAt(j));
                        else fichier.writeChar(' ');
                    }
                    break;
                default:
                    throw new ExceptAtlas(s, "Fonction modifieEnreg - Format des données", "Le type de la variable " + String.valueOf(i) + " est incorect");
            }
        }
        fichier.close();
    }

    /**
     * Supprime un enregistrement dans le fichier.
     * 
     * @param indice Indice de l'enregistrement à supprimer.
     */
    protected void supprimerSortie(final int indice) throws FileNotFoundException, IOException {

        int i;
        byte[] tab_byte = null;
        File ancien, nouveau;

        RandomAccessFile fis;
        /* Methode basique de mise à jour du nombre d'enregistrement */

        // l'indice commence a zero, nbval est le dernier indice
        fis = new RandomAccessFile(nomfichier, "rw");
        fis.seek(52); // place à la 52 ème position
        fis.writeInt(nbval); // écriture du nombre d'enregistrement

        fis.close();

        /* Méthode générique */
        byte[] data;
        BufferedOutputStream fos;
        BufferedInputStream fis_buff;

        // The temporary file name is fixed and placed in the data file's directory, so two deletions
        // running at once share it.
        nouveau = new File(new File(nomfichier).getAbsoluteFile().getParentFile(), "don.tmp");
        fos = new BufferedOutputStream(new FileOutputStream(nouveau), 6000);
        fis_buff = new BufferedInputStream(new FileInputStream(nomfichier), 6000);

        data = new byte[taille_entete];
        // read may return fewer bytes than asked; the copy assumes each call fills its buffer.
        fis_buff.read(data, 0, taille_entete); // lecture de l'entete
        fos.write(data, 0, taille_entete); // écriture de l'entete
        tab_byte = new byte[taille_enreg];
        for (i = 0; i < nbval + 1; i++) { // ecriture des enregistrements
            fis_buff.read(tab_byte, 0, taille_enreg); // lecture de
            // l'enregistrement
            if (i != indice) { // test pour supprimer l'enregistrement
                fos.write(tab_byte, 0, taille_enreg); // écriture de l'enregistrement
            }
        }

        // fermeture des fichiers
        fos.close();
        fis_buff.close();

        ancien = new File(nomfichier);
        nouveau = new File(ancien.getAbsoluteFile().getParentFile(), "don.tmp");
        // The delete happens before the rename; if the rename fails, only don.tmp holds the data.
        if (ancien.exists()) ancien.delete();
        if (nouveau.exists() && !nouveau.renameTo(ancien)) throw new IOException("Impossible de renommer " + nouveau.getPath() + " en " + nomfichier);
    }

    /**
     * Importer une table.
     * 
     * @param table Vector contenant les valeurs des variables à ajouter. les vecteurs pivots sont formés de String[].
     */
    public void importerDonnees(final Vector table) throws IOException, ExceptAtlas {

        int i, j;
        char ch;
        RandomAccessFile fichier = new RandomAccessFile(nomfichier, "rw");

        // modification du nombre d'enregistrement
        fichier.seek(52); // place à la 52 ème position
        nbval = table.size();
        fichier.writeInt(nbval); // écriture du nombre d'enregistrement
        // The imported rows replace every existing record; only the header is kept.
        fichier.setLength(taille_entete);
        // place à la fin du fichier
        fichier.seek(fichier.length());
        nbval = table.size();
        for (i = 0; i < table.size(); i++) {
            // Each element must be a String[] with at least nbvar values, in the order of tabvar.
            String[] valvar = (String[]) table.elementAt(i);
            for (j = 0; j < nbvar; j++) {
                ch = tabvar[j].getType();
                switch (ch) {
                    case 'E':
                        fichier.writeInt(Integer.valueOf(valvar[j]).intValue());
                        break;
                    case 'C':
                        for (int l = 0; l < tabvar[j].getLongeur(); l++) {
                            if (l < valvar[j].length()) fichier.writeChar(valvar[j].charAt(l));
                            else fichier.writeChar(' ');
                        }
                        break;
                    case 'D':
                        fichier.writeFloat(Float.valueOf(valvar[j]).floatValue());
                        break;
                    case 'I':
                        for (int l = 0; l < tabvar[j].getLongeur(); l++) {
                            if (l < valvar[j].length()) fichier.writeChar(valvar[j].charAt(l));
                            else fichier.writeChar(' ');
                        }
                        break;
                    default:
                        throw new ExceptAtlas("FichierDon", "Fonction ajouteEnreg - Format des données", "Le type de la variable " + String.valueOf(j) + " est incorect");
                }
            }
        }
        // fermeture du fichier
        fichier.close();
    }

    /**
     * Renvoie le flux du fichier. Ce flux peut être de type fichier, réseau etc. Méthode pivot utilisée dans les autres méthodes de manipulation des fichiers de données.
     * 
     * @return InputStream : flux du fichier.
     * @throws IOException
     */
    protected abstract InputStream getInputStream() throws IOException;
}
