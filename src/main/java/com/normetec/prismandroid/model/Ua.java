/*
 * Serializable holder for a unit with an id, a name, a parent, a bounding box, an archived flag
 * and a second numeric identifier. Fields are public and also exposed through accessors, so both
 * paths read and write the same state.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

public class Ua implements Serializable {

	public int id;
	public String name;
	public String parent;
	/**
	 * Boxed Double so each bound can be left null; unboxing a null bound into a primitive double
	 * throws NullPointerException.
	 */
	public Double boxMinX;
	public Double boxMinY;
	public Double boxMaxX;
	public Double boxMaxY;
	public boolean archivee;
	public int idScoop;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public Double getBoxMinX() {
		return boxMinX;
	}

	public void setBoxMinX(Double boxMinX) {
		this.boxMinX = boxMinX;
	}

	public Double getBoxMinY() {
		return boxMinY;
	}

	public void setBoxMinY(Double boxMinY) {
		this.boxMinY = boxMinY;
	}

	public Double getBoxMaxX() {
		return boxMaxX;
	}

	public void setBoxMaxX(Double boxMaxX) {
		this.boxMaxX = boxMaxX;
	}

	public Double getBoxMaxY() {
		return boxMaxY;
	}

	public void setBoxMaxY(Double boxMaxY) {
		this.boxMaxY = boxMaxY;
	}

	public boolean isArchivee() {
		return archivee;
	}

	public void setArchivee(boolean archivee) {
		this.archivee = archivee;
	}

	public int getIdScoop() {
		return idScoop;
	}

	public void setIdScoop(int idScoop) {
		this.idScoop = idScoop;
	}

}
