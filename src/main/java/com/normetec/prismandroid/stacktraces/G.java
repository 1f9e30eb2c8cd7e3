/*
 * Mutable static settings shared by the trace code: the collection URL, the trace folder, and the
 * app and device details that register fills in.
 */
package com.normetec.prismandroid.stacktraces;

//@formatter:off

public class G {

	public static String TraceVersion="0.3.0";

	public static String URL = "http://trace.nullwire.com/collect/";
	
	/**
	 * Null until ExceptionHandler.register sets it.
	 */
	public static String FILES_PATH;
	
	public static String APP_VERSION = "unknown";
	
	public static String APP_PACKAGE = "unknown";
	
	public static String PHONE_MODEL = "unknown";
	
	public static String ANDROID_VERSION = "unknown";

}
