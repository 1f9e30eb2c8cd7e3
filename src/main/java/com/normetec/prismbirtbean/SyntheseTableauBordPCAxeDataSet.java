/*
 * Exposes a list of SyntheseTableauBordPCAxeBean rows one at a time through an open, next, close
 * sequence. open and close do nothing, and next walks the list held by the setter.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SyntheseTableauBordPCAxeDataSet
{
	private List<SyntheseTableauBordPCAxeBean> syntheseTableauBordPCAxe = new ArrayList<SyntheseTableauBordPCAxeBean>();

	public List<SyntheseTableauBordPCAxeBean> getSyntheseTableauBordPCAxe()
	{
		return syntheseTableauBordPCAxe;
	}

	public void setSyntheseTableauBordPCAxe(List<SyntheseTableauBordPCAxeBean> syntheseTableauBordPCAxe)
	{
		this.syntheseTableauBordPCAxe = syntheseTableauBordPCAxe;
	}

	private Iterator<SyntheseTableauBordPCAxeBean> itr;

	public void open(Object source, Map<String, Object> appContext)
	{
	}

	public Object next()
	{
		// The iterator is created on the first call and never reset, so once it is exhausted every
		// later call returns null.
		if (itr == null)
		{
			itr = this.getSyntheseTableauBordPCAxe().iterator();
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
