/*
 * Holds a group name, a list of SyntheseTableauBordPCAxeLineBean rows and a list of axes labels,
 * all stored and returned by reference with no defaults, so both lists read null until set.
 */
package com.normetec.prismbirtbean;

import java.util.List;

public class SyntheseTableauBordPCAxeBean {
	private String nomGroupe;
	private List<SyntheseTableauBordPCAxeLineBean> syntheseTableauBordPCAxeLine;
	private List<String> axes;

	public String getNomGroupe() {
		return nomGroupe;
	}

	public void setNomGroupe(String nomGroupe) {
		this.nomGroupe = nomGroupe;
	}

	public List<SyntheseTableauBordPCAxeLineBean> getSyntheseTableauBordPCAxeLine() {
		return syntheseTableauBordPCAxeLine;
	}

	public void setSyntheseTableauBordPCAxeLine(List<SyntheseTableauBordPCAxeLineBean> syntheseTableauBordPCAxeLine) {
		this.syntheseTableauBordPCAxeLine = syntheseTableauBordPCAxeLine;
	}

	public List<String> getAxes() {
		return axes;
	}

	public void setAxes(List<String> axes) {
		this.axes = axes;
	}
}
