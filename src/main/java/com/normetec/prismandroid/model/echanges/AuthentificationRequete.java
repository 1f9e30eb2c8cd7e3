/*
 * Carries a login and a password hash as a PrismRequete. The class only stores the two strings as
 * given and checks neither of them.
 */
package com.normetec.prismandroid.model.echanges;

/**
 * Request "authentification": login and encrypted password.
 */
public class AuthentificationRequete implements PrismRequete {

	private static final long serialVersionUID = 1L;

	private String login;

	private String hashMdp;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getHashMdp() {
		return hashMdp;
	}

	public void setHashMdp(String hashMdp) {
		this.hashMdp = hashMdp;
	}

}
