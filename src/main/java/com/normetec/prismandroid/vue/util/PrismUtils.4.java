package com.normetec.prismandroid.vue.util;
import android.util.Log;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.AstreinteEnCours;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.service.evenement.EvenementManager;
import com.normetec.prismandroid.service.evenement.EvenementManagerFacade;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.vue.AstreinteActivity;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.tallevio.prismandroid.R;
import gls.outils.GLS;
import gls.outils.GLSDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers around the intervention in progress, the on-call (astreinte) list and event
 * searches. Most state lives in the maps and lists held by
 * IdentificationControleurFactory.getInstance(), so these methods read and write shared session
 * state.
 */
public class PrismUtils implements ConstantesPrismCommun {

	/**
	 * Mise à jour declenchement.
	 * 
	 * @param evenement
	 *            the evenement
	 */
	public static void miseAJourDeclenchementEvenementAgent(
			Evenement evenement) {
		if (evenement != null) {
			Champ champDateDeclenchementInitial = getChamp(evenement,
					"dateDeclenchementEvenement");
			Champ champDatePremiereArrivee = getChamp(evenement,
					"dateArriveeSite");

			Log.d("PRISM_UTILS", "champDateDeclenchementInitial: "
					+ champDateDeclenchementInitial);
			Log.d("PRISM_UTILS", "champDatePremiereArrivee: " + champDatePremiereArrivee);

			if (champDateDeclenchementInitial != null) {
				long dateDeclenchementInitial = MetierCommun
						.getValeurDateLong(champDateDeclenchementInitial
								.getValeurChamp());
				Log.d("PRISM_UTILS", "dateDeclenchementInitial: "
						+ dateDeclenchementInitial);
				if (dateDeclenchementInitial > -1) {
					// Agents are attached to the initial trigger date in two cases. One is when
					// there is no recorded first arrival on site (a value of -1). The other is
					// when the initial trigger is still inside the allowed delay. With no arrival
					// field at all, only the delay decides.
					boolean majDeclenchementAgents = 
							champDatePremiereArrivee != null?
								MetierCommun.getValeurDateLong(champDatePremiereArrivee
										.getValeurChamp()) == -1
										|| peutEtreRaccrocheDeclenchementInterventionInitial(dateDeclenchementInitial)
								: peutEtreRaccrocheDeclenchementInterventionInitial(dateDeclenchementInitial);

					Log.d("PRISM_UTILS", "majDeclenchementAgents: "
							+ majDeclenchementAgents);

					if (majDeclenchementAgents) {
						miseAJourParametresInterventionAgents(
								"dateDeclenchementIntervention",
								getValeurChampTexte(champDateDeclenchementInitial));
						IdentificationControleurFactory
								.getInstance()
								.getActionsInterventions()
								.put("dateDeclenchementIntervention",
										dateDeclenchementInitial);
					} else if (!aParametrePatrouilleSaisieHeureDepartBaseInterventionPriseService()) {
						// The delta is in minutes. For example, a delta of 15 gives now − 900000
						// ms.
						long valeur = System.currentTimeMillis()
								- (getDeltaDeclenchementInterventionRenfort() * 60000);
						GLS.getDate();
						GLS.getDate();
						miseAJourParametresInterventionAgents(
								"dateDeclenchementIntervention",
								GLSDate.toDate(GLSDate.toDate(valeur)));
						IdentificationControleurFactory
								.getInstance()
								.getActionsInterventions()
								.put("dateDeclenchementIntervention",
										valeur);
					}
				}
			}
		}
	}

	/**
	 * Peut etre raccroche declenchement intervention initial.
	 * 
	 * @param dateDeclenchementInitial
	 *            the date declenchement initial
	 * @return true if the initial date is set and still within the delay
	 */
	public static boolean peutEtreRaccrocheDeclenchementInterventionInitial(
			long dateDeclenchementInitial) {
		// -1 means no date. For example, with a delta of 30 the initial trigger can be attached
		// until 1800000 ms after it.
		return dateDeclenchementInitial != -1
				&& (dateDeclenchementInitial
						+ (getDeltaDeclenchementIntervention() * 60000) > System
							.currentTimeMillis());
	}

