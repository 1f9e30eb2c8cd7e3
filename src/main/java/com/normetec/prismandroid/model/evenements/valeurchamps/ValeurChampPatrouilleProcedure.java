/*
 * Field value holding two texts and three flags, each with a plain getter and setter and no checks
 * between them; texts start null and flags false.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

public class ValeurChampPatrouilleProcedure extends ValeurChamp {

	/**
	 * The fixed serialVersionUID lets older serialized forms still load after fields are added;
	 * new fields then read their defaults.
	 */
	private static final long serialVersionUID = 1251544329101835286L;

	private String competence;
	private boolean urgence;
	private boolean immediate;
	private boolean compteRendu;
	private String mesure;

	public ValeurChampPatrouilleProcedure(String nomChamp) {
		super(nomChamp);
	}

	public String getCompetence() {
		return competence;
	}

	public void setCompetence(String competence) {
		this.competence = competence;
	}

	

	public boolean isUrgence() {
		return urgence;
	}

	public void setUrgence(boolean urgence) {
		this.urgence = urgence;
	}

	public boolean getImmediate() {
		return immediate;
	}

	public void setImmediate(boolean immediate) {
		this.immediate = immediate;
	}

	public boolean getCompteRendu() {
		return compteRendu;
	}

	public void setCompteRendu(boolean compteRendu) {
		this.compteRendu = compteRendu;
	}

	public String getMesure() {
		return mesure;
	}

	public void setMesure(String mesure) {
		this.mesure = mesure;
	}

}
