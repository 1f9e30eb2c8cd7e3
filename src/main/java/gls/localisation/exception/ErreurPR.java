package gls.localisation.exception;

/** 
 * Classe Exception spcifique pour la gestion des erreurs de PR, fils d'Exception
 */

public class ErreurPR extends Exception {
    public ErreurPR(String message) {
        super(message);
    }
    
    /**
     * Without a message, getMessage() returns null.
     */
    public ErreurPR() {
    }
}
