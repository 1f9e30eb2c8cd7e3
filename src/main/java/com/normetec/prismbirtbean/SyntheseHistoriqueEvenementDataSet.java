package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Dataset associé aux descriptions de l'historique des synthèses d'un évènement
 */
public class SyntheseHistoriqueEvenementDataSet {

	/**
	 * Initialized on the first call to next and never reset, so each dataset instance gives a
	 * single pass.
	 */
	private Iterator<SyntheseHistoriqueEvenement> itr;

	private List<SyntheseHistoriqueEvenement> syntheseHistoriqueEvenement = new ArrayList<SyntheseHistoriqueEvenement>();

	/**
	 * @return the syntheseHistoriqueEvenement
	 */
	public List<SyntheseHistoriqueEvenement> getSyntheseHistoriqueEvenement() {
		return syntheseHistoriqueEvenement;
	}

	/**
	 * @param syntheseHistoriqueEvenement
	 *            the syntheseHistoriqueEvenement to set
	 */
	public void setSyntheseHistoriqueEvenement(List<SyntheseHistoriqueEvenement> syntheseHistoriqueEvenement) {
		this.syntheseHistoriqueEvenement = syntheseHistoriqueEvenement;
	}

	/**
	 * Return the next element of the collection
	 * 
	 * @return Object next element in the source
	 */
	public Object next() {

		if (null == itr) {
			// Uses the list present at the first call; assigning another list later is not seen by
			// this iterator.
			itr = getSyntheseHistoriqueEvenement().iterator();
		}

		// Null marks the end of the data and is returned on every call after the last element.
		Object obj = null;
		if (itr.hasNext()) {
			obj = itr.next();
		}

		return obj;
	}

	/**
	 * called when processing is complete
	 */
	public void close() {
	}

	/**
	 * compute the dataset from source
	 * 
	 * @param source
	 *            - object supplied from source at design time
	 * @param appContext
	 *            - context supplied by the viewer
	 */
	public void open(Object source, Map<String, Object> appContext) {
	}
}
