/*
 * Creates bus connections, supplying a console logger when none is given. Verbose, info and dump
 * output go to standard output; errors go to standard error, with the stack trace when a throwable
 * is attached. The shorter overloads pass null for the logger and the status listener.
 */
package com.tallevio.scoopbus;

public class BusConnectionFactory {

	public static BusConnection buildBusConnection(String busHost, BusConnectionLogger logger, BusConnection.ConnectionStatusListener connectionStatusListener) {
		if (logger == null) {
			logger = new BusConnectionLogger() {
	
				@Override
				public void verb(String log) {
					System.out.println(log);					
				}
				
				@Override
				public void log(String log) {
					System.out.println(log);
				}
	
				@Override
				public void error(String log,Throwable ex) {
					System.err.println(log);
					if (ex != null)
						ex.printStackTrace();
				}

				@Override
				public void dumpTx(String json) {
					System.out.println("BUS TX : " + json);
				}

				@Override
				public void dumpRx(String json) {
					System.out.println("BUS RX : " + json);
				}
				
	
			};
		}
		// Nothing connects yet; the socket is opened only after bus_register starts the worker
		// threads.
		return new BusConnectionImpl(busHost,logger,connectionStatusListener);
	}

	public static BusConnection buildBusConnection(String busHost, BusConnectionLogger logger) {
		return buildBusConnection(busHost, logger, null);
	}

	public static BusConnection buildBusConnection(String busHost) {
		return buildBusConnection(busHost,null, null);
	}

}
