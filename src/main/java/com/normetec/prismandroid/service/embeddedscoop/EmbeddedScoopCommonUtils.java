/*
 * Static helpers for the embedded SCOOP module, built around device state and connectivity.
 * Folders under external storage hold the configuration and update files. Permission, service and
 * emulator checks guard other calls. Wi-Fi helpers return the gateway address, SSID and MAC
 * address, with fixed values on an emulator. Battery level, disk use, GPS freshness and a ping of
 * the web service are the readings TabletMonitor reports, and updateUticStatusImage turns bus,
 * ITS-G5 and position-provider state into an icon posted to the main thread. Two inverse functions
 * shift timestamps between the ITS epoch and the Unix epoch, leap seconds included; no mutable
 * state is kept.
 */
package com.normetec.prismandroid.service.embeddedscoop;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.service.embeddedscoop.beans.Ua;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.tallevio.prismandroid.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("MissingPermission")
public class EmbeddedScoopCommonUtils {
    /**
     * Millisecond offset of the ITS epoch from the Unix epoch, added in timestampItsToUtc and
     * subtracted in timestampUtcToIts.
     */
    public static final long START_OF_2004 = 1072915200000l; // 01/01/2004 à 0h00
    /**
     * Request code passed to requestPermissions in checkPermission; the activity's
     * permission-result callback receives the same code.
     */
    private final static int PERMISSION_REQUEST = 0x1321;
    public static final String FILENAME_CURRENT_CONFIG_JSON = "config.json";
    public static final String FILENAME_UPDATE_CONFIG_JSON = "update.json";
    public static final String FILENAME_APPLIST_CONFIG_JSON = "applist.json";
    /**
    	Résultat de getBatteryStatus.
     */
	public static class BatteryState {
		/**
		 * Charge restante
		 */
		public int battPercent;
		/**
		 * Branché ou sur batterie
		 */
		public boolean plugged;
	}

    /**
     * Leap-second count applied by the two timestamp conversions, as 5 × 1000 = 5000 ms.
     */
    public static final int LEAP_SECONDS_SINCE_2004 = 5;
    /**
        Renvoie le dossier de fichiers de configuration.
    */
    public static File getFileParentDirectory() {
        // mkdirs runs on every call so callers can write straight away; its result is not checked,
        // so an existing folder is not an error.
        File folder = new File(Environment.getExternalStorageDirectory(), "scoop_in_prism");
        folder.mkdirs();
        return folder;
    }
    /**
        Renvoie le dossier des mises à jour.
    */
    public static File getFileUpdateDirectory() {
        // Going through getFileParentDirectory creates the parent folder first, so the nested
        // mkdirs has a place to work.
        File folder = new File(getFileParentDirectory(), "update");
        folder.mkdirs();
        return folder;
    }
    /**
        @return true est la position passée est valide (au sens de renseignée) et si elle est suffisamment récente.
    */
    public static boolean isValidGpsPosition(Location location, int validiteMs) {
        // Uses the wall clock; the three-argument overload takes the current time as a parameter
        // instead.
        return isValidGpsPosition(location, validiteMs, System.currentTimeMillis());
    }

    public static boolean isValidGpsPosition(Location location, int validiteMs, long currentTimeMs) {
        // location must be non-null. The age test is strict: a fix at 1000 ms checked at 6000 ms
        // with validiteMs 5000 has age 5000 and is rejected. NaN or exactly zero coordinates also
        // count as unset.
        long age = currentTimeMs - location.getTime();
        return
            age < validiteMs
            && !Double.isNaN(location.getLongitude())
            && !Double.isNaN(location.getLatitude())
            && location.getLongitude() != 0.0
            && location.getLatitude() != 0.0;
    }

