/*
 * Builds an intervention summary from a map of delegation beans, each holding centre beans with
 * counts by intervention type and by trigger. calculPourcentage must run after the map is filled.
 * It caches the total intervention count and total duration in fields, then rebuilds the four
 * share maps from those totals. The share maps, averages and durations read these cached values,
 * so they go stale if the map changes without another call. The intervenant and
 * week/week-end/holiday getters instead sum the delegation beans live on each call.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyntheseBilanInterventionBean {
	/**
	 * Keyed by delegation name. Its HashMap iteration order sets the order of the lists from
	 * getDelegations, getTypesList and getDeclenchementsList.
	 */
	private Map<String, SyntheseBilanInterventionDelegationBean> bilanInterventionDelegation = new HashMap<>();
	/**
	 * Each share map holds count * 10000 / total in integer arithmetic, i.e. hundredths of a
	 * percent. For example, 25 of 200 interventions gives 1250, read as 12.50%.
	 */
	private Map<String, Integer> pourcentageInterventionCentre = new HashMap<>();
	private Map<String, Integer> pourcentageInterventionDelegation = new HashMap<>();
	private Map<String, Integer> pourcentageTypeIntervention = new HashMap<>();
	private Map<String, Integer> pourcentageDeclenchementIntervention = new HashMap<>();
	/**
	 * Both totals are caches written only by calculTotalIntervention and
	 * calculDureeTotaleIntervention; they stay 0 until those run.
	 */
	private int totalInterventions = 0;
	private int totalTempsInterventionEnMinutes = 0;
	private String imageCarteBilan = null;

	/**
	 * Returns a new list on each call, so changing it does not touch the map.
	 */
	public List<String> getDelegations() {
		return new ArrayList<>(bilanInterventionDelegation.keySet());
	}

	/**
	 * Walks delegation, then centre, then trigger keys, and keeps each key the first time it is
	 * seen. The result is a duplicate-free list in encounter order. The contains check is linear,
	 * so cost grows with the square of the number of distinct keys.
	 */
	public List<String> getDeclenchementsList() {
		List<String> declenchements = new ArrayList<>();

		for (String delegation : bilanInterventionDelegation.keySet()) {
			for (String centre : bilanInterventionDelegation.get(delegation)
					.getBilanInterventionCentre().keySet()) {
				for (String declenchement : bilanInterventionDelegation
						.get(delegation).getBilanInterventionCentre()
						.get(centre).getDeclenchementIntervention().keySet()) {
					if (!declenchements.contains(declenchement)) {
						declenchements.add(declenchement);
					}
				}
			}
		}

		return declenchements;
	}

	/**
	 * Same walk as getDeclenchementsList but over the type keys, listing each type once.
	 */
	public List<String> getTypesList() {
		List<String> types = new ArrayList<>();

		for (String delegation : bilanInterventionDelegation.keySet()) {
			for (String centre : bilanInterventionDelegation.get(delegation)
					.getBilanInterventionCentre().keySet()) {
				for (String type : bilanInterventionDelegation.get(delegation)
						.getBilanInterventionCentre().get(centre)
						.getTypeIntervention().keySet()) {
					if (!types.contains(type)) {
						types.add(type);
					}
				}
			}
		}

		return types;
	}

	public Map<String, SyntheseBilanInterventionDelegationBean> getBilanInterventionDelegation() {
		return bilanInterventionDelegation;
	}

	public void setBilanInterventionDelegation(
			Map<String, SyntheseBilanInterventionDelegationBean> bilanInterventionDelegation) {
		this.bilanInterventionDelegation = bilanInterventionDelegation;
	}

	public String getImageCarteBilan() {
		return imageCarteBilan;
	}

	public void setImageCarteBilan(String imageCarteBilan) {
		this.imageCarteBilan = imageCarteBilan;
	}

	public Map<String, Integer> getPourcentageInterventionCentre() {
		return pourcentageInterventionCentre;
	}

	public Map<String, Integer> getPourcentageInterventionDelegation() {
		return pourcentageInterventionDelegation;
	}

	public Map<String, Integer> getPourcentageDeclenchementIntervention() {
		return pourcentageDeclenchementIntervention;
	}

	public Map<String, Integer> getPourcentageTypeIntervention() {
		return pourcentageTypeIntervention;
	}

	/**
	 * Order matters because every share method divides by totalInterventions, so the total must be
	 * computed first. The duration step is independent of the others. Requires at least one
	 * intervention once the map has a delegation: with a total of 0, the share divisions throw
	 * ArithmeticException.
	 */
	public void calculPourcentage() {
		calculTotalIntervention();
		calculPourcentageInterventionCentre();
		calculPourcentageInterventionDelegation();
		calculPourcentageTypeIntervention();
		calculPourcentageDeclenchementIntervention();
		calculDureeTotaleIntervention();
	}

	/**
	 * Resets before summing, so repeated calls do not accumulate.
	 */
	public void calculDureeTotaleIntervention() {
		totalTempsInterventionEnMinutes = 0;

		for (String delegation : bilanInterventionDelegation.keySet()) {
			totalTempsInterventionEnMinutes += bilanInterventionDelegation.get(
					delegation).getDureeTotaleInterventionEnMinutes();
		}
	}

	/**
	 * Same reset-then-sum pattern. getMoyenneIntervenants and getDureeMoyenneInterventions read
	 * this value and return 0 when it is 0.
	 */
	public void calculTotalIntervention() {
		totalInterventions = 0;
		for (String delegation : bilanInterventionDelegation.keySet()) {
			totalInterventions += bilanInterventionDelegation.get(delegation)
					.getNbInterventions();
		}
	}

	/**
	 * Summed live from the delegation beans on each call, unlike totalInterventions.
	 */
	public int getNbIntervenantsTotal() {
		int nbIntervenantsTotal = 0;

		for (SyntheseBilanInterventionDelegationBean bilanInterventionDelegationBean : bilanInterventionDelegation
				.values()) {
			nbIntervenantsTotal += bilanInterventionDelegationBean
					.getNbIntervenantsTotal();
		}

		return nbIntervenantsTotal;
	}

	/**
	 * The text includes computed values, so it shows the cached totals as of the last
	 * calculPourcentage call. It also triggers several live sums over the delegation beans.
	 */
	@Override
	public String toString() {
		return "SyntheseBilanInterventionBean [bilanInterventionDelegation="
				+ bilanInterventionDelegation
				+ ", pourcentageInterventionCentre="
				+ pourcentageInterventionCentre
				+ ", pourcentageInterventionDelegation="
				+ pourcentageInterventionDelegation
				+ ", pourcentageTypeIntervention="
				+ pourcentageTypeIntervention
				+ ", pourcentageDeclenchementIntervention="
				+ pourcentageDeclenchementIntervention
				+ ", totalInterventions=" + totalInterventions
				+ ", totalTempsInterventionEnMinutes="
				+ totalTempsInterventionEnMinutes + ", imageCarteBilan="
				+ imageCarteBilan + ", getNbIntervenantsTotal()="
				+ getNbIntervenantsTotal() + ", getMoyenneIntervenants()="
				+ getMoyenneIntervenants() + ", getTotalInterventions()="
				+ getTotalInterventions() + ", getNbIntervenenantsMoyen()="
				+ getNbIntervenenantsMoyen() + "]";
	}

	/**
	 * The integer division truncates before Math.round sees it, so the result is the floor of the
	 * average. For example, 7 intervenants over 3 interventions gives 2.
	 */
	public int getMoyenneIntervenants() {
		if (totalInterventions == 0) {
			return 0;
		}
		return Math.round(getNbIntervenantsTotal() / totalInterventions);
	}

	/**
	 * A live sum over delegations, like the week-end and public-holiday counts below.
	 */
	public int getNbInterventionSemaine() {
		int nbInterventionsSemaine = 0;
		for (SyntheseBilanInterventionDelegationBean bilanInterventionDelegationBean : bilanInterventionDelegation
				.values()) {
			nbInterventionsSemaine += bilanInterventionDelegationBean
					.getNbInterventionSemaine();
		}

		return nbInterventionsSemaine;
	}

	public int getNbInterventionWeekEnd() {
		int nbInterventionWeekEnd = 0;
		for (SyntheseBilanInterventionDelegationBean bilanInterventionDelegationBean : bilanInterventionDelegation
				.values()) {
			nbInterventionWeekEnd += bilanInterventionDelegationBean
					.getNbInterventionWeekEnd();
		}

		return nbInterventionWeekEnd;
	}

	public int getNbInterventionJoursFeries() {
		int nbInterventionJoursFeries = 0;
		for (SyntheseBilanInterventionDelegationBean bilanInterventionDelegationBean : bilanInterventionDelegation
				.values()) {
			nbInterventionJoursFeries += bilanInterventionDelegationBean
					.getNbInterventionJoursFeries();
		}

		return nbInterventionJoursFeries;
	}

	/**
	 * Keys join delegation and centre with an underscore, e.g. "D1_C2", so same-named centres in
	 * two delegations stay distinct. For example, a centre with 3 of 7 interventions gets 3 *
	 * 10000 / 7 = 4285.
	 */
	public void calculPourcentageInterventionCentre() {
		pourcentageInterventionCentre = new HashMap<>();
		for (String delegation : bilanInterventionDelegation.keySet()) {
			for (String centre : bilanInterventionDelegation.get(delegation)
					.getBilanInterventionCentre().keySet()) {
				pourcentageInterventionCentre.put(delegation + "_" + centre,
						Math.round(bilanInterventionDelegation.get(delegation)
								.getBilanInterventionCentre().get(centre)
								.getNbInterventions()
								* 10000 / totalInterventions));
			}
		}
	}

	/**
	 * A delegation with 25 of 200 interventions gets 1250. Because every division truncates, the
	 * entries can sum to slightly less than 10000.
	 */
	public void calculPourcentageInterventionDelegation() {
		pourcentageInterventionDelegation = new HashMap<>();
		for (String delegation : bilanInterventionDelegation.keySet()) {
			pourcentageInterventionDelegation.put(delegation, Math
					.round(bilanInterventionDelegation.get(delegation)
							.getNbInterventions()
							* 10000 / totalInterventions));
		}
	}

	public void calculPourcentageTypeIntervention() {
		pourcentageTypeIntervention = new HashMap<>();

		// The first pass sums each type's count across all centres, skipping null counts, so the
		// map briefly holds raw counts. The loop below then overwrites each entry with its scaled
		// share. For example, type T counted 2 and 3 in two centres sums to 5, then 5 * 10000 / 20
		// = 2500.
		for (String delegation : bilanInterventionDelegation.keySet()) {
			for (String centre : bilanInterventionDelegation.get(delegation)
					.getBilanInterventionCentre().keySet()) {
				for (String type : bilanInterventionDelegation.get(delegation)
						.getBilanInterventionCentre().get(centre)
						.getTypeIntervention().keySet()) {
					if (bilanInterventionDelegation.get(delegation)
							.getBilanInterventionCentre().get(centre)
							.getTypeIntervention().get(type) != null) {
						if (pourcentageTypeIntervention.get(type) != null) {
							pourcentageTypeIntervention.put(type,
									bilanInterventionDelegation.get(delegation)
											.getBilanInterventionCentre()
											.get(centre)
											.getTypeIntervention().get(type)
											+ pourcentageTypeIntervention
													.get(type));
						} else {
							pourcentageTypeIntervention.put(type,
									bilanInterventionDelegation.get(delegation)
											.getBilanInterventionCentre()
											.get(centre).getTypeIntervention()
											.get(type));
						}
					}
				}
			}
		}

		for (String type : getTypesList()) {
			pourcentageTypeIntervention.put(type, Math
					.round(pourcentageTypeIntervention.get(type) * 10000
							/ totalInterventions));
		}

	}

	public void calculPourcentageDeclenchementIntervention() {
		pourcentageDeclenchementIntervention = new HashMap<>();

		// Same two passes as the type shares, applied to trigger counts: sum per trigger across
		// centres, then rescale in place.
		for (String delegation : bilanInterventionDelegation.keySet()) {
			for (String centre : bilanInterventionDelegation.get(delegation)
					.getBilanInterventionCentre().keySet()) {
				for (String declenchement : bilanInterventionDelegation
						.get(delegation).getBilanInterventionCentre()
						.get(centre).getDeclenchementIntervention().keySet()) {
					if (bilanInterventionDelegation.get(delegation)
							.getBilanInterventionCentre().get(centre)
							.getDeclenchementIntervention()
							.get(declenchement) != null) {
						if (pourcentageDeclenchementIntervention
								.get(declenchement) != null) {
							pourcentageDeclenchementIntervention
									.put(declenchement,
											bilanInterventionDelegation
													.get(delegation)
													.getBilanInterventionCentre()
													.get(centre)
													.getDeclenchementIntervention()
													.get(declenchement)
													+ pourcentageDeclenchementIntervention
															.get(declenchement));
						} else {
							pourcentageDeclenchementIntervention.put(
									declenchement, bilanInterventionDelegation
											.get(delegation)
											.getBilanInterventionCentre()
											.get(centre)
											.getDeclenchementIntervention()
											.get(declenchement));
						}
					}
				}
			}
		}

		for (String declenchement : getDeclenchementsList()) {
			pourcentageDeclenchementIntervention.put(declenchement, Math
					.round(pourcentageDeclenchementIntervention
							.get(declenchement)
							* 10000 / totalInterventions));
		}
	}

	/**
	 * Returns the value from the last calculTotalIntervention run; nothing is recomputed here.
	 */
	public int getTotalInterventions() {
		return totalInterventions;
	}

	/**
	 * Truncates to whole hours, so 125 minutes gives 2.
	 */
	public int getDureeTotaleInterventionEnHeures() {
		return totalTempsInterventionEnMinutes / 60;
	}

	/**
	 * Computes the average minutes per intervention, truncated, and formats it as hours, a colon,
	 * then two-digit minutes. For example, 250 minutes over 2 interventions gives 125, shown as
	 * "2:05". Zero interventions give "0:00".
	 */
	public String getDureeMoyenneInterventions() {
		int moyenneInterventions = totalInterventions == 0 ? 0
				: totalTempsInterventionEnMinutes / totalInterventions;
		String dureeMoyenne = moyenneInterventions / 60 + ":";

		int minutes = moyenneInterventions % 60;
		if (minutes < 10) {
			dureeMoyenne += "0" + minutes;
		} else {
			dureeMoyenne += minutes;
		}

		return dureeMoyenne;
	}

	/**
	 * Formats the cached total as hours, "H", then minutes padded to two digits. For example, 125
	 * minutes gives "2H05" and 600 gives "10H00".
	 */
	public String getDureeTotaleInterventions() {
		String dureeTotaleInterventions = totalTempsInterventionEnMinutes / 60
				+ "H";

		int minutes = totalTempsInterventionEnMinutes % 60;
		if (minutes < 10) {
			dureeTotaleInterventions += "0" + minutes;
		} else {
			dureeTotaleInterventions += minutes;
		}

		return dureeTotaleInterventions;
	}

	/**
	 * Keeps one decimal by scaling by 10 before the integer division and dividing by 10
	 * afterwards. For example, 7 intervenants over 3 interventions gives 70 / 3 = 23, then 2.3.
	 */
	public float getNbIntervenenantsMoyen() {

		if (getTotalInterventions() != 0) {
			return Math.round(getNbIntervenantsTotal() * 10
					/ getTotalInterventions()) / 10.0f;
		} else {
			return 0f;
		}
	}

	
}
