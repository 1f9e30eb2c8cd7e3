/*
 * Sorts an event list in place with the comparator chain given to setEvenementTri, which must come
 * first; Collections.sort is stable, so ties keep their order.
 */
package com.normetec.prismandroid.model.evenements.tri;

import com.normetec.prismandroid.model.evenements.Evenement;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class EvenementTriListe implements Serializable { 
	EvenementTri evenementTris;
	
	public void setEvenementTri(EvenementTri topTri){
		this.evenementTris=topTri;
	}
	
	public void trierEvenements(List<Evenement> list){
		Collections.sort(list, evenementTris);
	}
}
