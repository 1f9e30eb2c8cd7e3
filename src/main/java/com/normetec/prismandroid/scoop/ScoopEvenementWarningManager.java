/*
 * Remembers which events have already been opened, as a lazily created shared instance. An event
 * is keyed by its situation id and reference id, so the first isAlreadyOpened call for that key
 * returns false and later ones return true.
 */
package com.normetec.prismandroid.scoop;

import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.evenements.Evenement;

import java.util.HashMap;
import java.util.Map;

public class ScoopEvenementWarningManager {

	private Map<String, Evenement> eventViewed = new HashMap<String, Evenement>();
	
	protected ScoopEvenementWarningManager() {
	}
	
	public static ScoopEvenementWarningManager instance;

	public static ScoopEvenementWarningManager getInstance() {
		if(instance==null) {
			instance = new ScoopEvenementWarningManager();
		}
		return instance;
	}
	
	public boolean isAlreadyOpened(Evenement e, MainCourante mc) {
		// The key joins both ids with "_", e.g. situation 12 and reference "A7" give "12_A7"; no
		// method here removes a recorded key.
		Evenement e2 = eventViewed.get(e.getIdSituation()+"_"+e.getIdReference());
		if(e2!=null) {
			return true;
		}
		else {
			eventViewed.put(e.getIdSituation()+"_"+e.getIdReference(), e);
			return false;
		}
	}
	
	
	
}
