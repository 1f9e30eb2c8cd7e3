package gls.outils.fichier;

/**
 * Boîte à outils pour la gestion des répertoires.
 */
public class RepertoireUtils {
    static public String getRepertoire(String fichier) {
        // Cuts at the last separator of either kind, e.g. "a\\b/c.txt" gives "a\\b/". With no
        // separator, lastIndexOf gives -1 and substring throws.
        fichier = fichier.substring(0,
                Math.max(fichier.lastIndexOf("/"), fichier.lastIndexOf("\\")) ) + "/";

        return fichier;
    }
}
