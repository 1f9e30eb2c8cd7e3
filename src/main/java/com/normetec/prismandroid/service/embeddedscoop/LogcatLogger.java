/*
 * Sends module log messages to logcat under one tag, at verbose, debug or error level, each
 * prefixed with the caller's file name and line.
 */
package com.normetec.prismandroid.service.embeddedscoop;

import android.util.Log;

/**
 * Logger écrivant dans logcat, préfixé par le fichier et la ligne de l'appelant.
 */
class LogcatLogger implements ILogger {
	public static final String TAG = "PRSIM-SCOOP";
	@Override
	public void verb(String msg) {
		// A null message logs the bare text null, without prefix.
		Log.v(TAG, msg == null ? "null" : logCatPrefix() + msg);
	}
	@Override
	public void log(String msg) {
		Log.d(TAG, msg == null ? "null" : logCatPrefix() + msg);
	}
	@Override
	public void error(String message, Throwable t) {
		Log.e(TAG, message == null ? "null" : logCatPrefix() + message, t);
	}
	
	private static String logCatPrefix() {
		// Frame 4 is the caller only while logCatPrefix is called directly from verb, log or
		// error.
		StackTraceElement s = Thread.currentThread().getStackTrace()[4];
		return s.getFileName() + ":" + s.getLineNumber() + " ";
	}
}
