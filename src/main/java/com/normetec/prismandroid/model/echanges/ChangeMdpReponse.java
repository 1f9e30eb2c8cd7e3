/*
 * Carries one boolean result as a PrismReponse; it stays false when setOk is never called.
 */
package com.normetec.prismandroid.model.echanges;

/**
 * Reply to "modif_mdp": ok when the password was changed.
 */
public class ChangeMdpReponse implements PrismReponse {

	private static final long serialVersionUID = 1L;

	private boolean ok;

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

}
