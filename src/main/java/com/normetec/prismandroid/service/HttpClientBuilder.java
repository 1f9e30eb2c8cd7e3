/*
 * Builds OkHttp clients. With longTimeout, reads and writes may each take up to 300 s instead of
 * 30 s.
 */
package com.normetec.prismandroid.service;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Clients http de l'application : délais normaux, ou longs pour les envois et réceptions de
 * synchronisation.
 */
public class HttpClientBuilder {

	private static final int DELAI_NORMAL_SECONDES = 30;

	private static final int DELAI_LONG_SECONDES = 300;

	private HttpClientBuilder() {
	}

	public static OkHttpClient build() {
		return build(false);
	}

	public static OkHttpClient build(boolean longTimeout) {
		int delai = longTimeout ? DELAI_LONG_SECONDES : DELAI_NORMAL_SECONDES;
		// Connection setup keeps the 30 s limit even for long clients; only the transfers get the
		// longer delay.
		return new OkHttpClient.Builder()
				.connectTimeout(DELAI_NORMAL_SECONDES, TimeUnit.SECONDS)
				.readTimeout(delai, TimeUnit.SECONDS)
				.writeTimeout(delai, TimeUnit.SECONDS)
				.build();
	}
}
