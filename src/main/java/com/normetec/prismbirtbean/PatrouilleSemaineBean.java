/*
 * Holds one week's patrol data, identified by year and week number, as an ordered list of
 * per-delegation beans that each hold per-centre figures. Callers build it by setting the two
 * numbers and then appending delegations.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.List;

public class PatrouilleSemaineBean {
	private int annee;
	private int numSemaine;
	/**
	 * Starts empty rather than null, so addDelegationBean works right after construction. The
	 * getter hands out this same list, so changes made through it show here. setDelegationsBean
	 * replaces the list outright.
	 */
	private List<PatrouilleSemaineDelegationBean> delegationsBean = new ArrayList<>();
	
	public int getAnnee() {
		return annee;
	}
	public void setAnnee(int annee) {
		this.annee = annee;
	}
	public int getNumSemaine() {
		return numSemaine;
	}
	public void setNumSemaine(int numSemaine) {
		this.numSemaine = numSemaine;
	}
	public List<PatrouilleSemaineDelegationBean> getDelegationsBean() {
		return delegationsBean;
	}
	public void setDelegationsBean(List<PatrouilleSemaineDelegationBean> delegationsBean) {
		this.delegationsBean = delegationsBean;
	}
	
	public void addDelegationBean(PatrouilleSemaineDelegationBean delegationBean) {
		delegationsBean.add(delegationBean);
	}
	
	@Override
	public String toString() {
		return "annee : " + annee + " , numSemaine : " + numSemaine + " , delegationBean : " + delegationsBean.toString();
	}
	
}
