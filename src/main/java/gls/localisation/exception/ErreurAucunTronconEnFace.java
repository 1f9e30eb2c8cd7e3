package gls.localisation.exception;

/** 
 * Classe Exception spcifique pour la gestion des erreurs d'aucun troncon en face, fils d'ErreurLocalisation
 */

public class ErreurAucunTronconEnFace extends ErreurLocalisation {

    public ErreurAucunTronconEnFace() {
	this("");
    }

    /**
     * The info text is appended directly after the fixed message, with no separator.
     */
    public ErreurAucunTronconEnFace(String info) {
	super("Aucun troncon en face"+info);
    }

}
