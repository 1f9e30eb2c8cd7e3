/*
 * A FichierCONFIG loaded with '#' as its separator, where each stored value loses one trailing
 * '#', and entries can be rendered back as "field#value#" strings.
 */
package gls.outils.fichier;

import gls.outils.ConstantesGLS;

public class FichierDATEX extends FichierCONFIG {
    private static final char SEPARATEUR_DATEX = '#';

    public FichierDATEX(String chemin) {
        super(chemin, SEPARATEUR_DATEX);
    }

    @Override
    public void ajouterNouvelleValeur(String champ, String valeur) {
        Vchamp.add(champ);
        Vvaleur.add(toValeurDatex(valeur));
    }

    /**
     * "12#" becomes "12", and "12##" becomes "12#"; values that ConstantesGLS.estNulle flags are
     * stored as "".
     */
    public String toValeurDatex(String valeur) {
        if (!ConstantesGLS.estNulle(valeur)) {
            return valeur.charAt(valeur.length() - 1) == SEPARATEUR_DATEX ? valeur.substring(0,
                    valeur.length() - 1) : valeur;
        }
        return "";
    }

    @Override
    public void modifierValeur(int indice, String valeur) {
        Vvaleur.setElementAt(toValeurDatex(valeur), indice);
    }

    /**
     * An out-of-range index returns "" rather than throwing.
     */
    public String toDatex(int indice) {
        if (indice >= Vchamp.size() || indice < 0) {
            return "";
        }
        return (String) Vchamp.get(indice) + SEPARATEUR_DATEX + (String) Vvaleur.get(indice) + String.valueOf(SEPARATEUR_DATEX);
    }

    public String[] toDatex() {
        String[] datex = new String[Vchamp.size()];
        for (int i = 0; i < Vchamp.size(); i++) {
            datex[i] = toDatex(i);
        }
        return datex;
    }
}
