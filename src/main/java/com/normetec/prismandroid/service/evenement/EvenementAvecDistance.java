package com.normetec.prismandroid.service.evenement;

import com.normetec.prismandroid.model.evenements.Evenement;

/**
 * Evènement avec distance.
 */
public class EvenementAvecDistance {

	public float bearing;
	public Evenement e;
	public float distance;
	public boolean avecDistance;
	public int codeMM;
	
	/**
	 * Equality depends on the event and the distance; hashCode is overridden to match.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof EvenementAvecDistance){
			EvenementAvecDistance autre = (EvenementAvecDistance)o;
			return Float.compare(autre.distance, distance) == 0
					&& (e == null ? autre.e == null : e.equals(autre.e));
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return 31 * Float.floatToIntBits(distance) + (e == null ? 0 : e.hashCode());
	}
}
