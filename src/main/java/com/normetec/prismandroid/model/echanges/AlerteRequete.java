package com.normetec.prismandroid.model.echanges;

import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;

/**
 * Has no explicit serialVersionUID, so any field change alters the computed one and breaks
 * deserialization between mismatched builds.
 */
public class AlerteRequete implements PrismRequete{
	private Vehicule vehicule;
	private MainCourante maincourante;
	private Utilisateur utilisateur;
	private long date;
	private String pr;
	private String commune;
	private int abscisse;
	private String axe;
	private Position position;
	private String type;

	
	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public Vehicule getVehicule() {
		return vehicule;
	}

	public void setVehicule(Vehicule vehicule) {
		this.vehicule = vehicule;
	}

	public MainCourante getMaincourante() {
		return maincourante;
	}

	public void setMaincourante(MainCourante maincourante) {
		this.maincourante = maincourante;
	}

	public Utilisateur getUtilisateur() {
		return utilisateur;
	}

	public void setUtilisateur(Utilisateur utilisateur) {
		this.utilisateur = utilisateur;
	}

	/**
	 * @return the pr
	 */
	public String getPr() {
		return pr;
	}

	/**
	 * @param pr the pr to set
	 */
	public void setPr(String pr) {
		this.pr = pr;
	}

	/**
	 * @return the commune
	 */
	public String getCommune() {
		return commune;
	}

	/**
	 * @param commune the commune to set
	 */
	public void setCommune(String commune) {
		this.commune = commune;
	}

	/**
	 * @return the abscisse
	 */
	public int getAbscisse() {
		return abscisse;
	}

	/**
	 * @param abscisse the abscisse to set
	 */
	public void setAbscisse(int abscisse) {
		this.abscisse = abscisse;
	}

	/**
	 * @return the axe
	 */
	public String getAxe() {
		return axe;
	}
	/**
	 * @param axe the axe to set
	 */
	public void setAxe(String axe) {
		this.axe = axe;
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}
	
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * Throws NullPointerException when type was never set; the comparison is exact and
	 * case-sensitive against "mailServlet".
	 */
	public boolean isAlerteMailServlet() {
		return type.equals("mailServlet");
	}
}
