/*
 * Ignores the readings and raises the temperature alert at random, each time
 * GLS.genereIntAleatoire(1, 10) returns 2.
 */
package com.normetec.prismandroid.service.thermosonde;

import com.normetec.prismandroid.model.DonneesSaleuse;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

public class ThermosondeAlerteTest  extends IThermosondeAlerteMethode {
    

	@Override
	public MessageAlerte testAlerte(DonneesSaleuse donneesSaleuse) {
		
	     if(GLS.genereIntAleatoire(1, 10)   ==2  ){
	    	return MessageAlerte.genere(PrismUtils.getString(R.string.alerteTemperature));
		}
		return null;
	}
    
    

   
}
