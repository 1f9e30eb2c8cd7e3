/*
 * Receives the bus client's log messages and each raw JSON line sent or received.
 */
package com.tallevio.scoopbus;

public interface BusConnectionLogger {
	public void verb(String log);
	public void log(String log);
	public void error(String log,Throwable ex);
	public void dumpTx(String json);
	public void dumpRx(String json);
	
}
