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
	 * Equality depends on distance alone, so two different events at the same distance compare
	 * equal; hashCode is not overridden to match.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof EvenementAvecDistance){
			return ((EvenementAvecDistance)o).distance == distance;
		}
		return super.equals(o);
	}
}
