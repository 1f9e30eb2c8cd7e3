/*
 * Runs an Android foreground service that links the tablet to the UTIC over a notification and
 * call bus, and publishes one static instance for other code. A background loop loads the tablet
 * configuration once, registers the bus handlers and keeps refreshing the bus host. The handlers
 * update the UTIC status, the clock offset, the injected position, the spreader sensor state and
 * the table of DENMs the tablet has emitted. Business events leave through createDenmEvent as
 * event_trig calls, with at most one call in flight per action id. Later versions wait in
 * denmNextVersions and are sent from onEventTrigResult, which also replaces local ids with the ids
 * the UTIC assigns. mapEmissionEvents and eventIdFromPrismUniqueId are shared by bus callbacks,
 * parser threads and an expiry loop that drops DENMs whose validity has run out.
 */
package com.normetec.prismandroid.service.embeddedscoop;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import androidx.core.app.ActivityCompat;

import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.DonneesSaleuse;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.service.embeddedscoop.DenmEvent.EVENT_SOURCE;
import com.normetec.prismandroid.service.embeddedscoop.DenmEvent.EventId;
import com.normetec.prismandroid.service.embeddedscoop.beans.Activite;
import com.normetec.prismandroid.service.embeddedscoop.beans.UcTx;
import com.normetec.prismandroid.service.embeddedscoop.config.LoadConfiguration;
import com.normetec.prismandroid.service.embeddedscoop.config.TabletConfiguration;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tallevio.prismandroid.R;
import com.tallevio.scoopbus.BusConnection;
import com.tallevio.scoopbus.BusConnection.NotificationInterface;
import com.tallevio.scoopbus.BusConnectionFactory;
import com.tallevio.scoopbus.BusConnectionLogger;
import com.tallevio.scoopbus.exception.BusException;
import com.tallevio.scoopbus.exception.BusRemoteException;
import com.tallevio.scoopbus.exception.BusTimeoutException;
import com.tallevio.scooptablette.beans.ScoopSensorData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Service principal du module embarqué SCOOP.
 *
 */
