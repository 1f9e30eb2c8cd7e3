/*
 * Carries one boolean result as a PrismReponse. ok defaults to false, so a reply that was never
 * filled reads as refused.
 */
package com.normetec.prismandroid.model.echanges;

/**
 * Reply to "authentification": ok when the login and password are accepted.
 */
public class AuthentificationReponse implements PrismReponse {

	private static final long serialVersionUID = 1L;

	private boolean ok;

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

}
