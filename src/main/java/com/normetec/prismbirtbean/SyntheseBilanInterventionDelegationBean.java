/*
 * Groups per-centre statistics for one delegation, keyed by centre name. It has no stored totals
 * of its own: every total getter walks the centre beans at call time, so the results always
 * reflect the current state of those beans. The duration getters turn the summed minutes into
 * text. The average getters divide by the summed intervention count, and return zero when that
 * count is zero.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Informations sur les interventions d'une délégation
 */
public class SyntheseBilanInterventionDelegationBean {

	/**
	 * Maps each centre name to its statistics. A key that is put again replaces the earlier bean.
	 */
	private Map<String, SyntheseBilanInterventionCentreBean> bilanInterventionCentre = new HashMap<String, SyntheseBilanInterventionCentreBean>();

	
	/**
	 * @return the bilanInterventionCentre
	 */
	public Map<String, SyntheseBilanInterventionCentreBean> getBilanInterventionCentre() {
		return bilanInterventionCentre;
	}
	
	/**
	 * @param bilanInterventionCentre
	 *            the bilanInterventionCentre to set
	 */
	public void setBilanInterventionCentre(
			Map<String, SyntheseBilanInterventionCentreBean> bilanInterventionCentre) {
		this.bilanInterventionCentre = bilanInterventionCentre;
	}
	
	public List<String> getCentres(){
		// Returns a new list, so changing it leaves the map untouched. The order follows HashMap
		// key iteration, which is unspecified.
		return new ArrayList<String>(bilanInterventionCentre.keySet());
	}
	
	/**
	 * @return the declenchementIntervention
	 */
	public HashMap<String, Integer> getDeclenchementIntervention(){
		// Merges the trigger tallies of all centres by adding the counts per label. For example,
		// {A=2} and {A=1, B=3} give {A=3, B=3}.
		HashMap<String, Integer> syntheseTotalDeclenchementIntervention = new HashMap<String, Integer>();
		for(SyntheseBilanInterventionCentreBean bean : bilanInterventionCentre.values()){
			for(String key : bean.getDeclenchementIntervention().keySet()){
				if(syntheseTotalDeclenchementIntervention.keySet().contains(key)){
					syntheseTotalDeclenchementIntervention.put(key, syntheseTotalDeclenchementIntervention.get(key) + bean.getDeclenchementIntervention().get(key));
				}else{
					syntheseTotalDeclenchementIntervention.put(key, bean.getDeclenchementIntervention().get(key));
				}
			}
		}
		return syntheseTotalDeclenchementIntervention;
	}

	/**
	 * @return the typeIntervention
	 */
	public HashMap<String, Integer> getTypeIntervention() {
		// Same merge as getDeclenchementIntervention, applied to the type tallies. The result is a
		// new map each call.
		HashMap<String, Integer> syntheseTotalTypeIntervention = new HashMap<String, Integer>();
		for(SyntheseBilanInterventionCentreBean bean : bilanInterventionCentre.values()){
			for(String key : bean.getTypeIntervention().keySet()){
				if(syntheseTotalTypeIntervention.keySet().contains(key)){
					syntheseTotalTypeIntervention.put(key, syntheseTotalTypeIntervention.get(key) + bean.getTypeIntervention().get(key));
				}else{
					syntheseTotalTypeIntervention.put(key, bean.getTypeIntervention().get(key));
				}
			}
		}
		return syntheseTotalTypeIntervention;
	}

	/**
	 * @return the dureeTotaleInterventionEnMinutes
	 */
	public int getDureeTotaleInterventionEnMinutes() {
		// Each centre's long total is added into an int through compound assignment, which
		// includes an implicit narrowing cast.
		int dureeTotale = 0;
		for(SyntheseBilanInterventionCentreBean bean : bilanInterventionCentre.values()){
			dureeTotale += bean.getDureeTotaleInterventionEnMinutes();
		}
		return dureeTotale;
	}
	
