/*
 * Captures exception stack traces into a .stacktrace file under the app's files path. Each file is
 * headed by device details, road zone, two timestamps, the exception class and the last user.
 * uncaughtException does this for crashes and then passes the same thread and throwable to the
 * handler given at construction. logException does it for caught exceptions, only in debug mode
 * unless forced, and also sends the trace to PrismLogs.
 */
package com.normetec.prismandroid.stacktraces;

import android.util.Log;

import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;

import gls.outils.GLS;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeoutException;

public class DefaultExceptionHandler implements UncaughtExceptionHandler {
	private UncaughtExceptionHandler defaultExceptionHandler;
	// constructor
	public DefaultExceptionHandler(UncaughtExceptionHandler pDefaultExceptionHandler) {
		defaultExceptionHandler = pDefaultExceptionHandler;
	}

	private static final String TAG = "UNHANDLED_EXCEPTION";
	/**
	 * Static and written into every report; if nothing sets it, the line reads null.
	 */
	public static String utilisateur;

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);

		// Marks a TimeoutException thrown on the FinalizerWatchdogDaemon thread so that the report
		// gets a distinct banner; any failure in this check is swallowed so the report is still
		// written.
		boolean finalizeTimeout = false;
		if (t != null) {
			try {
				if (GLS.egal(t.getName(), "FinalizerWatchdogDaemon") && e instanceof TimeoutException) {
					finalizeTimeout = true;
				}
			}
			catch (Exception e2) {}
		}

		try {
			// A random suffix from 0 to 99998 is added to the name, so reports usually get
			// separate files.
			int rnd = new Random().nextInt(99999);
			String filename = G.APP_VERSION + "-" + Integer.toString(rnd);

			Log.d(TAG, "Writing unhandled exception to: " + G.FILES_PATH + "/" + filename+ ".stacktrace");
			BufferedWriter bos = new BufferedWriter(new FileWriter(G.FILES_PATH + "/" + filename+ ".stacktrace"));
			bos.write(G.ANDROID_VERSION + "\n");
			bos.write(G.PHONE_MODEL + "\n");
			bos.write(ConfigurationControleurFactory.getInstance().getZoneRoutiere()+ "\n");
			bos.write(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()) + "\n");
			bos.write(e.getClass().getSimpleName() + "\n");
			bos.write("Date de l'exception : " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()) + "\n");
			bos.write("Dernier utilisateur connecté : " + utilisateur + "\n");
			if (finalizeTimeout) {
				bos.write( "\nERREUR FATALE OU PAS FINALIZE TIMEOUT INTERCEPT !!!\n\n");
			} else {
				bos.write("\nERREUR FATALE !!!\n\n");
			}
			bos.write(result.toString());
			
			bos.flush();
			bos.close();
		} catch (Exception ebos) {
			ebos.printStackTrace();
		}
		Log.d(TAG, result.toString());
		// Runs last, after the file is closed or its write has failed, so the report is on disk
		// before the previous handler acts.
		defaultExceptionHandler.uncaughtException(t, e);
	}
	

	public static void logException(Throwable e) {
		logException(e,false);
	}
		
	public static void logException(Throwable e, boolean afficheSiNonDebug) {
		
		// With afficheSiNonDebug false, nothing is written or logged unless the configuration's
		// debug flag is on; the one-argument overload always takes this path.
		if(!afficheSiNonDebug) {
			if(!ConfigurationControleurFactory.getInstance().getDebug()){
				return;
			}
		}
		
		
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);
		try {
			int rnd = new Random().nextInt(99999);
			String filename = G.APP_VERSION + "-" + Integer.toString(rnd);

			Log.d(TAG, "Writing unhandled exception to: " + G.FILES_PATH + "/" + filename+ ".stacktrace");
			BufferedWriter bos = new BufferedWriter(new FileWriter(G.FILES_PATH + "/" + filename+ ".stacktrace"));
			bos.write(G.ANDROID_VERSION + "\n");
			bos.write(G.PHONE_MODEL + "\n");
			bos.write(ConfigurationControleurFactory.getInstance().getZoneRoutiere()+ "\n");
			bos.write(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()) + "\n");
			bos.write(e.getClass().getSimpleName() + "\n");
			bos.write("Date de l'exception : " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()) + "\n");
			bos.write("Dernier utilisateur connecté : " + utilisateur + "\n");
			bos.write("\nCette erreur n'a pas causé l'arrêt de l'application\n\n");
			bos.write(result.toString());
			bos.flush();
			bos.close();
		} catch (Exception ebos) {
			ebos.printStackTrace();
		}
		PrismLogs.log("Exception rencontrée : " + result.toString());
	}

}
