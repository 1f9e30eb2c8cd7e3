/*
 * Single entry point for positions. Each registered listener is subscribed to the tablet's GPS
 * provider and to every test provider created so far. A test provider created later is subscribed
 * to all listeners already known. The listener and test-provider lists are shared state guarded by
 * the instance monitor, since every public method is synchronized. External sources and the demo
 * mode are started from requestLocationUpdates when the configuration enables them. dispose undoes
 * everything and drops the singleton, so the next getInstance starts from scratch.
 */
package com.normetec.prismandroid.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.mockgps.PrismMockProvider;
import com.normetec.prismandroid.service.bluetoothgps.ExternalGpsProvider;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Accès unique aux positions : le gps de la tablette et les fournisseurs de test dans lesquels les
 * gps externes poussent leurs positions ("bluetoothGpsProvider" du gps bluetooth,
 * "ScoopUticGpsProvider" de l'UTIC, et le gps interne relayé par le C-ITS embarqué). Pousser dans
 * un fournisseur de test demande que l'application soit l'application de positions fictives du
 * téléphone.
 */
public class PrismLocationManager {

	private static final String LOGCAT_TAG = "PrismLocationManager";

	private static final long INTERVALLE_MS = 1000;

	private static PrismLocationManager instance;

	private final LocationManager locationManager;

	/**
	 * Listeners are kept so that a test provider added later can subscribe them too. The list
	 * holds no duplicates.
	 */
	private final List<LocationListener> listeners = new ArrayList<>();

	/**
	 * Names of the test providers already added to the LocationManager, in creation order.
	 */
	private final List<String> fournisseursTest = new ArrayList<>();

	/**
	 * Dernière position poussée par un fournisseur de test.
	 */
	private Location derniereTest;

	private PrismLocationManager() {
		locationManager = (LocationManager) PrismApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized PrismLocationManager getInstance() {
		if (instance == null) {
			instance = new PrismLocationManager();
		}
		return instance;
	}

	/**
	 * Vrai si le gps de la tablette est désactivé.
	 */
	public boolean needToEnableGps() {
		return !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public synchronized void requestLocationUpdates(LocationListener listener) {
		// The contains check prevents a duplicate entry, but the listener is still registered
		// again with every provider below on each call.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		enregistrer(listener, LocationManager.GPS_PROVIDER);
		if (ConfigurationControleurFactory.getInstance().isGpsBluetoothUtilise()) {
			ExternalGpsProvider.getInstance().start();
		}
		if (ConfigurationControleurFactory.getInstance().isDemoGpsMode()) {
			PrismMockProvider.getInstance().start();
		}
		// Test providers created before this listener arrived are joined here.
		for (String fournisseur : fournisseursTest) {
			enregistrer(listener, fournisseur);
		}
	}

	public synchronized void removeUpdates(LocationListener listener) {
		// LocationManager.removeUpdates drops the listener from every provider at once, test
		// providers included.
		listeners.remove(listener);
		locationManager.removeUpdates(listener);
	}

	/**
	 * Publie une position dans le fournisseur de test nommé, créé au premier appel.
	 */
	public synchronized void setTestProviderLocation(String fournisseur, Location location) {
		// Kept before the push is attempted; getLastPosition starts from this value.
		derniereTest = location;
		try {
			if (!fournisseursTest.contains(fournisseur)) {
				// First position for this name. The provider is added and enabled, then every
				// known listener subscribes to it so that it receives this position and later
				// ones.
				locationManager.addTestProvider(fournisseur, false, false, false, false, true, true, true,
						Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
				locationManager.setTestProviderEnabled(fournisseur, true);
				fournisseursTest.add(fournisseur);
				for (LocationListener listener : listeners) {
					enregistrer(listener, fournisseur);
				}
			}
			locationManager.setTestProviderLocation(fournisseur, location);
		} catch (SecurityException | IllegalArgumentException e) {
			Log.w(LOGCAT_TAG, "Position de test refusée pour " + fournisseur + " : " + e.getMessage());
		}
	}

	/**
	 * La plus récente des positions connues (gps de la tablette ou fournisseurs de test), ou null.
	 */
	public synchronized Location getLastPosition() {
		Location derniere = derniereTest;
		// A copy, so adding GPS_PROVIDER does not alter the field.
		List<String> fournisseurs = new ArrayList<>(fournisseursTest);
		fournisseurs.add(LocationManager.GPS_PROVIDER);
		for (String fournisseur : fournisseurs) {
			try {
				Location location = locationManager.getLastKnownLocation(fournisseur);
				// The newest position by getTime wins. On equal times the earlier candidate is
				// kept, so derniereTest beats a provider fix with the same time.
				if (location != null && (derniere == null || location.getTime() > derniere.getTime())) {
					derniere = location;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				Log.w(LOGCAT_TAG, "Pas de dernière position pour " + fournisseur + " : " + e.getMessage());
			}
		}
		return derniere;
	}

	/**
	 * Arrête toutes les mises à jour et retire les fournisseurs de test.
	 */
	public synchronized void dispose() {
		for (LocationListener listener : listeners) {
			locationManager.removeUpdates(listener);
		}
		listeners.clear();
		for (String fournisseur : fournisseursTest) {
			try {
				locationManager.removeTestProvider(fournisseur);
			} catch (SecurityException | IllegalArgumentException e) {
				Log.w(LOGCAT_TAG, "Retrait impossible de " + fournisseur + " : " + e.getMessage());
			}
		}
		fournisseursTest.clear();
		derniereTest = null;
		// Dropping the singleton makes the next getInstance build a new manager.
		instance = null;
	}

	private void enregistrer(LocationListener listener, String fournisseur) {
		// Without fine location permission the listener is not registered and only a warning is
		// logged. It stays in listeners, so a later call after the grant can subscribe it.
		if (ContextCompat.checkSelfPermission(PrismApplication.getContext(),
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			Log.w(LOGCAT_TAG, "Permission de localisation absente");
			return;
		}
		try {
			// Updates come at most every 1000 ms with a zero minimum distance, so a stationary
			// tablet still gets fixes. Callbacks run on the main thread's looper.
			locationManager.requestLocationUpdates(fournisseur, INTERVALLE_MS, 0, listener, Looper.getMainLooper());
		} catch (SecurityException | IllegalArgumentException e) {
			Log.w(LOGCAT_TAG, "Abonnement impossible à " + fournisseur + " : " + e.getMessage());
		}
	}
}
