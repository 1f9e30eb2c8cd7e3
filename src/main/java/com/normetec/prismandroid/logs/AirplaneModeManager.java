/*
 * Watches and changes the device's airplane-mode setting and reports it through PrismLogs. Once
 * PrismLogs is initialised, onReceive logs each change and hands off to PrismLogs.logAirplane,
 * which reads the state with isAirplaneModeOn and calls desactivateAirPlaneMode if the mode is on.
 * Both switching methods write Settings.Global and then broadcast ACTION_AIRPLANE_MODE_CHANGED
 * with a matching state extra.
 */
package com.normetec.prismandroid.logs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

/**
 * Contrôler l'état du mode avion
 * 
 *
 */
public class AirplaneModeManager extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("AirplaneMode","Airplane mode swiched !");
        // Before PrismLogs.init has run, only the logcat line above is written, and no file log or
        // mode change is attempted.
        if (PrismLogs.initialised()) {
            PrismLogs.log("Etat du mode avion modifi\ufffd !");
            PrismLogs.logAirplane(context);
        }
    }

    /**
     * Carries no message or fields and is created only as a marker for
     * DefaultExceptionHandler.logException.
     */
    public static class AirplaneModeActivatedException extends RuntimeException {

        private static final long serialVersionUID = 7151619372236588139L;

    }

    /**
     * Disables Airplane Mode and broadcasts the change.
     * 
     * @param context
     */
    public static void desactivateAirPlaneMode(Context context) {
        // Any exception from the settings write or the broadcast is caught and only logged, so the
        // caller gets no sign that the mode stayed unchanged.
        try {
            PrismLogs.log("desactivating airplane mode");
            setSettings(context, 0);
            Intent intent = new Intent(
                    Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", false);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            PrismLogs.log("impossible de desactiver le mode avion");
        }
    }
    
    /**
     * Enables Airplane Mode and broadcasts the change.
     * 
     * @param context
     */
    public static void activateAirPlaneMode(Context context) {
        try {
            PrismLogs.log("activating airplane mode");
            setSettings(context, 1);
            Intent intent = new Intent(
                    Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", true);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            PrismLogs.log("impossible d'activer le mode avion");
        }
    }

    private static void setSettings(Context context, int value) {
        Settings.Global.putInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, value);
    }

    /**
     * Gets the state of Airplane Mode.
     * 
     * @param context
     * @return true if enabled.
     */
    public static boolean isAirplaneModeOn(Context context) {

        // A missing setting reads as 0 and counts as off, and any nonzero value counts as on.
        boolean modeAvionActive = Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;

        Log.w("AirplaneMode","mode avion : "+modeAvionActive);

        return modeAvionActive;
    }

}
