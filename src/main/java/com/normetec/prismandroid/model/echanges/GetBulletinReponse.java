/*
 * Serializable reply wrapping a single BulletinVH, which stays null until setBulletin is called;
 * the getter returns the same object.
 */
package com.normetec.prismandroid.model.echanges;

import com.normetec.prismcentral.beans.BulletinVH;

public class GetBulletinReponse implements PrismReponse {
	private static final long serialVersionUID = 4842488330797355955L;
	private BulletinVH bulletin;

	public BulletinVH getBulletin() {
		return bulletin;
	}

	public void setBulletin(BulletinVH bulletin) {
		this.bulletin = bulletin;
	}
}
