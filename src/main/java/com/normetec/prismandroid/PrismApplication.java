/*
 * Application subclass that stores itself in a static field when constructed, so code elsewhere
 * can get a Context without being passed one. At startup on Android 8 and later it registers the
 * airplane-mode receiver. It also finds the current activity and restarts the whole app, taking
 * the activity from PrismAndroidActivity.getInstance() and ending with the process exiting.
 */
package com.normetec.prismandroid;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.normetec.prismandroid.logs.AirplaneModeManager;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismandroid.vue.util.PrismUtils;

public class PrismApplication extends Application {

	private static String LOGCAT_TAG = "PrismApplication";

	static {
		// Runs at class load and lifts StrictMode's disk and network penalties for the thread that
		// loads this class; a failure is only logged.
		try {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		} catch (Throwable th) {
			Log.e(LOGCAT_TAG, "err strictmode", th);
		}
	}

	private static PrismApplication instance;

	public static Context getContext() {
		return instance;
	}

	public PrismApplication() {
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// From Android 8 on, the manifest's receiver no longer gets the airplane mode change: it is registered here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(new AirplaneModeManager(), new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		}
	}

	public static Activity getActivity() {
		return getActivity(null);
	}

	/**
	 * A Context that is an Activity is returned as is; any other Context, or null, falls back to
	 * the instance held by PrismAndroidActivity, which may itself be null.
	 */
	public static Activity getActivity(Context activity) {
		if (activity != null && activity instanceof Activity) {
			return (Activity) activity;
		} else if (PrismAndroidActivity.getInstance() != null) {
			return PrismAndroidActivity.getInstance();
		}
		return null;
	}

	public static void relancer() {
		relancer(PrismAndroidActivity.getInstance());
	}

	/**
	 * The activity must be non-null, because its package manager and package name build the launch
	 * intent.
	 */
	private static void relancer(PrismAndroidActivity prismAnd) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			// Relance programmée par alarme puis arrêt du processus
			Intent i = prismAnd.getPackageManager().getLaunchIntentForPackage(prismAnd.getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent mPendingIntent = PendingIntent.getActivity(instance, 123456, i,
					PrismUtils.getPendingIntentFlags(PendingIntent.FLAG_CANCEL_CURRENT));
			AlarmManager mgr = (AlarmManager) prismAnd.getSystemService(Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
			prismAnd.finishAffinity();
			Runtime.getRuntime().exit(0);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			PackageManager pm = prismAnd.getPackageManager();
			Intent intent = pm.getLaunchIntentForPackage(prismAnd.getPackageName());
			ComponentName componentName = intent.getComponent();
			// Builds an intent that starts the launcher component as the root of a cleared task;
			// it is started before the process exits.
			Intent mainIntent = Intent.makeRestartActivityTask(componentName);
			prismAnd.startActivity(mainIntent);
			Runtime.getRuntime().exit(0);
		} else {
			prismAnd.initialiser();
			prismAnd.clear();
			prismAnd.restart();
		}
	}

	/**
	 * Runs the restart on a new thread, skips it when no activity exists, and logs any exception
	 * instead of letting it end that thread.
	 */
	public static void relancerAvecThread() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {

				if (PrismAndroidActivity.getInstance() != null) {
					try {
						PrismApplication.relancer();
					} catch (Exception e) {
						Log.e(LOGCAT_TAG, "Erreur restart prism", e);
					}
				} else {
					Log.e(LOGCAT_TAG, "ACT NULL QUIT PREF");
				}
			}
		});

		t.start();
	}
}
