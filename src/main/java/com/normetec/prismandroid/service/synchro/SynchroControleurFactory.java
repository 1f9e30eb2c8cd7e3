/*
 * Keeps one lazily created ISynchroControleur for the process; getInstance builds a
 * SynchroControleur on first use, and clear drops it so the next call builds a new one.
 */
package com.normetec.prismandroid.service.synchro;

import android.os.Handler;

public class SynchroControleurFactory
{
	private static ISynchroControleur<Handler> instance;

	private SynchroControleurFactory()
	{
	}

	public static ISynchroControleur<Handler> getInstance()
	{
		if (instance == null)
		{
			instance = new SynchroControleur();
		}

		return instance;
	}
	
	public static void clear(){
		instance = null;
		System.gc(); 
	}
}
