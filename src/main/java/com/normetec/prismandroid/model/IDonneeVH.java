/*
 * Accessors for the winter road reading of one section. Every property is a string, temperature
 * included, except the int duree, so callers convert any numbers themselves.
 */
package com.normetec.prismandroid.model;

/**
 * Winter road data of a section (barreau VH).
 */
public interface IDonneeVH {

	String getCch();

	void setCch(String cch);

	String getCch2();

	void setCch2(String cch2);

	String getTronconID();

	void setTronconID(String tronconID);

	String getTendanceCC();

	void setTendanceCC(String tendanceCC);

	String getTraitement();

	void setTraitement(String traitement);

	String getMeteo();

	void setMeteo(String meteo);

	String getCommentaire();

	void setCommentaire(String commentaire);

	String getEquipements();

	void setEquipements(String equipements);

	String getEtatChaussee();

	void setEtatChaussee(String etatChaussee);

	String getTemperature();

	void setTemperature(String temperature);

	String getVent();

	void setVent(String vent);

	String getCommentaireInterne();

	void setCommentaireInterne(String commentaireInterne);

	String getSens();

	void setSens(String sens);

	/**
	 * The only numeric property; the interface does not fix its unit.
	 */
	int getDuree();

	void setDuree(int duree);
}
