/*
 * Loads a text file as an ordered list of distinct lines. The superclass constructor opens the
 * path, and charger reads every line and closes the file. ajouterValeur keeps a line only if it is
 * non-empty, does not start with '-' or '#', is not already listed and is no longer than
 * getLongueurMax. A subclass can override getLongueurMax to cap line length, and -1 means no cap.
 */
package gls.outils.fichier;

import gls.outils.GLS;

import java.util.Vector;

public class FichierDONNEES extends MonFichier {
    protected Vector listeDonnees = new Vector();

    /**
     * Creates a new instance of FichierDONNEES
     */
    public FichierDONNEES(String chemin) {
        super(chemin, 2);
        charger();
    }

    /**
     * Read errors are printed and the loop continues while isReady reports input, and closing is
     * always attempted.
     */
    protected void charger() {
        if (isOpen()) {
            try {
                String ligne = "";
                while (isReady()) {
                    try {
                        ligne = lire();
                    } catch (Exception e) {
                        System.out.println("ERREUR LECTURE FICHIER " + e);
                        e.printStackTrace();
                    }
                    ajouterValeur(ligne);
                }
            } catch (Exception e) {
                System.out.println("ERREUR CHARGEMENT FICHIER " + e);
                e.printStackTrace();
            }
            try {
                fermer();
            } catch (Exception ex1) {
            }
        }
    }

    /**
     * The empty test comes first so charAt(0) cannot fail. The duplicate test scans the whole
     * list, so loading n lines takes quadratic time.
     */
    protected boolean valeurOk(String ligne) {
        boolean test = !ligne.equals("") &&
                ligne.charAt(0) != FichierCONFIG.FLAG_COMMENTAIRE &&
                ligne.charAt(0) != FichierCONFIG.FLAG_COMMENTAIRE2 && getIndiceChamp(ligne) == FichierCONFIG.CHAMP_INEXISTANT;
        return test && longueurOk(ligne);
    }

    /**
     * Logs the length and the limit at debug level for each candidate line.
     */
    protected boolean longueurOk(String ligne) {
        int taille = getLongueurMax();
        GLS.getLogs().debug("Valeur source " + ligne.length() + " -- " + taille);
        return taille == -1 || ligne.length() <= taille;
    }

    protected void ajouterValeur(String ligne) {
        if (valeurOk(ligne)) {
            ajouterNouvelleValeur(ligne);
        }
    }

    protected void ajouterNouvelleValeur(String ligne) {
        listeDonnees.add(ligne);
    }

    protected int getIndiceChamp(String valeur) {
        for (int i = 0; i < listeDonnees.size(); i++) {
            if (GLS.getString(listeDonnees.get(i)).equals(valeur)) {
                return i;
            }
        }
        return FichierCONFIG.CHAMP_INEXISTANT;
    }

    public Vector getListeDonneesVecteur() {
        return listeDonnees;
    }

    /**
     * Returns null instead of an empty array when nothing was loaded.
     */
    public String[] getListeDonneesString() {

        if (listeDonnees != null && listeDonnees.size() > 0) {
            String[] donnees = new String[listeDonnees.size()];
            for (int i = 0; i < listeDonnees.size(); i++) {
                donnees[i] = GLS.getString(listeDonnees.get(i));

            }
            return donnees;
        }
        return null;
    }

    /**
     * Returns null for an index outside the list.
     */
    public String getDonnee(int i) {
        if (i < listeDonnees.size() && i > -1) {
            return GLS.getString(listeDonnees.get(i));

        }
        return null;
    }

    public boolean estVide() {
        return listeDonnees == null || listeDonnees.size() <= 0;
    }

    protected int getLongueurMax() {
        return -1;
    }
}
