/*
 * Declares mail operations: generic sending with java.io.File or IFileAttachment attachments,
 * notifications for events, intervention visas, vehicles, alerts and patrol summaries, test
 * messages, and stopping the service. Three methods report their result as a boolean; the rest
 * return nothing.
 */
package com.normetec.prismcentral.data;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.echanges.AlerteRequete;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.beans.IFileAttachment;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;

import java.io.File;
import java.util.List;

public interface IMailService {
	
	/**
	 * Envoyer un email. 
	 * @param destinataire
	 * @param sujet
	 * @param texte
	 * @param fichiers
	 */
	public void sendMessage(final String sujet,final String texte,final String destinataire,final List<File> fichiers);

	/**
	 * Parameters come in the order subject, body, recipient, the same as in sendMessage, whatever
	 * order its javadoc lists them in. Attachments here are IFileAttachment objects, not File
	 * instances.
	 */
	public void sendMessageFileAttachment(final String sujet,final String texte,final String destinataire,final List<IFileAttachment> fichiers);
	
	public void stopMailService();

	public void visaIntervention(PrismCentralUser user, Evenement evenement);
	
	public void cancelVisaIntervention(PrismCentralUser user, Evenement evenement);
	
	public void arriveeDomicile(PrismCentralUser user, MapDescription filtreCarte);
	
	
	public void evenement(Evenement ev);
	
	public void vehiculeEnDiffuculte(VehiculeEnIntervention vi);
	
	public void testMessage(String sujet);
	
	public void testMessage(String sujet, List<IFileAttachment> fichiers);
	
	public boolean diffusionEvenementsDepasses(String sujet,String corps);
	
	public void diffusionVH();
	
	public void diffusionVH(String sujet,String destinataire,ListeDestinataireMail ldm);
	
	public boolean alerte(AlerteRequete alerte);
	
	public boolean diffusionSynthesePatrouille(int idPatrouille, List<Integer> idPatrouillesActives);
	
}
