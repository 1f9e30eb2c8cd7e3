/*
 * Serializable bean whose four fields are set once by the constructor and exposed only through
 * getters.
 */
package com.tallevio.scooptablette.beans;

import java.io.Serializable;

/**
 * Cause of a voluntary stop offered to the crew: its drawable name, tag and description.
 */
public class PrismPause implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	private String imageName;

	private String tag;

	private String description;

	public int getId() {
		return id;
	}

	public String getImageName() {
		return imageName;
	}

	public String getTag() {
		return tag;
	}

	public String getDescription() {
		return description;
	}

	public PrismPause(int id, String imageName, String tag, String description) {
		this.id = id;
		this.imageName = imageName;
		this.tag = tag;
		this.description = description;
	}

}
