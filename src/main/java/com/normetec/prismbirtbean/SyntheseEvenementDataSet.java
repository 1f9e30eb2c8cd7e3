package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Dataset associé à la synthese des évenements
 */
public class SyntheseEvenementDataSet {

	/**
	 * Initialized on the first call to next and never reset, so this dataset yields its rows once.
	 */
	private Iterator<SyntheseEvenementBean> itr;

	private List<SyntheseEvenementBean> syntheseEvenement = new ArrayList<SyntheseEvenementBean>();

	/**
	 * @return the syntheseEvenement
	 */
	public List<SyntheseEvenementBean> getSyntheseEvenement() {
		return syntheseEvenement;
	}

	/**
	 * @param syntheseEvenement
	 *            the syntheseEvenement to set
	 */
	public void setSyntheseEvenement(List<SyntheseEvenementBean> syntheseEvenement) {
		this.syntheseEvenement = syntheseEvenement;
	}

	/**
	 * Return the next element of the collection
	 * 
	 * @return Object next element in the source
	 */
	public Object next() {

		if (null == itr) {
			// Captures the list current at the first call; later calls to setSyntheseEvenement do
			// not reach an iteration already started.
			itr = getSyntheseEvenement().iterator();
		}

		// Null signals the end of the rows and keeps being returned after exhaustion.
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
