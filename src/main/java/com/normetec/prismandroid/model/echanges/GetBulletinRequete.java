/*
 * Serializable request carrying an Utilisateur, a centre string and a MainCourante. Every field
 * starts null and is filled only through the setters, which do no checks.
 */
package com.normetec.prismandroid.model.echanges;

import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.Utilisateur;

public class GetBulletinRequete  implements PrismRequete {
	
	private static final long serialVersionUID = -2289863911170624381L;
	private Utilisateur utilisateur;
	/**
	 * A plain string: nothing here checks it against known values or trims it.
	 */
	private String centre;
	private MainCourante mc;

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public MainCourante getMc() {
		return mc;
	}

	public void setMc(MainCourante mc) {
		this.mc = mc;
	}

	public Utilisateur getUtilisateur() {
		return utilisateur;
	}

	public void setUtilisateur(Utilisateur utilisateur) {
		this.utilisateur = utilisateur;
	}
}
