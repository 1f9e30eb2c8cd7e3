/*
 * Feeds a list of patrol summary rows to a caller one at a time through next(), which creates the
 * iterator on its first call and returns null once the rows run out. open and close do nothing, so
 * the cursor is never reset, and a list set after the first next() is not read.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SynthesePatrouilleReseauDataSet {
	
	private List<SynthesePatrouilleReseauBean> synthesePatrouilleReseau = new ArrayList<>();
	 
	public List<SynthesePatrouilleReseauBean> getSynthesePatrouilleReseau() {
		return synthesePatrouilleReseau;
	}

	public void setSynthesePatrouilleReseau(
			List<SynthesePatrouilleReseauBean> synthesePatrouilleReseau) {
		this.synthesePatrouilleReseau = synthesePatrouilleReseau;
	}
	
    private Iterator<SynthesePatrouilleReseauBean> itr;
    
    /** Instantiates a new scripted data set. */
    public SynthesePatrouilleReseauDataSet() {
    }

    

    public Object next() {
        if (itr == null) {
            itr = getSynthesePatrouilleReseau().iterator();// first call, init iterator
        }
        if (itr.hasNext()) {
                return itr.next();
        }
        return null;
    }

    public void close() {
    }

    public void open(Object appContext, Map<String,Object> connectionProperties) {

            

    }
}
