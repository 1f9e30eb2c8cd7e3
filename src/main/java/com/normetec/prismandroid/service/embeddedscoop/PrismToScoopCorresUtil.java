package com.normetec.prismandroid.service.embeddedscoop;

import android.util.Pair;

import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.NatureEtDescription;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.embeddedscoop.beans.UcTx;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Correspondence PRISM - SCOOP : 
 * module métiers
 * événements
 * véhicules
 * circuit
 */
public class PrismToScoopCorresUtil {
	private static final String CONFIG_SCOOP = "scoop";
	private static final String PARAMETRE_SCOOP_VEHICULE = "scoop.vehicules";
	private static final String PARAMETRE_SCOOP_UTILISATEUR = "scoop.utilisateurs";
	private static final String PARAMETRE_SCOOP_LANE_POSITION = "scoop.lane_position";
	private static final String PARAMETRE_SCOOP_HARD_SHOULDER_STATUS = "scoop.hard_shoulder_status";
	private static final String PARAMETRE_SCOOP_TRAFFIC_FLOW_RULE  = "scoop.traffic_flow_rule";

	private static final String PARAMETRE_SCOOP_MODULE_METIER = "scoop.mm";
	private static final String PARAMETRE_SCOOP_EVENT = "scoop.events";
	private static final String PARAMETRE_SCOOP_EVENT_SCOOP = "scoop.eventsscoop";
	private static final String PARAMETRE_SCOOP_CIRCUIT = "scoop.circuits";
	private static final String PARAMETRE_SCOOP_CONFIG = "scoop.config";
	private static final String PARAMETRE_SCOOP_CONFIG_UTILISATEUR_DEFAUT = "utilisateur_defaut";
	private static final String PARAMETRE_SCOOP_CONFIG_VEHICULE_DEFAUT = "vehicule_defaut";
	private static final String PARAMETRE_SCOOP_CONFIG_CIRCUIT_DEFAUT = "circuit_defaut";

	private static PrismToScoopCorresUtil _instance;
	
	public static PrismToScoopCorresUtil getInstance() {
		if (_instance == null)
			synchronized (PrismToScoopCorresUtil.class) {
				if (_instance == null) {
					_instance = new PrismToScoopCorresUtil();
				}
			}
		return _instance;
	}
	
	/**
	 * The unchecked casts assume the scoop entry of the business data is a map of maps; a
	 * different shape fails later with a ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Map<?,?>> getScoopConfiguration() {
		if (IdentificationControleurFactory.getInstance().getDonneesMetiers() != null
				&& IdentificationControleurFactory.getInstance().getDonneesMetiers().get(CONFIG_SCOOP) != null)
			return (Map<String, Map<?,?>>)IdentificationControleurFactory.getInstance().getDonneesMetiers().get(CONFIG_SCOOP);
		LogFactory.getLog().log("getScoopConfiguration getDonneesMetiers() : null");
		return new HashMap<>();
	}
	
	/**
	 * Retourne la correspondence entre les modules métiers et le code d'activité scoop
	 * @return Correspondence entre les modules métiers et le code d'activité scoop
	 */
	public Map<Integer, Integer> getCorresModuleMetier() {
		// Null when the key is absent from the configuration; callers must check.
		return (Map<Integer, Integer>)getScoopConfiguration().get(PARAMETRE_SCOOP_MODULE_METIER);
	}
	
	/**
	 * Retourne la correspondence entre les codes nature/description d'un événements et le code d'activité scoop
	 * @return Correspondence entre les codes nature/description d'un événements et le code d'activité scoop
	 */
	public Map<String, NatureEtDescription> getCorresEvent() {
		return (Map<String, NatureEtDescription>)getScoopConfiguration().get(PARAMETRE_SCOOP_EVENT);
	}
	
	/**
	 * Retourne le code SCOOP correspondant au module métier fourni.
	 * 0 si aucun code n'a été trouvé (pas de correspondance)
	 * @param m module métier
	 * @return correspondance SCOOP du module (0 si aucune correspondance)
	 */
	public int getScoopActivity(ModuleMetier m) {
		if (m == null)
			return 0;
		
		Map<Integer, Integer> corres = getCorresModuleMetier();
		if (corres != null) {
			for (Map.Entry<Integer, Integer> entry : corres.entrySet()) {
				if (entry.getValue().intValue() == m.getCode())
					return entry.getKey();
			}
		}
		return 0;
	}


	/**
	 * Renvoie l'événement SCOOP correspondant à l'événement PRISM fourni.
	 * @param event événement à convertir
	 * @param ucTxList liste des évévenements supportés par SCOOP
	 * @return l'évènement SCOOP correspondant (null si aucune correspondance trouvée)
	 */
	public UcTx getUcTxByNature(Evenement event, List<Pair<Integer, UcTx>> ucTxList) {
		LogFactory.getLog().log("Code : " + event.getValeurNature().getCode() + " description=" + event.getValeurNature().getDescription().getValeur() + " index=" + event.getValeurNature().getDescription().getIndexSelectionnee());
		
		// The explicit configured mapping has priority over the correspondence table.
		String corresEvent = ScoopUtils.instanceOf().getCorresEventFromConfig(event);
       	if (corresEvent != null) {
        	for (Pair<Integer, UcTx> ucTxElt : ucTxList) {
        		if (ucTxElt.second.getRefId().equals(corresEvent)) {
        			LogFactory.getLog().log("Conversion nature " + event.getValeurNature().getCode() + " et description " + event.getValeurNature().getDescription().getValeur() + " en " + ucTxElt.second.getRefId() + " (" + ucTxElt.second.getTitle() + ") depuis config");
        			return ucTxElt.second;
        		}
        		
        	}
        }
		
        // Fallback: the reference id is looked up in the table, and both the nature code and the
        // description label must match. A null table throws here.
        Map<String, NatureEtDescription> corrEvenement = getCorresEvent();
        for (Pair<Integer, UcTx> ucTxElt : ucTxList) {
        	NatureEtDescription correspondant = corrEvenement.get(ucTxElt.second.getRefId());
        	
        	if (correspondant != null) {
        		if (correspondant.getCodeNature().equals(event.getValeurNature().getCode()) && correspondant.getLibelleDescription().equals(event.getValeurNature().getDescription().getValeur())) {
        			LogFactory.getLog().log("Conversion nature " + event.getValeurNature().getCode() + " et description " + event.getValeurNature().getDescription().getValeur() + " en " + ucTxElt.second.getRefId() + " (" + ucTxElt.second.getTitle() + ") depuis corres");
        			return ucTxElt.second;
        		}
        	}
        } 
        LogFactory.getLog().log("Conversion nature " + event.getValeurNature().getCode() + " et description " + event.getValeurNature().getDescription().getValeur() + " : aucune correspondance SCOOP");
        return null;
	}
}
