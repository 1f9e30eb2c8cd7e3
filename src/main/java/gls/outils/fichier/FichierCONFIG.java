/*
 * Loads a text file of "field<sep>value" lines into two parallel vectors, Vchamp for field names
 * and Vvaleur for values, where the same index pairs a field with its value. The constructors and
 * ouvrirEtCharger open the file and then call charger, which passes each line to ajouterValeur and
 * closes the file. Lookups scan Vchamp linearly and convert the matching value to a string,
 * number, array or boolean, falling back to a default. getConfigObjet gathers the entries under a
 * dotted prefix, and sauvegarder rewrites the whole file from the two vectors.
 */
package gls.outils.fichier;

import gls.outils.ConstantesGLS;
import gls.outils.GLS;
import gls.outils.GLSHashMap;

import java.util.Vector;

public class FichierCONFIG extends MonFichier {
    /**
     * getIndiceChamp returns this when a field is missing, and getInt uses it as its default, so a
     * stored value of -1 reads as missing in getBoolean.
     */
    public static final int CHAMP_INEXISTANT = -1;
    public static final String CHAMP_NOM = "nom";
    protected static final char FLAG_COMMENTAIRE = '-';
    protected static final char FLAG_COMMENTAIRE2 = '#';
    public static final String SEPARATEUR_CHAMP = ".";
    public static final char SEPARATEUR_CONFIG = '=';
    protected static final String SEPARATEUR_TABLEAU = ";";
    /**
     * Index-aligned with Vchamp, so every add or replace must keep both vectors the same length.
     */
    protected Vector Vvaleur = new Vector();
    protected Vector Vchamp = new Vector();
    /**
     * When false, a later line that repeats a field name is ignored and the first value is kept;
     * each call to charger sets this.
     */
    protected boolean remplacerSiExistant = false;
    protected char separateur = SEPARATEUR_CONFIG;

    /**
     * Leaves both vectors empty and opens no file; call ouvrirEtCharger to load content.
     */
    public FichierCONFIG() {
    }

    public FichierCONFIG(String chemin, boolean remplacerSiExistant, char separateur) {
        super(chemin, 2);
        charger(remplacerSiExistant, separateur);
    }

    public FichierCONFIG(String chemin) {
        this(chemin, true, SEPARATEUR_CONFIG);
    }

    public FichierCONFIG(String chemin, char separateur) {
        this(chemin, true, separateur);
    }

    public FichierCONFIG(String chemin, boolean remplacerSiExistant) {
        this(chemin, remplacerSiExistant, SEPARATEUR_CONFIG);
    }

    public void ouvrirEtCharger(String chemin) {
        ouvrirEtCharger(chemin, true, SEPARATEUR_CONFIG);
    }

    public void ouvrirEtCharger(String chemin, char separateur) {
        ouvrirEtCharger(chemin, true, separateur);
    }

    public void ouvrirEtCharger(String chemin, boolean remplacerSiExistant) {
        ouvrirEtCharger(chemin, remplacerSiExistant, SEPARATEUR_CONFIG);
    }

    public void ouvrirEtCharger(String chemin, boolean remplacerSiExistant, char separateur) {
        ouvrir(chemin, 2);
        charger(remplacerSiExistant, separateur);
    }

    public void charger() {
        charger(true, SEPARATEUR_CONFIG);
    }

