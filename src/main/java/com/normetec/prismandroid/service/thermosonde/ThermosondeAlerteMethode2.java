/*
 * Never raises an alert: testAlerte returns null for any input.
 */
package com.normetec.prismandroid.service.thermosonde;

import com.normetec.prismandroid.model.DonneesSaleuse;

public class ThermosondeAlerteMethode2 extends IThermosondeAlerteMethode {
    

	@Override
	public MessageAlerte testAlerte(DonneesSaleuse donneesSaleuse) {
		   
			
		return null;
	}
    
    

   
}
