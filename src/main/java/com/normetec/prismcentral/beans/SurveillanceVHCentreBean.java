/*
 * One centre in the surveillance tree, holding its circuits; with the explicit constructor
 * present, Lombok adds no other constructor, so a name is always passed in.
 */
package com.normetec.prismcentral.beans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Data;

@Data
public class SurveillanceVHCentreBean implements Comparable<SurveillanceVHCentreBean> {
	private String nomCentre;
	private List<SurveillanceVHCircuitBean> surveillanceVHBeanCircuitList=new ArrayList<SurveillanceVHCircuitBean>();
	public SurveillanceVHCentreBean(String nomCentre) {
		this.nomCentre=nomCentre;
	}
	@Override
	public String toString() {
		return "SurveillanceVHCentreBean{nomCentre='" + nomCentre + "', surveillanceVHBeanCircuitList="
				+ surveillanceVHBeanCircuitList + "}";
	}
	@Override
	public int compareTo(SurveillanceVHCentreBean other) {
		// Case-insensitive name order, so "nord" and "Nord" compare as equal; a null nomCentre on
		// either side throws NullPointerException during sorting.
		return nomCentre.compareToIgnoreCase(other.nomCentre);
	}
	/**
	 * Sorts this centre's circuits by name, then sorts each circuit's points in turn.
	 */
	public void ordonneCircuits() {
		Collections.sort(getSurveillanceVHBeanCircuitList());
		for (SurveillanceVHCircuitBean surveillanceVHCircuitBean : getSurveillanceVHBeanCircuitList())
			surveillanceVHCircuitBean.ordonnePoints();
	}
}
