/*
 * Serializable record of three strings (server, restriction, date) with plain accessors. Nothing
 * here checks or parses them, so the date stays in whatever text form the caller stored.
 */
package gls.outils.evenement;

import java.io.Serializable;

/**
 * Etat de la derniere synchronisation des evenements differentiels, serialise dans
 * config_synchro_evenement.ser : serveur, restriction et date de la synchronisation.
 */
public class ConfigSynchro implements Serializable {

	/**
	 * A fixed serialVersionUID keeps previously saved files readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String serveur;
	private String restriction;
	private String date;

	public String getServeur() {
		return serveur;
	}

	public void setServeur(String serveur) {
		this.serveur = serveur;
	}

	public String getRestriction() {
		return restriction;
	}

	public void setRestriction(String restriction) {
		this.restriction = restriction;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
