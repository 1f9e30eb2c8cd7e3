/*
 * A FichierCONFIG loaded with '=', where each field names a couche and each value is a ';' list of
 * at least two parts. For each couche it stores a Vector of these arrays, and a repeated field
 * appends another array instead of replacing it. getChamps(indice) turns one couche's arrays into
 * parallel arrays of column index, label, format and visibility.
 */
package gls.outils.fichier;

import gls.localisation.LocalisationInfo;
import gls.outils.ConstantesGLS;

import java.util.Vector;

public class FichierINFOBULLE extends FichierCONFIG {

    public FichierINFOBULLE(final String chemin) {
        super(chemin);
    }

    /**
     * Keeps the entry only when LocalisationInfo.getCouche knows the field and the value splits
     * into two or more parts, such as "3;Nom".
     */
    @Override
    public void ajouterNouvelleValeur(final String champ, final String valeur) {
        if (!LocalisationInfo.estVide(champ) && !LocalisationInfo.estVide(valeur)
                && LocalisationInfo.getCouche(champ) != null) {
            final String[] tab = valeur.split(";");
            if (tab.length >= 2) {
                final Vector v = new Vector();
                v.add(tab);
                this.Vchamp.add(champ);
                this.Vvaleur.add(v);
            }
        }
    }

    /**
     * Because the constructor loads with remplacerSiExistant set to true, each repeated line for a
     * couche reaches this method and adds a row.
     */
    @Override
    public void modifierValeur(final int indice, final String valeur) {
        if (!LocalisationInfo.estVide(valeur)) {
            final String[] tab = valeur.split(";");
            if (tab.length >= 2) {
                ((Vector) this.Vvaleur.get(indice)).add(tab);
            }
        }
    }

    public String getCouche(final int indiceCouche) {
        return (String) this.Vchamp.get(indiceCouche);
    }

    /**
     * Returns -1 rather than 0 when nothing is loaded.
     */
    @Override
    public int getNbChamps() {
        return !estVide() ? this.Vchamp.size() : -1;
    }

    /**
     * In each row, part 0 is the column index, part 1 is the label, which gets " : " appended when
     * non-empty, part 2 is an optional format defaulting to "", and part 3 is an optional
     * visibility defaulting to true. For example, {"3","Nom"} gives 3, "Nom : ", "" and true. A
     * row whose index converts to -1 makes the whole method return null.
     */
    public Vector getChamps(final int indiceCouche) {
        final Vector fichier = (Vector) this.Vvaleur.get(indiceCouche);
        final int[] chps = new int[fichier.size()];
        final String[] libelles = new String[fichier.size()];
        final boolean[] visibles = new boolean[fichier.size()];
        final String[] formats = new String[fichier.size()];
        for (int i = 0; i < fichier.size(); i++) {
            final String[] valeurs = (String[]) fichier.get(i);
            final int indiceChamp = ConstantesGLS.getInt(valeurs[0]);
            if (indiceChamp == -1) {
                return null;
            }
            chps[i] = indiceChamp;
            if (!ConstantesGLS.estVide(valeurs[1])) {
                libelles[i] = valeurs[1] + " : ";
            } else {
                libelles[i] = "";
            }
            if (valeurs.length > 2) {
                formats[i] = ConstantesGLS.getString(valeurs[2], "");
                if (valeurs.length > 3) {
                    visibles[i] = ConstantesGLS.getBoolean(valeurs[3], true);
                } else {
                    visibles[i] = true;
                }
            } else {
                visibles[i] = true;
                formats[i] = "";
            }
        }
        // The order is fixed: indices, labels, formats, then visibilities.
        final Vector retour = new Vector();
        retour.add(chps);
        retour.add(libelles);
        retour.add(formats);
        retour.add(visibles);
        return retour;
    }
}
