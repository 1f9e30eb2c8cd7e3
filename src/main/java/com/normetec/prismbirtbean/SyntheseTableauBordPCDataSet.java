/*
 * Hands out the SyntheseTableauBordPCBean rows held in syntheseTableauBordPC, one per next call;
 * open and close are empty.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SyntheseTableauBordPCDataSet
{
	private List<SyntheseTableauBordPCBean> syntheseTableauBordPC = new ArrayList<SyntheseTableauBordPCBean>();

	public List<SyntheseTableauBordPCBean> getSyntheseTableauBordPC()
	{
		return syntheseTableauBordPC;
	}

	public void setSyntheseTableauBordPC(List<SyntheseTableauBordPCBean> syntheseTableauBordPC)
	{
		this.syntheseTableauBordPC = syntheseTableauBordPC;
	}

	private Iterator<SyntheseTableauBordPCBean> itr;

	public void open(Object source, Map<String, Object> appContext)
	{
	}

	public Object next()
	{
		// The iterator is built from whatever list is set at the first call, so a later setter
		// call does not change the ongoing pass. A null list throws NullPointerException here.
		if (itr == null)
		{
			itr = this.getSyntheseTableauBordPC().iterator();
		}
		if (itr.hasNext())
		{
			return itr.next();
		}
		else
		{
			return null;
		}
	}

	public void close()
	{
	}
}
