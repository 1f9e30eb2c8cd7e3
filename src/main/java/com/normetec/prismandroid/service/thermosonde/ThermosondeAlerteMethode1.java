/*
 * Raises the temperature alert when the readings are valid and either the air or the surface
 * temperature is below the dew point.
 */
package com.normetec.prismandroid.service.thermosonde;

import com.normetec.prismandroid.model.DonneesSaleuse;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

public class ThermosondeAlerteMethode1 extends IThermosondeAlerteMethode {
    

	@Override
	public MessageAlerte testAlerte(DonneesSaleuse donneesSaleuse) {
		  // Example: air 2.5, surface 4.0 and dew point 3.0 alert through the air reading; when
		  // estTemperatureValide is false, no comparison is made.
		  if (donneesSaleuse.estTemperatureValide()&&          		 
                  ( donneesSaleuse.getTemperatureAir() < donneesSaleuse.getTemperaturePointRose() 
                  || donneesSaleuse.getTemperatureSol() < donneesSaleuse.getTemperaturePointRose() ) ) {
              return MessageAlerte.genere(PrismUtils.getString(R.string.alerteTemperature));
          }

		return null;
	}
    
    

   
}
