/*
 * Reply holding one map from string keys to arbitrary values, stored and returned by reference.
 */
package com.normetec.prismandroid.model.echanges;

import java.util.Map;

public class InitReponse implements PrismReponse {
	private Map<String, Object> init;

	public Map<String, Object> getInit() {
		return init;
	}

	public void setInit(Map<String, Object> init) {
		this.init = init;
	}
}
