/*
 * Reads a delimited text file line by line and stores its rows in a HashMap, each row kept as its
 * array of cells under the value of one key column. initialiser reads the header names, which fix
 * the expected column count. lire splits each line, checks the count, trims the cells and strips
 * double quotes. charger reads all remaining lines, discards the first nbLignesEntete of them,
 * stores the rest through ajouter and closes the file. Key lookups compare each key with GLS.egal
 * in a loop rather than by hashing, and searches by column value scan every row.
 */
package gls.outils.fichier;

import gls.outils.CSV;
import gls.outils.GLS;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

public class FichierCSV extends HashMap<String, String[]> {
    protected static final String EXTENSION_CSV = "csv";
    /**
     * Static and shared by every instance; the no-argument constructors use it to choose the file
     * path.
     */
    protected static Fichier fichier = Fichier.instanceOf();
    protected static CSV csv = new CSV();
    protected String[] champs;
    protected int nbLignesEntete = 0;
    protected String chemin;
    protected MonFichier fichierCSV;
    protected char separateur;
    protected String SEPARATEUR;
    protected int indiceChampCle;
    protected int nbChamps;

    public FichierCSV(final String nomFichier, final char separateur,
            final int indiceCleChamp, final Charset encodage) {
        super();
        this.chemin = nomFichier;
        this.fichierCSV = new MonFichier(this.chemin,
                2, encodage);
        this.separateur = separateur;
        this.SEPARATEUR = String.valueOf(separateur);
        this.indiceChampCle = indiceCleChamp;
        // -1 means no header has been read, so estValeursValide accepts rows of any width until
        // initialiser runs.
        this.nbChamps = -1;
    }

    public FichierCSV() throws Exception {
        this(csv.SEPARATEUR_CSV_CHAR);
    }

    public FichierCSV(final char separateur) throws Exception {
        this(fichier.choixFichier(EXTENSION_CSV), separateur, 0);
    }

    public FichierCSV(final String nomFichier, final Charset encodage) {
        this(nomFichier, CSV.SEPARATEUR_CSV_CHAR, 0, encodage);
    }

    public FichierCSV(final String nomFichier) {
        this(nomFichier, CSV.SEPARATEUR_CSV_CHAR, 0);
    }

    public FichierCSV(final String nomFichier, final char separateur) {
        this(nomFichier, separateur, 0);
    }

    public FichierCSV(final String nomFichier, final char separateur,
            final int indiceCleChamp) {
        this(nomFichier, separateur, indiceCleChamp, MonFichier.DEFAUT_CHARSET);
    }

    /**
     * Header names exist only after initialiser; an index of -1 is turned into an exception naming
     * the field.
     */
    public int getIndiceChamp(final String champ) throws Exception {
        final int i = GLS.getIndiceObjetListe(this.champs, champ);
        if (i == -1) {
            throw new Exception("### ERREUR # CHAMP " + champ + " INEXISTANT");
        }
        return i;
    }

    public MonFichier getFichier() {
        return this.fichierCSV;
    }

    public String getCheminFichier() {
        return this.chemin;
    }

    /**
     * Scans every key with GLS.egal and stops at the first match, so the cost grows with the
     * number of rows.
     */
    @Override
    public boolean containsKey(final Object key) {
        final Iterator i = keySet().iterator();
        boolean boutonTrouve = false;
        while (!boutonTrouve && i.hasNext()) {
            if (GLS.egal((String) i.next(), key)) {
                boutonTrouve = true;
            }
        }
        return boutonTrouve;
    }

    /**
     * Gives the key's position in keySet iteration order, or -1. HashMap order is not insertion
     * order and can change after puts, so this index is not stable.
     */
    public int getIndice(final Object key) {
        final Iterator i = keySet().iterator();
        boolean boutonTrouve = false;
        int indiceBouton = -1;
        int cpt = 0;
        while (!boutonTrouve && i.hasNext()) {
            if (GLS.egal((String) i.next(), key)) {
                indiceBouton = cpt;
                boutonTrouve = true;
            }
            cpt++;
        }
        return indiceBouton;
    }

    /**
     * Key and value iterators walk the same map in the same order, so the i-th key pairs with the
     * i-th value. The flag matters because valeur still holds the last row read when no key
     * matches.
     */
    @Override
    public String[] get(final Object key) {
        final Iterator i = keySet().iterator();
        final Iterator j = values().iterator();
        boolean boutonTrouve = false;
        String[] valeur = null;
        while (!boutonTrouve && i.hasNext()) {
            final String cle = (String) i.next();
            valeur = (String[]) j.next();
            if (GLS.egal(cle, key)) {
                boutonTrouve = true;
            }
        }
        return boutonTrouve ? valeur : null;
    }

    public String get(final String key, final String nomChamp)
            throws Exception {
        return get(key, getIndiceChamp(nomChamp));
    }

    public String[] getPremiereLigne(final int indiceChamp,
            final String valeurChamp) throws Exception {
        return get(indiceChamp, valeurChamp).firstElement();
    }

    public String[] getPremiereLigne(final int[] indiceChamp,
            final String[] valeurChamp) throws Exception {
        return get(indiceChamp, valeurChamp).firstElement();
    }

    public Vector<String[]> get(final int indiceChamp, final String valeurChamp)
            throws Exception {
        return get(new int[] { indiceChamp }, new String[] { valeurChamp });
    }

    /**
     * Collects every row whose cells at the given indices equal the given values, in map iteration
     * order. An exception replaces an empty result, so getPremiereLigne never calls firstElement
     * on an empty vector.
     */
    public Vector<String[]> get(final int[] indiceChamp,
            final String[] valeurChamp) throws Exception {
        final Vector valeurs = new Vector();
        final Iterator i = values().iterator();
        String[] val;
        while (i.hasNext()) {
            val = (String[]) i.next();
            if (egal(indiceChamp,valeurChamp,val)) {
                valeurs.add(val);
            }
        }
        if (GLS.estVide(valeurs)) {
            throw new Exception("AUCUNE VALEUR TROUVEE");
        }
        return valeurs;
    }
    
