package symelin;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Classe d'implémentation d'un fichier de contours, où tout le fichier est placé en mémoire.
 *
 */
public class FichierContMemoire extends FichierCont {

    /**
     * Whole contour file held as bytes; every write rebuilds this array and every read parses a
     * stream over it.
     */
    private byte[] stream = null;

    /**
     * Construction de l'objet à partir d'un nom de fichier existant et valide.
     * 
     * @param nom Nom du fichier.
     */
    public FichierContMemoire(final String nom) throws ExceptAtlas {

        // The structure is built in memory from the type and name length read from the named file,
        // then parsed back; the file's own bytes are read only by chargerFichier.
        creerStructure(nom, nom, UtilStructure.getEntiteType(nom), UtilStructure.getLg(nom));
        construit(new ByteArrayInputStream(stream));
        this.nom = nom;
    }

    /**
     * Construction de l'objet à partir d'un nom de fichier existant et valide, avec option de chargement préalable du fichier.
     * 
     * @param nom Nom du fichier.
     * @param charger Charger le fichier au préalable.
     */
    public FichierContMemoire(final String nom, final boolean charger) throws ExceptAtlas, IOException {

        // With charger true the in-memory structure built by this(nom) is replaced by the bytes
        // read from disk, and the object is parsed a second time.
        this(nom);
        if (charger) chargerFichier(nom);
    }

    /**
     * Construction préalable d'un nouveau fichier.
     * 
     * @param nom Nom du fichier.
     * @param nomfichier Nom du nouveau fichier.
     * @param typeEntite Type d'entité.
     * @param longueur Longueur des noms.
     */
    public FichierContMemoire(final String nom, final String nomfichier, final char typeEntite, final int longueur) throws ExceptAtlas {

        creerStructure(nom, nomfichier, typeEntite, longueur);
        construit(new ByteArrayInputStream(stream));
        this.nom = nom;
    }

    /**
     * Enregistre le fichier dans un flux de sortie.
     * 
     * On n'utilise pas nomfichier.
     * 
     * @param nomfichier Nom du fichier.
     */
    @Override
    public void enregistreFichier(final String nomfichier) {

        // The name is ignored: saving only replaces the in-memory array, and toFile writes it to
        // disk.
        ByteArrayOutputStream is = new ByteArrayOutputStream();
        enregistreFichier(is);
        stream = is.toByteArray();
    }

    /**
     * Création de la structure du fichier et initialisation des variables.
     * 
     * @param nom Nom du répertoire.
     * @param nomfichier Nom du nouveau fichier.
     * @param typeEntite Type d'entité.
     * @param longueur Longueur maximale des noms d'entités.
     */
    @Override
    public void creerStructure(final String nom, final String nomfichier, final char typeEntite, final int longueur) {
        // Replaces the whole array, so any entity added before is lost.
        ByteArrayOutputStream is = new ByteArrayOutputStream();
        creerStructure(is, nom, nomfichier, typeEntite, longueur);
        stream = is.toByteArray();
    }

    /**
     * Ajout d'une entité en sortie.
     * 
     * @param nomEntite Nom de l'entité.
     * @param champ Numéro de champ.
     * @param tbx Liste des coordonnées X.
     * @param tby Liste des coordonnées Y.
     */
    @Override
    protected void ajouterSortie(final String nomEntite, int champ, final float[] tbx, final float[] tby) throws FileNotFoundException, IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dis = new DataOutputStream(new BufferedOutputStream(baos));

