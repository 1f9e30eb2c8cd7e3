/*
 * Exception that carries one ScoopError kind; callers such as Convert branch on getScoopError to
 * choose a result.
 */
package com.normetec.prismandroid.scoop;

public class ScoopException extends Exception{
	
	private ScoopError error;
		
	public static enum ScoopError {
		aucuneCorrespondance, ouvertureFicheEvenementImpossible, elementPrismInconnu, configurationAbsente;
	}

	public ScoopException(ScoopError error) {
		this.error = error;
	}
	
	public ScoopError getScoopError() {
		return error;
	}
}
