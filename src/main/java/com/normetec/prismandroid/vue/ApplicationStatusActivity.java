/*
 * Shows a read-only status screen with the identification of the current user and vehicle, the
 * times of the last GPS position and the last salter data, and the synchronisation state. On every
 * resume it binds to the localisation and salter services through the application context. Each
 * connection callback stores its binder and calls updateUiIfBothService, so the labels are filled
 * only once both binders are set. Identification and sync data are read from factory singletons
 * during that fill. onPause unbinds each service whose binder is still set, and the Ok button
 * closes the screen.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.normetec.prismandroid.service.identification.IIdentificationControleur;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.saleuse.SaleuseService;
import com.normetec.prismandroid.service.synchro.SynchroControleurFactory;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ApplicationStatusActivity extends Activity {
	public static final String LOGCAT_TAG = "ApplicationStatusActivity";

	/** Service de localisation (pointe sur l'instance du service après l'appel bind) */
	private LocalisationService.LocalisationBinder serviceLocalisation;
	/** Service de saleuse (pointe sur l'instance du service après l'appel bind) */
	private SaleuseService.SaleuseBinder serviceSaleuse;

	/** Connexion au service de localisation */
	final ServiceConnection connLocalisation = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
			// Clearing the field makes updateUiIfBothService skip the fill and keeps onPause from
			// unbinding this dropped connection.
			serviceLocalisation = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
			// The cast requires the bound service to hand back a LocalisationBinder; the fill
			// still waits for the salter binder.
			serviceLocalisation = (LocalisationService.LocalisationBinder) service;
			updateUiIfBothService();
		}
	};

	/** Connexion au service de saleuse */
	final ServiceConnection connSaleuse = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(LOGCAT_TAG, "Le service de saleuse est maintenant déconnecté");
			// Same role as the localisation disconnect: no fill and no unbind while this binder is
			// missing.
			serviceSaleuse = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(LOGCAT_TAG, "Le service de saleuse est connecté !");
			serviceSaleuse = (SaleuseService.SaleuseBinder) service;
			updateUiIfBothService();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(LOGCAT_TAG, "onCreate");

		setContentView(R.layout.applicationstatus);
		setTitle(R.string.applicationstatus);
	}

	/**
	 * Both connection callbacks call this because they can arrive in either order. updateUi reads
	 * both binders without checking them, so it only runs once both are set; a later reconnection
	 * of either service fills the screen again.
	 */
	private void updateUiIfBothService() {
		if(serviceLocalisation != null && serviceSaleuse != null) {
			updateUi();
		}
	}
	
    /**
     * Mise à jour de l'interface suite à la réception de données système d'informations des services
     */
	private void updateUi() {
		// Identification
		IIdentificationControleur identificationControleur = IdentificationControleurFactory.getInstance();
		((TextView) findViewById(R.id.textViewUser)).setText(identificationControleur.getUtilisateur().getNom());
		// Optional identification fields are written only when present. An absent value leaves the
		// text the layout gives that label.
		if(identificationControleur.getDelegation() != null) {
			((TextView) findViewById(R.id.textViewDelegation)).setText(identificationControleur.getDelegation().getNom());
		}
		if(identificationControleur.getCentre() != null) {
			((TextView) findViewById(R.id.textViewCentre)).setText(identificationControleur.getCentre().getNom());
		}
		if(identificationControleur.getAccompagnateur() != null) {
			((TextView) findViewById(R.id.textViewAccompagnateur)).setText(GLS.getString(identificationControleur.getAccompagnateur(), ", "));
		}
		if(identificationControleur.getVehicule() != null) {
			((TextView) findViewById(R.id.textViewVehicule)).setText(identificationControleur.getVehicule().getCode());
		}
		if(identificationControleur.getCircuit() != null) {
			((TextView) findViewById(R.id.textViewCircuit)).setText(identificationControleur.getCircuit().getNom());
		}
		// The IMEI, SIM and phone number are checked one by one, so a missing IMEI does not hide
		// the SIM or the phone number.
		if(identificationControleur.getMainCourrante() != null) {
			if(identificationControleur.getMainCourrante().getImei() != null) {
				((TextView) findViewById(R.id.textViewImei)).setText(identificationControleur.getMainCourrante().getImei());
			}
			if(identificationControleur.getMainCourrante().getSim() != null) {
				((TextView) findViewById(R.id.textViewSim)).setText(identificationControleur.getMainCourrante().getSim());
			}
			if(identificationControleur.getMainCourrante().getTelephone() != null) {
				((TextView) findViewById(R.id.textViewTelephone)).setText(identificationControleur.getMainCourrante().getTelephone());
			}
		}
		
		// Only the time of day is shown, in the device's default time zone, and the date is
		// dropped. The checks below treat a millisecond timestamp of zero or less as no data and
		// leave the label untouched.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		
		// Localisation
		if(serviceLocalisation.getDatePositionGps() > 0) {
			((TextView) findViewById(R.id.textViewDateGps)).setText(sdf.format(new Date(serviceLocalisation.getDatePositionGps())));
		}
		
		// Saleuse
		if(serviceSaleuse.getDateDerniereDonnee() > 0) {
			((TextView) findViewById(R.id.textViewDateSaleuse)).setText(sdf.format(new Date(serviceSaleuse.getDateDerniereDonnee())));
		}

		// Synchro
		TextView tv = (TextView) findViewById(R.id.textViewSyncState);
		// syncstate_no stays as the label for any state other than OK, ENVOI and RECEPTION.
		int resId = R.string.syncstate_no;
		switch (SynchroControleurFactory.getInstance().getEtatSynchro()) {
		case OK:
			resId = R.string.syncstate_ok;
			break;
		case ENVOI:
			resId = R.string.syncstate_send;
			break;
		case RECEPTION:
			resId = R.string.syncstate_receive;
			break;
		default:
			break;
		}
		tv.setText(resId);
		
		// The last successful sync uses the same rule, where zero means never. The label for files
		// still to process is written in every case.
		if(SynchroControleurFactory.getInstance().getLastSuccessfullSyncDate() > 0) {
			((TextView) findViewById(R.id.textViewSyncDate)).setText(sdf.format(new Date(SynchroControleurFactory.getInstance().getLastSuccessfullSyncDate())));
		}
		((TextView) findViewById(R.id.textViewSyncFiles)).setText(SynchroControleurFactory.getInstance().getLibelleFichiersATraiter());
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(LOGCAT_TAG, "onResume");

		// Obtention des services
		connectLocalisationService();
		// Both binds are asynchronous. The labels keep their layout defaults until both callbacks
		// have run.
		connectSaleuseService();

		// The listener is set again on every resume and replaces the previous one.
		findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clic sur Ok
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(LOGCAT_TAG, "onPause");

		// Only a service whose binder is set is unbound, so a service that never connected or was
		// disconnected is skipped.
		if (serviceLocalisation != null) {
			getApplicationContext().unbindService(connLocalisation);
		}
		if (serviceSaleuse != null) {
			getApplicationContext().unbindService(connSaleuse);
		}
	}
	
	private void connectLocalisationService() {
		Intent i = new Intent(getApplicationContext(), LocalisationService.class);
		// The bind goes through the application context, so onPause must unbind through that same
		// context. A false return is only logged, and the screen then keeps its defaults.
		if (!getApplicationContext().bindService(i, connLocalisation, Context.BIND_AUTO_CREATE)) {
			Log.e(LOGCAT_TAG, "Impossible de bind le service localisation.");
		}
	}
	
	private void connectSaleuseService() {
		Intent i = new Intent(getApplicationContext(), SaleuseService.class);
		if (!getApplicationContext().bindService(i, connSaleuse, Context.BIND_AUTO_CREATE)) {
			Log.e(LOGCAT_TAG, "Impossible de bind le service saleuse.");
		}
	}
}
