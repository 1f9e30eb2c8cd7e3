/*
 * Writes debug messages to rotating text files in a log directory and uploads those files by HTTP
 * POST. init must run first: on its first call it fixes the directory, and every call sets the
 * zone used in new file names and the activated flag. While the flag is off, log writes only to
 * logcat. Otherwise it appends to currentFile and starts a new file once the old one passes
 * MAX_SIZE. uploadLogs2 locks on the same dir, clears currentFile, posts each .logs.txt file and
 * renames it. The other methods gather device, package, network and airplane-mode details and pass
 * them to log.
 */
package com.normetec.prismandroid.logs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.normetec.prismandroid.service.HttpClientBuilder;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.stacktraces.G;
import com.normetec.prismandroid.stacktraces.DefaultExceptionHandler;
import com.normetec.prismandroid.stacktraces.ExceptionHandler;
import com.normetec.prismandroid.vue.util.PrismUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Une classe qui enregistre les événements à des fins de mise au point. On enregistre un certain nombre de log, puis on peut être amené à se synchroniser
 * pour les envoyer.
 * 
 *
 */

public class PrismLogs {

	private static final String TAG = "PrismLogs";
	private static File dir;
	private static File currentFile;
	private static boolean activated;
	private static String imei;
	private static String zoneRoutiere;
	/**
	 * This is the rotation threshold in bytes: 500*1024 = 512000. It is checked after a write, so
	 * a file ends just above this size, not below it.
	 */
	private static final long MAX_SIZE=500*1024;


	public static void log(String message) {
		log(message,null);
	}

	public static void log(String message, Throwable e) {
		// activated is set only in init, after dir exists, so when it is true the synchronized
		// block below has a non-null lock.
		if (!activated) {
			Log.d(TAG, message);
			return;
		}
		String date=date();

		synchronized (dir) {
			Log.d(TAG, message);
			if (currentFile==null) {
				// A new name joins imei, the zone and the timestamp taken before the lock, and
				// ends in .logs.txt, the suffix uploadLogs2 filters on.
				currentFile=new File(dir, imei+"-"+zoneRoutiere+"-"+date+".logs.txt");
			}

			// Log le fichier de Log
			try {
				// The file is opened in append mode. Each call adds a block: platform version,
				// phone model, zone, two timestamps, the message and, when e is given, its class
				// name and stack trace.
				FileWriter fw=new FileWriter(currentFile, true);
				fw.write(G.ANDROID_VERSION+"\n");
				fw.write(G.PHONE_MODEL+"\n");
				fw.write(ConfigurationControleurFactory.getInstance().getZoneRoutiere()+"\n");
				fw.write(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date())+"\n");
				fw.write("Date de l'exception : "+new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date())+"\n");
				fw.append(message).append("\n");
				if (e!=null) {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					fw.write(e.getClass().getSimpleName()+"\n");
					fw.append(sw.toString());
				}
				fw.flush();
				fw.close();


			} catch (IOException e1) {
				e1.printStackTrace();
				DefaultExceptionHandler.logException(e1);
			}

