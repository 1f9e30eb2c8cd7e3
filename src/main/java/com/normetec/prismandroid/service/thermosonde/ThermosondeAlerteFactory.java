/*
 * Chooses and caches the temperature alert strategy from configuration, and tells whether an alert
 * message is still within its display window.
 */
package com.normetec.prismandroid.service.thermosonde;

import com.normetec.prismandroid.vue.util.PrismUtils;

import gls.outils.GLS;

public class ThermosondeAlerteFactory {

	 public static final int DUREE_ALERTE = 10000 ;

    
    
	private static IThermosondeAlerteMethode alerte;

	  /**
	   * The choice is made on the first call and kept in alerte, so later changes to the setting
	   * don't alter the returned object; an unrecognised value falls back to
	   * ThermosondeAlerteMethode1.
	   */
	  public static IThermosondeAlerteMethode instanceOf() {
	        if (alerte == null) {
	            if (GLS.egal(getMethode(),"methode1")) {
	            	alerte = new ThermosondeAlerteMethode1();
	            } else if (GLS.egal(getMethode(),"methode2")) {
	            	alerte = new ThermosondeAlerteMethode2();
	            }else if (GLS.egal(getMethode(),"test")) {
		            	alerte = new ThermosondeAlerteTest();
		        } else {
	            	alerte = new ThermosondeAlerteMethode1();
	            }
	        }
	        return alerte;
	    }
	  

	  public static String getMethode() {
	    	return PrismUtils.getString("mce.thermosonde.alerte.visuel.methode", "methode1");
	    }
	    
	  /*
	   * Methode pour calculer s'il y a une alerte en cours quelconque
	   */
	  public static boolean aAlerteEnCours(MessageAlerte ma){
		  // Example: a message dated 4000 ms ago ends 6000 ms from now, so the result is true; one
		  // dated 12000 ms ago ended 2000 ms ago, so it is false.
		  return ma!=null  && (ma.getDate()+DUREE_ALERTE) > System.currentTimeMillis();
	  }
   
}
