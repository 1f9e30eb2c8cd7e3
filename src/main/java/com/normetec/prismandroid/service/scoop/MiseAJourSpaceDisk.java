/*
 * Periodically compares the size of the files still waiting for synchronisation with a configured
 * threshold and with the usable space on external storage, then reports both flags to the
 * ScoopConnection through setSaturationStatus. The check interval and threshold are read from
 * configuration once, when run starts. stopper sets the flag that ends the loop after its current
 * sleep.
 */
package com.normetec.prismandroid.service.scoop;

import android.content.Context;
import android.util.Log;

import com.normetec.prismandroid.scoop.ScoopConnection;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.synchro.SynchroControleurFactory;

public class MiseAJourSpaceDisk extends Thread
{
	private ScoopConnection scoop;
	private Context context;

	private boolean stop, saturated, blocked;

	public static final String LOGCAT_TAG = "MiseAJourSpaceDisk";

	/**
	 * 60 * 1000 * 5 is 300000 ms, five minutes; run replaces it with the configured value.
	 */
	private static final int INTERVALLE_MISEAJOUR_VERIFICATION = 60 * 1000 * 5;

	private int intervalleVerificationSpaceDisk = INTERVALLE_MISEAJOUR_VERIFICATION;

	/**
	 * Threshold in megabytes, used only until run reads the configured value.
	 */
	private int tailleSaturationRepertoire = 200;

	public MiseAJourSpaceDisk(Context pContext, ScoopConnection scoop)
	{
		this.scoop = scoop;
		this.context = pContext;
	}

	public void run()
	{
		intervalleVerificationSpaceDisk = ConfigurationControleurFactory.getInstance().getIntervalleVerificationSpaceDisk();
		tailleSaturationRepertoire = ConfigurationControleurFactory.getInstance().getTailleSaturationRepertoire();

		while (!stop)
		{
			double tailleRepertoireTemp;
			// Dividing by 1048576 turns bytes into megabytes; this is a double division and keeps
			// fractions, while the two space figures below use long division and are truncated.
			double tailleRepertoiretmp = SynchroControleurFactory.getInstance().tailleFichiersATraiter() / 1048576;
			tailleRepertoireTemp = tailleRepertoiretmp;

			long availableMb = context.getExternalFilesDir(null).getUsableSpace() / 1048576;
			long availableFreeMb = context.getExternalFilesDir(null).getFreeSpace() / 1048576;

			// Example: 300 MB pending, a 200 MB threshold and 250 MB usable make saturated and
			// blocked both true; with 1000 MB usable, only saturated is true.
			saturated = tailleRepertoireTemp > tailleSaturationRepertoire;
			blocked = tailleRepertoireTemp > availableMb;

			if (blocked)
				Log.d(LOGCAT_TAG, "MiseAJourSpaceDisk tailleRepertoireTemp  > availableMb");
			if (saturated)
				Log.d(LOGCAT_TAG, "MiseAJourSpaceDisk tailleRepertoireTemp > 200");

			Log.d(LOGCAT_TAG, "MiseAJourSpaceDisk " + "tailleRepertoireTemp: " + tailleRepertoireTemp + " -- availableMb: " + availableMb + " -- availableFreeMb: " + availableFreeMb);

			this.scoop.setSaturationStatus(saturated, blocked);

			try
			{
				Thread.sleep(intervalleVerificationSpaceDisk);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void stopper()
	{
		stop = true;
	}
}
