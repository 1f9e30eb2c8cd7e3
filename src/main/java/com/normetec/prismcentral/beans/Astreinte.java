/*
 * Serializable bean for one on-call duty: the user, the type of duty, the delegation and centre,
 * and its start and end times.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * On-call duty of a user over a period, for a delegation and centre.
 */
public class Astreinte implements Serializable {

	private static final long serialVersionUID = 1L;

	private PrismCentralUser user;

	/**
	 * The type is free text; nothing here restricts its values.
	 */
	private String typeAstreinte;

	private String delegation;

	private String centre;

	/**
	 * Start and end are plain longs that stay at 0 until set, and nothing here checks that the end
	 * comes after the start.
	 */
	private long timestampStart;

	private long timestampEnd;

	public PrismCentralUser getUser() {
		return user;
	}

	public void setUser(PrismCentralUser user) {
		this.user = user;
	}

	public String getTypeAstreinte() {
		return typeAstreinte;
	}

	public void setTypeAstreinte(String typeAstreinte) {
		this.typeAstreinte = typeAstreinte;
	}

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public long getTimestampStart() {
		return timestampStart;
	}

	public void setTimestampStart(long timestampStart) {
		this.timestampStart = timestampStart;
	}

	public long getTimestampEnd() {
		return timestampEnd;
	}

	public void setTimestampEnd(long timestampEnd) {
		this.timestampEnd = timestampEnd;
	}

}
