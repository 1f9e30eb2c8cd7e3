/*
 * Serializable request wrapping a single MainCourante, stored and returned by reference, null
 * until set.
 */
package com.normetec.prismandroid.model.echanges;

import com.normetec.prismandroid.model.MainCourante;

public class MainCouranteRequete implements PrismRequete {
	private static final long serialVersionUID = 2444832665651196568L;
	private MainCourante mc;

	public MainCourante getMc() {
		return mc;
	}

	public void setMc(MainCourante mc) {
		this.mc = mc;
	}
}