    public static String getHttpUserAgent(Context context) {
        try {
            // A checked lookup failure is rethrown unchecked, so callers get a RuntimeException
            // rather than a fallback string.
            return "PRSIM_WITH_SCOOP v" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (Exception ex) {
            throw new RuntimeException("Error getting user agent", ex);
        }
    }

    public static int getTabletDiskUsagePercent() {
        // Available bytes are the ones the app may use. For example, 64 GB total with 16 GB
        // available gives round(100 × 48 / 64) = 75.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long totalBytes = stat.getTotalBytes();
        long freeBytes = stat.getAvailableBytes();
        return (int)Math.round(100. * (totalBytes - freeBytes) / totalBytes);
    }

    public static List<String> getMissingPermission(Context context) {
        // Lists fine location first, then external-storage write; an empty list means both are
        // granted.
        List<String> l = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            l.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            l.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return l;
    }

    /**
        @param whenMissing méthode à appeler si la permission n'est pas donnée (si = null, une demande de permissions est faite).
    */
    public static void checkPermission(Activity activity, Runnable onGranted, Runnable whenMissing) {
        // Three outcomes: all granted runs onGranted; otherwise a null whenMissing triggers a
        // system request for only the missing permissions, else whenMissing runs and nothing is
        // requested.
        List<String> l = getMissingPermission(activity);
        if (l.isEmpty())
            onGranted.run();
        else if (whenMissing == null)
            ActivityCompat.requestPermissions(activity, l.toArray(new String[] {}), PERMISSION_REQUEST);
        else
            whenMissing.run();
    }

    public static boolean isMyServiceRunning(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // serviceName must be the fully qualified class name, because it is compared with equals
        // against each running component's class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    /**
        Fait un ping sur le serveur de config.
        Ne pas utiliser dans un thread ui.
        @param serveurUrl : ex : "https://config.example"
    */
    public static boolean checkWebServiceConnection(String serveurUrl) {
        try {
            // The caller blocks 250 ms before every ping, plus up to 5 s to connect and 5 s to
            // read, so the worst case is about 10.25 s. An interrupt during the sleep ends up in
            // the catch and returns false.
            Thread.sleep(250);

            String url = serveurUrl + "/scoop/ping";
            LogFactory.getLog().log("Ping URL : " + url);

            HttpURLConnection urlc = (HttpURLConnection)(new URL(url).openConnection());
            urlc.setConnectTimeout(5000);
            urlc.setReadTimeout(5000);
            urlc.connect();
            // Only status 200 counts as reachable; any other code, or any exception, yields false.
            boolean ok = urlc.getResponseCode() == HttpURLConnection.HTTP_OK;
            urlc.disconnect();
            return ok;
        }
        catch (Exception ex) {
            LogFactory.getLog().error("Error testing server connection : " + ex.getMessage(), ex);
            return false;
        }
    }

    private static boolean isCircuitValidUAs(long codeClient, Ua ua) {
        if (codeClient == ua.getId())
            return true;
        if (!ua.getEnfants().isEmpty()) {
            for (Ua enfant : ua.getEnfants()) {
                if (enfant.getId() == codeClient)
                    return true;
            }
        }

        return false;
    }

    /**
     * Thresholds are strict and each band rounds to its own step. For example, 2600 gives
     * round(5.2)/2. = "2.5km", 1300 gives round(6.5)/5. = "1.4km", 420 gives "400m" and 147 gives
     * "150m". The km values print as doubles, so exactly 2000 gives "2.0km".
     */
    public static String distanceToString(double distance) {
        if (distance > 2000)
            return "" + (Math.round(distance / 500) / 2.) + "km";
        if (distance > 1000)
            return "" + (Math.round(distance / 200) / 5.) + "km";
        if (distance > 150)
            return "" + (Math.round(distance / 100) * 100) + "m";
        return "" + (Math.round(distance / 10) * 10) + "m";
    }

    public static String getUticHostname(Context context) {
        if (isEmulator())
            return "10.0.2.2";

        WifiManager wm = (WifiManager)context.getSystemService(Service.WIFI_SERVICE);
        return Formatter.formatIpAddress(wm.getDhcpInfo().gateway);
    }

    /**
        Renvoie la SSID si on est connecté en wifi.
    */
    public static String getWifiSsid(Context context) {
        if (isEmulator())
            return "Android Emulator";

        WifiManager wm = (WifiManager)context.getSystemService(Service.WIFI_SERVICE);
        // The platform wraps UTF-8 SSIDs in double quotes and reports placeholders in angle
        // brackets when no SSID is available. The quotes are stripped, and empty or bracketed
        // values become null.
        String ssid = wm.getConnectionInfo().getSSID();
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        if (ssid.isEmpty() || ssid.startsWith("<") && ssid.endsWith(">"))
            ssid = null;
        return ssid;
    }

    public static boolean isEmulator() {
        // Heuristics on build properties; matching any single one is enough to treat the device as
        // an emulator.
        return Build.FINGERPRINT.startsWith("generic")
            || Build.FINGERPRINT.startsWith("unknown")
            || Build.MODEL.contains("google_sdk")
            || Build.MODEL.contains("Emulator")
            || Build.MODEL.contains("Android SDK built for x86")
            || Build.MANUFACTURER.contains("Genymotion")
            || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
            || "google_sdk".equals(Build.PRODUCT);
    }

    /**
        Renvoie l'adresse MAC du wifi.
    */
    public static String getWifiMacAddr(Context context) {
        // An emulator gets a fixed string and never reaches the preference or interface lookup.
        if (isEmulator())
            return "EM:UL:AT:OR:AN:DR";

        try {
			// From Android 13 only the "macaddress" preference is read, and an empty string is
			// returned when it is absent, without scanning interfaces.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// A partir d'Android 13, on utilise uniquement
				// la préférence "macaddress"
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
				return sharedPref.getString("macaddress", "");
			}
			else {
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
				// Below Android 13 a non-empty stored preference takes precedence over the
				// hardware address.
				String macAddress = sharedPref.getString("macaddress", "");
				if (macAddress.length() > 0) {
					return sharedPref.getString("macaddress", "");
				}

	            // Looks for the interface named wlan0, ignoring case, and formats each byte as two
	            // uppercase hex digits joined by colons, so {0x0A, 0x1B} gives "0A:1B". A null
	            // hardware address yields an empty string.
	            for (NetworkInterface ntwInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
	                if (ntwInterface.getName().equalsIgnoreCase("wlan0")) {
	                    byte[] macBytes = ntwInterface.getHardwareAddress();
	                    if (macBytes == null) {
	                        return "";
	                    }

	                    StringBuilder res1 = new StringBuilder();
	                    for (Byte b : macBytes) {
	                        res1.append(String.format("%02X:",b));
	                    }
	                    if (res1.length() > 0) {
	                        res1.deleteCharAt(res1.length() - 1);
	                    }
	                    return res1.toString();
					}
				}
			}
        } catch (Exception ex){
        }
        // Reached when no wlan0 interface exists or any lookup throws, on any Android version.
        return "F2:00:00:00:00:00";
    }

	/**
	 * Update le visuel de l'état de l'Utic
	 * (utic_nok si non connecté, utic_warn si la position ne vient pas du GPS utic, utic_ok sinon)
	 * @param imageUticStatus image de l'icône UTIC
	 */
	public static void updateUticStatusImage(final ImageView imageUticStatus) {
		// A null view is ignored silently.
		if (imageUticStatus != null) {
			try {
				// When embedded SCOOP is active, the icon is nok unless the bus is connected and
				// itsg5 equals 1. Otherwise it is warn when the last position is missing or from
				// another provider than ScoopUticGpsProvider, and ok otherwise.
				if (ConfigurationControleurFactory.getInstance().isEmbeddedScoopActive() ) {
					Location position = PrismLocationManager.getInstance().getLastPosition();
					boolean reject = position == null || !position.getProvider().equals("ScoopUticGpsProvider");
					int img = EmbeddedScoopService.getInstance().isBusConnected() && (EmbeddedScoopService.getInstance().getUticStatus().getItsg5()==1) ? (reject ? R.drawable.utic_warn : R.drawable.utic_ok) : R.drawable.utic_nok;
					// State is read on the calling thread, but view changes are posted to the main
					// looper, so this method can be called from any thread.
					new Handler(Looper.getMainLooper()).post(() -> {
						imageUticStatus.setVisibility(View.VISIBLE);
						imageUticStatus.setImageResource(img);
					});
				}
				else {
					new Handler(Looper.getMainLooper()).post(() -> {
						imageUticStatus.setVisibility(View.GONE);
					});
				}
			} catch (Throwable e) {
				Log.e("ESCOOPCOUTILS","Erreur update utic status image", e);
			}
		}
	}

    public static BatteryState getBatteryStatus(Context context) {
        // Registering a null receiver for this sticky broadcast returns the last battery intent
        // without keeping a registration.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        BatteryState res = new BatteryState();
        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // plugged reflects charging or full status, not the power source, so a plugged-in device
        // that is not charging reads false.
        res.plugged = chargePlug == BatteryManager.BATTERY_STATUS_CHARGING || chargePlug == BatteryManager.BATTERY_STATUS_FULL;

        // Level is scaled to a percentage in float arithmetic: level 45 on a scale of 50 gives 90.
        res.battPercent = Math.round(100.f * batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1));

        return res;
    }

	/**
	 * Conversion d'un timestamp ITS en timestamp UTC (secondes intercalaires comprises)
	 * @param timestampItsToUtc timestamp exprimé dans l'époque ITS (2004)
	 * @return timestamp UTC (à partir du 01/01/1970)
	 */
    public static long timestampItsToUtc(long timestampItsToUtc) {
        // ITS 0 maps to START_OF_2004 - 5000 ms; timestampUtcToIts applies the exact inverse, so a
        // round trip returns the input.
        timestampItsToUtc += START_OF_2004;
        timestampItsToUtc -= 1000l * LEAP_SECONDS_SINCE_2004;
        return timestampItsToUtc;
    }

	/**
	 * Conversion inverse de timestampItsToUtc
	 * @param timestampUtcToIts timestamp au format UTC (à partir du 01/01/1970)
	 * @return timestamp exprimé dans l'époque ITS (2004)
	 */
    public static long timestampUtcToIts(long timestampUtcToIts) {
        timestampUtcToIts += 1000l * LEAP_SECONDS_SINCE_2004;
        timestampUtcToIts -= START_OF_2004;
        return timestampUtcToIts;
    }
}
