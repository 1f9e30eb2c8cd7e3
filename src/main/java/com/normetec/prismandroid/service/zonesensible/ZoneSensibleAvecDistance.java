/*
 * Pairs a sensitive zone with start and end distances and an inside flag.
 */
package com.normetec.prismandroid.service.zonesensible;

import com.normetec.prismandroid.model.ZoneSensible;

public class ZoneSensibleAvecDistance {

	public ZoneSensible z;
	public int distanceDebut;
	public int distanceFin;
	public boolean estDedans;
	
	@Override
	public boolean equals(Object o) {
		// Delegates to the wrapped zone's equals whenever a zone is set.
		if(this.z != null)
			return this.z.equals(o);
		return super.equals(o);
	}
	
	
}
