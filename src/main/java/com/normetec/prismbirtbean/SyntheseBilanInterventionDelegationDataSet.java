package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Dataset associé au bilan des interventions par délégation
 */
public class SyntheseBilanInterventionDelegationDataSet {

	/**
	 * Lazily bound on the first call to next and never cleared, so each instance supports a single
	 * pass.
	 */
	private Iterator<SyntheseBilanInterventionDelegationBean> itr;

	private List<SyntheseBilanInterventionDelegationBean> syntheseBilanInterventionDelegation = new ArrayList<SyntheseBilanInterventionDelegationBean>();

	/**
	 * @return the syntheseBilanInterventionDelegation
	 */
	public List<SyntheseBilanInterventionDelegationBean> getSyntheseBilanInterventionDelegation() {
		return syntheseBilanInterventionDelegation;
	}

	/**
	 * @param syntheseBilanInterventionDelegation
	 *            the syntheseBilanInterventionDelegation to set
	 */
	public void setSyntheseBilanInterventionDelegation(
			List<SyntheseBilanInterventionDelegationBean> syntheseBilanInterventionDelegation) {
		this.syntheseBilanInterventionDelegation = syntheseBilanInterventionDelegation;
	}

	/**
	 * Return the next element of the collection
	 * 
	 * @return Object next element in the source
	 */
	public Object next() {

		if (null == itr) {
			// Uses the list held at the first call. Setting a new list later has no effect on the
			// iteration in progress.
			itr = getSyntheseBilanInterventionDelegation().iterator();
		}

		// Stays null when no element remains, which tells the caller the rows are finished; later
		// calls keep returning null.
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
