/*
 * Matches an event on a true/false field by comparing the first value bearing the field's name
 * with the boolean given at construction.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVraiFaux;

public class FiltreJavaChampVraiFaux extends FiltreJavaChamp {
	
	public FiltreJavaChampVraiFaux(Nature nature, String champNom, boolean value) {
	    super(nature, champNom, value);
	    System.out.println(champNom + " " + value);
	}
	
	@Override
	public boolean accept(Evenement evt) {
		
		for (ValeurChamp vc : evt.getValeurNature().getValeurs()) {
			if (!(vc.getChamp().equals(getChampNom()))) {
				continue;
			}
			// The first matching field decides: a differing value stops the scan, and an event
			// lacking the field is rejected.
			if (getValeur().equals(((ValeurChampVraiFaux)vc).isValeur())) {
				return true;
			} else {
				break;
			}
		}
		return false;
	}
	
	@Override
	public String getNatureNom() {
		// A missing nature gives an empty name rather than null.
		return (n == null) ? "" : n.getCode();
	}
	
}
