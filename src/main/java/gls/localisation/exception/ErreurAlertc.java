package gls.localisation.exception;

/** 
 * Classe Exception spcifique pour la gestion des alertc, fils d'Exception
 */

public class ErreurAlertc extends Exception {
    /**
     * The message is passed unchanged to Exception.
     */
    public ErreurAlertc(String message) {
        super(message);
    }
}
