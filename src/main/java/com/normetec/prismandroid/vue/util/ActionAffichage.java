/*
 * Callback interface with a single no-argument action method.
 */
package com.normetec.prismandroid.vue.util;

public interface ActionAffichage {
	public void action();
}
