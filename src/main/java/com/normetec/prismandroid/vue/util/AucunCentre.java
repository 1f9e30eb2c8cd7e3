/*
 * Marker subclass of Centre that adds no state or behaviour.
 */
package com.normetec.prismandroid.vue.util;

import com.normetec.prismandroid.model.Centre;

/**
 * Choix "aucun centre".
 */
public class AucunCentre extends Centre {

	private static final long serialVersionUID = 1L;
}
