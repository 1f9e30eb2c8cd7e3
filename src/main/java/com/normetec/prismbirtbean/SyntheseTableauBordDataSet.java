/*
 * Serves SyntheseTableauBordBean rows one per next() call from a list that starts empty; the
 * iterator is built lazily on the first call, and null signals the end.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SyntheseTableauBordDataSet {
	
	private List<SyntheseTableauBordBean> syntheseTableauBord = new ArrayList<>();
	 
	public List<SyntheseTableauBordBean> getSyntheseTableauBord() {
		return syntheseTableauBord;
	}

	public void setSyntheseTableauBord(
			List<SyntheseTableauBordBean> syntheseTableauBord) {
		this.syntheseTableauBord = syntheseTableauBord;
	}
	
    private Iterator<SyntheseTableauBordBean> itr;

    /**
     * Once the iterator exists, setSyntheseTableauBord no longer affects what this returns, and
     * because open and close are empty, a second pass needs a new instance.
     */
    public Object next() {
        if (itr == null) {
            itr = getSyntheseTableauBord().iterator();// first call, init iterator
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