    /**
     * Both settings are stored before reading because ajouterValeur reads them for every line. A
     * failed read is swallowed, and the loop goes on while isReady reports input.
     */
    public void charger(boolean remplacerSiExistant, char separateur) {
        this.remplacerSiExistant = remplacerSiExistant;
        this.separateur = separateur;
        if (isOpen()) {
            String ligne = "";
            try {
                while (isReady()) {
                    try {
                        ligne = lire();
                    } catch (Exception ex1) {
                    }
                    ajouterValeur(ligne);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Closing is attempted whether or not reading threw, and a close failure is ignored.
            try {
                fermer();
            } catch (Exception ex1) {
            }
        }
    }

    public char getSeparateur() {
        return separateur;
    }

    public boolean estVide() {
        return Vchamp.size() == 0;
    }

    protected boolean champExiste(String champ) {
        return ConstantesGLS.getBoolean(getIndiceChamp(champ), false);
    }

    /**
     * This is an exact, case-sensitive comparison, and it returns the first matching index.
     */
    public int getIndiceChamp(String champ) {
        for (int i = 0; i < Vchamp.size(); i++)
            if (((String) Vchamp.get(i)).equals(champ))
                return i;
        return CHAMP_INEXISTANT;
    }

    /**
     * The separator must sit after index 0, so the field name is never empty. The -1 that indexOf
     * returns for an empty line fails this first test before charAt(0) runs, so empty lines do not
     * throw. Lines starting with '-' or '#' are comments. For example, "=x" and "#a=b" are
     * rejected, and "port=80" is accepted.
     */
    public boolean valeurOk(int indexSeparateur, String ligne) {
        return indexSeparateur > 0 && indexSeparateur != ligne.length() && ligne.charAt(0) != FLAG_COMMENTAIRE
                && ligne.charAt(0) != FLAG_COMMENTAIRE2;
    }

    public void ajouterValeur(String ligne) {
        // Only the first separator splits the line, and neither side is trimmed. So "url=a=b"
        // gives field "url" with value "a=b", and "a = b" gives field "a " with value " b".
        int indexOf = ligne.indexOf(separateur);
        if (valeurOk(indexOf, ligne)) {
            String champ = ligne.substring(0, indexOf);
            String valeur = ligne.substring( ++indexOf);
            int indiceChamp = getIndiceChamp(champ);
            if (indiceChamp == CHAMP_INEXISTANT) {
                ajouterNouvelleValeur(champ, valeur);
            } else if (remplacerSiExistant) {
                modifierValeur(indiceChamp, valeur);
            }
        }
    }

    /**
     * Returns the live vector rather than a copy, so changes made through it alter this object.
     */
    public Vector getChamps() {
        return Vchamp;
    }

    public int getNbChamps() {
        return Vchamp.size();
    }

    public Vector getValeurs() {
        return Vvaleur;
    }

    public void ajouterNouvelleValeur(String champ, String valeur) {
        Vchamp.add(champ);
        Vvaleur.add(valeur);
    }

    /**
     * The index must lie within Vvaleur, or setElementAt throws; subclasses override this to
     * transform or append the value.
     */
    public void modifierValeur(int indice, String valeur) {
        Vvaleur.setElementAt(valeur, indice);
    }

    /**
     * Adds the field at the end if it is missing and otherwise replaces its value. Unlike
     * ajouterValeur, it ignores remplacerSiExistant.
     */
    public void modifierValeur(String champ, String valeur) {
        int indiceChamp = getIndiceChamp(champ);
        if (indiceChamp == CHAMP_INEXISTANT) {
            ajouterNouvelleValeur(champ, valeur);
        } else {
            modifierValeur(indiceChamp, valeur);
        }
    }

    /**
     * Returns null when the field is absent, which getString turns into its default.
     */
    public Object get(String champ) {
        for (int i = 0; i < Vchamp.size(); i++)
            if (((String) Vchamp.get(i)).equals(champ))
                return Vvaleur.get(i);
        return null;
    }

    public String getString(String champ) {
        return getString(champ, "");
    }

    /**
     * Values that are not strings, which subclasses may store, are rendered with String.valueOf.
     */
    public String getString(String champ, String valeurDefaut) {
        Object object = get(champ);
        if (object == null) {
            return valeurDefaut;
        }
        if (object instanceof String) {
            return (String) object;
        }
        return String.valueOf(object);
    }

    public float getFloat(String champ) {
        return getFloat(champ, -1.0F);
    }

    /**
     * A missing field yields "" from getString, which parseFloat rejects, so missing and
     * unparsable values both return the default.
     */
    public float getFloat(String champ, float valeurDefaut) {
        try {
            return Float.parseFloat(getString(champ));
        } catch (Exception ex) {
        }
        return valeurDefaut;
    }

    public String[] getTableauString(String champ, String separateurTableau) {
        return getTableauString(champ, separateurTableau, null);
    }

    public String[] getTableauString(String champ) {
        return getTableauString(champ, SEPARATEUR_TABLEAU, null);
    }

    public String[] getTableauString(String champ, String[] valeurDefaut) {
        return getTableauString(champ, SEPARATEUR_TABLEAU, valeurDefaut);
    }

    /**
     * The separator is a regular expression for String.split, and split drops trailing empty
     * pieces. For example, "a;b;" gives ["a","b"]. A missing field returns valeurDefaut, which is
     * null in the shorter overloads.
     */
    public String[] getTableauString(String champ, String separateurTableau, String[] valeurDefaut) {
        String string = getString(champ, null);
        if (string == null) {
            return valeurDefaut;
        }
        return string.split(separateurTableau);
    }

    public double getDouble(String champ) {
        return getDouble(champ, -1.0);
    }

    public double getDouble(String champ, double valeurDefaut) {
        try {
            return Double.parseDouble(getString(champ));
        } catch (Exception ex) {
        }
        return valeurDefaut;
    }

    /**
     * The prefix is parent + "." + trimmed name + ".", and a trailing "." on parent is not
     * doubled. For example, parent "parametresLCR" with name "set" gives the prefix
     * "parametresLCR.set.", so field "parametresLCR.set.echo"="Y" yields key "echo" mapped to "Y",
     * plus "nom" mapped to "set". When nothing matches, the method returns an empty map with no
     * "nom" entry.
     */
    public GLSHashMap getConfigObjet(String parent, String nomObjet) {
        GLSHashMap retour = new GLSHashMap();
        String fils = (parent.endsWith(SEPARATEUR_CHAMP) ? parent : parent.concat(SEPARATEUR_CHAMP)).concat(nomObjet.trim())
                .concat(SEPARATEUR_CHAMP);
        String champ;
        for (int i = 0; i < getNbChamps(); i++)
            if (GLS.getString(Vchamp.get(i)).startsWith(fils)) {
                retour.put((champ = GLS.getString(Vchamp.get(i))).replace(fils, ""), GLS.getString(Vvaleur.get(i)));
            }
        if (!retour.isEmpty())
            retour.put(CHAMP_NOM, nomObjet);
        return retour;
    }

    /**
     * Works like the instance version but over a map whose keys must be Strings. It removes the
     * prefix with replaceFirst and copies the values as stored, without converting them to
     * strings.
     */
    public static GLSHashMap getConfigObjet(GLSHashMap config, String parent, String nomObjet) {
        GLSHashMap retour = new GLSHashMap();
        String fils = (parent.endsWith(SEPARATEUR_CHAMP) ? parent : parent.concat(SEPARATEUR_CHAMP)).concat(nomObjet.trim())
                .concat(SEPARATEUR_CHAMP);
        for (Object cle : config.keySet())
            if (((String) cle).startsWith(fils)) {
                retour.put(((String) cle).replaceFirst(fils, ""), config.get(cle));
            }
        if (!retour.isEmpty())
            retour.put(CHAMP_NOM, nomObjet);
        return retour;
    }

    public int getInt(String champ) {
        return getInt(champ, CHAMP_INEXISTANT);
    }

    /**
     * Missing and unparsable values both return the default, which is -1 in the one-argument form.
     */
    public int getInt(String champ, int valeurDefaut) {
        try {
            return Integer.parseInt(getString(champ));
        } catch (Exception ex) {
        }
        return valeurDefaut;
    }

    /**
     * Only the integer 1 is true, and any other integer is false. A missing value, an unparsable
     * one or -1 gives valeurDefaut. For example, "1" gives true, "0" gives false and "oui" gives
     * the default.
     */
    public boolean getBoolean(String champ, boolean valeurDefaut) {
        int boleen = getInt(champ);
        if (boleen == CHAMP_INEXISTANT) {
            return valeurDefaut;
        }
        return boleen == 1;
    }

    /**
     * Each output line joins a field and its value with the current separator, in insertion order.
     * Comment lines and rejected lines from the loaded file are not reproduced.
     */
    public Vector getContenuSauvegarde() {
        Vector fichier = new Vector();
        for (int i = 0; i < Vchamp.size(); i++)
            fichier.add(Vchamp.get(i) + String.valueOf(separateur) + Vvaleur.get(i));
        return fichier;
    }

    public String rechercherValeur(String champ) {
        return getString(champ);
    }

    public void sauvegarder() throws Exception {
        sauvegarder(getContenuSauvegarde());
    }

    /**
     * Closes and deletes the file and ignores failures in both steps, then reopens the inherited
     * chemin to write. Failures in the reopen, write or final close propagate to the caller.
     */
    public void sauvegarder(Vector contenu) throws Exception {
        try {
            if (isOpen()) {
                fermer();
            }
        } catch (Exception ex) {
        }
        try {
            supprimer();
        } catch (Exception ex1) {
        }
        ouvrir(chemin, 1);
        ecrire(contenu);
        fermer();
    }

    /**
     * Sets a dotted field, prints it back, builds its "set" group and writes the file.
     */
    public static void main(String... args) {
        try {
            FichierCONFIG c = new FichierCONFIG("e:/parametresLCR.properties");
            c.modifierValeur("parametresLCR.set.echo", "Y");
            System.out.println(c.getString("parametresLCR.set.echo"));
            c.getConfigObjet("parametresLCR", "set");
            c.sauvegarder();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
