package com.normetec.prismandroid.service.embeddedscoop;

/**
 * Interface à implémenter pour fournir son propre logger
 */
public interface ILogger {
	void verb(String msg);
	/**
	 * Debug-level message.
	 */
	void log(String msg);
	void error(String msg, Throwable t);
}