        // Bytes 0 to 51 are copied unchanged; bytes 52 to 75 hold the counters and bounds
        // rewritten below (two ints and four floats, 24 bytes). The array must be at least 76
        // bytes long.
        dis.write(stream, 0, 52);
        dis.writeInt(nbent);
        dis.writeInt(nbseg);
        dis.writeFloat(maxx);
        dis.writeFloat(minx);
        dis.writeFloat(maxy);
        dis.writeFloat(miny);
        // The tail after the header is copied as is, so the new entity is appended after every
        // existing one.
        dis.write(stream, 76, stream.length - 76);
        // ecriture de l'entite
        // ecriture du nom de l'entite
        for (int i = 0; i < longeur; i++)
            if (i < nomEntite.length()) dis.writeChar(nomEntite.charAt(i));
            else dis.writeChar(' ');
        // ecriture du champ
        dis.writeInt(champ);
        // ecriture du nombre de points
        dis.writeInt(tbx.length);
        // ecriture des points
        for (int j = 0; j < tbx.length; j++) {
            // tby must be at least as long as tbx; only tbx.length sets the point count.
            dis.writeFloat(tbx[j]);
            dis.writeFloat(tby[j]);
        }
        // Closing flushes the buffered stream; reading baos before this would miss the end of the
        // data.
        dis.close();
        stream = baos.toByteArray();
    }

    /**
     * Enregistre le tableau d'octets dans un fichier.
     * 
     * @param nomfichier Chemin du fichier.
     */
    @Override
    public void toFile(final String nomfichier) throws IOException {

        // Writes exactly the bytes currently held; nothing is written if the stream cannot be
        // opened.
        FileOutputStream fos = new FileOutputStream(nomfichier);
        fos.write(stream, 0, stream.length);
        fos.close();
    }

    /**
     * Charger le fichier dans l'objet.
     * 
     * @param chemin Chemin du fichier.
     */
    public void chargerFichier(final String chemin) throws ExceptAtlas, IOException {

        File fichier = new File(chemin);
        FileInputStream fis = new FileInputStream(fichier);
        try {
            // Size comes from File.length(), cast to int, so files over 2 GB do not fit.
            byte[] tab = new byte[(int) fichier.length()];
            stream = tab;
            // A single read may return fewer bytes than asked, leaving the rest of the array at zero.
            fis.read(stream, 0, stream.length);
        } finally {
            fis.close();
        }
        construit(new ByteArrayInputStream(stream));
    }

    /**
     * Ajoute un groupe d'entités dans le fichier.
     * 
     * @param groupeEntite Vecteur d'entité. Le vecteur contient des vecteurs, avec en position 0 les valeurs X (float[]), en position 1 les valeurs Y (float[]) et en position 2 le nom
     * de l'entité.
     */
    @Override
    public void importerDonnees(final Vector groupeEntite) {

        // The input vector is read three times: once to check the lengths, once to update the
        // counters and the tabent array, once to write the bytes.
        int i, j, k;
        float[] tabx, taby;
        String nomentite;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dis = new DataOutputStream(new BufferedOutputStream(bos));

        try {
            i = 0;
            // verifie au prealable l'egalite des vecteurs tabx et taby de chaque entite
            for (i = 0; i < groupeEntite.size(); i++) {
                Vector entite = (Vector) groupeEntite.elementAt(i);
                if (((float[]) entite.elementAt(0)).length != ((float[]) entite.elementAt(1)).length) throw new ExceptAtlas("FichierCont", "Fonction ajouteEntite", "Parametres incorrects tbx et tby le longueurs diférentes");
            }
            // parcours du vector
            for (i = 0; i < groupeEntite.size(); i++) {
                // recuperation de l'enregistrement tabent
                Vector entite = (Vector) groupeEntite.elementAt(i);
                tabx = (float[]) entite.elementAt(0);
                taby = (float[]) entite.elementAt(1);
                nomentite = (String) entite.elementAt(2);
                // verifie l'egalite des vecteurs tabx et taby
                if (tabx.length == taby.length) {
                    // nbseg keeps the largest point count among the entities, not the total.
                    nbent++;
                    if (nbseg < tabx.length) nbseg = tabx.length;
                    for (j = 0; j < tabx.length; j++) {
                        if (tabx[j] > maxx) maxx = tabx[j];
                        if (tabx[j] < minx) minx = tabx[j];
                        if (taby[j] > maxy) maxy = taby[j];
                        if (taby[j] < miny) miny = taby[j];
                    }
                    // ecriture dans le tableau
                    EntGeo[] tempent = new EntGeo[nbent];
                    // tabent is grown by one element for each entity, so an import of n entities
                    // copies the array n times.
                    System.arraycopy(tabent, 0, tempent, 0, tabent.length);
                    // An unknown type leaves the new slot null. For type 'p' only the first point
                    // is kept in tabent, but all points are written to the stream.
                    switch (type) {
                        case 'p':
                            // The field number is the position i in the input vector, not a
                            // running count across files.
                            tempent[nbent - 1] = new EntGeoP(nomentite, i, tabx[0], taby[0]);
                            break;
                        case 'l':
                            tempent[nbent - 1] = new EntGeoL(nomentite, i, tabx, taby, tabx.length);
                            break;
                        case 's':
                            tempent[nbent - 1] = new EntGeoS(nomentite, i, tabx, taby, tabx.length);
                            break;
                    }
                    tabent = new EntGeo[nbent];
                    System.arraycopy(tempent, 0, tabent, 0, tabent.length);
                } else throw new ExceptAtlas("FichierCont", "Fonction ajouteEntite", "Parametres incorrects tbx et tby le longueurs diférentes");
            }
            // ecriture de l'entete modifiee
            dis.write(stream, 0, 52);
            dis.writeInt(nbent);
            dis.writeInt(nbseg);
            dis.writeFloat(maxx);
            dis.writeFloat(minx);
            dis.writeFloat(maxy);
            dis.writeFloat(miny);
            // reecriture du flux en memoire
            dis.write(stream, 76, stream.length - 76);
            for (i = 0; i < groupeEntite.size(); i++) {
                // recuperation de l'enregistrement tabent
                Vector entite = (Vector) groupeEntite.elementAt(i);
                tabx = (float[]) entite.elementAt(0);
                taby = (float[]) entite.elementAt(1);
                nomentite = (String) entite.elementAt(2);
                // ecriture de l'entite
                // ecriture du nom de l'entite
                for (k = 0; k < longeur; k++)
                    if (k < nomentite.length()) dis.writeChar(nomentite.charAt(k));
                    else dis.writeChar(' ');
                // ecriture du champ
                dis.writeInt(i);
                // ecriture du nombre de points
                dis.writeInt(tabx.length);
                // ecriture des points
                for (j = 0; j < tabx.length; j++) {
                    dis.writeFloat(tabx[j]);
                    dis.writeFloat(taby[j]);
                }
            }
            // fermeture du flux
            dis.close();
            // Set only when the whole write succeeds; on any exception the previous array is kept.
            stream = bos.toByteArray();
        } catch (EOFException e) {
            // Errors are logged and not thrown, so the caller cannot tell whether the import
            // happened.
            logger.error("FichierCont Fonction ajouteEntite - Format fichier -> Fichier " + nomfichier + " : fin de fichier anormale");
        } catch (IOException e) {
            logger.error("FichierCont Fonction ajouteEntite - Erreur Ouverture/Lecture -> Fichier " + nomfichier + " : ", e);
        } catch (NumberFormatException e) {
            logger.error("FichierCont Fonction ajouteEntite - Format des données -> Fichier " + nomfichier + " : ", e);
        } catch (ExceptAtlas e) {
            logger.error(e.getClasse() + " - " + e.getType() + " -> " + e.getDetail());
        } catch (Exception e) {
            logger.error("FichierCont Autre Exception dans ajouteEntite : ", e);
        }
    }
}
