/*
 * Accumulates intervention statistics for one centre, one call at a time. Each add method bumps a
 * counter, adds to a running total, or increments a per-key tally. The setters replace a value or
 * map outright. No counter is tied to another: incrementing nbInterventions does not touch the
 * weekday, weekend or holiday counts, so callers must increment each one they need.
 * SyntheseBilanInterventionDelegationBean reads these getters to build totals across centres.
 */
package com.normetec.prismbirtbean;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Informations sur les interventions d'un centre
 */
public class SyntheseBilanInterventionCentreBean {
	
	/**
	 * Tally of interventions per trigger label, filled one occurrence at a time by
	 * addDeclenchementIntervention.
	 */
	private Map<String, Integer> declenchementIntervention = new HashMap<String, Integer>();

	/**
	 * Tally of interventions per type label, filled by addTypeIntervention in the same way.
	 */
	private Map<String, Integer> typeIntervention = new HashMap<String, Integer>();

	/**
	 * Running sum of the durations passed to addDureeTotaleIntervention, in minutes.
	 */
	private long dureeTotaleInterventionEnMinutes = 0;

	/**
	 * Running sum of the participant counts passed to addIntervenenants, one figure per
	 * intervention.
	 */
	private int nbIntervenantsTotal = 0;

	private int nbInterventions = 0;
	
	/**
	 * This and the next two counters start at zero and only change through their own add or set
	 * methods.
	 */
	private int nbInterventionSemaine = 0;
	
	private int nbInterventionWeekEnd = 0;
	
	private int nbInterventionJoursFeries = 0;
	
	public SyntheseBilanInterventionCentreBean() {
	}

	/**
	 * @return the declenchementIntervention
	 */
	public Map<String, Integer> getDeclenchementIntervention() {
		// Returns the live map, so changes made through it change this bean's tallies.
		return declenchementIntervention;
	}

	/**
	 * @param declenchementIntervention
	 *            the declenchementIntervention to set
	 */
	public void setDeclenchementIntervention(
			Map<String, Integer> declenchementIntervention) {
		// Later addDeclenchementIntervention calls increment entries in the map given here.
		this.declenchementIntervention = declenchementIntervention;
	}
	
	/**
	 * Adds one to the count for this label, starting it at 1 on first sight. For example, "A",
	 * "B", "A" gives {A=2, B=1}. HashMap accepts a null key, so null is tallied like any other
	 * label.
	 */
	public void addDeclenchementIntervention(String declenchement){
		if(declenchementIntervention.containsKey(declenchement)){
			declenchementIntervention.put(declenchement, declenchementIntervention.get(declenchement)+1);
		}else{
			declenchementIntervention.put(declenchement, 1);
		}
	}

	/**
	 * @return the typeIntervention
	 */
	public Map<String, Integer> getTypeIntervention() {
		return typeIntervention;
	}

	/**
	 * @param typeIntervention
	 *            the typeIntervention to set
	 */
	public void setTypeIntervention(HashMap<String, Integer> typeIntervention) {
		this.typeIntervention = typeIntervention;
	}
	
	/**
	 * Same counting rule as addDeclenchementIntervention, applied to the type map. For example,
	 * "X" twice gives {X=2}.
	 */
	public void addTypeIntervention(String type){
		if(typeIntervention.containsKey(type)){
			typeIntervention.put(type, typeIntervention.get(type)+1);
		}else{
			typeIntervention.put(type, 1);
		}
	}
	
	/**
	 * The value is added without any check, so a negative duration lowers the total.
	 */
	public void addDureeTotaleIntervention(long duree){
		dureeTotaleInterventionEnMinutes += duree;
	}

	/**
	 * @return the dureeTotaleInterventionEnMinutes
	 */
	public long getDureeTotaleInterventionEnMinutes() {
		return dureeTotaleInterventionEnMinutes;
	}

	/**
	 * @param dureeTotaleInterventionEnMinutes
	 *            the dureeTotaleInterventionEnMinutes to set
	 */
	public void setDureeTotaleInterventionEnMinutes(
			int dureeTotaleInterventionEnMinutes) {
		this.dureeTotaleInterventionEnMinutes = dureeTotaleInterventionEnMinutes;
	}

	/**
	 * Counts one intervention. The day-category counters must be incremented separately.
	 */
	public void addNbInterventions() {
		this.nbInterventions++;
	}

	/**
	 * @return the nbInterventions
	 */
	public int getNbInterventions() {
		return nbInterventions;
	}

	/**
	 * @param nbInterventions
	 *            the nbInterventions to set
	 */
	public void setNbInterventions(int nbInterventions) {
		this.nbInterventions = nbInterventions;
	}
	
	/**
	 * Adds the number of participants of one intervention. Dividing by nbInterventions gives the
	 * average computed in the delegation bean.
	 */
	public void addIntervenenants(int nbIntervenants){
		nbIntervenantsTotal += nbIntervenants;
	}

	/**
	 * @return the nbIntervenantsTotal
	 */
	public int getNbIntervenantsTotal() {
		return nbIntervenantsTotal;
	}

	/**
	 * @param nbIntervenantsTotal
	 *            the nbIntervenantsTotal to set
	 */
	public void setNbIntervenantsTotal(int nbIntervenantsTotal) {
		this.nbIntervenantsTotal = nbIntervenantsTotal;
	}

	/**
	 * @return the nbInterventionSemaine
	 */
	public int getNbInterventionSemaine() {
		return nbInterventionSemaine;
	}

	/**
	 * @param nbInterventionSemaine the nbInterventionSemaine to set
	 */
	public void setNbInterventionSemaine(int nbInterventionSemaine) {
		this.nbInterventionSemaine = nbInterventionSemaine;
	}

	/**
	 * @return the nbInterventionWeekEnd
	 */
	public int getNbInterventionWeekEnd() {
		return nbInterventionWeekEnd;
	}

	/**
	 * @param nbInterventionWeekEnd the nbInterventionWeekEnd to set
	 */
	public void setNbInterventionWeekEnd(int nbInterventionWeekEnd) {
		this.nbInterventionWeekEnd = nbInterventionWeekEnd;
	}

	/**
	 * @return the nbInterventionJoursFeries
	 */
	public int getNbInterventionJoursFeries() {
		return nbInterventionJoursFeries;
	}

	/**
	 * @param nbInterventionJoursFeries the nbInterventionJoursFeries to set
	 */
	public void setNbInterventionJoursFeries(int nbInterventionJoursFeries) {
		this.nbInterventionJoursFeries = nbInterventionJoursFeries;
	}
	
	/**
	 * This method and the two below each add one to their own day-category counter only.
	 */
	public void addInterventionSemaine(){
		nbInterventionSemaine++;
	}
	
	public void addInterventionWeekEnd(){
		nbInterventionWeekEnd++;
	}
	
	public void addInterventionJoursFeries(){
		nbInterventionJoursFeries++;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "SyntheseBilanInterventionCentreBean [declenchementIntervention="
				+ declenchementIntervention + ", typeIntervention="
				+ typeIntervention + ", dureeTotaleInterventionEnMinutes="
				+ dureeTotaleInterventionEnMinutes + ", nbIntervenantsTotal="
				+ nbIntervenantsTotal + ", nbInterventions=" + nbInterventions
				+ ", nbInterventionSemaine=" + nbInterventionSemaine
				+ ", nbInterventionWeekEnd=" + nbInterventionWeekEnd
				+ ", nbInterventionJoursFeries=" + nbInterventionJoursFeries
				+ "]";
	}

		
}
