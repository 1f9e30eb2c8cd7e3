/*
 * Builds the configuration lazily on the first request. A load failure is printed and rethrown
 * wrapped, which leaves instance null so the next call tries again.
 */
package com.normetec.prismcentralvaadin.config;

public class ConfigurationFactory {

	private static IConfiguration instance;
	
	public static IConfiguration getInstance() {
		if (instance == null) {
			try {
				instance = new PropertiesConfiguration();				
			} catch(Exception ex) {
				ex.printStackTrace();
				throw new PrismConfigurationError("Error loading application configuration", ex);
			}
		}
		return instance;
	}
}
