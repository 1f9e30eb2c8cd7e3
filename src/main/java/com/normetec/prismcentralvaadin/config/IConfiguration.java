/*
 * Interface for reading settings by key as text, boolean, int or double, with overloads that take
 * a default value or a flag.
 */
package com.normetec.prismcentralvaadin.config;

/**
 * Server configuration: values by key, typed.
 */
public interface IConfiguration {

	String get(String key);

	String get(String key, boolean throwIfMissing);

	boolean getBoolean(String key, boolean defaultValue);

	int getInt(String key);

	int getInt(String key, int defaultValue);

	double getDouble(String key);

	double getDouble(String key, double defaultValue);
}
