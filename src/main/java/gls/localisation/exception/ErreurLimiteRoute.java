package gls.localisation.exception;

/** 
 * Classe Exception spcifique pour la gestion des erreurs de limites de routes, fils d'Exception
 */

public class ErreurLimiteRoute extends Exception {

    /**
     * The message is fixed, so no caller context is carried.
     */
    public ErreurLimiteRoute() {
	super("Erreur limte route");
    }

}
