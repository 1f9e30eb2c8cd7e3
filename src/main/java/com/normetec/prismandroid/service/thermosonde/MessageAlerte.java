/*
 * Immutable alert text stamped with the time it was generated.
 */
package com.normetec.prismandroid.service.thermosonde;

/**
 * Alerte de thermosonde (verglas, condensation...), datée de sa création.
 */
public class MessageAlerte {

	private final String message;

	private final long date;

	private MessageAlerte(String message, long date) {
		this.message = message;
		this.date = date;
	}

	/**
	 * The only way to build one; the date is the creation time in epoch millis.
	 */
	public static MessageAlerte genere(String message) {
		return new MessageAlerte(message, System.currentTimeMillis());
	}

	public long getDate() {
		return date;
	}

	@Override
	public String toString() {
		return message;
	}
}
