package com.normetec.prismandroid.vue.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.normetec.prismandroid.service.localisation.LocalisationService;

/**
 * Activity héritée par les activités qui ont besoin d'utiliser le service de
 * localisation.
 */
public abstract class ActivityLocalisation extends PrismActivity {

	private final static String LOGCAT_TAG = "ActivityLocalisation";

	/**
	 * Objet service de localisation. Permet d'appeler toutes les méthodes
	 * disponibles dans LocalisationBinder
	 */
	protected LocalisationService.LocalisationBinder service;

	/**
	 * Objet d'interface de communication avec un service.
	 */
	final ServiceConnection conn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
			service = null;
		}

		/**
		 * Lors de la connexion au service, on affecte la variable service de
		 * l'activité afin de pouvoir faire appel aux méthodes de la classe
		 * LocalisationBinder.
		 */
		public void onServiceConnected(ComponentName name, IBinder binder) {
			Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
			service = (LocalisationService.LocalisationBinder) binder;
		}
	};

	/**
	 * Surcharge de la méthode héritée onResume pour connecter le service
	 * systématiquement au lancement de l'activité.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		connectLocalisationService();
		onResumeAfterConnect();
	}

	/**
	 * Surcharge de la méthode héritée onPause pour se déconnecter du service
	 * systématiquement lors de la mise en pause de l'activité.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		disconnectLocalisationService();
		onPauseAfterDisconnect();
	}

	/**
	 * Connection au service de localisation.
	 */
	protected void connectLocalisationService() {
		try {
			// Binding through the application context ties the connection to the process rather
			// than this activity, so the unbind must use the same context.
			Intent intent = new Intent(getApplicationContext(), LocalisationService.class);
			if (getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE) == false) {
				Log.e(LOGCAT_TAG, "Impossible de bind le service.");
			}
		} catch (Exception e) {
			Log.e(LOGCAT_TAG, "Impossible de bind le service.", e);
		}
	}

	/**
	 * Déconnection du service de localisation.
	 */
	protected void disconnectLocalisationService() {
		try {
			// Throws IllegalArgumentException when conn is not bound, for example after a failed
			// bind; it is caught and logged.
			getApplicationContext().unbindService(conn);
			service = null;
		} catch (Exception e) {
			Log.e(LOGCAT_TAG, "Impossible de unbind le service.", e);
		}
	}

	/**
	 * Cette méthode est à implémenter dans l'activité qui étent
	 * ActivityLocalisation puisqu'elle est exécutée par la fonction onResume.
	 */
	protected abstract void onResumeAfterConnect();

	/**
	 * Cette méthode est à implémenter dans l'activité qui étent
	 * ActivityLocalisation puisqu'elle est exécutée par la fonction onPause.
	 */
	protected abstract void onPauseAfterDisconnect();
}
