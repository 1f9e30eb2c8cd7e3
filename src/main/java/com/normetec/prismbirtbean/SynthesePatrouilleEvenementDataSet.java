/*
 * Feeds event beans to a report one row at a time: open and close do nothing, and each next call
 * returns the following bean, then null once the list is exhausted.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SynthesePatrouilleEvenementDataSet {
	
	private List<SynthesePatrouilleEvenementBean> synthesePatrouilleEvenement = new ArrayList<SynthesePatrouilleEvenementBean>();
	  private Iterator<SynthesePatrouilleEvenementBean> itr;
	
	  public List<SynthesePatrouilleEvenementBean> getSynthesePatrouilleEvenement() {
		    return synthesePatrouilleEvenement;
		  }

		  public void setSynthesePatrouilleEvenement(List<SynthesePatrouilleEvenementBean> synthesePatrouilleEvenement) {
		    this.synthesePatrouilleEvenement = synthesePatrouilleEvenement;
		  }

		  public void close() {
		  }

		  public Object next() {

		    // Made on the first call and never reset, so a second pass returns null at once and a
		    // list set after that first call is not read.
		    if (itr == null) {
		      itr = getSynthesePatrouilleEvenement().iterator();
		    }

		    if (itr.hasNext()) {
		      return itr.next();
		    }
		    return null;
		  }

		  public void open(Object appContext, Map<String, Object> connectionProperties) {
		  }


}
