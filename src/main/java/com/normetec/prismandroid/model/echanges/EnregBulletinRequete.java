/*
 * Serializable request grouping a BulletinVH, a MainCourante and an Utilisateur, each stored by
 * reference and returned as is.
 */
package com.normetec.prismandroid.model.echanges;

import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismcentral.beans.BulletinVH;

public class EnregBulletinRequete implements PrismRequete {
	/**
	 * Writing this request also writes the three referenced objects, so each must be serializable
	 * or writing throws NotSerializableException.
	 */
	private static final long serialVersionUID = -3007220244502335641L;
	private BulletinVH bulletin;
	private MainCourante mc;
	private Utilisateur utilisateur;

	public Utilisateur getUtilisateur() {
		return utilisateur;
	}

	public void setUtilisateur(Utilisateur utilisateur) {
		this.utilisateur = utilisateur;
	}

	public BulletinVH getBulletin() {
		return bulletin;
	}

	public void setBulletin(BulletinVH bulletin) {
		this.bulletin = bulletin;
	}

	public MainCourante getMc() {
		return mc;
	}

	public void setMc(MainCourante mc) {
		this.mc = mc;
	}

}
