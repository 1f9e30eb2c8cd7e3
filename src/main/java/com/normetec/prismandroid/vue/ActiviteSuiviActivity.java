/*
 * Switches the location service's activity-tracking state on or off with two buttons, and titles
 * the screen with the current business module's label. The service is bound in onResume and
 * unbound in onPause, and the binder arrives later in onServiceConnected, which redraws the
 * buttons. Each click sets the state in the service, then redraws from the state read back, so the
 * display follows the service.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.tallevio.prismandroid.R;

public class ActiviteSuiviActivity extends Activity
{
	public static final String LOGCAT_TAG = "ActiviteSuiviActivity";

	/**
	 * Null while unbound, and clicks on either button are ignored during that time.
	 */
	private LocalisationService.LocalisationBinder localisationService;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activiteavecsuiviactivity);

		bOui = (Button) findViewById(R.id.boutonActiviteOui);
		bNon = (Button) findViewById(R.id.boutonActiviteNon);
		tvTitre = (TextView) findViewById(R.id.textViewTitreActiviteSuivi);
		
		bOui.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (localisationService != null)
				{
					localisationService.changerEtatActiviteSuivi(true);
					updateUiDepuisService();
				}
			}
		});

		bNon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (localisationService != null)
				{
					localisationService.changerEtatActiviteSuivi(false);
					updateUiDepuisService();
				}
			}
		});
		
		codeMM = IdentificationControleurFactory.getInstance().getModuleMetier().getCode();
		tvTitre.setText(IdentificationControleurFactory.getInstance().getModuleMetier().getLibelle());
		
	}
	
	private Button bOui;
	private Button bNon;
	private TextView tvTitre;
	private int codeMM;


	final ServiceConnection connLocalisation = new ServiceConnection()
	{

		@Override
		public void onServiceDisconnected(final ComponentName name)
		{
			Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
			localisationService = null;
		}

		@Override
		public void onServiceConnected(final ComponentName name, final IBinder service)
		{
			Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
			localisationService = (LocalisationService.LocalisationBinder) service;
			updateUiDepuisService();
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
		connectLocalisationService();
		if (localisationService != null)
		{
			updateUiDepuisService();
		}
	}

	@Override
	public void onBackPressed() {
	    getParent().onBackPressed();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		getApplicationContext().unbindService(connLocalisation);
		// A normal unbind does not call onServiceDisconnected, so the field is cleared here.
		localisationService = null;
	}

	private void connectLocalisationService()
	{
		final Intent intent = new Intent(getApplicationContext(), LocalisationService.class);
		if (!getApplicationContext().bindService(intent, connLocalisation, Context.BIND_AUTO_CREATE))
		{
			Log.e(LOGCAT_TAG, "Impossible de bind le service.");
		}
	}

	/**
	 * Disables the first button and shows it large in black, while the second stays clickable in
	 * smaller grey text. With tracking on, for example, Oui is disabled at size 80 and Non is
	 * enabled at size 50.
	 */
	public void activer(Button boutonActive, Button bouton) {
		boutonActive.setEnabled(false);
		bouton.setEnabled(true);
		boutonActive.setTextSize(80);
		bouton.setTextColor(Color.rgb(160, 160, 160));
		bouton.setTextSize(50);
		boutonActive.setTextColor(Color.rgb(0, 0, 0));
		
	}
	
	/**
	 * Called only after the binder is set. Any exception thrown while redrawing the buttons or
	 * showing the message is logged and not rethrown.
	 */
	private void updateUiDepuisService()
	{
		boolean etatSuivi = localisationService.getEtatActiviteSuivi();
		try
		{
			if (etatSuivi)
			{
				activer(bOui, bNon);
				AfficheMessage.affiche(this, bNon, "Activité \"" + IdentificationControleurFactory.getInstance().getModuleMetier().getLibelle() + "\" lancée");
			}
			else
			{
				activer(bNon, bOui);
				AfficheMessage.affiche(this, bOui, "Activité \"" + IdentificationControleurFactory.getInstance().getModuleMetier().getLibelle() + "\" stoppée");
				
			}
		}
		catch (Exception e)
		{
			Log.d(LOGCAT_TAG, "Erreur affichage etat suivi", e);
		}
		
	}

}
