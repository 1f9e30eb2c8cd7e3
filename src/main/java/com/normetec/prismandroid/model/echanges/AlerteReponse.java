/*
 * Carries a single success flag as a PrismReponse; the flag stays false until setOk(true) is
 * called.
 */
package com.normetec.prismandroid.model.echanges;

/**
 * Reply to "alerte": ok when the alert was sent.
 */
public class AlerteReponse implements PrismReponse {

	private static final long serialVersionUID = 1L;

	private boolean ok;

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

}
