package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Dataset associé à la synthese des évenements historisé
 */
public class SyntheseEvenementHistoriseDataSet {

	/**
	 * Created lazily on the first call to next and kept afterwards, so each instance can only be
	 * read through once.
	 */
	private Iterator<SyntheseEvenementHistoriseBean> itr;

	private List<SyntheseEvenementHistoriseBean> syntheseEvenementHistorise = new ArrayList<SyntheseEvenementHistoriseBean>();

	/**
	 * @return the syntheseEvenementHistorise
	 */
	public List<SyntheseEvenementHistoriseBean> getSyntheseEvenementHistorise() {
		return syntheseEvenementHistorise;
	}

	/**
	 * @param syntheseEvenementHistorise
	 *            the syntheseEvenementHistorise to set
	 */
	public void setSyntheseEvenement(List<SyntheseEvenementHistoriseBean> syntheseEvenementHistorise) {
		// The setter name does not match the property name syntheseEvenementHistorise. Code that
		// locates setters by property name will not find this one.
		this.syntheseEvenementHistorise = syntheseEvenementHistorise;
	}

	/**
	 * Return the next element of the collection
	 * 
	 * @return Object next element in the source
	 */
	public Object next() {

		if (null == itr) {
			// Binds to the list held at the first call; replacing the list afterwards does not
			// change what is iterated.
			itr = getSyntheseEvenementHistorise().iterator();
		}

		Object obj = null;
		// Returns null once no element remains, and for every call after that.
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
