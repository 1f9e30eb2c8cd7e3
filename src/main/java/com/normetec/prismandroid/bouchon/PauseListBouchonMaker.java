/*
 * Builds a fixed list of pause kinds as PrismPause objects, with each description read from the
 * app's string resources through the given Context. A new list is built on every call, and nothing
 * is shared between calls.
 */
package com.normetec.prismandroid.bouchon;

import android.content.Context;

import com.tallevio.prismandroid.R;
import com.tallevio.scooptablette.beans.PrismPause;

import java.util.ArrayList;
import java.util.List;

public class PauseListBouchonMaker {

	/**
	 * Returns twelve entries in a fixed order. The numeric first argument runs from 0 to 11 and
	 * matches each entry's list position, and the two strings after it are the same key for each
	 * entry. The Context is needed only to resolve the description strings, so these follow the
	 * device's language resources.
	 */
	public static List<PrismPause> build(Context context) {
		List<PrismPause> list=new ArrayList<PrismPause>();
		list.add(new PrismPause(0, "pause","pause", context.getString(R.string.descriptionPause)));
		list.add(new PrismPause(1, "standby","standby", context.getString(R.string.descriptionStandby)));
		list.add(new PrismPause(2, "pleincarburant","pleincarburant",context.getString(R.string.descriptionPleinCarburant)));
		list.add(new PrismPause(3, "approabsorbant","approabsorbant",context.getString(R.string.descriptionApproAbsorbant)));
		list.add(new PrismPause(4, "approseauxenrobes","approseauxenrobes", context.getString(R.string.descriptionApproSeauxEnrobes)));
		list.add(new PrismPause(5, "entretienvehicule","entretienvehicule", context.getString(R.string.descriptionEntretienVehicule)));
		list.add(new PrismPause(6, "crevaison","crevaison", context.getString(R.string.descriptionCrevaison)));
		list.add(new PrismPause(7, "panneelectrique","panneelectrique", context.getString(R.string.descriptionPanneElectique)));
		list.add(new PrismPause(8, "lavagevehicule","lavagevehicule", context.getString(R.string.descriptionLavageVehicule)));
		list.add(new PrismPause(9, "intervention","intervention", context.getString(R.string.descriptionIntervention)));
		list.add(new PrismPause(10, "ronde","ronde", context.getString(R.string.descriptionRonde)));
		list.add(new PrismPause(11, "sortiecircuit","sortiecircuit", context.getString(R.string.descriptionSortieCircuit)));
		return list;
	}

}
