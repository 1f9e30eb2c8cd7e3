package com.normetec.prismbirtbean;

import java.util.List;

/**
 * One group of the dashboard: a name and its lines.
 */
public class SyntheseTableauBordPCBean {

	private List<SyntheseTableauBordPCLineBean> syntheseTableauBordPCLine;
	private String nomGroupe;

	/**
	 * @return the nomGroupe
	 */
	public String getNomGroupe() {
		return nomGroupe;
	}

	/**
	 * @param nomGroupe
	 *            the nomGroupe to set
	 */
	public void setNomGroupe(String nomGroupe) {
		this.nomGroupe = nomGroupe;
	}

	/**
	 * @return the syntheseTableauBordPCLine
	 */
	public List<SyntheseTableauBordPCLineBean> getSyntheseTableauBordPCLine() {
		return syntheseTableauBordPCLine;
	}

	/**
	 * @param syntheseTableauBordPCLine
	 *            the syntheseTableauBordPCLine to set
	 */
	public void setSyntheseTableauBordPCLine(List<SyntheseTableauBordPCLineBean> syntheseTableauBordPCLine) {
		this.syntheseTableauBordPCLine = syntheseTableauBordPCLine;
	}

}
