/*
 * Carries one boolean result as a PrismReponse with no other data; it stays false until
 * setOk(true) is called.
 */
package com.normetec.prismandroid.model.echanges;

/**
 * Reply to "enreg_bulletin_vh": ok when the bulletin was saved.
 */
public class EnregBulletinReponse implements PrismReponse {

	private static final long serialVersionUID = 1L;

	private boolean ok;

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

}
