/*
 * Carries one group's block of a delay and duration table: a group name, two
 * SyntheseTBDelaiDureeInterventionLineBean instances held in separate fields, and a joursMois list
 * of labels.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.List;

public class SyntheseTBDelaiDureeInterventionBean {

	private String nomGroupe;
	/**
	 * Both line fields share one type, so the compiler cannot catch the two being swapped; which
	 * one a caller gets depends only on the getter it calls.
	 */
	private SyntheseTBDelaiDureeInterventionLineBean syntheseTBDelaiInterventionLineBean;
	private SyntheseTBDelaiDureeInterventionLineBean syntheseTBDureeInterventionLineBean;
	/**
	 * Starts as an empty ArrayList, so getJoursMois never returns null unless null is passed to
	 * the setter, which replaces the list instead of copying into it.
	 */
	private List<String> joursMois = new ArrayList<>();

	public String getNomGroupe() {
		return nomGroupe;
	}

	public void setNomGroupe(String nomGroupe) {
		this.nomGroupe = nomGroupe;
	}

	public SyntheseTBDelaiDureeInterventionLineBean getSyntheseTBDelaiInterventionLineBean() {
		return syntheseTBDelaiInterventionLineBean;
	}

	public void setSyntheseTBDelaiInterventionLineBean(
			SyntheseTBDelaiDureeInterventionLineBean syntheseTBDelaiInterventionLineBean) {
		this.syntheseTBDelaiInterventionLineBean = syntheseTBDelaiInterventionLineBean;
	}

	public SyntheseTBDelaiDureeInterventionLineBean getSyntheseTBDureeInterventionLineBean() {
		return syntheseTBDureeInterventionLineBean;
	}

	public void setSyntheseTBDureeInterventionLineBean(
			SyntheseTBDelaiDureeInterventionLineBean syntheseTBDureeInterventionLineBean) {
		this.syntheseTBDureeInterventionLineBean = syntheseTBDureeInterventionLineBean;
	}

	public List<String> getJoursMois() {
		return joursMois;
	}

	public void setJoursMois(List<String> joursMois) {
		this.joursMois = joursMois;
	}

}
