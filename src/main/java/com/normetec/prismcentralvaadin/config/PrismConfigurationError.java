/*
 * Unchecked exception signalling a configuration that could not be loaded, or a key that is
 * missing or unparsable.
 */
package com.normetec.prismcentralvaadin.config;

public class PrismConfigurationError extends RuntimeException {

	private static final long serialVersionUID = -2423450033115397148L;

	public PrismConfigurationError(String message) {
		super(message);
	}

	public PrismConfigurationError(String message, Throwable cause) {
		super(message, cause);
	}
}
