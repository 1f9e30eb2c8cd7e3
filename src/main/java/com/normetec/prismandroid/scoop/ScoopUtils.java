/*
 * Translates between ScoopEvent messages and Evenement objects, and supplies the correspondence
 * tables that both directions rely on. Incoming events go through receptionEvenement, which finds
 * an Evenement or builds one from a nature template. It fills the lane, shoulder, speed and
 * traffic-flow fields through the static label tables, then either closes the event or locates and
 * saves it. toScoopEvent and the two timestamp helpers do the reverse direction. Most tables are
 * read on each call from the "scoop" entry of the identification controller's business data, but
 * the static label tables are filled only when instanceOf first builds the singleton. The
 * remaining static helpers style widgets for day or night mode and resolve configurable event
 * codes from string resources.
 */
package com.normetec.prismandroid.scoop;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.mockgps.PrismMockProvider;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureEtDescription;
import com.normetec.prismandroid.model.evenements.NatureEtDescriptionScoop;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.RaccourciNature;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDecimal;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiple;
import com.normetec.prismandroid.model.scoop.IScoopData;
import com.normetec.prismandroid.scoop.ScoopException.ScoopError;
import com.normetec.prismandroid.service.bluetoothgps.ExternalGpsProvider;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.service.synchro.SynchroControleurFactory;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.util.ProfilUtils;
import com.normetec.prismandroid.vue.util.ScoopVersion;
import com.tallevio.prismandroid.R;
import com.tallevio.scooptablette.beans.ScoopEvent;
import com.tallevio.scooptablette.beans.ScoopSensorData;

import gls.outils.GLS;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the IScoopData table accessors and holds one lazily built cache, corresEventType;
 * every other table is either static or fetched fresh from getScoopConfiguration.
 */
public class ScoopUtils implements IScoopData, ConstantesPrismCommun {

	private static final String LOGCAT = "ScoopUtils";

	/**
	 * Field codes passed to PrismUtils.modifierChampEvenement when an incoming ScoopEvent is
	 * turned into an Evenement.
	 */
	public static final String CHAMP_LANE_POSITION = "lanePosition";
	public static final String CHAMP_HARD_SHOULDER_STATUS = "hardShoulderStatus";
	public static final String CHAMP_DRIVING_LANE_STATUS = "drivingLaneStatus";
	public static final String CHAMP_SPEED_LIMIT = "speedLimit";
	public static final String CHAMP_TRAFFIC_FLOW_RULE = "trafficFlowRule";

	/**
	 * Maps a lane label to the integer lane code used on the Scoop side; receptionEvenement reads
	 * it backwards through getCorresInversee, so each value must stay unique for the reverse
	 * lookup to be unambiguous.
	 */
	public static Map<String, Integer> corresLanePosition;

	// Les tables de correspondance sont remplies à la création de l'instance
	{
		// LinkedHashMap keeps insertion order, so a reverse lookup meets "Inconnu" first and the
		// lanes in ascending order.
		corresLanePosition = new LinkedHashMap<String, Integer>();
		corresLanePosition.put("Inconnu", -2);
		corresLanePosition.put("En dehors de la route", -1);
		corresLanePosition.put("Accotement", 0);
		corresLanePosition.put("V1", 1);
		corresLanePosition.put("V2", 2);
		corresLanePosition.put("V3", 3);
		corresLanePosition.put("V4", 4);
		corresLanePosition.put("V5", 5);
		corresLanePosition.put("V6", 6);
		corresLanePosition.put("V7", 7);
		corresLanePosition.put("V8", 8);
		corresLanePosition.put("V9", 9);
		corresLanePosition.put("V10", 10);
		corresLanePosition.put("V11", 11);
		corresLanePosition.put("V12", 12);
		corresLanePosition.put("V13", 13);

	}

	/**
	 * Maps a traffic-flow label to its integer code; as a HashMap its iteration order is
	 * unspecified, which is harmless only while every value is distinct.
	 */
	public static Map<String, Integer> corresTraficFlowRules;

	{
		corresTraficFlowRules = new HashMap<String, Integer>();
		corresTraficFlowRules.put("Inconnu", -1);
		corresTraficFlowRules.put("Impossible de passer pour tous les véhicules", 0);
		corresTraficFlowRules.put("Impossible de passer pour les camions", 1);
		corresTraficFlowRules.put("Passage par la droite", 2);
		corresTraficFlowRules.put("Passage par la gauche", 3);

	}

	/**
	 * Maps a hard-shoulder label to its integer code, read backwards in receptionEvenement to fill
	 * CHAMP_HARD_SHOULDER_STATUS.
	 */
	public static Map<String, Integer> corresHardShoulderStatus;

	{
		corresHardShoulderStatus = new HashMap<String, Integer>();
		corresHardShoulderStatus.put("Inconnu", -1);
		corresHardShoulderStatus.put("On peut s'arrêter", 0);
		corresHardShoulderStatus.put("Fermée", 1);
		corresHardShoulderStatus.put("On peut conduire", 2);

	}

	/**
	 * Maps a character position in ScoopEvent.getDrivingLaneStatus() to the per-lane field name,
	 * so index 0 gives "drivingLaneStatus-V1" and index 13 gives "drivingLaneStatus-V14".
	 */
	public static Map<Integer, String> drivingLaneStatusList;

	{
		// Also iterated by value in receptionEvenement to set every lane field to "Inconnu" when
		// no lane status string arrives, so adding an entry here adds a field to that reset.
		drivingLaneStatusList = new LinkedHashMap<Integer, String>();
		drivingLaneStatusList.put(0, CHAMP_DRIVING_LANE_STATUS + "-V1");
		drivingLaneStatusList.put(1, CHAMP_DRIVING_LANE_STATUS + "-V2");
		drivingLaneStatusList.put(2, CHAMP_DRIVING_LANE_STATUS + "-V3");
		drivingLaneStatusList.put(3, CHAMP_DRIVING_LANE_STATUS + "-V4");
		drivingLaneStatusList.put(4, CHAMP_DRIVING_LANE_STATUS + "-V5");
		drivingLaneStatusList.put(5, CHAMP_DRIVING_LANE_STATUS + "-V6");
		drivingLaneStatusList.put(6, CHAMP_DRIVING_LANE_STATUS + "-V7");
		drivingLaneStatusList.put(7, CHAMP_DRIVING_LANE_STATUS + "-V8");
		drivingLaneStatusList.put(8, CHAMP_DRIVING_LANE_STATUS + "-V9");
		drivingLaneStatusList.put(9, CHAMP_DRIVING_LANE_STATUS + "-V10");
		drivingLaneStatusList.put(10, CHAMP_DRIVING_LANE_STATUS + "-V11");
		drivingLaneStatusList.put(11, CHAMP_DRIVING_LANE_STATUS + "-V12");
		drivingLaneStatusList.put(12, CHAMP_DRIVING_LANE_STATUS + "-V13");
		drivingLaneStatusList.put(13, CHAMP_DRIVING_LANE_STATUS + "-V14");
	}

