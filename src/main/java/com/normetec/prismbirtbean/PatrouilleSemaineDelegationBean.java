/*
 * Groups the centre beans of one delegation under its name, keeping them in insertion order so a
 * report lists centres in the order they were added.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.List;

public class PatrouilleSemaineDelegationBean {
	private String nomDelegation;
	/**
	 * Starts empty so addCentre needs no prior setup. setCentres swaps in the caller's own list,
	 * and later additions go into that list.
	 */
	private List<PatrouilleSemaineCentreBean> centres = new ArrayList<>();
	
	public String getNomDelegation() {
		return nomDelegation;
	}
	public void setNomDelegation(String nomDelegation) {
		this.nomDelegation = nomDelegation;
	}
	public List<PatrouilleSemaineCentreBean> getCentres() {
		return centres;
	}
	public void setCentres(List<PatrouilleSemaineCentreBean> centres) {
		this.centres = centres;
	}
	
	public void addCentre(PatrouilleSemaineCentreBean centre) {
		centres.add(centre);
	}
	
	@Override
	public String toString() {
		return "nomDelegation : " + nomDelegation + " , centres : " + centres.toString();
	}
	
}
