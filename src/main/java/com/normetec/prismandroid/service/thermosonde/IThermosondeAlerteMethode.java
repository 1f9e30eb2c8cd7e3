/*
 * Base for the temperature alert strategies: each subclass decides in testAlerte whether the
 * readings produce a MessageAlerte, returning null when they don't. The sound and visual switches
 * come from shared configuration flags, which are false when unset.
 */
package com.normetec.prismandroid.service.thermosonde;

import com.normetec.prismandroid.model.DonneesSaleuse;
import com.normetec.prismandroid.vue.util.PrismUtils;

public abstract class IThermosondeAlerteMethode {
	
    public abstract MessageAlerte testAlerte(DonneesSaleuse donneesSaleuse);
    
    public boolean estSonore(){
    	return isAlerteSonore();
    }
    
    public boolean estVisuel(){
    	return isAlerteVisuel();
    }
    
    public static boolean isAlerteSonore(){
    	return PrismUtils.getBooleanConfig("mce.thermosonde.alerte.sonore", false);
    }
    
    public static boolean isAlerteVisuel(){
    	return PrismUtils.getBooleanConfig("mce.thermosonde.alerte.visuel", false);
    }

}
