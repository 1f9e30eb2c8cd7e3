package com.normetec.prismbirtbean;

import java.util.List;

public class SyntheseEvenementHistoriseBean {
	
	/**
	 * No default value: getHistorique returns null until the setter has been called.
	 */
	private List<SyntheseEvenementBean> historique;

	/**
	 * @return the historique
	 */
	public List<SyntheseEvenementBean> getHistorique() {
		return historique;
	}

	/**
	 * @param historique the historique to set
	 */
	public void setHistorique(List<SyntheseEvenementBean> historique) {
		this.historique = historique;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "SyntheseEvenementHistoriseBean [historique=" + historique + "]";
	}
	
	
}
