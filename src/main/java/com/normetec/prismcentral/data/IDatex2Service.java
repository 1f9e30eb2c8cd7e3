/*
 * Declares the data operations behind the Datex2 exchange: reading the events queued for
 * synchronisation, deleting processed or inactive ones, loading clients, suppliers and code
 * correspondence maps, and recording synchronisation dates. Most methods take the requesting
 * client's identifier as a string. Extending Serializable requires every implementation to be
 * serializable.
 */
package com.normetec.prismcentral.data;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.beans.ClientVO;
import com.normetec.prismcentral.beans.CorrespondanceDatex2;
import com.normetec.prismcentral.beans.FournisseurVO;
import com.normetec.prismcentral.beans.SuiviVH;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public interface IDatex2Service extends Serializable {

	List<Evenement> getListeEvtsASynchroniser(String clientRequete);
	void deleteListeEvtsASynchroniser(List<Integer> listCodesBd);
	
	void deleteListeEvtsASynchroniserInactif();
	
	List<ClientVO> getClients(String clientRequete);
	
	List<FournisseurVO> getFournisseurs(String clientRequete);
	
	SuiviVH getDateSynchroSuiviVH(String clientRequete);
	
	Map<String, CorrespondanceDatex2> getMapDescriptionDatex2Prism(String clientRequete);
	Map<String, CorrespondanceDatex2> getMapDescriptionPrismDatex2(String clientRequete);
	Map<String, String> getCorrespondanceCodeDelegation(String clientRequete);
	
	void ajouterEvenementASynchroniser(Evenement evt);
	
	/**
	 * The three overloads record a synchronisation date, one for each kind of partner: client,
	 * supplier or SuiviVH record.
	 */
	void miseAJourDateSynchro(ClientVO client);
	void miseAJourDateSynchro(FournisseurVO fourniss);
	void miseAJourDateSynchroSuiviVH(SuiviVH suiviVH);
	Calendar getDerniereDateSynchro(String clientRequete);
	
	long getNumFichier();
}