	/**
	 * Est intervention en cours.
	 * 
	 * @param evenement
	 *            the evenement
	 * @return true if the evenement is the intervention en cours
	 */
	public static boolean estInterventionEnCours(Evenement evenement) {
		// The current intervention may be null, and then the result is false. The evenement
		// argument itself must not be null.
		Evenement evenementEnCours = getInterventionEnCours();

		return evenementEnCours != null
				&& GLS.egal(evenementEnCours.getIdReference(),
						evenement.getIdReference());
	}

	/**
	 * Filtre d'astreinte "aucun filtre".
	 * 
	 * @return true if this filter is selected
	 */
	public static boolean estFiltreAstreinteDirOk() {
		return MetierCommun.estEgal(AstreinteActivity.FILTRE_ASTREINTE, getString(R.string.aucunfiltre));
	}

	/**
	 * Filtre d'astreinte delegation.
	 * 
	 * @return true if this filter is selected
	 */
	public static boolean estFiltreAstreinteDistrictOk() {
		return MetierCommun.estEgal(AstreinteActivity.FILTRE_ASTREINTE, getString(R.string.delegation));
	}

	/**
	 * Filtre d'astreinte centre.
	 * 
	 * @return true if this filter is selected
	 */
	public static boolean estFiltreAstreinteCeiOk() {
		return MetierCommun.estEgal(AstreinteActivity.FILTRE_ASTREINTE, getString(R.string.centre));
	}
	
