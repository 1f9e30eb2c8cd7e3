/*
 * Declares the publication of events: listing current and forecast published events, publishing
 * and unpublishing external events one at a time or all at once, and serving events, natures,
 * dates, configuration, alerts and bar data as JSON or XML strings. The configuration is exposed
 * three ways: as a map, as a JSON string and as an Extension.
 */
package com.normetec.prismcentral.data;

import com.normetec.prismcentral.beans.DatePublication;
import com.normetec.prismcentral.beans.EvenementPublication;
import com.normetec.prismcentral.beans.Extension;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public interface IPublicationService extends Serializable {
	
	public List<EvenementPublication> getEvenementsPubliesEnCours();
	
	public List<EvenementPublication> getEvenementsPubliesPrevisonnels();
	
	public void verifierReferentielMaj();
	
	public void depublierTousEvenementsExternes();
	
	public void publierEvenementExterne(EvenementPublication evenement);
	
	public void depublierEvenementExterne(EvenementPublication evenement);
	
	public String getEvenementsPubliesJSON();
	
	/**
	 * The three JSON overloads give all published events, events filtered by department and
	 * nature, or events filtered by department, route and commune.
	 */
	public String getEvenementsPubliesJSON(String departement, String nature);
	
	public String getEvenementsPubliesJSON(String departement, String route, String commune);	
	
	public String getCoordonneesEvenementsJSON();
	
	public Calendar getDatePublication();
	
	public String getDerniereDatePublicationJSON();
	
	public String getDerniereDatePublicationJSON(DatePublication date);
	
	public String getDerniereDatePublication();

	public String getNaturesJSON();
	
	public Map<String, Object> getConfigurationPublication();
	
	public String getConfigurationJSON();

	public String getEvenementsExport(Map filtresEcran);
	
	public String getPositionsExport(Map filtresEcran);
	
	/**
	 * Of the three export methods, only this one also needs an ISuiviActiviteService; all three
	 * take the raw, untyped Map of screen filters.
	 */
	public String getMissionsExport(ISuiviActiviteService suiviActiviteService, Map filtresEcran);

	public String getMessageAlerteJSON();
	
	public String getMessageSyntheseJSON();
	
	public String getBarreauxJSON(boolean isHisto);
	
	public String getBarreauxXMLString(String idRoutePublication,String axe);

	public Extension getConfiguration();

	public void rechargerConfiguration();

}
