package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Dataset associé au bilan des interventions par centre
 */
public class SyntheseBilanInterventionCentreDataSet {

	/**
	 * Created lazily on the first call to next and never reset. A dataset instance can therefore
	 * be read only once.
	 */
	private Iterator<SyntheseBilanInterventionCentreBean> itr;

	private List<SyntheseBilanInterventionCentreBean> syntheseBilanInterventionCentre = new ArrayList<SyntheseBilanInterventionCentreBean>();

	/**
	 * @return the syntheseBilanInterventionCentre
	 */
	public List<SyntheseBilanInterventionCentreBean> getSyntheseBilanInterventionCentre() {
		return syntheseBilanInterventionCentre;
	}

	/**
	 * @param syntheseBilanInterventionCentre
	 *            the syntheseBilanInterventionCentre to set
	 */
	public void setSyntheseBilanInterventionCentre(
			List<SyntheseBilanInterventionCentreBean> syntheseBilanInterventionCentre) {
		this.syntheseBilanInterventionCentre = syntheseBilanInterventionCentre;
	}

	/**
	 * Return the next element of the collection
	 * 
	 * @return Object next element in the source
	 */
	public Object next() {

		if (null == itr) {
			// The iterator is taken from the list current at the first call. Replacing the list
			// with the setter afterwards does not affect an iteration already started.
			itr = getSyntheseBilanInterventionCentre().iterator();
		}

		// Returns null once the list is exhausted, and on every call after that; null marks the
		// end of the rows.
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