	/**
	 * Astreintes en cours, filtrees selon le filtre d'astreinte.
	 * 
	 * @return the mes astreintes en cours
	 */
	public static List<AstreinteEnCours> getMesAstreintesEnCours() {
		List<AstreinteEnCours> mesAstreinteEnCours = new ArrayList<AstreinteEnCours>();

		List<EvenementAvecDistance> mesInterventionsprises = new ArrayList<EvenementAvecDistance>();
		List<EvenementAvecDistance> mesRelevesProches = new ArrayList<EvenementAvecDistance>();
		List<EvenementAvecDistance> mesRelevesPris = new ArrayList<EvenementAvecDistance>();

		boolean activerFiltreAucun = PrismUtils.estFiltreAstreinteDirOk();
		// The filters are cumulative. "No filter" turns on the delegation and centre levels as
		// well, and delegation turns on centre. When none of the three strings matches, all three
		// flags are false.
		boolean activerFiltreDelegation = activerFiltreAucun
				|| PrismUtils.estFiltreAstreinteDistrictOk();
		boolean activerFiltreCei = activerFiltreAucun
				|| activerFiltreDelegation
				|| PrismUtils.estFiltreAstreinteCeiOk();

		try {
			mesInterventionsprises = getInterventionsEnCoursNonCloture();
			for (EvenementAvecDistance ev : mesInterventionsprises) {
				AstreinteEnCours astreinteEnCours = new AstreinteEnCours(
						ev.e);
				// Under "no filter", an intervention is kept when either the user's delegation or
				// the event's district is empty. Otherwise it must be in the same delegation.
				if (activerFiltreAucun
						&& (MetierCommun.estVide(getDelegation())
								|| MetierCommun.estVide(ev.e
										.getDistrict()))) {
					mesAstreinteEnCours.add(astreinteEnCours);
				} else {
					if (MetierCommun.estEgal(getDelegation(),
							ev.e.getDistrict())) {
						// Within the same delegation, the centre test accepts an empty centre on
						// either side or equal centres. When that fails, the event is still kept
						// if delegation-level filtering is on.
						if (activerFiltreCei
								&& (MetierCommun.estVide(getCentre())
										|| MetierCommun.estVide(ev.e
												.getCei()) || MetierCommun
											.estEgal(getCentre(),
													ev.e.getCei()))) {
							mesAstreinteEnCours.add(astreinteEnCours);
						} else if ((activerFiltreDelegation)) {
							mesAstreinteEnCours.add(astreinteEnCours);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("PRISM_UTILS", "ERR MES ASTR EC", e);
		}
		return mesAstreinteEnCours;
	}

	/**
	 * Releves en cours de l'intervention en cours.
	 * 
	 * @return the mes releves en cours
	 */
	public static List<EvenementAvecDistance> getMesRelevesEnCours() {
		Evenement interventionEnCours = getInterventionEnCours();

		if (interventionEnCours != null) {
			return getMesRelevesEnCours(interventionEnCours);
		} else {
			return new ArrayList<EvenementAvecDistance>(0);
		}
	}

	public static void miseAJourAstreinteEnCours(Evenement evenement) {
		miseAJourAstreinteEnCours(
				IdentificationControleurFactory.getInstance()
						.getAstreintesEnCours(),
				evenement);
	}

	/**
	 * Mise a jour astreinte en cours.
	 * 
	 * @param astreintesEnCours
	 *            the astreintes en cours
	 * @param evenement
	 *            the evenement
	 */
	public static void miseAJourAstreinteEnCours(
			List<AstreinteEnCours> astreintesEnCours, Evenement evenement) {
		// This replaces the shared list with an empty one. The local argument stays null, though,
		// and the index lookup below still receives it.
		if (astreintesEnCours == null) {
			IdentificationControleurFactory.getInstance()
					.setAstreintesEnCours(new ArrayList<AstreinteEnCours>());
		}

		int index = MetierCommun.getIndiceObjetListe(astreintesEnCours,
				evenement);

		// The shared list keeps only unfinished events. A known one has its event replaced in
		// place, a new one is appended, and a finished one is removed if present.
		if (!evenement.isTermine()) {
			if (index == -1) {
				IdentificationControleurFactory
						.getInstance()
						.getAstreintesEnCours()
						.add(new AstreinteEnCours(
								evenement));
			} else {
				((AstreinteEnCours) IdentificationControleurFactory.getInstance()
						.getAstreintesEnCours().get(index)).e = evenement;
			}
		} else if (index > -1) {
			IdentificationControleurFactory.getInstance()
			.getAstreintesEnCours().remove(index);
		}
	}

	/**
	 * Mise a jour saisie champs importants.
	 * 
	 * @return the string
	 */
	public static String miseAJourSaisieChampsImportants() {
		// Steps through the important fields in order. The current field is stored under
		// "champsImportants", and each call moves it to the next one. Past the last entry the key
		// is set to null, so the next call starts again from the first.
		List<String> champsImportants = PrismUtils
				.getChampsImportantsIntervention(null);

		if (!MetierCommun.estVide(champsImportants)) {
			String champImportantsCourant = PrismUtils
					.getParametresActionInterventions().get("champsImportants");

			if (!GLS.estVide(champImportantsCourant)) {
				int indice = MetierCommun.getIndiceObjetListe(champsImportants,
						champImportantsCourant) + 1;
				if (indice < champsImportants.size()) {
					champImportantsCourant = champsImportants.get(indice);
					PrismUtils.getParametresActionInterventions().put(
							"champsImportants",
							champImportantsCourant);
				} else {
					PrismUtils.getParametresActionInterventions().put(
							"champsImportants",
							null);
				}
			} else {
				// On the first step, the first important field is returned but not stored in the
				// parameters.
				champImportantsCourant = champsImportants.get(0);
			}

			return champImportantsCourant;
		}

		return null;
	}
	
	public static boolean verifierSaisieChampsImportants() {
		if (aInterventionEnCours()) {
			return verifierSaisieChampsImportants(getInterventionEnCours(), getNature(getInterventionEnCours()));
		}
		
		return true;
	}

	/**
	 * Verifie la saisie des champs importants de l'evenement.
	 * 
	 * @param nature
	 *            the nature
	 * @return true if every important field is filled in
	 */
	public static boolean verifierSaisieChampsImportants(Evenement evenement, Nature nature) {
		List<String> champsImportants = PrismUtils
				.getChampsImportantsIntervention(nature);
		Map<String, String> champs = MetierCommun.getMapChamps(nature, evenement);
		

		// "ddp" and "photos" get their own checks. Any other name fails only when the field exists
		// in the nature and its value is empty.
		for (String champImportant : champsImportants) {
			if (GLS.egal(champImportant, "ddp") && !verifierSaisieChampsImportantsDdp(evenement, nature)) {
				return false;
			} else if (GLS.egal(champImportant, "photos") && !verifierSaisieChampsImportantsPhotos(evenement)) {
				return false;
			} else if (!verifierSaisieChampsImportantsEvenements(champs, champImportant)) {
				return false;
			}
		}

		return true;
	}
	
	public static boolean verifierSaisieChampsImportantsEvenementsInterventionEnCours() {
		return verifierSaisieChampsImportantsEvenements(getInterventionEnCours(), getNature(getInterventionEnCours()));
	}

	/**
	 * Verifie la saisie des champs importants de la nature.
	 * 
	 * @param nature
	 *            the nature
	 * @return true if every important field is filled in
	 */
	public static boolean verifierSaisieChampsImportantsEvenements(Evenement evenement, Nature nature) {
		List<String> champsImportants = PrismUtils
				.getChampsImportantsIntervention(nature);
		// This overload reads the values from the nature alone. The evenement argument is not used
		// here.
		Map<String, String> champs = MetierCommun.getMapChamps(nature);

		for (String champImportant : champsImportants) {
			if (!verifierSaisieChampsImportantsEvenements(champs, champImportant)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Verifier saisie champs importants.
	 * 
	 * @param champs
	 *            the champs
	 * @param champImportant
	 *            the champ important
	 * @return false if the field exists and is empty
	 */
	public static boolean verifierSaisieChampsImportantsEvenements(
			Map<String, String> champs, String champImportant) {
		// A field the nature does not have counts as filled, so only existing fields can fail.
		if (champs.containsKey(champImportant)) {
			if (GLS.estVide(champs.get(champImportant))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Ddp, si ce champ fait partie des champs importants.
	 * 
	 * @return true if the ddp check passes
	 */
	public static boolean verifierSaisieChampsImportantsDdp(Evenement evenement, Nature nature, List<String> champsImportants) {
		Map<String, String> champs = MetierCommun.getMapChamps(nature);

		for (String champImportant : champsImportants) {
			if (GLS.egal(champImportant, "ddp")) {
				return verifierSaisieChampsImportantsDdp(evenement, nature);
			}
		}

		return true;
	}

	/**
	 * Ddp.
	 * 
	 * @return true if the ddp check passes
	 */
	public static boolean verifierSaisieChampsImportantsDdp(Evenement evenement, Nature nature) {
		Map<String, String> champs = MetierCommun.getMapChamps(nature);
		
		// The associated events are the others in the same situation, meaning the same
		// id_situation with a different id_reference.
		boolean possedeEvenementsAssocies = !MetierCommun.estVide(PrismUtils.getEvenementsAssocies(evenement));

		if (champs.containsKey("ddp")) {
			String identifantDDP = champs.get("ddp");
			
			if (GLS.estVide(identifantDDP)) {
				return false;
			}
			// An empty ddp fails. If the ddp value is true, at least one associated event is
			// required. If it is false, the check passes. When the nature has no ddp field, the
			// check depends only on whether associated events exist.
			return !getBoolean(identifantDDP, false) || possedeEvenementsAssocies;
		} 
		
		return possedeEvenementsAssocies;
	}

	/**
	 * Photo, si ce champ fait partie des champs importants.
	 * 
	 * @return false if photos are required and missing
	 */
	public static boolean verifierSaisieChampsImportantsPhotos(
			Evenement evenement, List<String> champsImportants) {
		for (String champImportant : champsImportants) {
			if (GLS.egal(champImportant, "photos")) {
				if (MetierCommun
						.estVide(evenement.getPhotos())) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Photo.
	 * 
	 * @return true if the evenement has photos
	 */
	public static boolean verifierSaisieChampsImportantsPhotos(
			Evenement evenement) {
		return !MetierCommun.estVide(evenement.getPhotos());
	}

	public static List<EvenementAvecDistance> getEvenementsAssocies(Evenement evenement) {
		String champsEvenements[] = new String[] {
				"id_situation", "id_reference"};
		String valeursEvenements[] = new String[] {
				evenement.getIdSituation(), evenement.getIdReference()};
		String operateursEvenements[] = new String[] { "=", "<>" };

		// A limit of -1 is passed here, while the other searches use 0, 1 or 10.
		return EvenementManagerFactory.getInstance(getPrismContext()).listerEvenements(
				-1,
				champsEvenements, valeursEvenements, operateursEvenements);
	}
	
	public static String getChampImportantCourant() {
		return PrismUtils
				.getParametresActionInterventions().get("champsImportants");
	}

	/**
	 * Mise a jour evenement intervention en cours.
	 * 
	 * @param evenement
	 *            the evenement
	 */
	public static void miseAJourEvenementInterventionEnCours(Evenement evenement) {
		Log.d("PRISM_UTILS", "miseAJourEvenementInterventionEnCours");
		
		Evenement enCours = getInterventionEnCours();
		
		Log.d("PRISM_UTILS", "enCours:" + enCours);
		
		if (enCours != null) {
			// An event other than the current intervention is not stored. The current intervention
			// is written under "evenements" in its place.
			if (!GLS.egal(enCours.getIdReference(), evenement.getIdReference())) {
				evenement = enCours;
			}
		} else {
			// When there is no intervention yet, this event becomes the current one. The trigger
			// date is updated and the event code is stored. The parameters are then pushed to the
			// location services.
			miseAJourDeclenchementEvenementAgent(evenement);
			
			getParametresActionInterventions().put("codeEvenement", evenement.getIdReference());
			
			Log.d("PRISM_UTILS", "miseAJourEvenementInterventionEnCours - ACTION_INTERVENTION_CODE_EVENEMENT: " + evenement.getIdReference());
			
			sauvegarderParametresPatrouille();
		}

		IdentificationControleurFactory.getInstance().getActionsInterventions()
				.put("evenements", evenement);
	}

	public static void sauvegarderParametresPatrouille() {
		Log.d("PRISM_UTILS", "sauvegarderParametresPatrouille");
		
		// The parameters can be pushed twice, once to the Scoop location service and once to the
		// activity's service, when both are available.
		if (ScoopUtils.estConnecte()) {
			Log.d("PRISM_UTILS", "sauvegarderParametresPatrouille - SCOOP");
			
			sauvegarderParametresPatrouille(ScoopService.getInstance()
					.getLocalisationService());
		}

		if (PrismAndroidActivity.getInstance() != null) {
			sauvegarderParametresPatrouille(PrismAndroidActivity.getInstance()
					.getMiseAJourBarreEtat().getServiceLocalisation());
		}
	}

	/**
	 * A parametres action intervention.
	 * 
	 * @return true if there are action parameters
	 */
	public static boolean aParametresActionIntervention() {
		return getParametresActionInterventions() != null
				&& !getParametresActionInterventions().isEmpty();
	}

	public static void sauvegarderParametresPatrouille(
			LocalisationService.LocalisationBinder localisationService) {
		if (localisationService != null && aParametresActionIntervention()) {
			localisationService
					.ajoutParametres(getParametresActionInterventions());
		}
	}

	/**
	 * Nature.
	 * 
	 * @param evenement
	 *            the evenement
	 * @return the nature
	 */
	public static Nature getNature(Evenement evenement) {
		ValeurNature valezurNature = evenement.getValeurNature();
		// The catalogue nature is deep-copied before the event's values are loaded into it. This
		// keeps the shared definition unchanged. It assumes the code is known: an unknown code
		// would fail on null.
		Nature nature = DeepCopy.copy((Nature) IdentificationControleurFactory
				.getInstance().natureForCode(valezurNature.getCode()));
		nature.chargerValeurs(valezurNature);

		return nature;
	}

	/**
	 * Nature.
	 * 
	 * @param code
	 *            the code
	 * @return the nature
	 */
	public static NatureOuRaccourci getNature(String code) {
		return DeepCopy.copy(IdentificationControleurFactory
				.getInstance().natureForCode(code));
	}
	
	/**
	 * Gets the evenement.
	 *
	 * @param idReference the id reference
	 * @return the evenement
	 */
	public static Evenement getEvenement(String idReference) {
		List<EvenementAvecDistance> listerEvenements = EvenementManagerFactory
				.getInstance(PrismApplication.getContext()).listerEvenements(1,
						new String[] { "id_reference" }, new String[] { idReference },
						new String[] { "=" });
		if(!GLS.estVide(listerEvenements)) {
			return listerEvenements.get(0).e;
		}else {
			Log.d("PRISM_UTILS", "[getEvenement]idreference: "+idReference+" non trouv\u00e9");
			// Falls back to the manager's current event when the stored list has no match. The
			// cast assumes the factory returns an EvenementManagerFacade.
			EvenementManagerFacade evenementManagerFacade = (EvenementManagerFacade) EvenementManagerFactory
					.getInstance(PrismApplication.getContext());
			Evenement evenement = evenementManagerFacade.getEvenementEnCours();
			if(evenement!=null && evenement.getIdReference().equals(idReference)) {
				return evenement;
			}else{
				return null;
			}
		}
	}

	/**
	 * Gets the date min intervention récente.
	 *
	 * @return the date min intervention récente
	 */
	private static long getDateMinInterventionRecente() {
		// The window is in minutes and defaults to 180. For example, 180 gives now − 10800000 ms.
		return System.currentTimeMillis() - (getInt("mce.intervention.recherche.temps", 180) * 60000);
	}

	/**
	 * Interventions recentes proches.
	 *
	 * @param recentes the recentes
	 * @param proches the proches
	 * @return the interventions en cours proches recentes
	 */
	public static List<EvenementAvecDistance> getInterventionsEnCours(boolean recentes, boolean proches) {
		if (proches && recentes) {
			return getInterventionsProchesRecentes();			
		} else if (proches) {
			return getInterventionsProches();
		} else if (recentes) {
			return getInterventionsRecentes();
		} else {
			return getInterventionsEnCours();
		}
	}

	/**
	 * On recupere les travaux neufs recents
	 **/
	public static List<EvenementAvecDistance> getTravauxNeufsRecents() {
		
			return EvenementManagerFactory.getInstance(PrismApplication.getContext())
					.listerEvenements(
							0,
							new String[] { "code_mm",
									"date_creation" },
							new String[] { String
									.valueOf(8),
									GLS.getString(getDateMinInterventionRecente()) },
							new String[] { "=", ">" });
			
	}
	
	/**
	 * On recupere les travaux neufs en cours
	 **/
	public static List<EvenementAvecDistance> getTravauxNeufsEnCours() {
		return EvenementManagerFactory.getInstance(PrismApplication.getContext())
				.listerEvenements(
						0,
						new String[] { "code_mm" },
					new String[] { String
							.valueOf(8)},
					new String[] { "="},	new String[] { "travauxNeufs" });
	}

	/**
	 * On recupere les interventions recentes
	 **/
	public static List<EvenementAvecDistance> getInterventionsRecentes() {
		
			return EvenementManagerFactory.getInstance(PrismApplication.getContext())
					.listerEvenements(
							0,
							new String[] { "code_mm",
									"date_creation" },
							new String[] { String
									.valueOf(5),
									GLS.getString(getDateMinInterventionRecente()) },
							new String[] { "=", ">" });
			
	}
	
	/**
	 * On recupere les interventions recentes creees par l'utilisateur
	 **/
	public static List<EvenementAvecDistance> getMesInterventionsRecentes() {

			return EvenementManagerFactory.getInstance(PrismApplication.getContext())
					.listerEvenements(
							0,
							new String[] { "id_createur", "code_mm",
									"date_creation" },
							new String[] { String.valueOf(IdentificationControleurFactory
									.getInstance().getUtilisateur().getId()), String
									.valueOf(5),
									GLS.getString(getDateMinInterventionRecente()) },
							new String[] { "=", "=", ">" });
			
	}


	/**
	 * Releves de la situation de l'intervention.
	 *
	 * @param interventionEnCours the intervention en cours
	 * @return the releves en cours pris
	 */
	public static List<EvenementAvecDistance> getMesRelevesEnCours(
			Evenement interventionEnCours) {
		
			return EvenementManagerFactory.getInstance(PrismApplication.getContext())
					.listerEvenements(
							0,
							new String[] { "id_situation" },
							new String[] { interventionEnCours.getIdSituation() },
							new String[] { "=" },
							new String[] { "ano" });
			
	}

	/**
	 * Interventions en cours non traitees.
	 *
	 * @return the interventions en cours
	 */
	public static List<EvenementAvecDistance> getInterventionsEnCours() {
		
			return EvenementManagerFactory.getInstance(PrismApplication.getContext())
					.listerEvenements(
							0,
							new String[] { "code_mm", "traite" },
							new String[] { String
									.valueOf(5), "0" },
							new String[] { "=", "=" });
			
	}

	/**
	 * Toutes les interventions.
	 *
	 * @return the interventions en cours non cloturees
	 */
	public static List<EvenementAvecDistance> getInterventionsEnCoursNonCloture() {
		
			return EvenementManagerFactory.getInstance(PrismApplication.getContext())
					.listerEvenements(
							0,
							new String[] { "code_mm" },
							new String[] { String
									.valueOf(5) },
							new String[] { "=" });
			
	}

	/**
	 * Remplir champs intervention.
	 *
	 * @param evenement the evenement
	 * @param nature the nature
	 */
	public static void remplirChampsIntervention(Evenement evenement, Nature nature) {
		remplirChampsIntervention(evenement, nature, 1);
	}
	
	public static void effacerLocalisation(ValeurChampLocalisation localisation) {
		localisation.setAxe("");
		localisation.setPositionDebut(null);
		localisation.setDeptDebut(null);
		localisation.setDeptFin(null);
		localisation.setPositionFin(null);
		localisation.setPrDebut(-1);
		localisation.setAbsPrDebut(-1);
		localisation.setAbsPrFin(-1);
		localisation.setPrFin(-1);
	}

	/**
	 * Remplir champs intervention.
	 *
	 * @param evenement the evenement
	 * @param nature the nature
	 * @param fromScreen 1 to also fill the date fields from the declenchement date
	 */
	public static void remplirChampsIntervention(Evenement evenement, Nature nature, int fromScreen) {
		// Fields are filled only for an intervention nature, and only when no intervention is in
		// progress or this event is the one in progress.
		if (estNatureIntervention(nature)
				&& (!aInterventionEnCours() || estInterventionEnCours(evenement))) {
			Map actions = IdentificationControleurFactory
					.getInstance().getActionsInterventions();
			Map<String, Champ> champs = MetierCommun.getChamps(nature);

			// Each stored action whose key matches a field name is parsed into that field.
			// estChampInterventionASauvegarder decides whether the parsed value is written.
			for (String cle : (Set<String>) actions.keySet()) {
				if (champs.containsKey(cle)) {
					Champ champ = champs.get(cle);
					ValeurChamp valeurChamp = champ.parseValeur(actions.get(
							cle).toString());
					
					if (estChampInterventionASauvegarder(champ, cle, valeurChamp)) {
						
						champ.setValeurChamp(valeurChamp);
					}
				}
			}
			
			// Both the event trigger date and the call date take the intervention trigger date.
			if (fromScreen == 1 && actions.containsKey("dateDeclenchementIntervention")) {
				List<String> champsDate = new ArrayList<String>(2);
				champsDate.add("dateDeclenchementEvenement");
				champsDate.add("dateAppel");

				for (String champDate : champsDate) {
					if (champs.containsKey(champDate)) {
						Champ champ = champs.get(champDate);

						ValeurChamp valeurChamp = champ.parseValeur(actions
								.get("dateDeclenchementIntervention").toString());

						champ.setValeurChamp(valeurChamp);
					}
				}
			}
		}
	}

	/**
	 * Interventions recentes non traitees proches de la derniere position.
	 *
	 * @return the interventions recentes proches
	 */
	public static List<EvenementAvecDistance> getInterventionsProchesRecentes() {

		List<EvenementAvecDistance> recentes = EvenementManagerFactory
				.getInstance(PrismApplication.getContext()).listerEvenements(
						0,
						new String[] { "code_mm",
								"date_creation", "traite" },
						new String[] {
								String.valueOf(5),
								GLS.getString(getDateMinInterventionRecente()),
								"0" }, new String[] { "=", ">", "=" });
		List<EvenementAvecDistance> res = new ArrayList<EvenementAvecDistance>();
		Position derniere = getDernierePosition();
		// With no recent events or no last known position, the result is an empty list.
		if (!GLS.estVide(recentes) && derniere != null) {
			// The search distance defaults to 500. Only the first value returned by
			// EvenementManager.distance is compared against it.
			int distance = getInt("mce.intervention.recherche.distance", 500);
			
			for (EvenementAvecDistance recente : recentes) {
				if (EvenementManager.distance(derniere, recente.e)[0] < distance) {
					res.add(recente);
				}
			}
		}

		return res;
	}

	/**
	 * Interventions proches.
	 *
	 * @return the interventions proches
	 */
	public static List<EvenementAvecDistance> getInterventionsProches() {
		return EvenementManagerFactory.getInstance(PrismApplication.getContext()).listerEvenements(
				getDernierePosition(),
				getInt("mce.intervention.recherche.distance", 500),
				new Integer[] { Integer.valueOf(5)});
	}

	/**
	 * On recupere les travaux neufs proches
	 *
	 * @return the travaux neufs proches, null on error
	 */
	public static List<EvenementAvecDistance> getTravauxNeufsProches() {
			// This uses a default distance of 5000, unlike the 500 used for interventions, under
			// the same key. It returns null on any error instead of an empty list, so callers must
			// check for null.
			try{
				return EvenementManagerFactory
						.getInstance(PrismApplication.getContext())
						.listerEvenements(
								getDernierePosition(),
								getInt("mce.intervention.recherche.distance",
										5000),
								10,
								new String[] { "code_mm" },
								new String[] { String
										.valueOf(8) },
								new String[] { "=" },
								new String[] { "travauxNeufs" });
			}catch(Exception e){
				return null;
			}
	}
	
	/**
	 * On recupere les evenements proches ayant la même nature
	 *
	 * @param nature evenement a filtrer
	 * @return la liste des evenements, null en cas d'erreur
	 */
	public static List<EvenementAvecDistance> getEvenementsMemeNatureProches(NatureOuRaccourci nature) {
		// Returns null on any error. A null nature also ends up here, because getCodeMM throws
		// before the search runs.
		try {
			return EvenementManagerFactory
					.getInstance(PrismApplication.getContext())
					.listerEvenements(
							getDernierePosition(),
							getInt(
									getCleRechercheEvenementProcheMemeNatureDistance(nature),
									500), 
							10,
							new String[] { "code_mm" },
							new String[] { String.valueOf(nature.getCodeMM()) },
							new String[] { "=" },
							new String[] { nature.getCode() });
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Cle recherche evenement proche meme nature distance.
	 *
	 * @param nature the nature
	 * @return the cle recherche evenement proche meme nature distance
	 */
	public static String getCleRechercheEvenementProcheMemeNatureDistance(
			NatureOuRaccourci nature) {
		// Builds the key "mce.evenement.<code>.recherche.distance". For example, a code X gives
		// "mce.evenement.X.recherche.distance". A null nature gives
		// "mce.evenement.recherche.distance".
		return nature != null ? "mce.evenement".concat(".")
				.concat(nature.getCode()).concat(".")
				.concat("recherche.distance") : "mce.evenement".concat(".")
				.concat("recherche.distance");
	}
}
