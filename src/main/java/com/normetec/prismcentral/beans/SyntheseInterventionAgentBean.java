package com.normetec.prismcentral.beans;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Holds one agent's interventions over a period, with the filters and titles shown on the summary.
 */
public class SyntheseInterventionAgentBean  
{

	/**
	 * Liste d'interventions par agent
	 */
	private ArrayList<InterventionAgentBean> interventionAgentList;
	private String agent;
	private Timestamp dateDebut;
	private Timestamp dateFin;
	private String titre;
	private String delegation;
	private String centre;
        /**
         * Display labels kept beside the delegation and centre values.
         */
        private String delegationTitre;
        private String centreTitre;
	
        
        
	/**
	 * @return the interventionAgentList
	 */
	public ArrayList<InterventionAgentBean> getInterventionAgentList() 
	{
		return interventionAgentList;
	}
	/**
	 * @param interventionAgentList the interventionAgentList to set
	 */
	public void setInterventionAgentList(
			ArrayList<InterventionAgentBean> interventionAgentList) {
		// Stores the caller's list itself, so later changes to that list show through this bean.
		this.interventionAgentList = interventionAgentList;
	}
	/**
	 * @return the dateDebut
	 */
	public Timestamp getDateDebut() 
	{
		return dateDebut;
	}
	/**
	 * @param dateDebut the dateDebut to set
	 */
	public void setDateDebut(Timestamp dateDebut) 
	{
		this.dateDebut = dateDebut;
	}
	/**
	 * @return the dateFin
	 */
	public Timestamp getDateFin() 
	{
		return dateFin;
	}
	/**
	 * @param dateFin the dateFin to set
	 */
	public void setDateFin(Timestamp dateFin) {
		this.dateFin = dateFin;
	}
	/**
	 * @return the titre
	 */
	public String getTitre() {
		return titre;
	}
	/**
	 * @param titre the titre to set
	 */
	public void setTitre(String titre) 
	{
		this.titre = titre;
	}
	/**
	 * @return the delegation
	 */
	public String getDelegation() {
		return delegation;
	}
	/**
	 * @param delegation the delegation to set
	 */
	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}
	/**
	 * @return the centre
	 */
	public String getCentre() {
		return centre;
	}
	/**
	 * @param centre the centre to set
	 */
	public void setCentre(String centre) {
		this.centre = centre;
	}
	/**
	 * @return the agent
	 */
	public String getAgent() {
		return agent;
	}
	/**
	 * @param agent the agent to set
	 */
	public void setAgent(String agent) {
		this.agent = agent;
	}
        
    public String getDelegationTitre() 
    {
        return delegationTitre;
    }

    public void setDelegationTitre(String delegationTitre) 
    {
        this.delegationTitre = delegationTitre;
    }

    public String getCentreTitre() 
    {
        return centreTitre;
    }

    public void setCentreTitre(String centreTitre) 
    {
        this.centreTitre = centreTitre;
    }
	
	/**
	 * Prints only the list, the two dates and the title; agent, delegation and centre are not
	 * included.
	 */
	@Override
	public String toString() {
		return "SyntheseInterventionAgentBean [interventionAgentList="
				+ interventionAgentList + ", dateDebut=" + dateDebut
				+ ", dateFin=" + dateFin + ", titre=" + titre + "]";
	}

	
	
}
