/*
 * One delegation in the surveillance tree, holding its centres and passing the ordering step down
 * to them.
 */
package com.normetec.prismcentral.beans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Data;

@Data
public class SurveillanceVHDelegationBean implements Comparable<SurveillanceVHDelegationBean> {	
	private String nomDelegation;
	private List<SurveillanceVHCentreBean> surveillanceVHBeanCentreList=new ArrayList<SurveillanceVHCentreBean>();
	public SurveillanceVHDelegationBean(String nomDelegation) {
		this.nomDelegation=nomDelegation;
	}
	@Override
	public String toString() {
		return "SurveillanceVHDelegationBean{nomDelegation='" + nomDelegation + "', surveillanceVHBeanCentreList="
				+ surveillanceVHBeanCentreList + "}";
	}
	@Override
	public int compareTo(SurveillanceVHDelegationBean other) {
		// Case-insensitive name order, used by SurveillanceVHBean.ordonneDelegations; a null
		// nomDelegation throws NullPointerException.
		return nomDelegation.compareToIgnoreCase(other.nomDelegation);
	}
	/**
	 * Sorts the centres first and then lets each centre order its own circuits and points.
	 */
	public void ordonneCentres() {
		Collections.sort(getSurveillanceVHBeanCentreList());
		for (SurveillanceVHCentreBean surveillanceVHCentreBean: getSurveillanceVHBeanCentreList())
			surveillanceVHCentreBean.ordonneCircuits();
	}

}
