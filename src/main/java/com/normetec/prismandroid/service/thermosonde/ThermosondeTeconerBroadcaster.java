/*
 * Takes in sensor broadcasts from an external app and hands the latest reading to callers through
 * parse, the ISaleuseParser method. onCreate registers a receiver that turns the parallel column
 * and value arrays of each broadcast into a DonneesSaleuse held in donneesSaleuse. parse copies
 * that reading out and clears it, so each reading is returned once. onDestroy unregisters the
 * receiver from the same context.
 */
package com.normetec.prismandroid.service.thermosonde;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.normetec.prismandroid.model.DonneesSaleuse;
import com.normetec.prismandroid.service.saleuse.parseur.ISaleuseParser;

/**
 * Récupère les mesures de la thermosonde diffusées par l'application Teconer RCM-mobile.
 */
public class ThermosondeTeconerBroadcaster implements ISaleuseParser{
	
    /**
     * Non-null only between onCreate and onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Latest reading written by the receiver and cleared by parse; null means no new reading since
     * the last parse.
     */
    private DonneesSaleuse donneesSaleuse ;
    private Context context;
    
    public ThermosondeTeconerBroadcaster(Context context) {
    	this.context = context;
    	
        // Check if a Teconer RCM-mobile service is running
        boolean appInstalled = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Stops at the first running service whose class name starts with the external app's
        // package prefix.
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            final String className = serviceInfo.service.getClassName();
            if (className.startsWith("com.teconer.rcmmobile")) {
                appInstalled = true;
                break;
            }
        }
    }
	

	/**
	 * The argument is ignored. With no new reading, it returns a fresh object prepared by init();
	 * otherwise it returns a new object, without init(), holding the four copied values.
	 */
	public DonneesSaleuse parse(Object x){
		
        DonneesSaleuse data = new DonneesSaleuse();
        data.init();

		
		if (donneesSaleuse != null){
	        data = new DonneesSaleuse();
			data.setTemperatureAir(donneesSaleuse.getTemperatureAir());
			data.setTemperaturePointRose(donneesSaleuse.getTemperaturePointRose());
			data.setTemperatureSol(donneesSaleuse.getTemperatureSol());
			data.setTauxHumidite(donneesSaleuse.getTauxHumidite());
			// Clearing the field makes the next call return the init() default until another
			// broadcast arrives.
			this.donneesSaleuse = null;
			
		}

    	return data;
    	
	}
	
	public void onCreate(){
		
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if ("com.teconer.rcmmobile.action.SENSOR_DATA".equals(action)) {
                    final String serial = intent.getStringExtra("com.teconer.rcmmobile.extra.SERIAL");
                    final String firmwareVersion = intent.getStringExtra("com.teconer.rcmmobile.extra.FIRMWARE_VERSION");
                    final String[] subdeviceFirmwareVersions = intent.getStringArrayExtra("com.teconer.rcmmobile.extra.SUBDEVICE_FIRMWARE_VERSIONS");
                    final String[] columns = intent.getStringArrayExtra("com.teconer.rcmmobile.extra.COLUMNS");
                    final String[] values = intent.getStringArrayExtra("com.teconer.rcmmobile.extra.VALUES");
                    final long elapsedRealtimeNanos = intent.getLongExtra("com.teconer.rcmmobile.extra.ELAPSED_REALTIME_NANOS", 0L);

                    DonneesSaleuse donnees = new DonneesSaleuse();
                    // Columns and values are read as pairs by index, so both arrays need the same
                    // non-zero length; otherwise an empty DonneesSaleuse still replaces the
                    // previous reading.
                    if (columns != null && values != null && columns.length > 0 && values.length == columns.length) {
                        // Parse the extra data
                        for (int i = 0; i < columns.length; i++) {
                            final Float valeur = lireValeur(values[i]);
                            // Entries with a null column name, or a value that doesn't parse as a
                            // float, are skipped and leave that field as the constructor set it.
                            if (columns[i] == null || valeur == null) {
                                continue;
                            }
                            // Tair goes to air temperature, Tdew to dew point, Tsurf to surface
                            // temperature and RH to humidity; any other column is ignored.
                            if (columns[i].equals("Tair")) {
                            	donnees.setTemperatureAir(valeur);
                                
                            } else  if (columns[i].equals("Tdew")) {
                            	donnees.setTemperaturePointRose(valeur);

                            } else  if (columns[i].equals("Tsurf")) {
                            	donnees.setTemperatureSol(valeur);
                            	                             
                            } else  if (columns[i].equals("RH")) {
                            	donnees.setTauxHumidite(valeur);
                            }

                        }
                    }

                    // Overwrites any reading that parse has not yet collected, so only the newest
                    // broadcast is kept.
                    donneesSaleuse = donnees;            	
                }
            }
        };

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teconer.rcmmobile.action.SENSOR_DATA");
        context.registerReceiver(mBroadcastReceiver, intentFilter);
		
		
	}
	
	 
	public void onDestroy() {
        // The null check makes a second call, or a call without onCreate, do nothing instead of
        // unregistering again.
        if (mBroadcastReceiver != null) {
        	context.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
	 }	

	/**
	 * Example: "-1.5" gives -1.5f, while null or "n/a" gives null instead of throwing.
	 */
	private static Float lireValeur(String valeur) {
		if (valeur == null) {
			return null;
		}
		try {
			return Float.valueOf(valeur);
		} catch (NumberFormatException e) {
			return null;
		}
	}


	
}
