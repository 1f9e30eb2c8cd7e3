package gls.localisation.exception;

/**
 * Classe Exception specqiue pour la gestion des tris de troncons, fils de classe Exception
 */
public class ErreurTriTroncon extends Exception {

    /**
     * The message is passed unchanged to Exception.
     */
    public ErreurTriTroncon(String message) {
        super(message);
    }
}