	/**
	 * The labels "Inconnu", "Ouverte" and "Fermée" here are the same strings receptionEvenement
	 * writes into the per-lane fields.
	 */
	public static Map<String, Integer> corresDrivingLaneStatus;

	{
		corresDrivingLaneStatus = new HashMap<String, Integer>();
		corresDrivingLaneStatus.put("Inconnu", -1);
		corresDrivingLaneStatus.put("Ouverte", 0);
		corresDrivingLaneStatus.put("Fermée", 1);
	}

	/**
	 * Offset in milliseconds between the Unix epoch and the ITS time origin, used by both
	 * timestamp conversions.
	 */
	public static final long START_OF_2004 = 1072915200000L;
	/**
	 * Subtracted as whole seconds, so it shifts each conversion by 5000 ms.
	 */
	public static final int LEAP_SECONDS_SINCE_2004 = 5;

	/**
	 * Cache of nature code to Scoop event type, built once by getCorresEventType and then reused
	 * for the life of the singleton.
	 */
	private Map<String, String> corresEventType = null;

	/**
	 * Private so that instanceOf is the only way to create the object, and therefore the only
	 * point where the static tables get filled.
	 */
	private ScoopUtils() {
	}

	private static ScoopUtils instance;

	/**
	 * Creates the singleton on the first call; that construction runs the instance initializers,
	 * so the static tables above stay null until this has been called once.
	 */
	public static ScoopUtils instanceOf() {
		if (instance == null) {
			instance = new ScoopUtils();
		}
		return instance;
	}

	/**
	 * Requires ScoopService and its connection to exist, because isDayLight() is called on them
	 * without a null check; night mode uses getBackgroundColor() for the background.
	 */
	public static void setCheckBoxColors(CheckBox cb) {
			if (ScoopService.getInstance().getScoopConnection().isDayLight()) {
				cb.setBackgroundColor(Color.WHITE);
				cb.setTextColor(Color.BLACK);
			} else {
				cb.setBackgroundColor(getBackgroundColor());
				cb.setTextColor(Color.WHITE);
			}
	}

	/**
	 * Returns white in day mode and a fixed dark colour otherwise; it has the same precondition on
	 * ScoopService as setCheckBoxColors.
	 */
	public static int getBackgroundColor() {
		if (ScoopService.getInstance().getScoopConnection().isDayLight()) {
			return Color.WHITE;
		}
		return -13619152; // gray color
	}

