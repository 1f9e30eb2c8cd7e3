/*
 * Bundles an accident synthesis for one named group: one table of accident lines and one of
 * implicated-vehicle lines, both made of month-by-month line beans. It also holds a list of month
 * numbers and an optional image string that stays null until set.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.List;

public class SyntheseAccidentologieBean {
	private String nomGroupe;
	/**
	 * Both line lists start empty, so a report can iterate them before any data is added. The
	 * setters replace the list objects rather than copying into them.
	 */
	private List<SyntheseAccidentologieLineBean> syntheseAccidentsLineBean = new ArrayList<>();
	private List<SyntheseAccidentologieLineBean> syntheseVehiculesImpliquesLineBean = new ArrayList<>();
	/**
	 * Stored as given; nothing ties these numbers to the twelve month slots each line bean reads
	 * from its nbMois array.
	 */
	private List<Integer> mois = new ArrayList<>();
	private String imageAccidentologie = null;

	public String getNomGroupe() {
		return nomGroupe;
	}

	public List<SyntheseAccidentologieLineBean> getSyntheseAccidentsLineBean() {
		return syntheseAccidentsLineBean;
	}

	public void setSyntheseAccidentsLineBean(
			List<SyntheseAccidentologieLineBean> syntheseAccidentsLineBean) {
		this.syntheseAccidentsLineBean = syntheseAccidentsLineBean;
	}

	public List<SyntheseAccidentologieLineBean> getSyntheseVehiculesImpliquesLineBean() {
		return syntheseVehiculesImpliquesLineBean;
	}

	public void setSyntheseVehiculesImpliquesLineBean(
			List<SyntheseAccidentologieLineBean> syntheseVehiculesImpliquesLineBean) {
		this.syntheseVehiculesImpliquesLineBean = syntheseVehiculesImpliquesLineBean;
	}

	public List<Integer> getMois() {
		return mois;
	}

	public void setMois(List<Integer> mois) {
		this.mois = mois;
	}

	public void setNomGroupe(String nomGroupe) {
		this.nomGroupe = nomGroupe;
	}

	public String getImageAccidentologie() {
		return imageAccidentologie;
	}

	public void setImageAccidentologie(String imageAccidentologie) {
		this.imageAccidentologie = imageAccidentologie;
	}

}
