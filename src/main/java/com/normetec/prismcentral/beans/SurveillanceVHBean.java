/*
 * Root of a surveillance report tree for one date: delegations contain centres, centres contain
 * circuits, and circuits contain points. Lombok @Data generates the accessors, equals and
 * hashCode, but the toString below leaves out date.
 */
package com.normetec.prismcentral.beans;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Data;

@Data
public class SurveillanceVHBean {
	private Timestamp date;
	private List<SurveillanceVHDelegationBean> surveillanceVHBeanDelegationList=new ArrayList<SurveillanceVHDelegationBean>();

	@Override
	public String toString() {
		return "SurveillanceVHBean{surveillanceVHBeanDelegationList=" + surveillanceVHBeanDelegationList + "}";
	}

	/**
	 * Sorts delegations by name and then cascades down, so after one call every level of the tree
	 * is ordered.
	 */
	public void ordonneDelegations() {
		Collections.sort(getSurveillanceVHBeanDelegationList());
		for (SurveillanceVHDelegationBean surveillanceVHDelegationBean : getSurveillanceVHBeanDelegationList())
			surveillanceVHDelegationBean.ordonneCentres();
	}
}
