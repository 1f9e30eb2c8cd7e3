/*
 * Gathers the weekly patrol beans for a report together with two lookup structures: a list of
 * delegation names and a map from each delegation name to its centre names. The three are filled
 * independently. Adding a centre does not register its delegation in the list, and nothing checks
 * that they agree.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatrouilleSemaineList {
	private List<PatrouilleSemaineBean> patrouilleSemaineBeanList = new ArrayList<>();
	/**
	 * A plain list, so adding the same delegation twice stores it twice.
	 */
	private List<String> delegations = new ArrayList<>();
	private Map<String,ArrayList<String>> centres = new HashMap<String,ArrayList<String>>();
	
	public List<PatrouilleSemaineBean> getPatrouilleSemaineBeanList() {
		return patrouilleSemaineBeanList;
	}
	public void setPatrouilleSemaineBeanList(List<PatrouilleSemaineBean> patrouilleSemaineBeanList) {
		this.patrouilleSemaineBeanList = patrouilleSemaineBeanList;
	}
	public void addPatrouilleSemaineBean(PatrouilleSemaineBean patrouilleSemaineBean) {
		patrouilleSemaineBeanList.add(patrouilleSemaineBean);
	}
	public List<String> getDelegations() {
		return delegations;
	}
	public void setDelegations(List<String> delegations) {
		this.delegations = delegations;
	}
	public void addDelegation(String delegation) {
		delegations.add(delegation);
	}
	public Map<String, ArrayList<String>> getCentres() {
		return centres;
	}
	public void setCentres(Map<String, ArrayList<String>> centres) {
		this.centres = centres;
	}
	
	/**
	 * Always installs a fresh empty list for that delegation. Any centres already recorded for it
	 * are discarded, so calling this after addCentre erases them.
	 */
	public void initCentre(String delegation) {
        centres.put(delegation, new ArrayList<String>());
    }
	/**
	 * Creates the delegation's list on first use, so no initCentre call is needed first. For
	 * example, addCentre("A","c1") then addCentre("A","c2") leaves A mapped to [c1, c2]; duplicate
	 * centres are kept.
	 */
	public void addCentre(String delegation, String centre) {
		if (centres.get(delegation) == null) {
            ArrayList<String> ligneDelegation = new ArrayList<String>();
            centres.put(delegation, ligneDelegation);
        }
        centres.get(delegation).add(centre);
	}
	
	@Override
	public String toString() {
		return "patrouilleSemaineBeanList : " + patrouilleSemaineBeanList.toString() + " , delegations : " + delegations.toString()
		+ " , centres : " + centres.toString();
	}
	
}
