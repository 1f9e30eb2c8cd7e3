/*
 * Reads key/value settings from a properties file and exposes them as strings, booleans, ints and
 * doubles. When a key is missing or unparsable, some methods throw PrismConfigurationError and
 * others fall back to a default.
 */
package com.normetec.prismcentralvaadin.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

class PropertiesConfiguration implements IConfiguration {

	private static final String PRISM_CENTRAL_PROPERTIES = "prismcentral.properties";

	private Properties properties = null;

	public PropertiesConfiguration(String configFilename) throws IOException {
		// Ressource du classpath d'abord, sinon fichier du dossier config
		try {
		    // If the resource is absent the stream is null and load throws, which sends control to
		    // the file fallback.
		    InputStream inputStream = PropertiesConfiguration.class.getClassLoader().getResourceAsStream(configFilename);
		    properties = new Properties();
		    properties.load(inputStream);
		} catch(Exception ex) {
			// The fallback always opens config/prismcentral.properties, whatever name was
			// requested.
			FileInputStream fis = new FileInputStream("config/" + PRISM_CENTRAL_PROPERTIES);
			properties = new Properties();
			properties.load(fis);
		}
		
	}
	
	public PropertiesConfiguration() throws IOException {
		this(PRISM_CENTRAL_PROPERTIES);
	}

	@Override
	public String get(String key) {
		return get(key,  false);
	}
	
	@Override
	public String get(String key, boolean throwIfMissing) {
		
		if(properties.containsKey(key)) {
			return properties.getProperty(key);
		}
		if (throwIfMissing) {
			throw new PrismConfigurationError("Missing key " + key + " in file "+PRISM_CENTRAL_PROPERTIES);
		}
		return null;
		
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		try {
			String valueAsString = get(key);
			if (valueAsString != null) {
				// Matching is exact and case-sensitive: "oui" gives true, while "TRUE" or "no"
				// gives false rather than the default, which applies only to a missing key.
				List<String> truePossibleValues = Arrays.asList("true","1","vrai","oui","yes");
				return truePossibleValues.contains(valueAsString);
			}
		} catch(Exception ex) {
			
		}
		return defaultValue;
	}
		
	@Override
	public int getInt(String key) {
		String valueAsString = get(key);
		try {
			// A missing key passes null, which fails parsing and is reported as "Unparsable int
			// null".
			return Integer.parseInt(valueAsString);
		} catch(Exception ex) {
			throw new PrismConfigurationError("Unparsable int "+valueAsString+" for key "+key);
		}
	}

	@Override
	public double getDouble(String key) {
		String valueAsString = get(key);
		try {
			return Double.parseDouble(valueAsString);
		} catch(Exception ex) {
			throw new PrismConfigurationError("Unparsable double "+valueAsString+" for key "+key);
		}
	}
	
	@Override
	public double getDouble(String key, double defaultValue) {
		try {
			// A missing key and an unparsable text both yield the default.
			return Double.parseDouble(get(key));
		} catch(Exception ex) {
			return defaultValue;
		}
	}

	@Override
	public int getInt(String key, int defaultValue) {
		String valueAsString = get(key);
		try {
			return Integer.parseInt(valueAsString);
		} catch(Exception ex) {
			return defaultValue;
		}
	}

}
