/*
 * Runs a background thread that binds to LocalisationService and, once per second, forwards the
 * service's last known position to the LocalisationTempsReel singleton. The binding is
 * asynchronous: connectLocalisationService only starts it, and the connLocalisation callbacks
 * later set or clear serviceLocalisation, which the loop reads on each pass. Until the connection
 * arrives, or after it drops, the loop only sleeps.
 */
package com.normetec.prismandroid.service.scoop;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import symelin.localisation.LocalisationTempsReel;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.service.localisation.LocalisationService;

public class MiseAJourLocalisationScoop extends Thread
{
	private Context context;

	private boolean stop;

	/**
	 * Null until onServiceConnected runs, and null again after onServiceDisconnected; the polling
	 * loop checks it on every pass before using it.
	 */
	private LocalisationService.LocalisationBinder serviceLocalisation;
	
	public static final String LOGCAT_TAG = "MiseAJourLocalisation";
	
	private static final int INTERVALLE_MISEAJOUR_LOCALISATION = 1000;
	
	public MiseAJourLocalisationScoop(Context pContext)
	{
		this.context = pContext;
	}

	public void run()
	{
		stop = false;

		// Binding is requested once, before the loop, so a reconnection is only seen through
		// onServiceConnected.
		connectLocalisationService();

		while (!stop)
		{
			if (this.serviceLocalisation != null)
			{
				Position position = this.serviceLocalisation.getDernierePosition();
				// A null position is skipped, so nothing is pushed on that pass.
				if (position != null)
				{
					LocalisationTempsReel.getInstance().miseAJourLocalisation(position, false, 1);
				}
			}

			try
			{
				Thread.sleep(INTERVALLE_MISEAJOUR_LOCALISATION);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	private void connectLocalisationService()
	{
		Intent bindIntent = new Intent(this.context.getApplicationContext(), LocalisationService.class);

		// BIND_AUTO_CREATE starts the service if needed; a true result only means the request was
		// accepted, and the binder arrives later in onServiceConnected.
		boolean success = this.context.getApplicationContext().bindService(bindIntent, this.connLocalisation, Context.BIND_AUTO_CREATE);

		if (!success)
		{
			Log.e("MiseAJourLocalisation", "Impossible de bind le service localisation.");
		}
	}

	final ServiceConnection connLocalisation = new ServiceConnection()
	{

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			Log.d("MiseAJourLocalisation", "Le service de localisation est maintenant d\u00e9connect\u00e9");
			serviceLocalisation = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder)
		{
			Log.d("MiseAJourLocalisation", "Le service de localisation est connect\u00e9 !");
			serviceLocalisation = (LocalisationService.LocalisationBinder) binder;
		}
	};
}
