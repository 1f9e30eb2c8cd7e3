/*
 * Builds the ordered list of pause causes from a semicolon-separated list of pause ids. Every
 * known id maps to a fixed three-string entry holding the localized description. Unknown ids are
 * dropped, and when nothing is left a single "pause" entry is returned. The list is therefore
 * never empty.
 */
package com.normetec.prismandroid.scoop;

import android.content.Context;

import com.tallevio.prismandroid.R;
import com.tallevio.scooptablette.beans.PrismPause;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PauseListMaker {
	
	/**
	 * Used when the parameter is null: all twelve known ids, in this order.
	 */
	private static final String PAUSE_LIST_DEFAUT = 
			"pause;"+
			"standby;"+
			"pleincarburant;"+
			"approabsorbant;"+
			"approseauxenrobes;"+
			"entretienvehicule;"+
			"crevaison;"+
			"panneelectrique;"+
			"lavagevehicule;"+
			"intervention;"+
			"ronde;"+
			"sortiecircuit";

	public static List<PrismPause> build(Context context, String pauseListParameter) {
		List<PrismPause> pauseList = new ArrayList<PrismPause>();
		Map<String, String[]> map = generateDefaultMap(context);
		
		if (pauseListParameter==null) {
			pauseListParameter = PAUSE_LIST_DEFAUT;
		}
		
		// Indices count only recognised ids, so "ronde;foo;pause" gives ronde at 0 and pause at 1;
		// a repeated id yields repeated entries with distinct indices.
		int i = 0;
		for (String id : pauseListParameter.split(";")) {
			String[] prismPause = map.get(id);
			if (prismPause!=null) {
				pauseList.add(new PrismPause(i++, prismPause[0], prismPause[1], prismPause[2]));
			}
		}
		
		// Reached for an empty string or a list of only unknown ids, since "".split(";") yields
		// one empty id that matches nothing.
		if (pauseList.size()==0) {
			pauseList.add(new PrismPause(0, "pause", "pause", context.getString(R.string.descriptionPause)));
		}
		
		return pauseList;
	}

	/**
	 * Each id maps to an array whose first two slots both hold the id and whose third holds the
	 * localized description; build passes them to PrismPause in that order.
	 */
	private static Map<String, String[]> generateDefaultMap(Context context) {
		Map<String, String[]> map = new HashMap<String, String[]>();
		
		map.put("pause" , new String[]{"pause", "pause", context.getString(R.string.descriptionPause)});
		map.put("standby" , new String[]{"standby", "standby", context.getString(R.string.descriptionStandby)});
		map.put("pleincarburant" , new String[]{"pleincarburant", "pleincarburant", context.getString(R.string.descriptionPleinCarburant)});
		map.put("approabsorbant" , new String[]{"approabsorbant", "approabsorbant", context.getString(R.string.descriptionApproAbsorbant)});
		map.put("approseauxenrobes" , new String[]{"approseauxenrobes", "approseauxenrobes", context.getString(R.string.descriptionApproSeauxEnrobes)});
		map.put("entretienvehicule" , new String[]{"entretienvehicule", "entretienvehicule", context.getString(R.string.descriptionEntretienVehicule)});
		map.put("crevaison" , new String[]{"crevaison", "crevaison", context.getString(R.string.descriptionCrevaison)});
		map.put("panneelectrique" , new String[]{"panneelectrique", "panneelectrique", context.getString(R.string.descriptionPanneElectique)});
		map.put("lavagevehicule" , new String[]{"lavagevehicule", "lavagevehicule", context.getString(R.string.descriptionLavageVehicule)});
		map.put("intervention" , new String[]{"intervention", "intervention", context.getString(R.string.descriptionIntervention)});
		map.put("ronde" , new String[]{"ronde", "ronde", context.getString(R.string.descriptionRonde)});			
		map.put("sortiecircuit" , new String[]{"sortiecircuit", "sortiecircuit", context.getString(R.string.descriptionSortieCircuit)});
		
		return map;
	}
}
