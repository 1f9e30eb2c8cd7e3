/*
 * Feeds intervention beans to a report one row at a time in list order; open and close do nothing
 * and next returns null after the last bean.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SynthesePatrouilleInterventionVHDataSet {

	private List<SynthesePatrouilleInterventionVHBean> synthesePatrouilleInterventionVH = new ArrayList<SynthesePatrouilleInterventionVHBean>();
	private Iterator<SynthesePatrouilleInterventionVHBean> itr;

	public List<SynthesePatrouilleInterventionVHBean> getSynthesePatrouilleInterventionVH() {
		return synthesePatrouilleInterventionVH;
	}

	public void setSynthesePatrouilleInterventionVH(
			List<SynthesePatrouilleInterventionVHBean> synthesePatrouilleInterventionVH) {
		this.synthesePatrouilleInterventionVH = synthesePatrouilleInterventionVH;
	}

	public void close() {
	}

	public Object next() {

		// Created on the first next call and kept, so the rows can be read only once per instance;
		// a null entry in the list looks the same as the end.
		if (itr == null) {
			itr = getSynthesePatrouilleInterventionVH().iterator();
		}

		if (itr.hasNext()) {
			return itr.next();
		}
		return null;
	}

	public void open(Object appContext, Map<String, Object> connectionProperties) {
	}

}
