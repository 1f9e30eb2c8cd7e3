package gls.localisation.exception;

/**
 * Classe Exception spcifique pour la gestion des erreurs de localisation lies la prpk</br>
 * Cette classe est un fils de Exception
 * */

public class LocalisationErreurPrpk extends Exception {

	/**
	 * Carries no message constructor, so getMessage() is always null.
	 */
	private static final long serialVersionUID = 1L;
}