	/**
	 * Scans the event's field values in order and returns the first whose field code equals champ:
	 * a single-choice value as is, a decimal value as text, and for a multiple value only its
	 * single-choice sub-values are checked. Returns null when nothing matches, for example for a
	 * multiple value whose matching sub-field is decimal.
	 */
	public static String getChampEvenement(Evenement evenement, String champ) {
		for (ValeurChamp v : evenement.getValeurNature().getValeurs()) {
			if (v instanceof ValeurChampCollectionChoixUnique) {
				if (v.getChamp().equals(champ)) {
					return ((ValeurChampCollectionChoixUnique) v).getValeur();
				}
			} else if (v instanceof ValeurChampDecimal) {
				if (v.getChamp().equals(champ)) {
					return String.valueOf(((ValeurChampDecimal) v).getValeur());
				}
			} else if (v instanceof ValeurChampMultiple) {
				List<ValeurChamp> vList = ((ValeurChampMultiple) v).getValeurs();
				for (ValeurChamp vSousChamp : vList) {
					if (vSousChamp instanceof ValeurChampCollectionChoixUnique) {
						if (vSousChamp.getChamp().equals(champ)) {
							return ((ValeurChampCollectionChoixUnique) vSousChamp).getValeur();
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Reverse lookup from a code back to its label; it returns the first key in the map's
	 * iteration order whose value equals correspondance, or null when the value is absent. Example
	 * with corresLanePosition: 3 gives "V3", -2 gives "Inconnu", and 20 gives null.
	 */
	public String getCorresInversee(Integer correspondance, Map<String, Integer> laCorres) throws Exception {
		if (laCorres.containsValue(correspondance)) {
			for (String codeCorres : laCorres.keySet()) {
				if (laCorres.get(codeCorres).equals(correspondance)) {
					return codeCorres;
				}
			}
		}
		return null;
	}

	/**
	 * True only when ScoopService has an instance and that instance has a connection, which is the
	 * precondition the styling helpers assume.
	 */
	public static boolean estConnecte() {
		return (ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null);
	}

	/**
	 * Checks only the configuration flag and the service instance, not the connection;
	 * informeEtatSynchro relies on this before it uses the connection.
	 */
	public static boolean estInterfaceScoopActivee() {
		return (ConfigurationControleurFactory.getInstance().isScoopActive() && ScoopService.getInstance() != null);
	}

	/**
	 * Returns the "scoop" entry of the identification controller's business data, cast unchecked
	 * to a map of maps; when that data or the entry is missing it logs and returns an empty map,
	 * so each table getter below then yields null instead of throwing.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Map<?, ?>> getScoopConfiguration() {
		if (IdentificationControleurFactory.getInstance().getDonneesMetiers() != null
				&& IdentificationControleurFactory.getInstance().getDonneesMetiers().get("scoop") != null) {
			return (Map<String, Map<?, ?>>) (Map<?, ?>) IdentificationControleurFactory.getInstance().getDonneesMetiers().get("scoop");
		} else {
			Log.e(LOGCAT, "getScoopConfiguration getDonneesMetiers() : null");
			return new HashMap<>();
		}
	}

	/**
	 * Maps a Scoop circuit number to a circuit code, or null when configuration lacks
	 * "scoop.circuits"; getCircuit looks the code up as text.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<Integer, Integer> getCorresCircuit() {
		return (Map<Integer, Integer>) (Map<?, ?>) getScoopConfiguration().get("scoop.circuits");
	}

	/**
	 * Exposes the static lane table, which is null until instanceOf has built the singleton.
	 */
	public Map<String, Integer> getCorresLanePosition() {
		return corresLanePosition;
	}

	public Map<String, Integer> getCorresHardShoulderStatus() {
		return corresHardShoulderStatus;
	}

	public Map<String, Integer> getCorresTrafficFlowRule() {
		return corresTraficFlowRules;
	}

	/**
	 * Maps a Scoop user number to a user name that getUtilisateur searches for in the
	 * identification controller's user list.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<Integer, String> getCorresUtilisateur() {
		return (Map<Integer, String>) (Map<?, ?>) getScoopConfiguration().get("scoop.utilisateurs");
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<Integer, String> getCorresVehicule() {
		return (Map<Integer, String>) (Map<?, ?>) getScoopConfiguration().get("scoop.vehicules");
	}

	/**
	 * Keyed by Scoop event type; each value names the nature code and, optionally, the description
	 * label that receptionEvenement preselects.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, NatureEtDescription> getCorresEvent() {
		return (Map<String, NatureEtDescription>) (Map<?, ?>) getScoopConfiguration().get("scoop.events");
	}

	/**
	 * Builds the reverse of getCorresEvent, mapping nature code to event type, on the first call
	 * that finds a non-null table, then serves the cached map. If two event types share a nature
	 * code, the one iterated last wins.
	 */
	@Override
	public Map<String, String> getCorresEventType() {
		if (corresEventType == null) {
			corresEventType = new HashMap<String, String>();
		}
		// The size check makes the fill happen only once; while configuration has no
		// "scoop.events" the cache stays empty and each later call tries again.
		if (getCorresEvent() != null && corresEventType.size() == 0) {
			for (String p : getCorresEvent().keySet()) {
				corresEventType.put(getCorresEvent().get(p).getCodeNature(), p);
			}
		}
		return corresEventType;
	}

	/**
	 * Maps a Scoop activity number to a module code; getModuleMetier reads it forward and
	 * getScoopActivity reads it backwards.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<Integer, Integer> getCorresModuleMetier() {
		return (Map<Integer, Integer>) (Map<?, ?>) getScoopConfiguration().get("scoop.mm");
	}

	/**
	 * Flat key/value settings from "scoop.config", holding the default codes and the
	 * per-description reference ids; null when absent.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, String> getConfig() {
		return (Map<String, String>) (Map<?, ?>) getScoopConfiguration().get("scoop.config");
	}

	/**
	 * The default getters below read getConfig() directly, so they need "scoop.config" to be
	 * present.
	 */
	public String getCodeVehiculeDefaut() {
		return getConfig().get("vehicule_defaut");
	}

	public String getCodeUtilisateurDefaut() {
		return getConfig().get("utilisateur_defaut");
	}

	public String getCodeCircuitDefaut() {
		return getConfig().get("circuit_defaut");
	}

	/**
	 * Builds the key from the nature code, the selected description index and "_refid". For
	 * example, code "X" with index 2 reads "X.2_refid".
	 */
	public String getCorresEventFromConfig(Evenement evenement) {
		return getConfig().get(evenement.getValeurNature().getCode() + "." + evenement.getValeurNature().getDescription().getIndexSelectionnee() + "_refid");
	}

	/**
	 * Resolves a Scoop user number in two steps: it maps the number to a name, then finds that
	 * name in the user list. A missing mapping throws aucuneCorrespondance, and a name absent from
	 * the list throws elementPrismInconnu. The long is narrowed with an int cast before the map
	 * lookup.
	 */
	public Utilisateur getUtilisateur(long utilisateur) throws ScoopException {
		if (getCorresUtilisateur() != null && getCorresUtilisateur().containsKey((int) utilisateur)) {
			String nomUtilisateur = getCorresUtilisateur().get((int) utilisateur);
			int indice = MetierCommun.getIndiceObjetListe(IdentificationControleurFactory.getInstance().getUtilisateurs(), nomUtilisateur);
			if (indice == -1) {
				throw new ScoopException(ScoopError.elementPrismInconnu);
			}
			return IdentificationControleurFactory.getInstance().getUtilisateurs().get(indice);
		}
		throw new ScoopException(ScoopError.aucuneCorrespondance);
	}

	/**
	 * Same two-step lookup as getUtilisateur, over the vehicle table and the vehicle list, with
	 * the same two error cases.
	 */
	public Vehicule getVehicule(long vehicule) throws ScoopException {
		if (getCorresVehicule() != null && getCorresVehicule().containsKey((int) vehicule)) {
			String nomUtilisateur = getCorresVehicule().get((int) vehicule);
			int indice = MetierCommun.getIndiceObjetListe(IdentificationControleurFactory.getInstance().getVehicules(), nomUtilisateur);
			if (indice == -1) {
				throw new ScoopException(ScoopError.elementPrismInconnu);
			}
			return IdentificationControleurFactory.getInstance().getVehicules().get(indice);
		}
		throw new ScoopException(ScoopError.aucuneCorrespondance);
	}

	// ++++++++++++++++++++++++++++++++++++++++++++++++++++ EVENT ++++++++++++++++++++++++++++++++++++++++++++++++++++
	// SCOOP initie ou l'utilisateur clos un evenement
	public synchronized Evenement receptionEvenement(ScoopEvent event, int codeModuleCourant, boolean majIntervention) {
		// Synchronized so that two incoming messages for the same tablet id cannot both miss
		// getEvenement and create duplicates through this method. An existing event is only
		// closed, or relocated and saved; a new one is built only when a user is logged in.
		Log.d(LOGCAT, "receptionEvenement : " + event.getTabletId() + " -- " + event.getEventType());
		Evenement evenement = PrismUtils.getEvenement(event.getTabletId());
		if (evenement == null) {
			if (IdentificationControleurFactory.getInstance().getUtilisateur() != null) {
				try {
					// Looked up before the termination check, so an event type that has no mapping
					// throws aucuneCorrespondance and reaches receptionEvenementVH even when it is
					// a termination.
					NatureEtDescription neDpresence = getNatureDescription(event.getEventType());
					if (event.isTermination()) { // si l'évènement est une fermeture d'un interface scoop
						Log.w(LOGCAT, "receptionEvenement evenement non présent dans PRISM et qui est une terminaison, pas de création");
						return null;
					} else {
						NatureOuRaccourci nature = DeepCopy.copy(getNature(event.getEventType()));
						Log.d(LOGCAT, "receptionEvenement NatureOuRaccourci : " + nature.getLabel() + "-- codeMM:" + nature.getCodeMM() + " -- MM courant:" + codeModuleCourant);
						// Unless "voir plus" is enabled, only natures belonging to the current
						// module become events; any other nature leaves evenement null and the
						// method returns null.
						if (ConfigurationControleurFactory.getInstance().isAfficheVoirPlus() || nature.getCodeMM() == codeModuleCourant) {// sans voir plus on soumet seulement
							evenement = new Evenement();
							// Both ids take the tablet id, which is what PrismUtils.getEvenement
							// matches on the next message for the same event.
							evenement.setIdSituation(event.getTabletId());
							evenement.setIdReference(event.getTabletId());
							evenement.setCodeUtilisateur(IdentificationControleurFactory.getInstance().getUtilisateur().getCode());
							Nature nat = null;
							// A shortcut carries its own description index; a plain nature
							// preselects the configured description label when it exists among the
							// nature's descriptions, and index 0 otherwise.
							if (nature instanceof RaccourciNature) {
								nat = ((RaccourciNature) nature).getNature();
								evenement.setValeurNature(nat.extraireValeurs());
								evenement.getValeurNature().getDescription().setIndexSelectionnee(((RaccourciNature) nature).getIndexDescription());
							} else {
								nat = ((Nature) nature);
								evenement.setValeurNature(nat.extraireValeurs());
								if (!GLS.estVide(neDpresence.getLibelleDescription()) && MetierCommun.estDedans(nat.getDescription().getValeurs(), neDpresence.getLibelleDescription())) {
									evenement.getValeurNature().getDescription().setIndexSelectionnee((MetierCommun.getIndiceObjetListe(nat.getDescription().getValeurs(), neDpresence.getLibelleDescription())));
									evenement.getValeurNature().getDescription().setValeur(neDpresence.getLibelleDescription());
								} else {
									evenement.getValeurNature().getDescription().setIndexSelectionnee(0);
								}
							}
							// Creation date comes from the event's detection time converted from
							// ITS to Unix milliseconds, not from the local clock.
							evenement.setDateCreation(timestampItsToUtc(event.getDetectionTime()));

							// With majIntervention, an intervention nature is merged into the
							// running intervention when none is running or this event already is
							// it; the event's values are then rebuilt from the refilled nature.
							if (majIntervention) {
								if (PrismUtils.estNatureIntervention(nat)) {
									if (!PrismUtils.aInterventionEnCours() || PrismUtils.estInterventionEnCours(evenement)) {
										Log.d(LOGCAT, "receptionEvenement : " + majIntervention);
										PrismUtils.miseAJourEvenementInterventionEnCours(evenement);
										Nature natIntervention = PrismUtils.getNature(evenement);
										PrismUtils.remplirChampsIntervention(evenement, natIntervention);
										evenement.setValeurNature(natIntervention.extraireValeurs());
									}
								}
							}

							// Le PRISM cree, on peaufine
							try {
								// Each field update sits in its own try block, so one failing
								// mapping does not stop the others; an unknown code yields a null
								// label from getCorresInversee.
								PrismUtils.modifierChampEvenement(evenement, CHAMP_LANE_POSITION, getCorresInversee(event.getLanePosition(), corresLanePosition));
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								PrismUtils.modifierChampEvenement(evenement, CHAMP_HARD_SHOULDER_STATUS, getCorresInversee(event.getHardShoulderStatus(), corresHardShoulderStatus));

							} catch (Exception e) {
								e.printStackTrace();
							}
							// Each character stands for one lane, with '1' meaning closed and any
							// other character open. For example, "0100" sets V2 to "Fermée" and
							// V1, V3 and V4 to "Ouverte".
							if (event.getDrivingLaneStatus() != null) {
								for (int i = 0; i < event.getDrivingLaneStatus().length(); i++) {
									if (event.getDrivingLaneStatus().charAt(i) == '1') {
										try {
											PrismUtils.modifierChampEvenement(evenement, drivingLaneStatusList.get(i), "Fermée");
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										try {
											PrismUtils.modifierChampEvenement(evenement, drivingLaneStatusList.get(i), "Ouverte");
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							} else {
								// With no lane string, all 14 lane fields are set to "Inconnu".
								for (String champ : drivingLaneStatusList.values()) {
									PrismUtils.modifierChampEvenement(evenement, champ, "Inconnu");
								}
							}
							try {
								// Limits under 30 are stored as "-1". For example, 90 is stored as
								// "90" and 20 as "-1".
								if (event.getSpeedLimit() >= 30) {
									PrismUtils.modifierChampEvenement(evenement, CHAMP_SPEED_LIMIT, "" + event.getSpeedLimit());
								} else {
									PrismUtils.modifierChampEvenement(evenement, CHAMP_SPEED_LIMIT, "-1");
								}
							} catch (Exception e) {
								PrismUtils.modifierChampEvenement(evenement, CHAMP_SPEED_LIMIT, "-1");
								e.printStackTrace();
							}
							try {
								PrismUtils.modifierChampEvenement(evenement, CHAMP_TRAFFIC_FLOW_RULE, getCorresInversee(event.getTrafficFlowRule(), corresTraficFlowRules));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Log.d(LOGCAT, "Event with no same module métier ");
						}
					}
				} catch (ScoopException e) {
					// Only an unmapped event type is handed on to the sensor handling;
					// elementPrismInconnu is just logged.
					if (e.getScoopError() == ScoopError.aucuneCorrespondance) {
						Log.e(LOGCAT, "Pas de correspondance pour " + event.getEventType());
						receptionEvenementVH(event);
					}
					Log.e(LOGCAT, e.getMessage(), e);
				}
			} else {
				Log.w(LOGCAT, "receptionEvenement utilisateur null ");
			}
		}
		if (evenement != null) {
			// A termination closes the event only when a user is logged in and the profile allows
			// it, but the event is returned either way; any other message updates position and
			// date, then saves.
			if (event.isTermination()) {
				if (IdentificationControleurFactory.getInstance().getUtilisateur() != null) {
					if (ProfilUtils.peutCloturerEvenement(evenement)) {
						PrismUtils.terminerEvenement(evenement);
					}
				}
				return evenement;
			} else {
				return localiseEtSauvegarde(evenement, (float) event.getLongitude(), (float) event.getLatitude(), timestampItsToUtc(event.getDetectionTime()));
			}
		} else {
			Log.w(LOGCAT, "receptionEvenement evenement is null");
		}
		return null;
	}

	/**
	 * Handles event types that have no nature mapping as sensor states. Snow clearing and salting
	 * each send sensor value 1 and set their service flag on start, and send value 2 and clear the
	 * flag on termination. Any other type is only logged.
	 */
	public void receptionEvenementVH(ScoopEvent event) {
		if ("B3B".equals(event.getEventType())) { // dénéigement
			ScoopSensorData scoopData = new ScoopSensorData();
			scoopData.setItem("HW_SNOWBLADE_S");
			if (event.isTermination()) {
				scoopData.setValue(2);
				ScoopService.getInstance().onSensorDataUpdate(scoopData);
				ScoopService.getInstance().setDeneigementScoop(false);
			} else {
				scoopData.setValue(1);
				ScoopService.getInstance().onSensorDataUpdate(scoopData);
				ScoopService.getInstance().setDeneigementScoop(true);
			}
		} else if (getRfidArretSalage().equals(event.getEventType())) { // Salage
			ScoopSensorData scoopData = new ScoopSensorData();
			scoopData.setItem("HW_SALTING_S");
			if (event.isTermination()) {
				scoopData.setValue(2);
				ScoopService.getInstance().onSensorDataUpdate(scoopData);
				ScoopService.getInstance().setSalageScoop(false);
			} else {
				scoopData.setValue(1);
				ScoopService.getInstance().onSensorDataUpdate(scoopData);
				ScoopService.getInstance().setSalageScoop(true);

			}
		} else {
			Log.d(LOGCAT, "receptionEvenementVH n'est ni B3B ni B3A");
		}
	}

	// Creation ou ajout d'un evenement sur Intervention en cours
	public void evenementCreate(String code, double x, double y, boolean ouvrirFiche) throws ScoopException {
		// Shorthand that never merges into the running intervention.
		evenementCreate(code, x, y, ouvrirFiche, false);
	}

	/**
	 * Sets one intervention date on a fresh Nature built from the event. An empty value (-1) is
	 * always filled; arrival, start and trigger dates only move earlier; departure and end dates
	 * only move later. For example, a stored arrival of 1000 becomes 800 when given 800 but stays
	 * 1000 when given 1200.
	 */
	public void modifierEvenementInterventionEnCours(Evenement evenement, String champDate, long date, String libelleDeclenchement, boolean creation) {
		if (evenement != null) {
			Nature nat = getNature(evenement);
			Map<String, Champ> champs = MetierCommun.getChamps(nat);
			boolean change = false;
			if (champs.containsKey(champDate)) {
				Champ champDateDeclenchment = champs.get(champDate);
				long dateAnciennement = MetierCommun.getValeurDateLong(champDateDeclenchment.getValeurChamp());
				if (dateAnciennement == -1) {
					change = true;
				} else if (champDate.equals("dateArriveeSite") || champDate.equals("dateDebutIntervention") || champDate.equals("dateDeclenchementIntervention")) {
					if (date < dateAnciennement) {
						change = true;
					}
				} else if (champDate.equals("dateDepartSite") || champDate.equals("dateFinIntervention")) {
					if (date > dateAnciennement) {
						change = true;
					}
				}
				if (change) {
					champDateDeclenchment.setValeurChamp(champDateDeclenchment.parseValeur(String.valueOf(date)));
				}
			}
			// The trigger label is written only when the date actually changed, so a later,
			// ignored start date does not overwrite the recorded trigger.
			if (libelleDeclenchement != null && !libelleDeclenchement.isEmpty() && change && champs.containsKey("declenchementIntervention")) {
				Champ champDeclenchement = champs.get("declenchementIntervention");
				champDeclenchement.setValeurChamp(champDeclenchement.parseValeur(libelleDeclenchement));
				change = true;
			}
			// The Nature from getNature is separate from the event's own values, so changes reach
			// the event only through this write-back.
			if (change) {
				evenement.setValeurNature(nat.extraireValeurs());
			}
		}
	}

	/**
	 * Builds an event from the nature or shortcut whose code is nature, stamped with the current
	 * time, then saves it at (x, y). It either opens its form, or sends it over the Scoop
	 * connection as a business event. It does nothing but log when the code is unknown or no user
	 * is logged in.
	 */
	public void evenementCreate(String nature, double x, double y, boolean ouvrirFiche, boolean ajoutAuTAI) throws ScoopException {
		final Evenement evenement;
		int indice = MetierCommun.getIndiceObjetListe(IdentificationControleurFactory.getInstance().getNatures(), nature);
		if (indice == -1 || IdentificationControleurFactory.getInstance().getUtilisateur() == null) {
			Log.w(LOGCAT, "ficheEvenementCreate indice -1 ? : " + indice);
			Log.w(LOGCAT, "ficheEvenementCreate ou utilisateur null ? ");
			evenement = null;
		} else {
			// Works on the result of DeepCopy.copy, not on the list entry itself, before its
			// values are extracted into the event.
			NatureOuRaccourci natureOuRaccourci = DeepCopy.copy(IdentificationControleurFactory.getInstance().getNatures().get(indice));
			evenement = new Evenement();
			evenement.setCodeUtilisateur(IdentificationControleurFactory.getInstance().getUtilisateur().getCode());
			if (natureOuRaccourci instanceof RaccourciNature) {
				RaccourciNature raccourciNature = (RaccourciNature) natureOuRaccourci;
				evenement.setValeurNature(raccourciNature.getNature().extraireValeurs());
				evenement.getValeurNature().getDescription().setIndexSelectionnee(raccourciNature.getIndexDescription());
			} else {
				evenement.setValeurNature(((Nature) natureOuRaccourci).extraireValeurs());
				evenement.getValeurNature().getDescription().setIndexSelectionnee(0);
			}
			evenement.setDateCreation(System.currentTimeMillis());
			Nature nat = null;
			if (natureOuRaccourci instanceof RaccourciNature) {
				nat = ((RaccourciNature) natureOuRaccourci).getNature();
			} else {
				nat = ((Nature) natureOuRaccourci);
			}
			if (nat != null) {
				// With ajoutAuTAI, an intervention nature joins the running intervention and
				// copies the trigger and arrival dates recorded in getActionsInterventions. A
				// missing date makes the Long unboxing throw, and the empty catch then skips just
				// that date.
				if (ajoutAuTAI) {
					if (PrismUtils.estNatureIntervention(nat)) {
						if (!PrismUtils.aInterventionEnCours() || PrismUtils.estInterventionEnCours(evenement)) {
							PrismUtils.miseAJourEvenementInterventionEnCours(evenement);
							try {
								modifierEvenementInterventionEnCours(evenement, "dateDeclenchementIntervention", (Long) IdentificationControleurFactory.getInstance().getActionsInterventions().get("dateDeclenchementIntervention"), null, false);
							} catch (Exception e) {
							}
							try {
								modifierEvenementInterventionEnCours(evenement, "dateArriveeSite", (Long) IdentificationControleurFactory.getInstance().getActionsInterventions().get("dateArriveeSite"), null, false);
							} catch (Exception e) {
							}
							PrismUtils.remplirChampsIntervention(evenement, PrismUtils.getNature(evenement));
						}
					}
				}
			}
		}
		if (evenement != null) {
			Evenement e = localiseEtSauvegarde(evenement, (float) x, (float) y, System.currentTimeMillis());
			if (ouvrirFiche) {
				// The form opens in creation mode while the connection reports a creation in
				// progress; when one is in progress, the opening is deferred until it ends.
				Runnable ouverture = () -> ActionUtils.modificationEvenement(PrismApplication.getContext(), e, ScoopService.getInstance().getScoopConnection().isCreationInProgress());
				if (!verificationEvenementEnCoursLocalise(ouverture)) {
					ouverture.run();
				}
			} else {
				ScoopService.getInstance().getScoopConnection().addorUpdateMetierEvent(Convert.toScoopMetierEvent(e));
			}
		} else {
			Log.w(LOGCAT, "ficheEvenementCreate evenement is null");
		}
	}

	/**
	 * Uses the current time as the update date.
	 */
	public Evenement localiseEtSauvegarde(Evenement evenement, float x, float y) {
		return localiseEtSauvegarde(evenement, x, y, System.currentTimeMillis());
	}

	/**
	 * Stores the point both as the start position and as a two-point line whose points coincide.
	 * For example, x=1.5, y=2.5 gives X {1.5, 1.5} and Y {2.5, 2.5}.
	 */
	public void miseAJourLocalisation(Evenement evenement, float x, float y) {
		Position position = new Position();
		position.setX(x);
		position.setY(y);
		float[] tx = new float[2];
		float[] ty = new float[2];
		for (int i = 0; i < 2; i++) {
			tx[i] = position.getX();
			ty[i] = position.getY();
		}
		evenement.getLocalisation().setPositionDebut(position);
		evenement.getLocalisation().setX(tx);
		evenement.getLocalisation().setY(ty);
	}

	/**
	 * Sets position and update date before calling PrismUtils.localiseEtSauvegarde, and returns
	 * the same object it was given.
	 */
	public Evenement localiseEtSauvegarde(Evenement evenement, float x, float y, long date) {
		miseAJourLocalisation(evenement, x, y);
		evenement.setDateMaj(date);

		PrismUtils.localiseEtSauvegarde(evenement, false);
		return evenement;
	}

	/**
	 * While a creation is in progress, this call returns at once and the same method runs again on
	 * the main thread afterwards, where a failure can only be logged. Otherwise it opens the form,
	 * or throws ouvertureFicheEvenementImpossible when the id is null or matches no event.
	 */
	public void ficheEvenement(final String idSituation) throws ScoopException {
		Log.d(LOGCAT, "ficheEvenement eventId : " + idSituation);
		if (verificationEvenementEnCoursLocalise(() -> {
			try {
				ficheEvenement(idSituation);
			} catch (ScoopException e) {
				Log.e(LOGCAT, "ficheEvenement exception evenement (" + idSituation + ") : " + e.getMessage());
			}
		})) {
			return;
		}
		Evenement evenement = null;
		if (idSituation != null) {
			evenement = PrismUtils.getEvenement(idSituation);
		}
		if (evenement == null) { // Si on a un problème de lien avec le scoop et la tablette
			throw new ScoopException(ScoopError.ouvertureFicheEvenementImpossible);
		} else {
			Log.d(LOGCAT, "ficheEvenement evenement version n°" + evenement.getNumVersion());
			ActionUtils.modificationEvenement(PrismApplication.getContext(), evenement);
		}
	}

	/**
	 * While SCOOP has a creation in progress, waits on its own thread, polling every 500 ms, until
	 * it ends (or the thread is interrupted), then runs suite on the main thread and returns true;
	 * the calling thread is not blocked. Otherwise returns false and the caller goes on at once.
	 */
	private boolean verificationEvenementEnCoursLocalise(final Runnable suite) {
		// Returns false without a toast when ScoopService has no instance; when it has one, the
		// connection is dereferenced without a null check.
		if (ScoopService.getInstance() != null) {
			final ScoopConnection connexion = ScoopService.getInstance().getScoopConnection();
			if (connexion.isCreationInProgress()) {
				new Thread(() -> {
					while (connexion.isCreationInProgress()) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							break;
						}
					}
					// The waiting thread is a background one, so the continuation is posted to the
					// main looper, where UI work such as opening a form must run.
					new Handler(Looper.getMainLooper()).post(suite);
				}).start();
				return true;
			}
			// Shown only on the path where the form opens immediately.
			Toast.makeText(PrismApplication.getContext(), "Ouverture de la fiche de saisie", Toast.LENGTH_LONG).show();
		}
		return false;
	}

	// ++++++++++++++++++++++++++++++++++++++++++++++++++++ ELEMENTS ++++++++++++++++++++++++++++++++++++++++++++++++++++
	public Vehicule getVehiculeDefaut() throws ScoopException {
		// Looks up the configured default vehicle by name; it throws elementPrismInconnu when the
		// name is missing from the vehicle list.
		String nomVehiculeDefaut = getCodeVehiculeDefaut();
		int indice = MetierCommun.getIndiceObjetListe(IdentificationControleurFactory.getInstance().getVehicules(), nomVehiculeDefaut);
		if (indice == -1) {
			throw new ScoopException(ScoopError.elementPrismInconnu);
		}
		return IdentificationControleurFactory.getInstance().getVehicules().get(indice);
	}

	public Utilisateur getUtilisateurDefaut() throws ScoopException {
		String nomUtilisateurDefaut = getCodeUtilisateurDefaut();
		int indice = MetierCommun.getIndiceObjetListe(IdentificationControleurFactory.getInstance().getUtilisateurs(), nomUtilisateurDefaut);
		if (indice == -1) {
			throw new ScoopException(ScoopError.elementPrismInconnu);
		}
		return IdentificationControleurFactory.getInstance().getUtilisateurs().get(indice);
	}

	/**
	 * Unlike the vehicle and user defaults, an unknown circuit falls back to
	 * MetierCommun.getAucunCircuit() instead of throwing.
	 */
	public Circuit getCircuitDefaut() throws ScoopException {
		String nomCircuitDefaut = getCodeCircuitDefaut();
		int indice = MetierCommun.getIndiceObjetListe(IdentificationControleurFactory.getInstance().getCircuits(), nomCircuitDefaut);
		if (indice == -1) {
			return MetierCommun.getAucunCircuit();
		}
		return IdentificationControleurFactory.getInstance().getCircuits().get(indice);
	}

	/**
	 * The configured circuit code is an int, but the circuit list is searched with its text form.
	 * For example, code 12 is searched as "12".
	 */
	public Circuit getCircuit(long circuit) throws ScoopException {
		if (getCorresCircuit() != null && getCorresCircuit().containsKey((int) circuit)) {
			int codeCircuit = getCorresCircuit().get((int) circuit);
			int indice = MetierCommun.getIndiceObjetListe(IdentificationControleurFactory.getInstance().getCircuits(), String.valueOf(codeCircuit));
			if (indice == -1) {
				throw new ScoopException(ScoopError.elementPrismInconnu);
			}
			return IdentificationControleurFactory.getInstance().getCircuits().get(indice);
		}
		throw new ScoopException(ScoopError.aucuneCorrespondance);
	}

	/**
	 * Maps a Scoop activity number to a module code and searches the module list with that int,
	 * throwing aucuneCorrespondance or elementPrismInconnu like the other lookups.
	 */
	public ModuleMetier getModuleMetier(int mm) throws ScoopException {
		if (getCorresModuleMetier() != null && getCorresModuleMetier().containsKey(mm)) {
			int codeMM = getCorresModuleMetier().get(mm);
			int indice = MetierCommun.getIndiceObjetListe(IdentificationControleurFactory.getInstance().getModulesMetier(), codeMM);
			if (indice == -1) {
				throw new ScoopException(ScoopError.elementPrismInconnu);
			}
			return IdentificationControleurFactory.getInstance().getModulesMetier().get(indice);
		}
		throw new ScoopException(ScoopError.aucuneCorrespondance);
	}

	/**
	 * Reverse of getModuleMetier: it returns the first activity number mapped to the module's
	 * code, or 0 for a null module, a missing table or no match. For example, with {5=12} a module
	 * of code 12 gives 5.
	 */
	public int getScoopActivity(ModuleMetier mm) {
		if (mm == null) {
			return 0;
		}
		Map<Integer, Integer> corresCircuit = getCorresModuleMetier();
		if (corresCircuit != null) {
			for (Map.Entry<Integer, Integer> cc : corresCircuit.entrySet()) {
				if (cc.getValue() == mm.getCode()) {
					return cc.getKey();
				}
			}
		}
		return 0;
	}

	// ++++++++++++++++++++++++++++++++++++++++++++++++++++ EVENEMENTS ++++++++++++++++++++++++++++++++++++++++++++++++++++
	public NatureEtDescription getNatureDescription(String code_ets) throws ScoopException {
		// Throws aucuneCorrespondance for an event type missing from "scoop.events";
		// receptionEvenement relies on that to reroute to receptionEvenementVH.
		if (getCorresEvent().containsKey(code_ets)) {
			return getCorresEvent().get(code_ets);
		}
		throw new ScoopException(ScoopError.aucuneCorrespondance);
	}

	/**
	 * Two-step resolution: from event type to NatureEtDescription, then to the nature template
	 * through getNature(NatureEtDescription).
	 */
	public NatureOuRaccourci getNature(String code_ets) throws ScoopException {
		if (getCorresEvent().containsKey(code_ets)) {
			return getNature(getCorresEvent().get(code_ets));
		}
		throw new ScoopException(ScoopError.aucuneCorrespondance);
	}

	/**
	 * Rebuilds the event's nature from the template found by its code, then loads the event's own
	 * values into it; edits to the result reach the event only through extraireValeurs, as
	 * modifierEvenementInterventionEnCours does.
	 */
	public static Nature getNature(Evenement evenement) {
		ValeurNature valeurNature = evenement.getValeurNature();
		Nature nature = DeepCopy.copy(IdentificationControleurFactory.getInstance().natureForCode(valeurNature.getCode()));
		nature.chargerValeurs(valeurNature);
		return nature;
	}

	/**
	 * Searches the nature list by the mapped nature code; throws elementPrismInconnu when the
	 * configuration names a nature the list lacks.
	 */
	public NatureOuRaccourci getNature(NatureEtDescription ned) throws ScoopException {
		int indice = MetierCommun.getIndiceObjetListe(IdentificationControleurFactory.getInstance().getNatures(), ned.getCodeNature());
		if (indice == -1) {
			throw new ScoopException(ScoopError.elementPrismInconnu);
		}
		return DeepCopy.copy(IdentificationControleurFactory.getInstance().getNatures().get(indice));
	}

	/**
	 * Queries at most one stored event whose id_reference equals id, returning null when none
	 * exists.
	 */
	public Evenement getEvenementFromId(Context context, String id) {
		List<EvenementAvecDistance> listeEvenement = EvenementManagerFactory.getInstance(context).listerEvenements(1, new String[] { "id_reference" }, new String[] { id }, new String[] { "=" });
		if (listeEvenement.size() > 0) {
			return listeEvenement.get(0).e;
		} else {
			return null;
		}
	}

	/**
	 * Returns null when the event's nature code has no Scoop event type in getCorresEventType.
	 * Otherwise it copies the tablet id, the start position when present, the creation date
	 * converted to ITS time, and the termination flag.
	 */
	public ScoopEvent toScoopEvent(Evenement e) {
		ScoopEvent se = new ScoopEvent();
		if (getCorresEventType().containsKey(e.getValeurNature().getCode())) {
			se.setEventType(getCorresEventType().get(e.getValeurNature().getCode()));
			se.setTabletId(e.getIdReference());
			Position pdeb = e.getLocalisation().getPositionDebut();
			if (pdeb != null) {
				se.setLongitude(pdeb.getX());
				se.setLatitude(pdeb.getY());
			}
			se.setDetectionTime(timestampUtcToIts(e.getDateCreation()));
			se.setTermination(e.isTermine());
		} else {
			Log.e(LOGCAT, "Pas de correspondance pour renvois ScoopEvent : " + e.getValeurNature().getCode());
			return null;
		}
		return se;
	}

	// ++++++++++++++++++++++++++++++++++++++++++++++++++++ APPLICATION ++++++++++++++++++++++++++++++++++++++++++++++++++++
	public void informeEtatSynchro(boolean etat) {
		// Forwards the synchronization state only when the Scoop interface is enabled and the
		// service exists.
		if (estInterfaceScoopActivee()) {
			ScoopService.getInstance().getScoopConnection().setConnectivityStatus(etat);
		}
	}

	/**
	 * Stops the mock GPS provider, and the external GPS provider when it is used, before ending
	 * the identification service and notifying the synchronization controller.
	 */
	public void prepareExit() {
		Log.d("ScoopService", "prepareExit");
		PrismMockProvider.getInstance().stop();
		if (ConfigurationControleurFactory.getInstance().isGpsBluetoothUtilise()) {
			ExternalGpsProvider.getInstance().stop();
		}
		IdentificationControleurFactory.getInstance().finDeService();
		// The no-argument Handler binds to the calling thread's Looper, so prepareExit has to be
		// called from a thread that has one, such as the main thread.
		SynchroControleurFactory.getInstance().applicationVaQuitter(new Handler());
	}

	// ++++++++++++++++++++++++++++++++++++++++++++++++++++ DESIGN ++++++++++++++++++++++++++++++++++++++++++++++++++++
	public static int getColorText() {
		if (ScoopService.getInstance() != null)
			ScoopService.getInstance().getScoopConnection().isDayLight();
		return Color.GRAY;
	}

	/**
	 * Fixed 20 sp title text; the colours swap with day or night mode, which needs ScoopService
	 * and its connection to exist.
	 */
	public static void setTitleScoop(TextView textView) {
		if (ScoopService.getInstance().getScoopConnection().isDayLight()) {
			textView.setBackgroundColor(Color.WHITE);
			textView.setTextColor(Color.DKGRAY);
		} else {
			textView.setBackgroundColor(Color.DKGRAY);
			textView.setTextColor(Color.WHITE);
		}
		textView.setTextSize(20);
	}

	public static void setButtonScoop(Button button) {
		setButtonScoop(button, true);
	}

	/**
	 * Margins are 5 px on each side, and the big variant sets a height of 150 px and 25 sp text.
	 * The layout params must be MarginLayoutParams or the cast fails.
	 */
	public static void setButtonScoop(Button button, boolean isBig) {
		if (ScoopService.getInstance().getScoopConnection().isDayLight()) {
			button.setBackgroundResource(R.drawable.btn_background_topbar_normal);
			button.setTextColor(Color.DKGRAY);
		} else {
			button.setBackgroundResource(R.drawable.btn_background_topbar_normal_night);
			button.setTextColor(Color.WHITE);
		}
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
		mlp.setMargins(5, 5, 5, 5);
		button.setLayoutParams(mlp);
		if(isBig){
			button.setHeight(150);
			button.setTextSize(25);
		}
	}

	/**
	 * Night mode reuses getBackgroundColor() for the background with a fixed light text colour.
	 */
	public static void setTextViewScoop(TextView textView) {
		if (ScoopService.getInstance().getScoopConnection().isDayLight()) {
			textView.setBackgroundColor(Color.WHITE);
			textView.setTextColor(Color.BLACK);
		} else {
			textView.setBackgroundColor(getBackgroundColor());
			textView.setTextColor(-4079167);
		}
	}

	public static String getScoopVersion() {
		return ConfigurationControleurFactory.getInstance().getScoopVersion();
	}

	/**
	 * Both version helpers read the configured Scoop version string on each call.
	 */
	public static boolean isPostBusV1() {
		return ScoopVersion.isUseOrderMetierEventType(getScoopVersion());
	}

	public static String getTypeScoopVersion() {
		return ScoopVersion.getTypeVersionScoop(getScoopVersion());
	}

	// ++++++++++++++++++++++++++++++++++++++++++++++++++++ CUSTOMIZE RFID ARRET EN PROTECTION ++++++++++++++++++++++++++++++++++++++++++++++++++++
	public static String getRfidArretEnProtection() {
		// Resolves a string resource named after the Scoop version type, for example
		// "scoop_rfid_arret_en_protection_" followed by the type, in a fixed package.
		// getIdentifier returns 0 when no such resource exists, and the code then falls back to
		// "B2B".
		String typeScoop = getTypeScoopVersion();
		String rfid = null;

		int id_rfid_arret_en_protection = PrismApplication.getContext().getResources().getIdentifier("scoop_rfid_arret_en_protection_" + typeScoop, "string", "com.normetec.prismandroid.cd27.recette");

		if (id_rfid_arret_en_protection != 0) {
			rfid = PrismApplication.getContext().getResources().getString(id_rfid_arret_en_protection);
		}
		if (rfid == null) {
			rfid = "B2B";
		}

		Log.d(LOGCAT, "RFID Arret En protection: " + rfid + " -- " + typeScoop);
		return rfid;
	}

	// ++++++++++++++++++++++++++++++++++++++++++++++++++++ CUSTOMIZE RFID SALAGE ++++++++++++++++++++++++++++++++++++++++++++++++++++
	public static String getRfidArretSalage() {
		// Same resource lookup as getRfidArretEnProtection with the "scoop_rfid_salage_" prefix,
		// falling back to "B3A"; receptionEvenementVH compares incoming event types against this
		// value.
		String typeScoop = getTypeScoopVersion();
		String rfid = null;

		int id_rfid_salage = PrismApplication.getContext().getResources().getIdentifier("scoop_rfid_salage_" + typeScoop, "string", "com.normetec.prismandroid.cd27.recette");

		if (id_rfid_salage != 0) {
			rfid = PrismApplication.getContext().getResources().getString(id_rfid_salage);
		}
		if (rfid == null) {
			rfid = "B3A";
		}
		Log.d(LOGCAT, "RFID Salage: " + rfid + " -- " + typeScoop);
		return rfid;
	}

	/**
	 * Returns "scoop.eventsscoop" from the configuration, or null when that key is absent.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, NatureEtDescriptionScoop> getCorresEventScoop() {
		return (Map<String, NatureEtDescriptionScoop>) (Map<?, ?>) getScoopConfiguration().get("scoop.eventsscoop");
	}

	public String getCodeScoopNature(NatureOuRaccourci natureOuRaccourci) {
		return null;
	}

	@Override
	public Map<Integer, String> getCorresProfil() {
		return null;
	}

	/**
	 * Safe default of night mode (false) when there is no service or connection, unlike the
	 * styling helpers, which assume both exist.
	 */
	public static boolean isDayLight() {
		if (ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null)
			return ScoopService.getInstance().getScoopConnection().isDayLight();
		return false;
	}

	/**
	 * For example, ITS time 0 gives 1072915200000 - 5000 = 1072915195000, and ITS time 1000 gives
	 * 1072915196000.
	 */
	public static long timestampItsToUtc(long time) {
		// Temps ITS : millisecondes depuis le 1er janvier 2004 à minuit, décalées de 5 secondes intercalaires ; temps UTC : millisecondes depuis le 1er janvier 1970
		long date = (time + ScoopUtils.START_OF_2004 - ((long) ScoopUtils.LEAP_SECONDS_SINCE_2004 * 1000L));
		return date;
	}

	/**
	 * Subtracts the same offset that timestampItsToUtc adds, so the two functions are exact
	 * inverses; for example, 1072915196000 gives back 1000.
	 */
	public static long timestampUtcToIts(long time) {
		// Temps ITS : millisecondes depuis le 1er janvier 2004 à minuit, décalées de 5 secondes intercalaires ; temps UTC : millisecondes depuis le 1er janvier 1970

		long diff = (ScoopUtils.START_OF_2004 - ((long) ScoopUtils.LEAP_SECONDS_SINCE_2004 * 1000L));
		long date = time - diff;
		return date;
	}
}
