package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.evenements.Evenement;

/**
 * Read-only view of an event waiting to be saved, with its previous state and processing flags.
 */
public interface IEvenementASauvegarder {

	boolean isVnmSynchro();

	boolean isLocaliseDansThread();

	/**
	 * @return the diffuserDatex2
	 */
	boolean isDiffuserDatex2();

	/**
	 * @return the envoyerParMail
	 */
	boolean isEnvoyerParMail();

	/**
	 * @return the evenement
	 */
	Evenement getEvenement();

	/**
	 * @return the ancien
	 */
	Evenement getAncien();

	/**
	 * May be null when no territory was supplied.
	 */
	InfoTerritoire getInfoTerritoire();

}
