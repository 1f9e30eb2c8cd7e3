/*
 * Answers every call of the controller contract with fixed results: intake methods write the
 * toString() of what they receive to logcat, and state queries return OK, not disconnected, no
 * pending files, zero size and zero date. Most lifecycle calls do nothing. Only
 * applicationVaQuitter does more than log, by replying through the caller's Handler.
 */
package com.normetec.prismandroid.service.synchro;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.beans.BarreauVH;

/**
 * Contrôleur de synchronisation factice : journalise les données reçues sans rien envoyer.
 */
class SynchroControleurBouchon implements ISynchroControleur<Handler>
{

	private static final String LOGCAT_TAG = "SynchroControleurBouchon";

	@Override
	public void applicationDemarre()
	{
		Log.i(LOGCAT_TAG, "applicationDemarre");
	}
	
	@Override
	public void applicationDemarreHorsConnexion()
	{
	}

	@Override
	public void applicationVaQuitter(Handler handler)
	{
		Log.i(LOGCAT_TAG, "applicationVaQuitter");

		try
		{
			// The three-second pause runs on the calling thread, which is held for that long
			// before the reply is sent.
			Thread.sleep(3000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		// Message de déconnexion terminée
		Message message = new Message();
		// The reply carries 101 under the key "type" in the message's data Bundle; the Handler
		// then delivers it on its own thread.
		message.getData().putInt("type", 101);
		handler.sendMessage(message);
	}

	@Override
	public void applicationEstLancee()
	{

	}
	
	@Override
	public void applicationVaDeconnecter(Handler handler)
	{
	}
	
	@Override
	public void recevoirPositions(DonneesSynchro position)
	{
		// toString() is called directly on the argument, so it must not be null; the same holds
		// for recevoirEvenement and recevoirBarreauVH.
		Log.i(LOGCAT_TAG, position.toString());
	}

	@Override
	public void recevoirEvenement(Evenement evenement)
	{
		Log.i(LOGCAT_TAG, evenement.toString());
	}

	@Override
	public ETAT_SYNCHRO getEtatSynchro()
	{
		return ISynchroControleur.ETAT_SYNCHRO.OK;
	}
	
	@Override
	public boolean estDeconnecte()
	{
		return false;
	}


	@Override
	public void recevoirBarreauVH(BarreauVH barreauVH)
	{
		Log.i(LOGCAT_TAG, barreauVH.toString());
		
	}

	@Override
	public boolean fichiersATraiter()
	{
		return false;
	}
	
	@Override
	public double tailleFichiersATraiter()
	{
		return 0;
	}
	
	@Override
	public long getLastSuccessfullSyncDate(){
		return 0;
	}
	
	@Override
	public String getLibelleFichiersATraiter(){
				return null;
	}
	@Override
	public void lancerDerniereSynchro(){
	}

	
}
