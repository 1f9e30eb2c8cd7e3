/*
 * Records a sensitive zone together with the long time value at which it was validated, set
 * through the constructor or the setters.
 */
package com.normetec.prismandroid.service.zonesensible;

import com.normetec.prismandroid.model.ZoneSensible;

public class ZoneSensibleValidee {

	private ZoneSensible z;
	private long dateValidation;
	
	
	public ZoneSensible getZone() {
		return z;
	}
	
	public void setZone(ZoneSensible z) {
		this.z = z;
	}
	
	public long getDateValidation() {
		return dateValidation;
	}
	
	public void setDateValidation(long dateValidation) {
		this.dateValidation = dateValidation;
	}

	public ZoneSensibleValidee(ZoneSensible z, long dateValidation) {
		super();
		this.z = z;
		this.dateValidation = dateValidation;
	}
	
	
	
}
