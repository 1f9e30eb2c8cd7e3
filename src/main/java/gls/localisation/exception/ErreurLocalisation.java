package gls.localisation.exception;

/** 
 * Classe Exception spcifique pour la gestion des erreurs de localisation, fils d'Exception
 */

public class ErreurLocalisation extends Exception {
    /**
     * Parent of ErreurAucunTronconEnFace; the message is passed unchanged.
     */
    public ErreurLocalisation(String message) {
        super(message);
    }
}
