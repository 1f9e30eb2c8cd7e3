/*
 * Holds one sector's table block: a name, its list of SyntheseTableauBordCentreBean rows and a
 * totalParMois Integer array.
 */
package com.normetec.prismbirtbean;

import java.util.List;

public class SyntheseTableauBordBean {
	private String nomSecteur;
	private List<SyntheseTableauBordCentreBean> syntheseTableauBordCentreBean;
	/**
	 * Set from outside and never derived from the centre rows here, so it matches them only if the
	 * caller keeps it so; Integer elements may be null.
	 */
	private Integer[] totalParMois;

	public List<SyntheseTableauBordCentreBean> getSyntheseTableauBordCentreBean() {
		return syntheseTableauBordCentreBean;
	}

	public void setSyntheseTableauBordCentreBean(List<SyntheseTableauBordCentreBean> syntheseTableauBordCentreBean) {
		this.syntheseTableauBordCentreBean = syntheseTableauBordCentreBean;
	}

	public String getNomSecteur() {
		return nomSecteur;
	}

	public void setNomSecteur(String nomSecteur) {
		this.nomSecteur = nomSecteur;
	}

	public Integer[] getTotalParMois() {
		return totalParMois;
	}

	public void setTotalParMois(Integer[] totalParMois) {
		this.totalParMois = totalParMois;
	}
}
