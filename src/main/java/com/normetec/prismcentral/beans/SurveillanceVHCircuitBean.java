/*
 * One surveillance circuit, with its agent's name and phone, its departure time and its ordered
 * list of points.
 */
package com.normetec.prismcentral.beans;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Data;

@Data
public class SurveillanceVHCircuitBean implements Comparable<SurveillanceVHCircuitBean>{

	private String nomCircuit;
	private String nomAgent;
	private String telAgent;
	private Timestamp heureDepart;
	/**
	 * This field starts with a capital letter, unlike the others, which affects the accessor names
	 * that Lombok generates for it.
	 */
	private List<SurveillanceVHPointBean> SurveillanceVHPointBeanList=new ArrayList<SurveillanceVHPointBean>();
	public SurveillanceVHCircuitBean(String nom_circuit, String nom_agent, String tel_agent_, Timestamp heure_depart_) {
		nomCircuit=nom_circuit;
		nomAgent=nom_agent;
		telAgent=tel_agent_;
		heureDepart= heure_depart_;
	}
	@Override
	public String toString() {
		return "SurveillanceVHCircuitBean{nomCircuit='" + nomCircuit + "', nomAgent='" + nomAgent + "', telAgent='"
				+ telAgent + "', heureDepart=" + heureDepart + ", surveillanceVHPointBeanList="
				+ SurveillanceVHPointBeanList + "}";
	}
	/**
	 * Leaf level of the ordering cascade: points are sorted by their own natural order, and
	 * nothing deeper is called.
	 */
	public void ordonnePoints() {
		Collections.sort(SurveillanceVHPointBeanList);
	}
	@Override
	public int compareTo(SurveillanceVHCircuitBean other) {
		// Case-insensitive comparison of circuit names; a null name throws NullPointerException
		// while sorting.
		return nomCircuit.compareToIgnoreCase(other.nomCircuit);
	}
}
