package gls.localisation.exception;

/**
 *Classe Exception specique pour les erreurs liees aux distances de passage de la prpk</br>
 * Cette classe est un fils de Exception
 * */

public class LocalisationErreurDistancePrpk extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Without a message, getMessage() returns null; both constructors are kept for callers.
	 */
	public LocalisationErreurDistancePrpk() {
	}
	
	public LocalisationErreurDistancePrpk(String msg) {
		super(msg);
	}
}
