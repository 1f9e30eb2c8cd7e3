/*
 * Returns SyntheseTableauBordFrequencePatrouilleBean rows one per next() call, creating the
 * iterator on first use and returning null after the last row; open and close are empty.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SyntheseTableauBordFrequencePatrouilleDataSet {
	private List<SyntheseTableauBordFrequencePatrouilleBean> syntheseTableauBordFrequencePatrouille = new ArrayList<>();

	public List<SyntheseTableauBordFrequencePatrouilleBean> getSyntheseTableauBordFrequencePatrouille() {
		return syntheseTableauBordFrequencePatrouille;
	}

	/**
	 * Despite its name, this setter replaces the frequency row list; it has no effect once next
	 * has run, because the iterator is already bound to the old list.
	 */
	public void setSyntheseTableauBord(List<SyntheseTableauBordFrequencePatrouilleBean> syntheseTableauBordFrequencePatrouille) {
		this.syntheseTableauBordFrequencePatrouille = syntheseTableauBordFrequencePatrouille;
	}

	private Iterator<SyntheseTableauBordFrequencePatrouilleBean> itr;

	public Object next() {
		if (itr == null) {
			itr = getSyntheseTableauBordFrequencePatrouille().iterator();// first call, init iterator
		}
		if (itr.hasNext()) {
			return itr.next();
		}
		return null;
	}

	public void close() {
	}

	public void open(Object appContext, Map<String, Object> connectionProperties) {

	}
}