			// Si la taille du fichier est trop grande, on passe à un nouveau fichier
			if (currentFile.length()>MAX_SIZE) {
				currentFile=null;
			}
		}
	}

	public static final SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH-mm-ss-SSS",Locale.FRANCE);
	private static String date() {
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}

	public static String getDir() {
		return dir.getAbsolutePath();
	}
	/**
	 * Initialise les logs
	 * @param logsDir
	 * @param zoneRoutiere
	 * @param activated
	 */
	public static void init(String logsDir, String zoneRoutiere, boolean activated) {
		// Only the first call creates the directory and prunes old files. Later calls keep dir and
		// currentFile and update only the zone and the flag below.
		if (dir==null) {
			dir=new File(logsDir);
			dir.mkdirs();
			currentFile=null;
			TelephonyManager phoneMgr=(TelephonyManager)PrismUtils.getPrismContext().getSystemService(Context.TELEPHONY_SERVICE);
			imei="";
			PrismUtils.deleteOldFiles(logsDir, 15);
		}

		// A new zone appears only in the name of the next file created, because the current file
		// keeps its name.
		PrismLogs.zoneRoutiere=zoneRoutiere;
		PrismLogs.activated=activated;
	}

	public static boolean initialised() {
		return dir!=null;
	}

	public static void uploadLogs() {

		ExceptionHandler.submitLogs();
	}

	public static String getURLLogs() {
		return PrismUtils.getString("mce.config.monitoring.logs.url","https://monitoring.example/logs.php");
	}
	public static String getURLStacktraces() {
		return PrismUtils.getString("mce.config.monitoring.stacktraces.url","https://monitoring.example/stacktraces.php");
	}



	/**
	 * Synchronise tous les fichiers contenant des logs vers le site de monitoring
	 */
	public static void uploadLogs2() {
		Log.d(TAG,"Looking for logs in: " + dir.getAbsolutePath());
		String[] dirfileList;
		// The listing and the currentFile reset happen under the same lock as log, so later
		// messages go to a fresh file and not to one being sent.
		synchronized (dir) {
			FilenameFilter filter=new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.endsWith(".logs.txt");
				}
			};
			dirfileList=dir.list(filter);
			currentFile=null;

		}
		// dir.list returns null when the directory cannot be read, and then nothing is sent.
		if (dirfileList!=null && dirfileList.length>0) {
			Log.d(TAG,"Found " + dirfileList.length + " log file(s)");

			File file;
			for (int i = 0; i < dirfileList.length; i++) {
				try {
					file=new File(dir, dirfileList[i]);
					StringBuilder text = new StringBuilder();
					String line;
					BufferedReader br = new BufferedReader(new FileReader(file));
					while ((line = br.readLine()) != null) {
						text.append(line);
						text.append(System.getProperty("line.separator"));
					}
					br.close();
					OkHttpClient client=HttpClientBuilder.build();
					FormBody formBody = new FormBody.Builder()
							.add("log", text.toString())
							.add("name", file.getName())
							.build();
					Request request=new Request.Builder()
							.url(getURLLogs())
							.post(formBody)
							.build();
					// execute blocks until the server answers, and try-with-resources closes the
					// response. A non-success HTTP status does not throw here, so the file is
					// still renamed.
					try (Response response = client.newCall(request).execute()) {
						Log.d(TAG,"logfile "+file.getName()+" sent to "+getURLLogs());
					}
					// The .sent suffix keeps the file out of the next listing. A file whose read
					// or request threw keeps its name and is tried again on the next run.
					file.renameTo(new File(dir, file.getName()+".sent"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	public static void logStartupInformation() {
		log("onCreate de PrismAndroidActivity... type de tablette="+Build.MODEL+" version android"+Build.VERSION.RELEASE);
		PackageManager manager=PrismUtils.getPrismContext().getPackageManager();
		try {
			PackageInfo packageInfo=manager.getPackageInfo(PrismUtils.getPrismContext().getPackageName(),0);
			log("Version de l'application : "+packageInfo.versionName+"code="+packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void logTelephonyStatus() {
		try {
			TelephonyManager tm=(TelephonyManager)PrismUtils.getPrismContext().getSystemService(Context.TELEPHONY_SERVICE);

			ConnectivityManager conMgr = (ConnectivityManager) PrismUtils.getPrismContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			// getNetworkInfo can return null. The calls below then throw, and the catch logs a
			// fixed message in place of the status.
			NetworkInfo networkInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			String state=networkInfo.getDetailedState().name();
			String type=networkTypeName(tm.getNetworkType());
			String operator=tm.getNetworkOperatorName();
			String country=tm.getNetworkCountryIso();
			String simstate=simStateName(tm.getSimState());
			String extraInfo=networkInfo.getExtraInfo();
			String failReason=networkInfo.getReason();

			StringBuffer buffer=new StringBuffer("Etat actuel du réseau : ");
			buffer.append("state=").append(state);
			buffer.append(", type=").append(type);
			buffer.append(", operatorName=").append(operator);
			buffer.append(", country=").append(country);
			buffer.append(", simstate=").append(simstate);
			buffer.append(", extraInfo=").append(extraInfo);
			buffer.append(", failReason=").append(failReason);

			log(buffer.toString());
		} catch (Exception e) {
			log("impossible de tracer l'état de la 3G");
		}
	}

	private static String simStateName(int simState) {
		switch (simState) {
		case TelephonyManager.SIM_STATE_ABSENT:
			return "SIM_STATE_ABSENT";
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			return "SIM_STATE_NETWORK_LOCKED";
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			return "SIM_STATE_PIN_REQUIRED";
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			return "SIM_STATE_PUK_REQUIRED";
		case TelephonyManager.SIM_STATE_READY:
			return "SIM_STATE_READY";
		case TelephonyManager.SIM_STATE_UNKNOWN:
			return "SIM_STATE_UNKNOWN";

		default:
			return "OTHER";
		}
	}

	private static String networkTypeName(int networkType) {
		// Several codes share the 3G label, and any code not listed falls through to OTHER?!.
		switch (networkType) {
		case 0:
			return "UNKNOWN";
		case 1:
			return "GPRS";
		case 2:
			return "EDGE";
		case 3:
		case 8:
		case 9:
		case 10:
		case 15:
			return "3G";
		case 13:
			return "4G";

		default:
			break;
		}
		return "OTHER?!";
	}

	public static void logAirplane(Context context) {
		// When the mode is on, it is logged, reported as an AirplaneModeActivatedException and
		// switched off. A failed switch is only logged inside desactivateAirPlaneMode.
		if (AirplaneModeManager.isAirplaneModeOn(context)) {
			log("ATTENTION : MODE AVION ACTIVE !");
			DefaultExceptionHandler.logException(new AirplaneModeManager.AirplaneModeActivatedException());
			AirplaneModeManager.desactivateAirPlaneMode(context);
		} else {
			log("Mode avion d\ufffdsactiv\ufffd...ok");
		}
	}

}