	/**
	 * @return the dureeMoyenne
	 */
	public String getDureeMoyenneInterventions() {
		int nbInterventions = getNbInterventions();
		// Uses integer division, so the minutes are truncated. For example, 125 minutes over 2
		// interventions gives 62, which is 1 hour and 2 minutes.
		int dureeMoyenne = nbInterventions != 0 ? (getDureeTotaleInterventionEnMinutes()/nbInterventions) : 0;
		int heuresMoyenne = dureeMoyenne/60;
		int minutesMoyenne = dureeMoyenne%60;
		String chaineDureeMoyenne = heuresMoyenne+":";
		// Pads minutes below 10 with a zero, so 62 minutes becomes "1:02". Hours are not padded.
		chaineDureeMoyenne += minutesMoyenne < 10 ? "0"+minutesMoyenne : minutesMoyenne;
		
		return chaineDureeMoyenne;
	}
	
	/**
	 * @return the dureeTotale
	 */
	public String getDureeTotaleInterventions() {
		int dureeTotale =  getDureeTotaleInterventionEnMinutes();
		int heures = dureeTotale/60;
		int minutes = dureeTotale%60;
		// Uses "H" as the separator, unlike the ":" of the average. For example, 605 minutes
		// becomes "10H05".
		String chaineDureeTotale = heures+"H";
		chaineDureeTotale += minutes < 10 ? "0"+minutes : minutes;

		return chaineDureeTotale;
	}

	/**
	 * @return the nbInterventions
	 */
	public int getNbInterventions() {
		int nbInterventions = 0;
		for(SyntheseBilanInterventionCentreBean bean : bilanInterventionCentre.values()){
			nbInterventions += bean.getNbInterventions();
		}
		return nbInterventions;
	}
	
	/**
	 * @return the nbMinutesTotal
	 */
	public int getNbMinutesTotal() {
		// Computes the same sum as getDureeTotaleInterventionEnMinutes.
		int nbMinutesTotal = 0;
		for(SyntheseBilanInterventionCentreBean bean : bilanInterventionCentre.values()){
			nbMinutesTotal += bean.getDureeTotaleInterventionEnMinutes();
		}
		return nbMinutesTotal;
	}

	/**
	 * @return the nbIntervenantsTotal
	 */
	public int getNbIntervenantsTotal() {
		int nbIntervenantsTotal = 0;
		for(SyntheseBilanInterventionCentreBean bean : bilanInterventionCentre.values()){
			nbIntervenantsTotal += bean.getNbIntervenantsTotal();
		}
		return nbIntervenantsTotal;
	}

	/**
	 * @return the nbIntervenenantsMoyen
	 */
	public float getNbIntervenenantsMoyen() {
		// The integer division runs before Math.round. For example, 7 participants over 3
		// interventions gives 70/3 = 23, then 23/10 = 2.3. The zero check avoids dividing by zero.
		return (getNbInterventions() != 0)?((float)Math.round((getNbIntervenantsTotal()*10)/getNbInterventions())/(float)10):0;
	}

	/**
	 * @return the nbInterventionSemaine
	 */
	public int getNbInterventionSemaine() {
		int nbInterventionSemaine = 0;
		for(SyntheseBilanInterventionCentreBean bean : bilanInterventionCentre.values()){
			nbInterventionSemaine += bean.getNbInterventionSemaine();
		}
		return nbInterventionSemaine;
	}

	/**
	 * @return the nbInterventionWeekEnd
	 */
	public int getNbInterventionWeekEnd() {
		int nbInterventionWeekEnd = 0;
		for(SyntheseBilanInterventionCentreBean bean : bilanInterventionCentre.values()){
			nbInterventionWeekEnd += bean.getNbInterventionWeekEnd();
		}
		return nbInterventionWeekEnd;
	}

	/**
	 * @return the nbInterventionJoursFeries
	 */
	public int getNbInterventionJoursFeries() {
		int nbInterventionJoursFeries = 0;
		for(SyntheseBilanInterventionCentreBean bean : bilanInterventionCentre.values()){
			nbInterventionJoursFeries += bean.getNbInterventionJoursFeries();
		}
		return nbInterventionJoursFeries;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Each getter called here iterates all centres again, so building this string walks the
		// map several times.
		return "SyntheseBilanInterventionDelegationBean [bilanInterventionCentre="
				+ bilanInterventionCentre
				+ ", getNbInterventions()="
				+ getNbInterventions()
				+ ", getNbIntervenantsTotal()="
				+ getNbIntervenantsTotal()
				+ ", getNbIntervenenantsMoyen()="
				+ getNbIntervenenantsMoyen()
				+ "]";
	}

	public Map<? extends String, ? extends Double> getCalculPourcentageInterventionCentre() {
		return null;
	}
	
		

}
