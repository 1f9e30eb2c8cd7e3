/*
 * Defines the synchronisation controller contract: lifecycle notifications from the application,
 * intake of positions, events and BarreauVH records, and queries on sync state and pending files.
 * H is the handler type passed to the quit and disconnect calls; SynchroControleurBouchon uses an
 * Android Handler to send a message back when quitting.
 */
package com.normetec.prismandroid.service.synchro;

import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.beans.BarreauVH;

public interface ISynchroControleur<H>
{

	public abstract void applicationDemarre();

	public abstract void applicationDemarreHorsConnexion();

	public abstract void applicationVaQuitter(H handler);

	public abstract void applicationVaDeconnecter(H handler);

	public abstract void applicationEstLancee();

	public abstract void recevoirPositions(DonneesSynchro position);

	public abstract void recevoirEvenement(Evenement evenement);

	public abstract void recevoirBarreauVH(BarreauVH barreauVH);

	public abstract ETAT_SYNCHRO getEtatSynchro();
	
	public boolean estDeconnecte();
	
	public boolean fichiersATraiter();
	
	public double tailleFichiersATraiter();
	
	public long getLastSuccessfullSyncDate();
	
	public String getLibelleFichiersATraiter();
	
	public void lancerDerniereSynchro();

	public enum ETAT_SYNCHRO
	{
		ENVOI, RECEPTION, OK, ERREUR
	}

}