    /**
     * Both arrays must have the same length, and each index must fit within valeurs. An empty
     * index array starts ko as true and skips the loop, so every row matches. For example, indices
     * {0,2} with values {"A","X"} match the row {"A","b","X"}.
     */
    public boolean egal(final int[] indiceChamp,
    		  final String[] valeurChamp, final String[] valeurs) {
    	boolean ko = indiceChamp.length == 0;
        int i = 0;
        boolean nonEgal = false;
        while (!ko && !nonEgal) {
            final String valeur = valeurs[indiceChamp[i]];
            if (!GLS.egal(valeur, valeurChamp[i])) {
                nonEgal = true;
            }
            i++;
            ko = i == indiceChamp.length;
        }
        return  !nonEgal;
    }

    /**
     * Throws when GLS.estNulle rejects the index or the key has no row; an index past the row's
     * length throws ArrayIndexOutOfBoundsException.
     */
    public String get(final String key, final int indiceChamp)
            throws Exception {
        if (!GLS.estNulle(indiceChamp)) {
            final String[] entree = get(key);
            if (!GLS.estVide(entree)) {
                return entree[indiceChamp];
            }
        }
        throw new Exception("### ERREUR DANS LA RECUPERATION DU CHAMP # "
                + key + " # " + indiceChamp);
    }

    public String get(final String[] entree, final String champ)
            throws Exception {
        return get(entree, getIndiceChamp(champ));
    }

    public String get(final String[] entree, final int indiceChamp)
            throws Exception {
        if (GLS.estNulle(indiceChamp) || GLS.estVide(entree)) {
            throw new Exception("### ERREUR DANS LA RECUPERATION DU CHAMP # "
                    + indiceChamp);
        }
        return entree[indiceChamp];
    }

    /**
     * Consumes the first line as header names. Pattern.quote makes the separator literal, and
     * limit -1 keeps trailing empty names, so "a;b;" gives 3 columns.
     */
    public void initialiser() throws Exception {
        if (this.fichierCSV.isReady()) {
            System.out.println("FichierCSV Ready");
            this.champs = this.fichierCSV.lire().split(Pattern.quote(this.SEPARATEUR), -1);
            this.nbChamps = this.champs.length;
        } else {
            System.out.println("FichierCSV Not Ready");
        }
    }

    /**
     * Before a header is read any width passes; afterwards the width must match the header
     * exactly.
     */
    public boolean estValeursValide(final String[] valeurs) {
        final int taille = this.nbChamps;
        return taille <= 0 ? true : valeurs.length == taille;
    }

    public boolean isReady() {
        return this.fichierCSV.isReady();
    }

    public void fermer() throws Exception {
        this.fichierCSV.fermer();
    }

    /**
     * For example, with header "id;nom", the line "1;\"Dupont\"" gives ["1","Dupont"]. Quotes are
     * removed wherever they appear, and a separator inside quotes still splits the cell.
     */
    public String[] lire() throws Exception {
        final String[] valeurs = this.fichierCSV.lire()
                .split(Pattern.quote(this.SEPARATEUR),-1);

        if (estValeursValide(valeurs)) {

            return GLS.remplacer(GLS.trim(valeurs), "\"", "");
        }
        throw new Exception("### CSV ERREUR # LE NOMBRE DE CHAMPS N'EST PAS CORRECT # "
                + this.nbChamps + " <> " + valeurs.length + " # ");
    }

    /**
     * Rows with the wrong column count are dropped silently, and the file is left open.
     */
    public Vector<String[]> lireTout() throws Exception {
        final Vector ensemble = new Vector();
        while (isReady()) {
            try {
                ensemble.add(lire());
            } catch (Exception ex) {

            }
        }
        return ensemble;
    }

    /**
     * The key column is used only when its index lies within the header width. Otherwise,
     * including before initialiser when nbChamps is -1, the whole row passed through GLS.getString
     * is the key. A repeated key replaces the earlier row.
     */
    public void ajouter(final String[] donnees) {
        final int indiceChampCle = this.indiceChampCle;
        if (indiceChampCle > -1 && indiceChampCle < this.nbChamps) {
            this.put(donnees[indiceChampCle], donnees);
        } else {
            this.put(GLS.getString(donnees), donnees);
        }
    }

    /**
     * Lines read by initialiser are not counted here. A line that fails lire is logged and not
     * counted, so the next line may still be treated as a header line.
     */
    public void charger() throws Exception {
        int nbLignes = 0;
        while (this.fichierCSV.isReady()) {
            try {
                if (nbLignes < this.nbLignesEntete) {

                    lire();
                } else {

                    ajouter(lire());
                }
                nbLignes++;
            } catch (Exception e) {
                GLS.getLogs().error(e.getMessage(), e);
            }
        }
        this.fichierCSV.fermer();
    }

    public String[] getChamps() {
        return this.champs;
    }

    public int getIndiceChampCle() {
        return this.indiceChampCle;
    }

    public void setIndiceChampCle(final int indiceChampCle) {
        this.indiceChampCle = indiceChampCle;
    }

    /**
     * @return le nbLignesEntete
     */
    public int getNbLignesEntete() {
        return this.nbLignesEntete;
    }

    /**
     * @param nbLignesEntete
     *            le nbLignesEntete à définir
     */
    public void setNbLignesEntete(final int nbLignesEntete) {
        this.nbLignesEntete = nbLignesEntete;
    }
}
