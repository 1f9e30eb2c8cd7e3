/*
 * Shows a screen that cannot be left with the back key or a touch outside it, and stays bound to
 * LocalisationService while resumed. Each onResume binds through the application context; once
 * connected, the binder is kept, told that this activity is the blocking one, and told that
 * blocking is on. Each onPause clears that activity reference and unbinds. The capture button
 * sends the service's last position to ActionUtils.captureGPS; a long press deletes earlier GPS
 * captures or, in demo GPS mode, opens the mock position chooser.
 */
package com.normetec.prismandroid.vue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.normetec.prismandroid.mockgps.PrismMockProvider;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

@SuppressLint("NewApi")
public class BloquerPrismActivity extends Activity
{
	public static final String LOGCAT_TAG = "BloquerPrismeActivity";

	private ImageButton boutonCaptureGps;

	/**
	 * Interface de connexion avec le service localisation
	 */
	private LocalisationService.LocalisationBinder service;

	/**
	 * Sets service in onServiceConnected and clears it on disconnection; with the null set in
	 * onPause, service is non-null only while bound and resumed.
	 */
	final ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			// met à null le service
			Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
			BloquerPrismActivity.this.service = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder iservice)
		{
			// distingue le binder du service pour pouvoir appeler des méthodes
			// du service.
			Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
			BloquerPrismActivity.this.service = (LocalisationService.LocalisationBinder) iservice;
			((LocalisationService.LocalisationBinder) iservice).setActivityBlocagePrism(BloquerPrismActivity.this);
			((LocalisationService.LocalisationBinder) iservice).setBlocagePrism(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i(LOGCAT_TAG, "onCreate");
		setContentView(R.layout.bloquerprismactivity);
		this.setTitle(R.string.bloquerprismtitre);
		boutonCaptureGps = (ImageButton) findViewById(R.id.imageButtonCapture);
		boutonCaptureGps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				captureGps();

			}
		});
		// Clic long
		boutonCaptureGps.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v)
			{

				if (!ConfigurationControleurFactory.getInstance().isDemoGpsMode())
				{
					// on supprime les captures de position précédentes.
					PrismUtils.supprimerCapturesPositionGPS();
				}
				else
				{
					PrismMockProvider.getInstance().afficherChoixPosition(BloquerPrismActivity.this);
				}

				// Returning true consumes the long press, so no click, and so no capture, follows
				// it.
				return true;
			}
		});

		// Interdit la sortie par un clic à l'extérieur de l'activité
		this.setFinishOnTouchOutside(false);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.i(LOGCAT_TAG, "onResume");

		connectLocalisationService();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Log.i(LOGCAT_TAG, "onPause");
		if (service != null)
		{
			service.setActivityBlocagePrism(null);
		}
		if (conn != null)
		{
			// Binding used the application context, so unbinding goes through that same context.
			getApplicationContext().unbindService(conn);
		}
		service = null;
	}

	/**
	 * Capture la position GPS
	 */
	public void captureGps()
	{
		// bindService connects asynchronously and onServiceConnected runs later on the main
		// thread, so after a reconnect here service is still null on this call and nothing is
		// captured; a later press captures once the binding has completed.
		if (service == null)
		{
			Log.e("BloquerPrismeActivity", "service is not connected");
			connectLocalisationService();
		}

		if (service != null)
		{
			ActionUtils.captureGPS(BloquerPrismActivity.this, service.getDernierePosition(), boutonCaptureGps);
		}

	}

	/**
	 * Lance la connexion au service localisation
	 */
	private void connectLocalisationService()
	{
		Intent intent = new Intent(getApplicationContext(), LocalisationService.class);
		// On tente de binder le service tout en le lancant

		if (!getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE))
		{
			Log.e(LOGCAT_TAG, "Impossible de bind le service.");
		}
	}

	/**
	 * Surcharge de la gestion du bouton retour
	 */
	@Override
	public void onBackPressed()
	{
		// rien
	}
}