public class EmbeddedScoopService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while the service is
     * not running.
     */
    static EmbeddedScoopService instance;

    /**
     * Started with this service as argument in onCreate and cancelled in onDestroy.
     */
    private UpdateManager configurationUpdater;
    /**
     * Started in onCreate, cancelled in onDestroy and then set to null.
     */
    private TabletMonitor monitor;
    /**
     * Background threads that run updateBusHostLoop and removeExpiredEventLoop. onDestroy
     * interrupts them only to cut their sleep short; they end because stopped is already true by
     * then.
     */
    private Thread uticHostUpdater;
    private Thread ldmCleanerThread;

    /**
     * DENM emitted by the tablet, by action id. See parseDenmEventFrame.
     */
    private Map<EventId, DenmEvent> mapEmissionEvents = new ConcurrentHashMap<>();
    /**
     * Maps the unique id of a business event to the DENM action id last used for it, so a later
     * change to the same event reuses that id. A value starts as a local id with station -1 and is
     * replaced by the UTIC id in onEventTrigResult.
     */
    private Map<String, EventId> eventIdFromPrismUniqueId = new ConcurrentHashMap<>();

    /**
     * DENM-NEXT-VERSION. see createDenmEvent and onEventTrigResult
     */
    private Map<EventId, List<DenmEvent>> denmNextVersions = new HashMap<>();

    /**
     * Null until loadConfiguration succeeds. While it is null, the tablet GPS listener ignores
     * fixes and setModuleMetier throws.
     */
    TabletConfiguration config;
    /**
     * Created lazily by onSensorDataUpdate and then updated in place, one sensor item at a time.
     */
    private DonneesSaleuse donneesSaleuse;

    /**
     * Holds the latest supervision values. receive_supervision_data updates its fields one by one,
     * and a new object replaces it when the bus disconnects.
     */
    private UticStatus uticStatus = new UticStatus();
    /**
     * Binder of the localisation service, set and cleared by connLocalisation. It is null until
     * the bind completes, and onSensorDataUpdate skips every call on it while it is null.
     */
    private LocalisationService.LocalisationBinder localisationService;

    /**
     * Refid of auto DENM.
     */
    Set<String> autoDenmRefid = new HashSet<>();
    /**
     * Last payload sent by sendSupervisionData, kept together with the api_version that method
     * adds.
     */
    private JsonObject lastSupervision;
    /**
     * Station type received from the UTIC.
     */
    private int stationType = 0;
    /**
     * Vehicle role.
     */
    private int vehicleRole = 0;
    /**
     * Reference to UTIC bus connection.
     */
    BusConnection bus;
    /**
     * System location manager, plus the listener registered on its GPS provider in onCreate. The
     * listener stays null when no location permission is granted, and onDestroy checks for that
     * before unregistering.
     */
    LocationManager systemLocationManager;
    LocationListener gpsListener;
    /**
     * Source of sequence numbers for local action ids, whose station is -1. incrementAndGet makes
     * the first number 1 and keeps the numbers distinct across threads.
     */
    private final AtomicInteger internalSequenceNumber = new AtomicInteger();
    /**
     * These two fields let getUticTimestampITS extrapolate the UTIC clock: the last ITS time
     * received, and the local monotonic time in ms when it arrived. A reception value of 0 means
     * no adjust_clock_notif has been received yet.
     */
    private long adjust_clock_value; // in ITS format - differ from System.currentTimeMillis()
    private long adjust_clock_reception; // in local clock (ms), time of reception of adjust_clock_value
    /**
     * Set by onDestroy. Both background loops test it on every pass and stop once it is true.
     */
    private boolean stopped;
    /**
     * Scoop activity chosen by setModuleMetier. Its emissions drive the UC lookup in
     * createDenmEvent and updateRefId, and createDenmEvent dereferences it without a check, so it
     * must be set first.
     */
    private Activite currentActivite;
    /**
     * Last current_activity_notif payload. It is resent after bus registration and whenever
     * another module subscribes to that notification.
     */
    private JsonObject lastCurrentActivity, lastRoadType;
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms is the bus timeout of each event_trig call, so a
     * BusTimeoutException on event_trig only arrives after a full day without an answer.
     */
    private static final int EVENT_TRIG_TIMEOUT = 24 * 3600 * 1000; // 24 hour in milliseconds
    private static final int NOTIFICATION_ID = 5751;
    /**
     * System.nanoTime of the last UTIC fix accepted by isValidGpsPosition. The tablet GPS listener
     * compares its age with the switch delay to decide whether to inject its own fix.
     */
    private long lastUticLocationReceptionTime;
    /**
     * Host last given to the bus. updateBusHost calls setBusHost only when the host it computes
     * differs from this value.
     */
    private String current_bus_host;
    /**
     * Name of the test provider under which UTIC fixes are injected into the location manager.
     */
    public final static String UTIC_GPS_PROVIDER = "ScoopUticGpsProvider";
    /**
     * Delay in ms before an event_trig rejected with method not found is retried. BUS_CALL_TIMEOUT
     * is the timeout in ms of denm_list_json calls.
     */
    private static final int BUS_RETRY_INTERVAL = 3000;
    private static final int BUS_CALL_TIMEOUT = 4000;

    /**
     * @return Unique instance.
     */
    public static EmbeddedScoopService getInstance() {
        // Static accessor; callers must handle null before onCreate and after onDestroy.
        return instance;
    }

    /**
     * Returns null, so clients cannot bind to this service; it can only be started.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * Order matters here. The foreground notification is posted first, then the instance is
     * published. The bus is built with no host, and updateBusHost sets one later. Next the two
     * worker threads and the helpers start, and last the tablet GPS listener is registered. The
     * early return on missing location permissions skips only that listener.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        createPermanentNotification();
        LogFactory.getLog().log("Starting EmbeddedScoopService");
        instance = this;
        bus = BusConnectionFactory.buildBusConnection(null, new BusConnectionLogger() {
            @Override
            public void log(String e) {
                LogFactory.getLog().log("BUS : " + e);
            }

            @Override
            public void error(String message, Throwable error) {
                LogFactory.getLog().error("BUS : " + message, error);
            }

            @Override
            public void verb(String s) {
                LogFactory.getLog().verb("BUS : " + s);
            }

            @Override
            public void dumpTx(String frame) {

            }

            @Override
            public void dumpRx(String frame) {
            }
        }, connected -> {
            LogFactory.getLog().log("Bus status changed to " + (connected ? "connected" : "disconnected"));
            // A disconnection replaces the status object, so getUticStatus reports default values
            // until new supervision data arrives.
            if (!connected) {
                uticStatus = new UticStatus();
            }
        });
        // Started before config exists; updateBusHostLoop retries loadConfiguration every 5 s
        // until it succeeds.
        uticHostUpdater = new Thread(this::updateBusHostLoop);
        uticHostUpdater.start();
        ldmCleanerThread = new Thread(this::removeExpiredEventLoop);
        ldmCleanerThread.start();
        configurationUpdater = new UpdateManager(this);
        configurationUpdater.execute(this);
        monitor = new TabletMonitor(this);
        monitor.execute();

        // use the internal GPS of the tablet when no recent UTIC position is available
        this.systemLocationManager = (LocationManager) PrismApplication.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(PrismApplication.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(PrismApplication.getContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        gpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Fixes can arrive before loadConfiguration sets config, which holds the switch
                // delay read below.
                if (config == null) {
                    return; // too soon, the service is not yet initialized. Switch is ignored
                }
                // Example: with TempsBasculeGNSSTablette at 5 the threshold is 5 * 1000 = 5000 ms,
                // so a last UTIC fix 6000 ms old lets this tablet fix be pushed as the GPS
                // provider location, while a 3000 ms old one blocks it.
                long locationAge = (System.nanoTime() - lastUticLocationReceptionTime);
                locationAge = locationAge / 1000000; // nanoseconds to milliseconds

                if (locationAge > (config.getParamInt("TempsBasculeGNSSTablette", 5) * 1000)) {
                    LogFactory.getLog().verb("Received internal GPS position update. Age of last utic position=" + locationAge + ". Use internal GPS");
                    PrismLocationManager.getInstance().setTestProviderLocation(LocationManager.GPS_PROVIDER, location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // A minimum time and distance of 0 deliver every GPS update, and each one goes through the
        // age check above.
        this.systemLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
    }

    /**
     * Acts only on API 26 and later, where a channel is required. It registers a silent,
     * minimum-importance channel and calls startForeground with an ongoing notification. On older
     * versions nothing is posted and the service is not moved to the foreground. The same channel
     * id is registered twice; the second call sets the app name as the channel name.
     */
    private void createPermanentNotification() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

            String  NOTIFICATION_CHANNEL_ID = "default-prism";
            String channelName = NOTIFICATION_CHANNEL_ID;
            NotificationChannel notifChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,channelName,NotificationManager.IMPORTANCE_MIN);
            notifChannel.setSound(null,null);
            notifChannel.setShowBadge(false);

            notificationManager.createNotificationChannel(notifChannel);

            Notification.Builder builder = new Notification.Builder(getBaseContext().getApplicationContext(),NOTIFICATION_CHANNEL_ID);
            builder.setContentTitle(getBaseContext().getApplicationContext().getText(R.string.embedded_scoop_is_running));
            builder.setSmallIcon(R.drawable.ico);
            builder.setOngoing(true);

            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,getBaseContext().getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(channel);

            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            // NOTIFICATION_ID identifies the notification shown while the service runs in the
            // foreground.
            startForeground(NOTIFICATION_ID, builder.build());
        }
    }

    @Override
    public void onDestroy() {
        // Clears instance first so getInstance stops returning this service, then sets stopped so
        // the worker loops end. It then cancels the helpers, closes the bus and sets it to null,
        // and unregisters the GPS listener only if one was registered in onCreate.
        super.onDestroy();
        instance = null;
        stopped = true;
        if (configurationUpdater != null) {
            configurationUpdater.cancel();
        }
        if (uticHostUpdater != null) {
            uticHostUpdater.interrupt();
        }
        if (ldmCleanerThread != null) {
            ldmCleanerThread.interrupt();
        }
        if (monitor != null) {
            monitor.cancel();
        }
        monitor = null;
        if (bus != null) {
            bus.close();
        }
        bus = null;
        LogFactory.getLog().log("EmbeddedScoopService stopped");
        if (systemLocationManager != null && gpsListener != null) {
            systemLocationManager.removeUpdates(gpsListener);
        }
    }

    /**
     * Loads the configuration (which registers on the bus) until it succeeds, and periodically
     * refreshes the host of the bus.
     */
    private void updateBusHostLoop() {
        // Each 5 s pass calls loadConfiguration, which loads config only while it is null and
        // recomputes the host on every call. An interrupt from onDestroy only ends the sleep
        // early; the loop condition then sees stopped and exits.
        while (!stopped) {
            if (bus != null) {
                loadConfiguration();
            }
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return the current time according to the utic
     */
    private long getUticTimestampITS() {
        // Before any adjust_clock_notif, the tablet wall clock converted to ITS is used. After
        // one, the UTIC value is advanced by the local monotonic time elapsed since reception.
        // Example: value 1,000,000 received at local 5,000 ms gives 1,002,500 at local 7,500 ms.
        if (adjust_clock_reception == 0) {
            return EmbeddedScoopCommonUtils.timestampUtcToIts(System.currentTimeMillis());
        }
        return adjust_clock_value + (System.nanoTime() / 1000000 - adjust_clock_reception);
    }

    public boolean isBusConnected() {
        // True only while the bus still exists, that is before onDestroy, and reports a live
        // connection.
        return bus != null && bus.isConnected();
    }

    /**
     * Registers this module on the bus under a fixed name, with one handler per notification and
     * no remote calls. loadConfiguration calls it once config is loaded, and busConnectionCallback
     * receives the outcome of the registration. Each handler that reads api_version drops payloads
     * whose version is not 1.
     */
    synchronized public void initBusClient() {
        Map<String, NotificationInterface> notifications = new HashMap<>();
        Map calls = new HashMap<>(); // currently we do not have remote calls
        {
            // Stores the UTIC ITS time with the local monotonic ms of its reception;
            // getUticTimestampITS extrapolates from this pair.
            notifications.put("adjust_clock_notif", element -> {
                int version = element.getAsJsonObject().get("api_version").getAsInt();
                if (version != 1) {
                    LogFactory.getLog().error("unsuported api_version " + version, null);
                    return;
                }
                adjust_clock_reception = System.nanoTime() / 1000000;
                adjust_clock_value = element.getAsJsonObject().get("itstimestamp").getAsLong();
                LogFactory.getLog().log("adjust_clock_notif received. Value=" + adjust_clock_value + " received. Tablet clock=" + System.currentTimeMillis());
            });
            notifications.put("internal_data_notif", element -> receive_internal_data_notif(element.getAsJsonObject()));
            // Parsing runs on a new thread because parseDenmEventFrame can block in repeated 5 s
            // waits while an event_trig is pending, which would otherwise hold up this handler.
            notifications.put("denm_tx_json_notif", element -> {
                int version = element.getAsJsonObject().get("api_version").getAsInt();
                if (version != 1) {
                    LogFactory.getLog().error("unsuported api_version " + version, null);
                    return;
                }
                new Thread(() -> parseDenmEventFrame(element.getAsJsonObject())).start();
            });
            notifications.put("supervision_data_notif", element -> receive_supervision_data(element.getAsJsonObject()));
            // The request is only logged; the service keeps running.
            notifications.put("shutdown_request", element -> {
                int version = element.getAsJsonObject().get("api_version").getAsInt();
                if (version != 1) {
                    LogFactory.getLog().error("unsuported api_version " + version, null);
                    return;
                }
                LogFactory.getLog().log("shutdown_request received from utic");
            });
            notifications.put("auto_denm", element -> parseAutoDenm(element.getAsJsonObject()));
            // Sent when another module registers on the bus. If that module subscribes to
            // current_activity_notif, the last activity is replayed so it starts with the current
            // value. If it offers denm_list or denm_list_json, the list is requested through
            // denm_list_json in both cases.
            notifications.put("bus_register_notif", element -> {
                JsonObject jsonObject = element.getAsJsonObject();
                LogFactory.getLog().log("Module " + jsonObject.get("name").getAsString() + " registered");
                if (jsonObject.get("notif").isJsonArray()) {
                    for (JsonElement subscibedNotification : jsonObject.get("notif").getAsJsonArray()) {
                        switch (subscibedNotification.getAsString()) {
                            case "current_activity_notif":
                                if (lastCurrentActivity != null) {
                                    bus.async_notify("current_activity_notif", lastCurrentActivity);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                if (jsonObject.get("call").isJsonArray()) {
                    for (JsonElement register_notif : jsonObject.get("call").getAsJsonArray()) {
                        switch (register_notif.getAsString()) {
                            case "denm_list":
                            case "denm_list_json":
                                LogFactory.getLog().log(register_notif.getAsString() + " connected : ask for the list of denm");
                                JsonObject parameters = new JsonObject();
                                parameters.addProperty("api_version", 1);
                                bus.async_call("denm_list_json", parameters, this::parseDenmList, BUS_CALL_TIMEOUT);
                                break;
                        }
                    }
                }
            });

        }
        // Registration uses whatever host updateBusHost has set so far; busConnectionCallback
        // receives the result.
        bus.bus_register("Prism Android", notifications, calls, this::busConnectionCallback);
    }


    /**
     * internal_data_notif callback.
     *
     * @param payload Notification payload
     */
    private void receive_internal_data_notif(final JsonObject payload) {
        // stationType and vehicleRole are read from any payload that has them, before the check
        // for position fields, so a non-GPS internal_data_notif still updates them.
        int version = payload.getAsJsonObject().get("api_version").getAsInt();
        if (version != 1) {
            LogFactory.getLog().error("unsuported api_version " + version, null);
            return;
        }
        if (payload.has("stationType")) {
            this.stationType = payload.get("stationType").getAsInt();
            LogFactory.getLog().log("stationType changed to " + this.stationType);
        }
        if (payload.has("vehicleRole")) {
            this.vehicleRole = payload.get("vehicleRole").getAsInt();
            LogFactory.getLog().log("vehicleRole changed to " + this.vehicleRole);
        }
        if (!payload.has("altitude") || !payload.has("speed") || !payload.has("posVector")) {
            LogFactory.getLog().verb("internal_data_notif is not a gps update, ignore it");
            return;
        }
        // A payload marked as sent by the tablet is dropped, so only UTIC positions are injected
        // under UTIC_GPS_PROVIDER.
        if (payload.has("positionSource") && "tablet".equals(payload.get("positionSource").getAsString())) {
            LogFactory.getLog().verb("internal_data_notif is sent by the tablet, ignore it");
            return;
        }
        Location location = new Location(EmbeddedScoopService.UTIC_GPS_PROVIDER);
        JsonObject locationJson = payload.get("posVector").getAsJsonObject();
        // latitude and longitude are in 10^-7 degrees
        location.setLatitude(locationJson.get("latitude").getAsDouble() * 10e-8);
        // 10e-8 equals 1e-7, so a raw value of 488566000 becomes 48.8566 degrees.
        location.setLongitude(locationJson.get("longitude").getAsDouble() * 10e-8);
        location.setTime(EmbeddedScoopCommonUtils.timestampItsToUtc(locationJson.get("timeStamp").getAsLong()));
        int speed = payload.get("speed").getAsJsonObject().get("speed").getAsInt();
        // The value is in hundredths: 1234 gives 12.34, which setSpeed takes as metres per second.
        // The value 16383 leaves the speed unset.
        if (speed != 16383) {
            location.setSpeed(0.01f * (speed));
        }

        // A fix at 0,0 is neither injected nor counted as a fresh UTIC position.
        if (location.getLatitude() == 0 && location.getLongitude() == 0) {
            return;
        }
        int heading = payload.get("heading").getAsJsonObject().get("heading").getAsInt();
        // Heading is in tenths of a degree, so 900 gives a bearing of 90.0; 3601 leaves the
        // bearing unset.
        if (heading != 3601) {
            float headingDecimal = 0.1f * heading;
            location.setBearing(headingDecimal);
        }
        location.setAccuracy(10); // accuracy of 10 meter is good enough on devices
        // The fix is stamped with the current elapsed realtime, not the time of the UTIC
        // timestamp.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());

        // In demo GPS mode the UTIC fix is not injected, but the freshness check below still runs
        // and can still hold off the tablet GPS.
        if (!ConfigurationControleurFactory.getInstance().isDemoGpsMode()) {
            PrismLocationManager.getInstance().setTestProviderLocation(UTIC_GPS_PROVIDER, location);
        }
        // Only a fix that isValidGpsPosition accepts against the switch delay and the UTIC clock
        // refreshes lastUticLocationReceptionTime. Without such fixes, the tablet GPS listener
        // takes over once that delay has passed.
        if (EmbeddedScoopCommonUtils.isValidGpsPosition(location,
                config.getParamInt("TempsBasculeGNSSTablette", 5) * 1000,
                EmbeddedScoopCommonUtils.timestampItsToUtc(getUticTimestampITS()))) {
            lastUticLocationReceptionTime = System.nanoTime();
        }
    }

    /**
     * Bind callbacks keep localisationService in step with the binding. Until onServiceConnected
     * runs, sensor updates are stored in donneesSaleuse but not forwarded.
     */
    final ServiceConnection connLocalisation = new ServiceConnection() {
        public void onServiceConnected(final ComponentName name, final IBinder serv) {
            LogFactory.getLog().verb("Le service de localisation est connecté !");
            localisationService = (LocalisationService.LocalisationBinder) serv;
        }

        public void onServiceDisconnected(final ComponentName name) {
            LogFactory.getLog().log("Le service de localisation est maintenant déconnecté");
            localisationService = null;
        }
    };

    /**
     * Binds asynchronously with BIND_AUTO_CREATE. A failure is only logged, and onSensorDataUpdate
     * calls this again on its next update while the binder is still null.
     */
    private void connectLocalisationService() {
        try {
            final Intent iLocalyser = new Intent(getApplicationContext(), LocalisationService.class);
            if (!getApplicationContext().bindService(iLocalyser, connLocalisation, Context.BIND_AUTO_CREATE)) {
                LogFactory.getLog().error("Impossible de bind le service.", null);
            }
        } catch (Exception e) {
            LogFactory.getLog().error("Impossible de bind le service.", e);
        }
    }

    public UticStatus getUticStatus() {
        // Falls back to a new default status when the field is null, so this method never returns
        // null.
        return uticStatus == null ? new UticStatus() : uticStatus;
    }

    /**
     * Every known key is optional. For each key present, its status integer is copied into
     * uticStatus; counters and system figures are parsed from additionalInfo instead, giving -1
     * when unreadable. Keys absent from this payload keep their previous values. Salting and
     * snowblade data are then forwarded to the sensor path.
     */
    private void receive_supervision_data(JsonObject payload) {
        int version = payload.getAsJsonObject().get("api_version").getAsInt();
        if (version != 1) {
            LogFactory.getLog().error("unsuported api_version " + version, null);
            return;
        }
        if (payload.has("HW_ORANGE_GYRO_S")) {
            uticStatus.setGyro_orange(payload.get("HW_ORANGE_GYRO_S").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("HW_BLUE_GYRO_S")) {
            uticStatus.setGyro_bleu(payload.get("HW_BLUE_GYRO_S").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("HW_EMERG_BUTT_S")) {
            uticStatus.setBouton_sos(payload.get("HW_EMERG_BUTT_S").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("HW_FLR_S")) {
            uticStatus.setFlr(payload.get("HW_FLR_S").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("HW_FLU_S")) {
            uticStatus.setFlu(payload.get("HW_FLU_S").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("HW_WORK_ROADSIGN_S")) {
            uticStatus.setAk7(payload.get("HW_WORK_ROADSIGN_S").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("HW_WORK_ROADSIGN_S")) {
            uticStatus.setAk7(payload.get("HW_WORK_ROADSIGN_S").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("HW_SALTING_S")) {
            uticStatus.setSaleuse(payload.get("HW_SALTING_S").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("HW_SNOWBLADE_S")) {
            uticStatus.setLame(payload.get("HW_SNOWBLADE_S").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("SW_CAN_S")) {
            uticStatus.setCan(payload.get("SW_CAN_S").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("HW_IGN_S")) {
            uticStatus.setKeyon(payload.get("HW_IGN_S").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("HW_ACC_S")) {
            uticStatus.setKeyacc(payload.get("HW_ACC_S").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("HW_ALIM_S")) {
            uticStatus.setPower(payload.get("HW_ALIM_S").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("SW_GSM_S")) {
            uticStatus.setCellular(payload.get("SW_GSM_S").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("UTIC_SCOOP_SERVER_STATUS")) {
            uticStatus.setScoopServer(payload.get("UTIC_SCOOP_SERVER_STATUS").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("UTIC_SCOOP_PLATFORM_STATUS")) {
            uticStatus.setScoopPf(payload.get("UTIC_SCOOP_PLATFORM_STATUS").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("HW_ACC_S")) {
            uticStatus.setKeyacc(payload.get("HW_ACC_S").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("HW_ITSG_S")) {
            uticStatus.setItsg5(payload.get("HW_ITSG_S").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("SYSTEM_CPU")) {
            uticStatus.setCpu(getAddInfo(payload, "SYSTEM_CPU"));
        }
        if (payload.has("SYSTEM_RAM")) {
            uticStatus.setRam(getAddInfo(payload, "SYSTEM_RAM"));
        }
        if (payload.has("SYSTEM_ROM")) {
            uticStatus.setNvm(getAddInfo(payload, "SYSTEM_ROM"));
        }
        if (payload.has("GENERAL_S")) {
            uticStatus.setGeneral_uevg(payload.get("GENERAL_S").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("GENERAL_UTIC_S")) {
            uticStatus.setGeneral_utic(payload.get("GENERAL_UTIC_S").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("GENERAL_UTIC_S")) {
            uticStatus.setGeneral_utic(payload.get("GENERAL_UTIC_S").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("UTIC_SCOOP_SOFTWARE_S")) {
            uticStatus.setGeneral_appscoop(payload.get("UTIC_SCOOP_SOFTWARE_S").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("UTIC_BASE_SOFTWARE_S")) {
            uticStatus.setGeneral_utb(payload.get("UTIC_BASE_SOFTWARE_S").getAsJsonObject().get("status").getAsInt());
        }
        if (payload.has("SYSTEM_UTIC_ON_DURATION")) {
            uticStatus.setDur_total(getAddInfo(payload, "SYSTEM_UTIC_ON_DURATION"));
        }
        if (payload.has("SYSTEM_UTIC_DEGRADED_DURATION")) {
            uticStatus.setDur_degrade(getAddInfo(payload, "SYSTEM_UTIC_DEGRADED_DURATION"));
        }
        if (payload.has("SYSTEM_UTIC_FAILURE_DURATION")) {
            uticStatus.setDur_fail(getAddInfo(payload, "SYSTEM_UTIC_FAILURE_DURATION"));
        }
        if (payload.has("UTIC_OVERWRITTEN_DATEX_NB")) {
            uticStatus.setDatex_ecrase(getAddInfo(payload, "UTIC_OVERWRITTEN_DATEX_NB"));
        }
        if (payload.has("UTIC_DELAYED_DATEX_NB")) {
            uticStatus.setDatex_buff(getAddInfo(payload, "UTIC_DELAYED_DATEX_NB"));
        }
        if (payload.has("UTIC_DELAYED_TLOG_NB")) {
            uticStatus.setTlogs(getAddInfo(payload, "UTIC_DELAYED_TLOG_NB"));
        }
        if (payload.has("UTIC_DELAYED_ULOG_NB")) {
            uticStatus.setUlogs(getAddInfo(payload, "UTIC_DELAYED_ULOG_NB"));
        }
        if (payload.has("NFR_SERVER_STATUS")) {
            uticStatus.setNfr_server_status(payload.get("NFR_SERVER_STATUS").getAsJsonObject().get("status").getAsInt());
        }

        // Forwarding runs after all status fields are set, and its exceptions are only logged, so
        // a failure here leaves the status update in place.
        try {
            sendSensorDataToMetierApp(payload);
        } catch (Exception e) {
            LogFactory.getLog().error("Unable to send sensor data to metier application", e);
        }
    }

    /**
     * Envoie vers l'application métier des données venant de la saleuse.
     */
    private void sendSensorDataToMetierApp(JsonObject payload) {
        // Etat dispositifs
        String[] componentsNames = {"HW_SALTING_S", "HW_SNOWBLADE_S"};
        // Device states carry an integer status. The operational figures below come from
        // additionalInfo parsed as a float, with -1 when unreadable. Each key present becomes one
        // ScoopSensorData passed to onSensorDataUpdate.
        for (String composant : componentsNames) {
            if (payload.has(composant)) {
                int status = payload.get(composant).getAsJsonObject().get("status").getAsInt();
                ScoopSensorData sensorDataState = new ScoopSensorData();
                sensorDataState.setItem(composant);
                sensorDataState.setValue(status);
                onSensorDataUpdate(sensorDataState);
            }
        }

        // Données opérationnelles salage / déneigement
        componentsNames = new String[]{"LARGEUR_EPANDAGE", "GRAMMAGE_SEL", "DOSAGE_SAUMURE"};
        for (String composant : componentsNames) {
            if (payload.has(composant)) {
                float value = getAddInfof(payload, composant);
                ScoopSensorData sensorData = new ScoopSensorData();
                sensorData.setItem(composant);
                sensorData.setValue(value);
                onSensorDataUpdate(sensorData);
            }
        }
    }

    /**
     * Réception de données de la saleuse
     */
    private void onSensorDataUpdate(final ScoopSensorData sensorData) {
        // Converts one sensor item into DonneesSaleuse fields, with -1000 as the undefined marker,
        // then forwards the whole record to the localisation service. The binding is requested on
        // first use, so the earliest items are only stored locally.
        if (this.donneesSaleuse == null) {
            this.donneesSaleuse = new DonneesSaleuse();
            this.donneesSaleuse.init();
        }
        if (this.localisationService == null) {
            connectLocalisationService();
        }
        LogFactory.getLog().verb("onSensorDataUpdate : " + sensorData.getItem() + " (" + sensorData.getValue() + ")");
        LogFactory.getLog().verb("onDonneesSaleuseReceived before : " + this.donneesSaleuse);
        // Salting status 0 means undefined: clutch and rate are set to -1000. A status above 1
        // means off, with clutch 0 and rate 0. A status of exactly 1 means on, with clutch 1 and
        // rate 1000. Each case is mirrored into the manual salting state and the scoop salting
        // flag of the localisation service, so a status of 2 reads as off.
        if ("HW_SALTING_S".equals(sensorData.getItem())) {
            if ((int) sensorData.getValue() == 0) {
                this.donneesSaleuse.setEmbrayageSaleuse(-1000);
                this.donneesSaleuse.setDebitSel(-1000);
                if (localisationService != null) {
                    localisationService.changerEtatSalageManuelNonDefini();
                }
            } else {
                if ((int) sensorData.getValue() > 1) {
                    this.donneesSaleuse.setEmbrayageSaleuse(0);
                    this.donneesSaleuse.setDebitSel(0);
                    if (localisationService != null) {
                        localisationService.changerEtatSalageManuel(0);
                        localisationService.setSalageScoop(false);
                    }
                } else {
                    this.donneesSaleuse.setEmbrayageSaleuse(1);
                    this.donneesSaleuse.setDebitSel(1000);
                    if (localisationService != null) {
                        localisationService.changerEtatSalageManuel(1000);
                        localisationService.setSalageScoop(true);
                    }
                }
            }
        } else if ("HW_SNOWBLADE_S".equals(sensorData.getItem())) {
            // A blade status of 0 marks the blade undefined only when the localisation service is
            // bound and not in scoop snow-clearing mode; otherwise the stored blade value is kept.
            if ((int) sensorData.getValue() == 0) {
                if (localisationService != null && !localisationService.isDeneigementScoop()) {
                    this.donneesSaleuse.setLameBaissee(-1000);
                    localisationService.changerPositionLameNonDefinie();
                }
            } else {
                if ((int) sensorData.getValue() > 1) {
                    this.donneesSaleuse.setLameBaissee(0);
                    if (localisationService != null) {
                        localisationService.changerPositionLame(false);
                        localisationService.setDeneigementScoop(false);
                    }
                } else {
                    this.donneesSaleuse.setLameBaissee(1);
                    if (localisationService != null) {
                        localisationService.changerPositionLame(true);
                        localisationService.setDeneigementScoop(true);
                    }
                }
            }
        } else if ("LARGEUR_EPANDAGE".equals(sensorData.getItem())) {
            // 0 and -1, the parse-failure value, mean no width. A real width is kept only while
            // the localisation service reports scoop salting, so a width of 3.5 with salting off
            // is stored as -1000.
            if (sensorData.getValue() == 0.0f || sensorData.getValue() == -1f) {
                this.donneesSaleuse.setLargeurTravail(-1000);
            } else {
                if (localisationService != null && localisationService.isSalageScoop()) {
                    this.donneesSaleuse.setLargeurTravail(sensorData.getValue());
                } else {
                    this.donneesSaleuse.setLargeurTravail(-1000);
                }
            }
        } else if ("GRAMMAGE_SEL".equals(sensorData.getItem())) {
            // The value is cast to int first, so 0.4 counts as 0. A missing rate gives -1 while
            // scoop salting is on and -1000 otherwise. A real rate such as 20.7 is stored as 20,
            // but only while salting is on.
            if ((int) sensorData.getValue() == 0 || (int) sensorData.getValue() == -1f) {
                if (localisationService != null && localisationService.isSalageScoop()) {
                    this.donneesSaleuse.setDebitSel(-1);
                } else {
                    this.donneesSaleuse.setDebitSel(-1000);
                }
            } else {
                if (localisationService != null && localisationService.isSalageScoop()) {
                    this.donneesSaleuse.setDebitSel((int) sensorData.getValue());
                } else {
                    this.donneesSaleuse.setDebitSel(-1000);
                }
            }
        } else if ("DOSAGE_SAUMURE".equals(sensorData.getItem())) {
            // Brine dosage uses the same int cast, but a missing dosage gives -1000 whether or not
            // salting is on.
            if ((int) sensorData.getValue() == 0 || (int) sensorData.getValue() == -1f) {
                this.donneesSaleuse.setDebitSaumure(-1000);
            } else {
                if (localisationService != null && localisationService.isSalageScoop()) {
                    this.donneesSaleuse.setDebitSaumure((int) sensorData.getValue());
                } else {
                    this.donneesSaleuse.setDebitSaumure(-1000);
                }
            }
        }
        // Forwarded after every item, including unrecognised ones, whenever the binder is present,
        // so the service receives the full current record each time.
        if (localisationService != null) {
            localisationService.onDonneeSaleuseReceived(this.donneesSaleuse);
        }
    }

    /**
     * Parses additionalInfo of the entry under id as an integer: "42" gives 42. A missing key, a
     * missing field or a non-integer such as "4.2" is logged and gives -1.
     */
    private int getAddInfo(JsonObject source, String id) {
        int value;

        try {
            value = Integer.parseInt(source.get(id).getAsJsonObject().get("additionalInfo").getAsString());
        } catch (Exception e) {
            LogFactory.getLog().log("Missing id or bad value in CHECKUP_RESULTS : " + id + " is " + id);
            value = -1;
        }
        return value;
    }

    /**
     * Float variant of getAddInfo: "3.5" gives 3.5, and anything unreadable gives -1, which
     * onSensorDataUpdate treats as no value.
     */
    private float getAddInfof(JsonObject source, String id) {
        float value;

        try {
            value = Float.parseFloat(source.get(id).getAsJsonObject().get("additionalInfo").getAsString());
        } catch (Exception e) {
            LogFactory.getLog().log("Missing id or bad value in CHECKUP_RESULTS : " + id + " is " + id);
            value = -1f;
        }
        return value;
    }

    /**
     * Builds a new set from the list and swaps it in with one assignment, so createDenmEvent sees
     * either the old set or the new one, never a partial set. A payload whose list is not an array
     * leaves the set empty.
     */
    private void parseAutoDenm(JsonObject payload) {
        int version = payload.getAsJsonObject().get("api_version").getAsInt();
        if (version != 1) {
            LogFactory.getLog().error("unsuported api_version " + version, null);
            return;
        }
        Set<String> confRefId = new HashSet<>();
        if (payload.get("list").isJsonArray()) {
            for (JsonElement element : payload.get("list").getAsJsonArray()) {
                confRefId.add(element.getAsString());
            }
        }
        autoDenmRefid = confRefId;
        LogFactory.getLog().log("DENM autos : " + autoDenmRefid);
    }

    /**
     * On success, requests the current DENM list to resynchronise mapEmissionEvents and replays
     * the last activity. A failure is only logged; no retry is made here.
     */
    private void busConnectionCallback(BusException e, JsonElement jsonElement) {
        if (e != null) {
            LogFactory.getLog().error("Bus connection failed", e);
            return;
        }
        LogFactory.getLog().log("Bus connection succes");
        JsonObject parameters = new JsonObject();
        parameters.addProperty("api_version", 1);
        bus.async_call("denm_list_json", parameters, this::parseDenmList, BUS_CALL_TIMEOUT);
        if (lastCurrentActivity != null) {
            bus.async_notify("current_activity_notif", lastCurrentActivity);
        }
    }

    /**
     * Rebuilds the tablet's view of its own DENMs from the UTIC list. Each trigger generated by
     * the tablet is recorded and reparsed on its own thread. Every entry of mapEmissionEvents
     * whose key is not in the list is then dropped, including entries still under a local id. A
     * trigger that fails to parse is skipped on its own.
     */
    private void parseDenmList(Exception e, JsonElement jsonElement) {
        if (e != null) {
            LogFactory.getLog().error("denm_list_json failed", e);
            return;
        }
        try {
            // ids of the triggers emitted by the tablet and present in the denm_list_json response
            Set<DenmEvent.EventId> presentDenm = new HashSet<>();
            if (jsonElement.getAsJsonObject().get("trig").isJsonArray()) {
                LogFactory.getLog().log("denm_list_json : received " + jsonElement.getAsJsonObject().get("trig").getAsJsonArray().size() + " triggers");
                for (JsonElement trigger : jsonElement.getAsJsonObject().get("trig").getAsJsonArray()) {
                    try {
                        JsonObject denmObject = trigger.getAsJsonObject();
                        // first we get the event generator
                        EVENT_SOURCE eventSource = EVENT_SOURCE.OTHER;
                        if (denmObject.has("eventGenerator")) {
                            // eventGenerator is an ordinal into EVENT_SOURCE; an out-of-range
                            // value throws, and the catch below skips that trigger.
                            eventSource = EVENT_SOURCE.values()[denmObject.get("eventGenerator").getAsInt()];
                        }
                        JsonObject managementContainer = denmObject.get("management").getAsJsonObject();
                        EventId stateOfEventId = new DenmEvent.EventId(managementContainer.get("actionID").
                                getAsJsonObject().get("originatingStationID").getAsLong(),
                                managementContainer.get("actionID").getAsJsonObject().
                                        get("sequenceNumber").getAsLong());
                        if (eventSource == EVENT_SOURCE.TAB) {
                            presentDenm.add(stateOfEventId);
                            // Parsing runs on a separate thread so this callback does not block in
                            // the DENM-NEXT-VERSION wait. The removal pass below drops only ids
                            // absent from the list, so ids being reparsed are not affected.
                            new Thread(() -> parseDenmEventFrame(denmObject)).start();
                        }
                    } catch (Exception e1) {
                        LogFactory.getLog().error("Unable to parse denm event : " + e1.getMessage(), e1);
                    }
                }
            }

            // remove any emitted DENM that is not present in the list
            Iterator<Map.Entry<DenmEvent.EventId, DenmEvent>> it = mapEmissionEvents.entrySet().iterator();
            while (it.hasNext()) {
                Entry<DenmEvent.EventId, DenmEvent> mapDenmElement = it.next();
                if (presentDenm.contains(mapDenmElement.getKey())) {
                    LogFactory.getLog().log("denm_list_json : Event TX " + mapDenmElement.getKey() + " is still in the list");
                } else {
                    LogFactory.getLog().log("denm_list_json : Event TX " + mapDenmElement.getKey() + " is not in " +
                            "the known denm list");
                    it.remove();
                }
            }
        } catch (Exception e1) {
            LogFactory.getLog().error("parsing response of denm_list_json failed", e1);
        }
    }

    public TabletConfiguration getConfig() {
        return config;
    }

    /**
     * Load the configuration.
     *
     * @return true if the configuration is ready to be used.
     */
    public boolean loadConfiguration() {
        // Loads the configuration only while config is null, blocking the caller through join
        // until the loader ends. The call that first loads it also registers on the bus through
        // initBusClient. The host is recomputed on every call, whether or not anything was loaded.
        if (config == null) {
            LogFactory.getLog().verb("Start configuration loading");
            LoadConfiguration configurationLoader = new LoadConfiguration(this, result -> {
            });
            configurationLoader.execute();
            try {
                configurationLoader.join();
            } catch (InterruptedException e) {
                LogFactory.getLog().error("Configuration loading failure", e);
            }
            // If join was interrupted, the loader may not be finished and this can still be null;
            // the next loop pass tries again.
            config = configurationLoader.getLoadedConfiguration();
            if (config != null) {
                initBusClient();
            }
            LogFactory.getLog().verb("configuration loading ended. Result : " + (config != null));
        } else {
            LogFactory.getLog().log("Configuration already loaded. Do not reload");
        }
        updateBusHost();
        return config != null;
    }

    /**
     * Set the host of the bus.
     */
    public void updateBusHost() {
        // Host precedence: the default from getUticHostname, then the utic.ip parameter once
        // config is loaded, then the trimmed first line of utic-ip.conf when that file exists. An
        // unreadable file keeps the value chosen before it.
        String etudeUticHost = EmbeddedScoopCommonUtils.getUticHostname(this);
        if (config != null) {
            etudeUticHost = config.getParamString("utic.ip", etudeUticHost);
        }
        File file = new File(EmbeddedScoopCommonUtils.getFileParentDirectory(), "utic-ip.conf");
        if (file.isFile()) {
            try (BufferedReader bufRead = new BufferedReader(new FileReader(file))) {
                String line = bufRead.readLine();
                if (line != null) {
                    etudeUticHost = line.trim();
                }
            } catch (IOException e) {
                LogFactory.getLog().error("Unreadable utic-ip.conf", e);
            }
        }
        // setBusHost is called only when the result differs from the last host set, so repeated 5
        // s passes with the same host make no call.
        if (!etudeUticHost.equals(current_bus_host)) {
            LogFactory.getLog().log("set bus host to " + etudeUticHost);
            bus.setBusHost(etudeUticHost);
            current_bus_host = etudeUticHost;
        }
    }

    /**
     * Sends a blocking current_activity_notif for the user activity, with a 2000 ms timeout,
     * before stopping the service. Any failure is ignored, and stopSelf still runs.
     */
    public void exit() {
        JsonObject parameters = new JsonObject();
        parameters.addProperty("api_version", 1);
        parameters.addProperty("activity", "usager");
        parameters.addProperty("activity_id", Activite.ACTIVITE_USAGER);
        try {
            bus.notify("current_activity_notif", parameters, 2000);
        } catch (Exception e) {
            LogFactory.getLog().error("Unable to send current_activity_notif before exit. Ignoring", null);
        }
        stopSelf(); // bus is closed in onDestroy
    }

    /**
     * Maps the business module to a scoop activity id, and falls back to a default Activite when
     * the configuration has none for it. The activity is announced with current_activity_notif and
     * the payload is kept in lastCurrentActivity for replay. Throws NullPointerException when
     * config is not yet loaded.
     */
    public void setModuleMetier(final ModuleMetier selectedModule) {
        if (config == null) {
            throw new NullPointerException("scoop config shall not be null");
        }
        long scoopActivity = PrismToScoopCorresUtil.getInstance().getScoopActivity(selectedModule);
        Activite scoopActivite = config.getActivites().get(scoopActivity);
        if (scoopActivite == null) {
            scoopActivite = new Activite();
        }
        currentActivite = scoopActivite;

        LogFactory.getLog().log("ModuleMetier changed to " + (selectedModule == null ? "null" : selectedModule.getNom()) + " converted to scoop activity " + scoopActivite.getNom() + " (" + scoopActivite.getId() + ")");
        JsonObject parameters = new JsonObject();
        parameters.addProperty("api_version", 1);
        // The user activity is sent under the name usager rather than its configured name.
        parameters.addProperty("activity", scoopActivite.getId() == Activite.ACTIVITE_USAGER ? "usager" : scoopActivite.getNom());
        parameters.addProperty("activity_id", scoopActivite.getId());
        bus.async_notify("current_activity_notif", parameters);
        lastCurrentActivity = parameters;
    }

    /**
     * Convertit l'événement métier en événement scoop et l'envoie à l'UTIC.
     *  @param evenement   l'événement PRISM à convertir en DENM
     */
    public void createDenmEvent(final Evenement evenement) {
        // Needs currentActivite set by setModuleMetier. Finds the UC matching the event's nature
        // among the activity emissions and skips events with no UC or with an auto DENM refid. A
        // first send gets a local id (-1 and the next sequence number), which onEventTrigResult
        // later replaces with the UTIC id; a resend of the same business event reuses its stored
        // id.
        LogFactory.getLog().log("Convert PRISM event " + evenement.getIdUnique() + " at position " + evenement.getLocalisation().getPositionDebut().toString() + " and send DENM");
        DenmEvent denmRequest = new DenmEvent();
        denmRequest.setMetierEventId(evenement.getIdUnique());
        UcTx ucTx = PrismToScoopCorresUtil.getInstance().getUcTxByNature(evenement, currentActivite.getEmissions());
        if (ucTx != null) {
            if (autoDenmRefid.contains(ucTx.getRefId())) {
                LogFactory.getLog().verb(ucTx.getRefId() + " is auto_denm. Do not convert");
                return;
            }
            denmRequest.setRefid(ucTx.getRefId());
            DenmEvent.EventId eventId = eventIdFromPrismUniqueId.get(evenement.getIdUnique());
            if (eventId != null) {
                // update of an event already sent: reuse its id
                denmRequest.setEventId(eventId.originatingStationID, eventId.sequenceNumber);
                LogFactory.getLog().log("Update existing eventId " + eventId + " for prism event " + evenement.getIdUnique());
            } else {
                LogFactory.getLog().log("Create a new event (not an update)");
                denmRequest.setEventId(-1, this.internalSequenceNumber.incrementAndGet());
            }
            denmRequest.setSource(DenmEvent.EVENT_SOURCE.TAB);
            // Detection time is the current UTIC-adjusted ITS time, not the creation date of the
            // event.
            denmRequest.setDetectionTime(getUticTimestampITS());
            denmRequest.setValidityDuration(ucTx.getValidityDuration());
            denmRequest.setTitle(ucTx.getTitle());


            fillDenmFromComposants(denmRequest, evenement);
            Position pt = evenement.getLocalisation().getPositionDebut();
            // X holds longitude and Y latitude. The position is set only when both are non-zero;
            // otherwise the DENM carries no position from this event.
            if (pt.getX() != 0 && pt.getY() != 0) {
                denmRequest.setLatitude(pt.getY());
                denmRequest.setLongitude(pt.getX());
            }
            if (evenement.isTermine() || evenement.isAnnule()) {
                denmRequest.setTermination(true);
            }
            // update the reference to prism event list
            eventIdFromPrismUniqueId.put(evenement.getIdUnique(), denmRequest.getEventId());
            // update the mapEmissionEvents list
            mapEmissionEvents.put(denmRequest.getEventId(), denmRequest);

            // denmNextVersions holds one entry for each action id with an event_trig in flight,
            // and its list queues later versions. It is a plain HashMap guarded by synchronizing
            // on itself, and the same monitor lets parseDenmEventFrame wait until no event_trig is
            // pending.
            synchronized (denmNextVersions) {
                // send event_trig only if there is no other event_trig for the same event, otherwise wait for the previous onEventTrigResult
                List<DenmEvent> pendingDenm = denmNextVersions.get(denmRequest.getEventId());
                if (pendingDenm == null) {
                    LogFactory.getLog().log("DENM-NEXT-VERSION : No previous version pending, send the DENM now (for actionID " + denmRequest.getEventId() + ")");
                    // The key is a copy, kept separate from the request's EventId, which
                    // onEventTrigResult may change through setEventId. That method looks the key
                    // up with a copy taken before any change.
                    denmNextVersions.put(new EventId(denmRequest.getEventId()), new LinkedList<>());
                    // Example: when the same event is edited twice in quick succession, the first
                    // version is sent here and the second is queued below. onEventTrigResult later
                    // sends the second under the id returned for the first.
                    bus.async_call("event_trig", denmRequest.toEventTrigParam(), (e, jsonElement) -> onEventTrigResult(denmRequest, e, jsonElement), EVENT_TRIG_TIMEOUT);
                } else {
                    LogFactory.getLog().log("DENM-NEXT-VERSION : Previous version pending, put this DENM in the queue");
                    pendingDenm.add(denmRequest);
                }
            }
        } else {
            LogFactory.getLog().log("No corres for this event, do not convert it");
        }
    }

    /**
     * Reads optional fields of the business event through ScoopUtils and maps them to DENM codes.
     * Any exception on a field, such as a missing value or no correspondence, sets that field's
     * default instead: -2 for lanePosition and -1 for hard shoulder, speed limit and traffic flow
     * rule. ScoopUtils.instanceOf is called before any of its tables is read.
     */
    private void fillDenmFromComposants(DenmEvent denmRequest, Evenement evenement) {
        ScoopUtils.instanceOf();
        // valeur du champ lanePosition
        try {
            String lanePositionValue = ScoopUtils.getChampEvenement(evenement, "lanePosition");
            denmRequest.setLanePosition(ScoopUtils.corresLanePosition.get(lanePositionValue));
            LogFactory.getLog().verb("LanePosition set to " + denmRequest.getLanePosition());
        } catch (Exception e) {
            denmRequest.setLanePosition(-2);
        }
        // valeur du champ hardShoulderStatus
        try {
            String hardShoulderStatusValue = ScoopUtils.getChampEvenement(evenement,
                    "hardShoulderStatus");
            denmRequest.setHardShoulderStatus(ScoopUtils.corresHardShoulderStatus.get(hardShoulderStatusValue));
            LogFactory.getLog().verb("HardShoulderStatus set to " + denmRequest.getHardShoulderStatus());
        } catch (Exception e) {
            denmRequest.setHardShoulderStatus(-1);
        }
        // valeur du champ drivingLaneStatus
        String drivingLaneStatusValue = "";
        boolean drivingLaneStatusNull = true;

        // Lane codes are appended as digits in the iteration order of drivingLaneStatusList, so
        // codes 1, 0, 1 give "101". A field that throws is skipped, and a code of -1 ends the
        // scan. If no code was appended, the status is null.
        for (String field : ScoopUtils.drivingLaneStatusList.values()) {
            try {
                String tmp = ScoopUtils.getChampEvenement(evenement, field);
                int occupationCode = ScoopUtils.corresDrivingLaneStatus.get(tmp);
                if (occupationCode != -1) {
                    drivingLaneStatusValue = drivingLaneStatusValue + occupationCode;
                    drivingLaneStatusNull = false;
                } else {
                    break;
                }
            } catch (Exception e) {
                continue;
            }
        }
        if (drivingLaneStatusNull) {
            denmRequest.setDrivingLaneStatus(null);
        } else {
            denmRequest.setDrivingLaneStatus(drivingLaneStatusValue);
            LogFactory.getLog().verb("DrivingLaneStatus set to " + denmRequest.getDrivingLaneStatus());
        }

        // valeur du champ speedLimit
        try {
            String speedLimitValue = ScoopUtils.getChampEvenement(evenement, "speedLimit");
            // Speeds below 30 count as no limit, so "25.5" gives -1 and "50.0" gives 50. A
            // non-numeric value throws and also gives -1.
            if ((new Double(speedLimitValue)).intValue() < 30) {
                denmRequest.setSpeedLimit(-1);
            } else {
                denmRequest.setSpeedLimit((new Double(speedLimitValue)).intValue());
                LogFactory.getLog().verb("SpeedLimit set to " + denmRequest.getSpeedLimit());
            }
        } catch (Exception e) {
            denmRequest.setSpeedLimit(-1);
        }
        // valeur du champ trafficFlowRule
        try {
            String trafficFlowRuleValue = ScoopUtils.getChampEvenement(evenement, "trafficFlowRule");
            denmRequest.setTrafficFlowRule(ScoopUtils.corresTraficFlowRules.get(trafficFlowRuleValue));
            LogFactory.getLog().verb("TrafficFlowRule set to " + denmRequest.getTrafficFlowRule());
        } catch (Exception e) {
            denmRequest.setTrafficFlowRule(-1);
        }
    }

    /**
     * onEventTrigResult is called when the eventTrig is complete.
     *
     * @param sentDenm      : event sent
     * @param busException  null if event_trig is successful
     * @param jsonElement   result if busException is null
     */
    private void onEventTrigResult(DenmEvent sentDenm, BusException busException, JsonElement jsonElement) {
        // Handles the outcome of one event_trig. Method not found is retried after
        // BUS_RETRY_INTERVAL on the main thread, a local timeout is retried at once, and any other
        // error is final. On success, the UTIC actionID replaces a local id in both maps, or both
        // entries are removed for a termination. In every case that is not retried, the
        // DENM-NEXT-VERSION entry is released and the next queued version is sent, if there is
        // one.
        EventId oldId = new DenmEvent.EventId(sentDenm.getEventId()); // stored in case we have to forget a generated denm in DENM-NEXT-VERSION
        boolean eventIsLost = false;
        if (busException != null) {
            LogFactory.getLog().error("event_trig failed", busException);
            // the exception can be a remote error from the UTIC or a local BusTimeoutException
            if (busException instanceof BusRemoteException) {
                if (((BusRemoteException) busException).getCode() == -32601) { // JSON-RPC method not found
                    // Retries return before the DENM-NEXT-VERSION block, so the pending entry
                    // stays and new versions keep queueing behind the retried call.
                    LogFactory.getLog().log("event_trig try again in " + BUS_RETRY_INTERVAL + "ms");
                    new Handler(Looper.getMainLooper()).postDelayed(() -> bus.async_call("event_trig", sentDenm.toEventTrigParam(), (e, jsonElement1) -> onEventTrigResult(sentDenm, e, jsonElement1), EVENT_TRIG_TIMEOUT), BUS_RETRY_INTERVAL);
                    return;
                }
            } else if (busException instanceof BusTimeoutException) {
                // Retried with the same payload and id; given the 24 h timeout, this only follows
                // a day without an answer.
                LogFactory.getLog().log("event_trig try again now");
                bus.async_call("event_trig", sentDenm.toEventTrigParam(), (e, jsonElement1) -> onEventTrigResult(sentDenm, e, jsonElement1), EVENT_TRIG_TIMEOUT);
                return;
            }
            // the event_trig failed permanently, forget this event if the UTIC never assigned it an id
            if (sentDenm.getEventId().originatingStationID < 0) {
                // Only a local id, with station -1, is forgotten here. eventIsLost then also drops
                // the queued versions, which have no UTIC id to reuse. A final error on a UTIC id
                // keeps its entries, and the next queued version is still sent under that id.
                LogFactory.getLog().log("event_trig event is lost");
                eventIsLost = true;
                mapEmissionEvents.remove(sentDenm.getEventId());
                eventIdFromPrismUniqueId.remove(sentDenm.getMetierEventId());
            }
        } else {
            JsonObject actionIDfromUTIC = jsonElement.getAsJsonObject().getAsJsonObject("actionID");
            // UTIC assigned an id, save it now
            EventId stationId = new DenmEvent.EventId(actionIDfromUTIC.get("originatingStationID").
                    getAsLong(), actionIDfromUTIC.get("sequenceNumber").getAsLong());
            LogFactory.getLog().log("Save EventId " + stationId.toString() + " for prism event " + sentDenm.getMetierEventId());
            // A termination removes both the business-id mapping and the entry stored under the
            // returned UTIC id.
            if (sentDenm.isTermination()) {
                eventIdFromPrismUniqueId.remove(sentDenm.getMetierEventId());
                mapEmissionEvents.remove(stationId);
            } else {
                // replace negative trig by the one from the UTIC
                if (sentDenm.getEventId().originatingStationID < 0) {
                    // The local-id entry is dropped before the DENM is stored again under the UTIC
                    // id, so each event keeps a single entry.
                    mapEmissionEvents.remove(sentDenm.getEventId());
                }
                LogFactory.getLog().log("actionID generated by UTIC : " + stationId);
                eventIdFromPrismUniqueId.put(sentDenm.getMetierEventId(), stationId);

                // store the event under the id generated by the UTIC
                sentDenm.setEventId(stationId.originatingStationID, stationId.sequenceNumber);
                mapEmissionEvents.put(stationId, sentDenm);
            }
        }
        // ack the end of event_trig in DENM-NEXT-VERSION. Do not lock longer than needed
        synchronized (denmNextVersions) {
            // The lookup uses oldId because sentDenm may now carry the UTIC id. The remaining
            // queue moves to that id, so a queue under local key -1/5 continues under, say,
            // 1234/7, and its head is sent with that id.
            List<DenmEvent> nextDenmMetier = this.denmNextVersions.get(oldId);
            this.denmNextVersions.remove(oldId);
            if (nextDenmMetier != null && !nextDenmMetier.isEmpty() && !eventIsLost) {
                LogFactory.getLog().log("DENM-NEXT-VERSION : New version of DENM to send");
                DenmEvent nextDenmEvent = nextDenmMetier.get(0);
                nextDenmMetier.remove(0);
                nextDenmEvent.setEventId(sentDenm.getEventId().originatingStationID, sentDenm.getEventId().sequenceNumber);
                this.denmNextVersions.put(nextDenmEvent.getEventId(), nextDenmMetier); // replace if present
                bus.async_call("event_trig", nextDenmEvent.toEventTrigParam(), (e, jsonElement1) -> onEventTrigResult(nextDenmEvent, e, jsonElement1), EVENT_TRIG_TIMEOUT);
            }
            // notify wakes one thread waiting in parseDenmEventFrame, which checks again whether
            // any event_trig is still pending; other waiters resume after their 5 s wait timeout.
            denmNextVersions.notify();
        }

    }

    /**
     * Parses a DENM frame received from the UTIC and updates the events emitted by the tablet.
     *
     * @param payload is the bus payload.
     */
    private void parseDenmEventFrame(final JsonObject payload) {
        // Builds a DenmEvent from a UTIC DENM frame and discards positions outside ±90 latitude or
        // ±180 longitude. It then waits until no event_trig is pending, so any id swap in
        // onEventTrigResult has already happened. Only frames generated by the tablet change
        // state: a termination removes the event from both maps, and any other frame replaces the
        // entry, keeping the business id and refid of the previous one. updateRefId may then
        // override that refid from the cause codes.
        DenmEvent denmEvent = new DenmEvent();
        if (payload.has("eventGenerator")) {
            // An out-of-range eventGenerator ordinal throws here and ends this parsing thread.
            denmEvent.setSource(DenmEvent.EVENT_SOURCE.values()[payload.get("eventGenerator").getAsInt()]);
        } else {
            denmEvent.setSource(DenmEvent.EVENT_SOURCE.OTHER);
        }
        JsonObject managementContainer = payload.get("management").getAsJsonObject();
        denmEvent.setEventId(managementContainer.get("actionID").
                getAsJsonObject().get("originatingStationID").getAsLong(),
                managementContainer.get("actionID").getAsJsonObject().get("sequenceNumber").getAsLong());

        denmEvent.setDetectionTime(managementContainer.get("detectionTime").getAsLong());
        // The presence of the termination key alone marks a termination, whatever its value.
        if (managementContainer.has("termination")) {
            denmEvent.setTermination(true);
        }
        JsonObject eventPosition = managementContainer.get("eventPosition").getAsJsonObject();
        // A frame without both latitude and longitude goes no further, and nothing is stored.
        if (eventPosition.has("latitude") && eventPosition.has("longitude")) {
            denmEvent.setLatitude(eventPosition.get("latitude").getAsDouble());
            denmEvent.setLongitude(eventPosition.get("longitude").getAsDouble());
            if (denmEvent.getLatitude() > 90 ||
                    denmEvent.getLatitude() < -90 ||
                    denmEvent.getLongitude() > 180 ||
                    denmEvent.getLongitude() < -180) {
                LogFactory.getLog().log("Ingore event because does not have a valid position : " +
                        denmEvent.getLatitude() + "," + denmEvent.getLongitude());
                return;
            }
            // Altitude is in hundredths, so 12345 gives 123.45.
            denmEvent.setAltitude(((double) eventPosition.get("altitude").getAsInt()) / 100.);
            if (managementContainer.has("relevanceTrafficDirection")) {
                denmEvent.setRelevanceTrafficDirection(managementContainer.get("relevanceTrafficDirection").
                        getAsInt());
            }
            if (managementContainer.has("validityDuration")) {
                denmEvent.setValidityDuration(managementContainer.get("validityDuration").getAsInt());
            }
            if (managementContainer.has("stationType")) {
                denmEvent.setStationType(managementContainer.get("stationType").getAsInt());
            }
            if (payload.has("situation")) {
                JsonObject situation = payload.get("situation").getAsJsonObject();
                denmEvent.setInformationQuality(situation.get("informationQuality").getAsInt());
                if (situation.has("datexQuality")) {
                    denmEvent.setDatexQuality(situation.get("datexQuality").getAsInt());
                }
                JsonObject eventType = situation.get("eventType").getAsJsonObject();
                if (eventType.has("refid")) {
                    denmEvent.setRefid(eventType.get("refid").getAsString());
                }
                denmEvent.setCause(eventType.get("causeCode").getAsInt());
                denmEvent.setSubcause(eventType.get("subCauseCode").getAsInt());
            }
            if (payload.has("location")) {
                JsonObject location = payload.get("location").getAsJsonObject();
                if (location.has("eventSpeed")) {
                    denmEvent.setEventSpeed(location.get("eventSpeed").getAsJsonObject().get("speedValue").getAsDouble());
                }
                if (location.has("eventPositionHeading")) {
                    denmEvent.setEventPositionHeading(location.get("eventPositionHeading").getAsJsonObject().get("headingValue").getAsDouble());
                }
                if (location.has("roadType")) {
                    denmEvent.setRoadType(location.get("roadType").getAsInt());
                }
            }
            if (payload.has("alacarte")) {
                JsonObject alacarte = payload.get("alacarte").getAsJsonObject();
                if (alacarte.has("lanePosition")) {
                    denmEvent.setLanePosition(alacarte.get("lanePosition").getAsInt());
                }
                if (alacarte.has("roadWorks") && alacarte.has("roadWorks")) {
                    JsonObject roadWorks = alacarte.get("roadWorks").getAsJsonObject();
                    if (roadWorks.has("closedLanes")) {
                        denmEvent.setHardShoulderStatus(roadWorks.get("closedLanes").getAsJsonObject().get("hardShoulderStatus").getAsInt());
                        denmEvent.setDrivingLaneStatus(roadWorks.get("closedLanes").getAsJsonObject().get("drivingLaneStatus").getAsString());
                    }
                    if (roadWorks.has("speedLimit")) {
                        denmEvent.setSpeedLimit(roadWorks.get("speedLimit").getAsInt());
                    }
                    if (roadWorks.has("trafficFlowRule")) {
                        denmEvent.setTrafficFlowRule(roadWorks.get("trafficFlowRule").getAsInt());
                    }
                }
            }

            synchronized (denmNextVersions) {
                // Waits while any event_trig is pending, for any id and not only this one. Each
                // wait ends on notify from onEventTrigResult or after 5 s, and then the map is
                // checked again.
                while (!denmNextVersions.isEmpty()) {
                    LogFactory.getLog().log("DENM-NEXT-VERSION Pending event_trig, denm parsing wait for completion");
                    try {
                        denmNextVersions.wait(5000); // timeout just in case the event_trig thread is lost for any reason
                    } catch (InterruptedException e) {
                        LogFactory.getLog().log("DENM-NEXT-VERSION Thread interupted, exit");
                        return;
                    }
                }
            }
            LogFactory.getLog().log("Received DENM is from " + denmEvent.getSource().toString());

            if (denmEvent.getSource().equals(EVENT_SOURCE.TAB)) {
                // The removal loop below calls values().remove until it returns false, so every
                // business id mapped to this action id is dropped.
                if (denmEvent.isTermination()) {
                    // UTIC wants to remove the denm
                    while (eventIdFromPrismUniqueId.values().remove(denmEvent.getEventId())) {
                    }
                    mapEmissionEvents.remove(denmEvent.getEventId());
                    LogFactory.getLog().log("Received a termination for " + denmEvent.getEventId() + ", remove it");
                    return;
                }
                // An update for an id the tablet does not know is still stored, with no business
                // id.
                DenmEvent previousEvent = mapEmissionEvents.get(denmEvent.getEventId());
                if (previousEvent != null) {
                    denmEvent.setMetierEventId(previousEvent.getMetierEventId());
                    denmEvent.setRefid(previousEvent.getRefid());
                } else {
                    LogFactory.getLog().log("Received event is unkown from tablet");
                }
                updateRefId(denmEvent);
                LogFactory.getLog().log("replace event " + denmEvent.getEventId().originatingStationID
                        + "/" + denmEvent.getEventId().sequenceNumber
                        + " with update received from UTIC");
                mapEmissionEvents.put(denmEvent.getEventId(), denmEvent);
                LogFactory.getLog().log("denm trigger count : " + mapEmissionEvents.size());
            }
        }
    }

    /**
     * Check timeout of DENM and del them if required.
     */
    private void removeExpiredEventLoop() {
        // Every 10 s, removes DENMs whose validity has run out in UTIC ITS time. Example:
        // detection time 1,000,000 with a validityDuration of 600 s ends at 1,600,000. At
        // 1,700,000, expire is -100,000 ms, so the entry is removed together with one business-id
        // mapping that points to it.
        while (!stopped) {
            // mapEmissionEvents is a concurrent map also changed by bus callbacks and parser
            // threads, so this iteration sees a weakly consistent view of it.
            Iterator<DenmEvent> it = mapEmissionEvents.values().iterator();
            while (it.hasNext()) {
                DenmEvent denmEvent = it.next();
                long expire = (denmEvent.getDetectionTime() + (denmEvent.getValidityDuration() * 1000L))
                        - getUticTimestampITS();
                if (expire < 0) {
                    LogFactory.getLog().log("Event trigger " + denmEvent.getEventId().originatingStationID
                            + "/" + denmEvent.getEventId().sequenceNumber
                            + " is expired by " + (expire * -1) + "ms. Remove it. Detection time = " + denmEvent.getDetectionTime()
                            + " validityDuration=" + denmEvent.getValidityDuration()
                            + " current time=" + getUticTimestampITS());
                    eventIdFromPrismUniqueId.values().remove(denmEvent.getEventId());
                    it.remove();
                } else {
                    LogFactory.getLog().verb("Event trigger " + denmEvent.getEventId().originatingStationID + "/" + denmEvent.getEventId().sequenceNumber + " still valid for " + expire + "ms");
                }
            }
            try {
                Thread.sleep(10000); // 10 sec
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the refid of the DENM from the UC matching its cause and subcause.
     */
    private void updateRefId(DenmEvent denmEvent) {
        // Looks up the refid by cause and subcause, first among the emissions of the current
        // activity and then among all UCs of the configuration. The first match in iteration order
        // wins; with no match, the existing refid is kept. getConfig must return a non-null value
        // whenever the activity lookup finds nothing.
        UcTx ucTx = null;
        if (currentActivite != null) {
            for (Pair<Integer, UcTx> emission : currentActivite.getEmissions()) {
                if (emission.second.getCauseCode() != denmEvent.getCause()
                        || emission.second.getSubCauseCode() != denmEvent.getSubcause()) {
                    continue;
                }
                ucTx = emission.second;
                break;
            }
        }
        if (ucTx == null) {
            // check if a UC exist in the global configuration allowed to reply to the request
            for (UcTx uc : getConfig().getUcTx().values()) {
                if (uc.getCauseCode() != denmEvent.getCause()
                        || uc.getSubCauseCode() != denmEvent.getSubcause()) {
                    continue;
                }
                ucTx = uc;
                break;
            }
        }
        if (ucTx != null) {
            denmEvent.setRefid(ucTx.getRefId());
        }
    }

    /**
     * Builds event_trig parameters directly from a business event and returns null when there is
     * no UC or the refid is an auto DENM. Unlike createDenmEvent, it uses the event's creation
     * date as detection time and adds actionID only for ids the UTIC assigned, that is, with
     * station 0 or above.
     */
    private JsonElement toEventTrigParam(final Evenement evenement) {
        JsonObject denmRequest = new JsonObject();

        // if there is a UC declared for this event, allow its transmition
        UcTx ucTx = PrismToScoopCorresUtil.getInstance().getUcTxByNature(evenement,
                currentActivite.getEmissions());
        if (ucTx != null) {
            if (autoDenmRefid.contains(ucTx.getRefId())) {
                LogFactory.getLog().verb(ucTx.getRefId() + " is auto_denm. Do not convert");
                return null;
            }
            // set the reference id of the event
            JsonObject eventType = new JsonObject();
            eventType.addProperty("refid", ucTx.getRefId());
            eventType.addProperty("icon", ucTx.getTitle());

            denmRequest.add("eventType", eventType);
        } else {
            LogFactory.getLog().log("No corres for this event, do not convert it");
            return null;
        }
        denmRequest.addProperty("api_version", 1);

        // if the update if from this tablet, use the id in the trigger
        DenmEvent.EventId eventId = eventIdFromPrismUniqueId.get(evenement.getIdUnique());
        if (eventId != null && eventId.originatingStationID >= 0) {
            // the trigger id was set by the utic
            LogFactory.getLog().log("Update existing eventId " + eventId + " for prism event " + evenement.getIdUnique());
            JsonObject actionID = new JsonObject();
            actionID.addProperty("originatingStationID", eventId.originatingStationID);
            actionID.addProperty("sequenceNumber", eventId.sequenceNumber);
            denmRequest.add("actionID", actionID);
        } else {
            LogFactory.getLog().log("Create a new event (not an update)");
        }

        // add detection time
        denmRequest.addProperty("detectionTime",
                EmbeddedScoopCommonUtils.timestampUtcToIts(evenement.getDateCreation()));

        // tell the utic that it shall delete the event
        if (evenement.isTermine() || evenement.isAnnule()) {
            denmRequest.addProperty("termination", true);
            // When we send the termination, we don't need to keep the eventid
            eventIdFromPrismUniqueId.remove(evenement.getIdUnique());
        }

        // send the event geoloc to the trigger
        // latitude and longitude : converted from degrees to 10^(-7) degrees
        denmRequest.addProperty("positionType", "gps");
        // The position is added only when both coordinates are non-zero; positionType is sent
        // either way.
        Position pt = evenement.getLocalisation().getPositionDebut();
        if (pt.getX() != 0 && pt.getY() != 0) {
            JsonObject position = new JsonObject();
            denmRequest.add("position", position);
            // 10e6f equals 1e7, so 48.8566 degrees becomes 488566000, truncated toward zero by the
            // int cast. The confidence, orientation and altitude fields below are fixed values.
            position.addProperty("latitude", (int) (pt.getY() * 10e6f));
            position.addProperty("longitude", (int) (pt.getX() * 10e6f));
            JsonObject positionConfidenceEllipse = new JsonObject();
            position.add("positionConfidenceEllipse", positionConfidenceEllipse);
            positionConfidenceEllipse.addProperty("semiMajorConfidence", 4095);
            positionConfidenceEllipse.addProperty("semiMinorConfidence", 4095);
            positionConfidenceEllipse.addProperty("semiMajorOrientation", 3601);
            JsonObject positionModal = new JsonObject();
            position.add("altitude", positionModal);
            positionModal.addProperty("altitudeValue", 800001);
            positionModal.addProperty("altitudeConfidence", 15);
        }
        LogFactory.getLog().log("Json created : " + denmRequest);
        return denmRequest;
    }

    /**
     * Envoie les informations de supervision de la tablette
     *
     * @param envoi donnée
     */
    public void sendSupervisionData(final JsonObject envoi) {
        // Adds api_version to the caller's object itself, keeps it in lastSupervision and sends it
        // without waiting. The callback, with its 10000 ms timeout, ignores both result and error.
        LogFactory.getLog().verb("Send supervision_data_notif with tablet status");
        envoi.addProperty("api_version", 1);
        lastSupervision = envoi;
        bus.async_notify("supervision_data_notif", envoi, (result, error) -> {
        }, 10000);
    }
}
