package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Dataset associé aux description des synthèses d'un évènement
 */
public class SyntheseDescriptionEvenementDataSet {

	/**
	 * Created on the first call to next and never reset. Iterating again requires a new dataset
	 * instance.
	 */
	private Iterator<SyntheseDescriptionEvenement> itr;

	private List<SyntheseDescriptionEvenement> syntheseDescriptionEvenement = new ArrayList<SyntheseDescriptionEvenement>();

	/**
	 * @return the syntheseDescriptionEvenement
	 */
	public List<SyntheseDescriptionEvenement> getSyntheseDescriptionEvenement() {
		return syntheseDescriptionEvenement;
	}

	/**
	 * @param syntheseDescriptionEvenement
	 *            the syntheseDescriptionEvenement to set
	 */
	public void setSyntheseDescriptionEvenement(List<SyntheseDescriptionEvenement> syntheseDescriptionEvenement) {
		this.syntheseDescriptionEvenement = syntheseDescriptionEvenement;
	}

	/**
	 * Return the next element of the collection
	 * 
	 * @return Object next element in the source
	 */
	public Object next() {

		if (null == itr) {
			// Bound to whichever list is set when next is first called; later calls to the setter
			// are not seen by this iterator.
			itr = getSyntheseDescriptionEvenement().iterator();
		}

		// Null means the list is exhausted. Once that happens, every further call also returns
		// null.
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
