/*
 * Contract for turning one raw device message into a DonneesSaleuse, plus sentinel values
 * implementations use for missing readings.
 */
package com.normetec.prismandroid.service.saleuse.parseur;

import com.normetec.prismandroid.model.DonneesSaleuse;

public interface ISaleuseParser {

	public static final int DEFAUT_INT = -1000;
	public static final int DEFAUT_INT_2 = -1;
	public static final float DEFAUT_FLOAT = -1000f;

	public static final int SALAGE_MANUEL_ACTIVE = 1000;

	public DonneesSaleuse parse(Object data);
}
