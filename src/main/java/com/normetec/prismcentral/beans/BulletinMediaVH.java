/*
 * Describes a media bulletin with an id, a list of GroupeMediaVH groups and a prochain text.
 * dateBulletin defaults to the moment the object is created unless setDateBulletin replaces it.
 * groupes stays null until it is set.
 */
package com.normetec.prismcentral.beans;

import java.sql.Timestamp;
import java.util.List;

public class BulletinMediaVH {

	private int id;
	private List<GroupeMediaVH> groupes;
	private Timestamp dateBulletin=new Timestamp(System.currentTimeMillis());
	private String prochain;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<GroupeMediaVH> getGroupes() {
		return groupes;
	}

	public void setGroupes(List<GroupeMediaVH> groupes) {
		this.groupes = groupes;
	}

	public Timestamp getDateBulletin() {
		return dateBulletin;
	}

	public void setDateBulletin(Timestamp dateBulletin) {
		this.dateBulletin = dateBulletin;
	}

	public String getProchain() {
		return prochain;
	}

	public void setProchain(String prochain) {
		this.prochain = prochain;
	}

}
