package com.normetec.prismandroid.service.embeddedscoop;

/**
 * Fournit le logger (implémentation de ILogger) utilisé par le module
 */
public class LogFactory {
	private static ILogger instance;
	private static String logClass;
	
	private LogFactory() {
		
	}
	
	/**
	 * Double-checked lazy creation. The field is not volatile, so another thread may see the
	 * instance late.
	 */
	public static ILogger getLog() {
		if (instance == null)
			synchronized (ILogger.class) {
				if (instance == null)
					instance = getNewLog();
			}
		return instance;
	}
	
	/**
	 * Class implementing ILogger which contains a constructor without argument
	 */
	public static void setLogClass(String cls) {
		logClass = cls;
		clear();
	}
	
	private static ILogger getNewLog() {
		System.out.println("Create logger from class " + logClass);
		if (logClass != null)
			try {
				return (ILogger)Class.forName(logClass).newInstance();
			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println("falling back on ConsoleLogger");
			}
		// Used when no class is set or it cannot be instantiated; it needs a public no-argument
		// constructor.
		return new LogcatLogger();
	}
	
	public static void clear() {
		instance = null;
		System.gc();
	}
}
