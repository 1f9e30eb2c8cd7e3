/*
 * Installs a process-wide uncaught exception handler and uploads report files saved by earlier
 * runs. register fills the shared static fields of G (app version, package, trace folder, device
 * model and Android release) and prunes the folder. It then scans for pending ".stacktrace" files
 * and puts a DefaultExceptionHandler in front of the existing default handler. Finally it starts a
 * thread that posts each report. Each report's first five lines become form fields, and the whole
 * file becomes the body. The form is POSTed to G.URL, then the file is renamed with ".archive" so
 * later scans skip it. The file-name lists are cached in static fields after the first scan.
 */
package com.normetec.prismandroid.stacktraces;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.service.HttpClientBuilder;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ExceptionHandler {

	public static String TAG = "com.nullwire.trace.ExceptionsHandler";


	/**
	 * Result of the first successful scan. Later calls reuse it without rescanning, so files
	 * written after that scan are not seen until the process restarts.
	 */
	private static String[] stackTraceFileList = null;
	private static String[] logsFileList = null;

	/**
	 * Returns true when at least one ".stacktrace" file was pending at this call. The upload
	 * thread is started either way.
	 */
	public static boolean register(Context context) {
		Log.i(TAG, "Registering default exceptions handler");

		PackageManager packMan = context.getPackageManager();
		boolean found_stacktrace = false;

		PackageInfo packInfo;
		try {
			packInfo = packMan.getPackageInfo(context.getPackageName(), 0);


			G.APP_VERSION = packInfo.versionName;
			G.APP_PACKAGE = packInfo.packageName;
			G.FILES_PATH = RessourcesControleurFactory.getInstance().getCheminRepertoireStockage() + "stacktraces" + File.separator;
			(new File(G.FILES_PATH)).mkdirs();
			G.PHONE_MODEL = Build.MODEL;
			G.ANDROID_VERSION = Build.VERSION.RELEASE;

			// Pruning runs before the scan below, so files it removes are never uploaded.
			PrismUtils.deleteOldFiles(G.FILES_PATH, 15);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Log.i(TAG, "TRACE_VERSION: " + G.TraceVersion);
		Log.d(TAG, "APP_VERSION: " + G.APP_VERSION);
		Log.d(TAG, "APP_PACKAGE: " + G.APP_PACKAGE);
		Log.d(TAG, "FILES_PATH: " + G.FILES_PATH);
		Log.d(TAG, "URL: " + G.URL);


		// This scan fills the cache that the upload thread reuses, so the returned flag describes
		// the same files that thread sends.
		String[] list = searchForStackTraces();
		if ((list != null) && (list.length > 0)) {


			found_stacktrace = true;
		}

		// The previous default handler, possibly null, is handed to the new
		// DefaultExceptionHandler. On a repeated register call it is already that type and is left
		// as is.
		Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
		if (currentHandler != null) {
			Log.d(TAG, "current handler class=" + currentHandler.getClass().getName());
		}

		// don't register again if already registered
		if (!(currentHandler instanceof DefaultExceptionHandler)) {
			// Register default exceptions handler
			Thread.setDefaultUncaughtExceptionHandler(
					new DefaultExceptionHandler(currentHandler));
		}
		// Submit traces
		new Thread() {

			// Uploads do blocking network I/O, so they run on their own thread and register
			// returns without waiting.
			@Override
			public void run() {
				submitStackTraces();
			}

		}.start();

		return found_stacktrace;
	}

	/**
	 * Sets the global collection URL before the main overload logs it and the upload thread posts
	 * to it. Both submit methods use this URL.
	 */
	public static void register(Context context, String url) {
		Log.i(TAG, "Registering default exceptions handler: " + url);
		G.URL = url;
		register(context);
	}

	/**
	 * Matches only names ending in ".stacktrace", so archived files are excluded. File.list
	 * returns null on an I/O error, and a null result is not cached, so the next call scans again.
	 */
	private static String[] searchForStackTraces() {
		if (stackTraceFileList != null) {
			return stackTraceFileList;
		}
		File dir = new File(G.FILES_PATH + "/");

		dir.mkdirs();  // create folder if it does not exist


		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".stacktrace");
			}
		};

		stackTraceFileList = dir.list(filter);
		return stackTraceFileList;
	}

	/**
	 * Same scan as searchForStackTraces but for ".logs.txt" names in G.FILES_PATH, with its own
	 * separate cache.
	 */
	private static String[] searchForLogs() {
		if (logsFileList != null) {
			return logsFileList;
		}
		File dir = new File(G.FILES_PATH + "/");

		dir.mkdirs();  // create folder if it does not exist


		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".logs.txt");
			}
		};

		logsFileList = dir.list(filter);
		return logsFileList;
	}

	/**
	 * Each file is handled in its own try block, so one failure does not stop the others. A file
	 * is renamed only after its POST call returns without throwing.
	 */
	public static void submitStackTraces() {


		Log.d(TAG, "Looking for exceptions in: " + G.FILES_PATH);
		// Try to create reports on all stored stack traces
		String[] list = searchForStackTraces();
		if ((list != null) && (list.length > 0)) {

			Log.d(TAG, "Found " + list.length + " stacktrace(s)");

			for (int i = 0; i < list.length; i++) {
				try {
					// Read contents of stacktrace

					String filePath = G.FILES_PATH + "/" + list[i];
					// The version is the name text before the first hyphen. For example
					// "2.1-77.stacktrace" gives "2.1", and a name with no hyphen gives the whole
					// name.
					String version = list[i].split("-")[0];

					Log.d(TAG, "Stacktrace in file '" + filePath + "' belongs to version "
							+ version);

					StringBuilder contents = new StringBuilder();
					BufferedReader input = new BufferedReader(new FileReader(filePath));
					String line = null;
					String android_version = null;
					String phone_model = null;
					String zr = null;
					String date = null;
					String etype = null;
					// The first five lines fill, in order, the Android version, phone model, zr,
					// date and exception type. Every line, headers included, is also appended to
					// the body. A file shorter than five lines leaves the later fields null.
					while ((line = input.readLine()) != null) {
						if (android_version == null) {
							android_version = line;
						} else if (phone_model == null) {
							phone_model = line;
						} else if (zr == null) {
							zr = line;
						} else if (date == null) {
							date = line;
						} else if (etype == null) {
							etype = line;
						}
						contents.append(line);
						contents.append(System.getProperty("line.separator"));
					}
					input.close();
					String stacktrace = contents.toString();


					// Transmit stack trace with POST request
					OkHttpClient okHttpClient = HttpClientBuilder.build(true);

					// The stacktrace field carries the whole file, including the five header lines
					// sent separately.
					FormBody body = new FormBody.Builder()
							.add("package_name", G.APP_PACKAGE)
							.add("package_version", version)
							.add("phone_model", phone_model)
							.add("android_version", android_version)
							.add("zr", zr)
							.add("date", date)
							.add("etype", etype)
							.add("stacktrace", stacktrace)
							.build();

					// The response is closed by try-with-resources. Any call that completes,
					// whatever its HTTP status, goes on to the rename below.
					try (Response response = okHttpClient.newCall(new Request.Builder().url(G.URL).post
							(body).build()).execute()) {
						Log.d(TAG, "stacktrace sent to " + G.URL);
					}


					// rename processed stack trace
					File file = new File(G.FILES_PATH + "/" + list[i]);
					// The ".archive" suffix stops the name from ending in ".stacktrace", so later
					// scans skip it.
					file.renameTo(new File(G.FILES_PATH + "/" + list[i] + ".archive"));

				} catch (Exception e) {
					// A read, network or rename error skips only this file. It keeps its name and
					// is picked up again by a scan in a later process.
					e.printStackTrace();
				}
			}
		}

	}


	/**
	 * Same flow as submitStackTraces, for ".logs.txt" files. Names come from the G.FILES_PATH
	 * scan, but contents are read from PrismLogs.getDir(). The client comes from
	 * HttpClientBuilder.build() without the true argument.
	 */
	public static void submitLogs() {


		Log.d(TAG, "Looking for logs in: " + PrismLogs.getDir());
		// Try to create reports on all stored log files
		String[] list = searchForLogs();
		if ((list != null) && (list.length > 0)) {

			Log.d(TAG, "Found " + list.length + " log file(s)");

			for (int i = 0; i < list.length; i++) {
				try {
					// Read contents of log file

					String filePath = PrismLogs.getDir() + "/" + list[i];
					String version = list[i].split("-")[0];

					Log.d(TAG, "Logs in file '" + filePath + "' belongs to version "
							+ version);

					StringBuilder contents = new StringBuilder();
					BufferedReader input = new BufferedReader(new FileReader(filePath));
					String line = null;
					String android_version = null;
					String phone_model = null;
					String zr = null;
					String date = null;
					String etype = null;
					while ((line = input.readLine()) != null) {
						if (android_version == null) {
							android_version = line;
						} else if (phone_model == null) {
							phone_model = line;
						} else if (zr == null) {
							zr = line;
						} else if (date == null) {
							date = line;
						} else if (etype == null) {
							etype = line;
						}
						contents.append(line);
						contents.append(System.getProperty("line.separator"));
					}
					input.close();
					String stacktrace = contents.toString();


					// Transmit log contents with POST request
					OkHttpClient okHttpClient = HttpClientBuilder.build();

					FormBody body = new FormBody.Builder()
							.add("package_name", G.APP_PACKAGE)
							.add("package_version", version)
							.add("phone_model", phone_model)
							.add("android_version", android_version)
							.add("zr", zr)
							.add("date", date)
							.add("etype", etype)
							.add("stacktrace", stacktrace)
							.build();

					try (Response response = okHttpClient.newCall(new Request.Builder().url(G.URL).post
							(body).build()).execute()) {
						Log.d(TAG, "stacktrace sended");
					}


					// rename processed log file
					File file = new File(G.FILES_PATH + "/" + list[i]);
					file.renameTo(new File(G.FILES_PATH + "/" + list[i] + ".archive"));

				} catch (Exception e) {
					// Failures are logged with Log.e and only skip the current file.
					Log.e(TAG, "Unable to send log", e);
				}
			}
		}

	}

}
