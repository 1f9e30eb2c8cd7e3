/*
 * Singleton that feeds positions from BluetoothGpsService into the location manager as a test
 * provider. Building the instance starts and binds the service; once connected, it registers
 * itself as a listener and keeps the last non-null Position. start() schedules a timer that turns
 * that position into an Android Location and passes it to
 * PrismLocationManager.setTestProviderLocation, and stop() cancels the timer and stops and unbinds
 * the service.
 */
package com.normetec.prismandroid.service.bluetoothgps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.service.gps.ExternalGpsListener;
import com.normetec.prismandroid.vue.util.PrismUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ExternalGpsProvider implements ExternalGpsListener {

    private Thread thread;

    /**
     * Created by start() only when the field is null, so repeated start() calls schedule a single
     * task.
     */
    private Timer timer;

    public static final String BLUETOOTH_GPS_PROVIDER = "bluetoothGpsProvider";

    private static ExternalGpsProvider instance;

    public static final String LOGCAT_TAG = "ExternalGpsProvider";

    /**
     * position à envoyer au système.
     */
    private Position position;

    /**
     * Set when the service connects and cleared on disconnect; stopService() acts only while it is
     * set.
     */
    private BluetoothGpsService.GpsBinder gpsBinder;

    public ServiceConnection connGps = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
            Log.d(LOGCAT_TAG, "Le service de gps bluetooth est maintenant d\ufffdconnect\ufffd");
            gpsBinder = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(LOGCAT_TAG, "Le service de saleuse est connect\ufffd !");
            gpsBinder = (BluetoothGpsService.GpsBinder) service;
            // Registering here makes onLocationReceived get every parsed position on the main
            // thread.
            gpsBinder.registerForGpsUpdate(ExternalGpsProvider.this);
        }
    };

    /**
     * Instance uniquement encapsulée.
     */
    private ExternalGpsProvider() {
        // If the prism context is null at this moment, only an error is logged and the instance is
        // created unbound.
        initialize();
    }

    public static ExternalGpsProvider getInstance() {
        if (instance == null) {
            instance = new ExternalGpsProvider();
        }
        return instance;
    }

    /**
     * Initailise le provider.
     */
    private void initialize() {

        if (gpsBinder == null) {
            bindGpsService();
        }
    }

    /***
     * Démarre le provider.
     * 
     */
    public void start() {

        if (timer == null) {
            timer = new Timer();
            // First push 5000 ms after start, then every 1000 ms; with no new fix the same
            // position is sent again with a fresh time.
            timer.scheduleAtFixedRate(new LocationUpdateTimeTask(), 5000, 1000);
        }
    }

    /**
     * Arrêt du provider.
     */
    public void stop() {

        if (timer != null) {
            timer.cancel();
        }
        if (thread != null) {
            thread.interrupt();
        }
        stopService();
    }

    /**
     * Assure la connection vers le service de gps bluetooth.
     */
    private void bindGpsService() {

        if (PrismUtils.getPrismContext() != null) {

            Intent gpsService = new Intent(PrismUtils.getPrismContext(), BluetoothGpsService.class);

            // startService keeps the service running on its own, while bindService yields the
            // binder, so both unbind and stopService are needed to end it.
            ComponentName c = PrismUtils.getPrismContext().startService(gpsService);

            Log.i(LOGCAT_TAG, "service de gps lanc\ufffd. componentName=" + c);
            boolean serviceBindGps = PrismUtils.getPrismContext().bindService(gpsService, connGps,
                    Context.BIND_AUTO_CREATE);

            if (!serviceBindGps) {
                Log.e(LOGCAT_TAG, "Impossible de bind le service du gps bluetooth");
            } else {
                Log.v(LOGCAT_TAG, "GPS bluetooth : bind ok");
            }

        } else {
            Log.e(LOGCAT_TAG, "Impossible de bind le service gps : application en cours de lancement");
        }
    }

    @Override
    public void onLocationReceived(Position location) {
        System.out.println("Test " + location);
        // Null positions are ignored so the last good fix keeps being sent.
        if (location != null) {
            position = location;
        }
    }

    /**
     * Arrête le service de bluetooth
     */
    private void stopService() {
        if (gpsBinder != null) {
            // The reading loop is stopped before unbinding so the task ends even if the service
            // stays alive.
            gpsBinder.stop();
            if (PrismUtils.getPrismContext() != null) {
                try {
                    PrismUtils.getPrismContext().unbindService(connGps);
                } catch (Exception e) {
                    Log.e(LOGCAT_TAG, "ERROR UNBIND SERVICE SALEUSE", e);
                }
                try {
                    PrismUtils.getPrismContext().stopService(
                            new Intent(PrismUtils.getPrismContext(), BluetoothGpsService.class));
                } catch (Exception e) {
                    Log.e(LOGCAT_TAG, "ERROR STOP SERVICE SALEUSE", e);
                }
            }
        }
    }

    /**
     * Timer task de mise à jour de la position du gps.
     */
    class LocationUpdateTimeTask extends TimerTask {

        @Override
        public void run() {
            if (position != null) {
                // Y is used as latitude and X as longitude.
                Location extGpslocation = new Location(BLUETOOTH_GPS_PROVIDER);
                extGpslocation.setLatitude(position.getY());
                extGpslocation.setLongitude(position.getX());
                // vitesse en m/s et cap en degrés, comme le parser les donne
                extGpslocation.setSpeed(position.getVitesse());
                extGpslocation.setBearing(position.getCap());
                extGpslocation.setTime(System.currentTimeMillis());
                // Accuracy is fixed at 10 m; time, accuracy and elapsed realtime are all filled
                // because Android's test provider refuses a Location that lacks them.
                extGpslocation.setAccuracy(10);
                extGpslocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                PrismLocationManager.getInstance().setTestProviderLocation(BLUETOOTH_GPS_PROVIDER, extGpslocation);
            }
        }

    }


}
