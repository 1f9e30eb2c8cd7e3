/*
 * Serializable request holding two strings, login and hashMdp, set and read through accessors with
 * no checks; both stay null until set.
 */
package com.normetec.prismandroid.model.echanges;

public class ChangeMdpRequete implements PrismRequete{
	private static final long serialVersionUID = 4564833550499729993L;
	private String hashMdp;
	private String login;
	
	
	public String getHashMdp() {
		return hashMdp;
	}
	public void setHashMdp(String hashMdp) {
		this.hashMdp = hashMdp;
	}
	public String getLogin() {
		return login;
	}
	public void setLogin(String login) {
		this.login = login;
	}
	
}
