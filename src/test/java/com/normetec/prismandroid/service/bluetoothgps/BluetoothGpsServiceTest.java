/*
 * Follows the whole path from a paired Bluetooth GPS to the recorded position. With the adapter
 * enabled, one bonded device and preferences that select it, the main screen is reached and the
 * location service starts. BluetoothGpsService opens its socket and reads the NMEA sentences fed
 * into it. The position pushed by ExternalGpsProvider is replayed to the system location manager
 * until PrismUtils records it.
 */
package com.normetec.prismandroid.service.bluetoothgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.vue.ParcoursApplication;
import com.normetec.prismandroid.vue.util.PrismUtils;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import appareils.RecepteurGpsNmea;

/**
 * Le gps bluetooth apparié (stand-in de stubs/appareils) envoie ses trames NMEA sur la socket
 * RFCOMM ; BluetoothGpsService les lit et ExternalGpsProvider pousse la position dans le
 * fournisseur de test de PrismLocationManager, d'où elle arrive au service de localisation de
 * l'écran principal.
 */
public class BluetoothGpsServiceTest extends ParcoursApplication {

	@Test
	public void positionVitesseEtCapDuGpsBluetooth() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BluetoothAdapter adaptateur = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adaptateur).setEnabled(true);
		BluetoothDevice gps = adaptateur.getRemoteDevice("00:11:22:33:44:55");
		// Preferences turn the Bluetooth GPS on and name this bonded device by its address, so the
		// service connects to it.
		shadowOf(adaptateur).setBondedDevices(Collections.singleton(gps));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("gpsbluetooth", true)
				.putString("bluetoothComGps", gps.getAddress()).commit();
		jusquALEcranPrincipal();
		// le service de localisation s'abonne aux positions : le fournisseur du gps bluetooth lie
		// son service et démarre
		BluetoothGpsService service = lier(app, BluetoothGpsService.class);
		demarrerLocalisation();

		// la socket que le service a ouverte vers le gps reçoit ses trames : 20 noeuds, cap 70
		Field champ = BluetoothGpsService.class.getDeclaredField("socket");
		champ.setAccessible(true);
		attendre(() -> champ.get(service) != null, 5000);
		// Latitude, longitude, speed in knots and heading of the sentences the receiver writes.
		RecepteurGpsNmea recepteur = new RecepteurGpsNmea(49.0245, 1.1508, 20, 70);
		recepteur.demarrer(shadowOf((BluetoothSocket) champ.get(service)).getInputStreamFeeder());

		// le système remet au service de localisation la position publiée dans le fournisseur de
		// test (Robolectric n'a pas de fournisseurs de test)
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(ExternalGpsProvider.BLUETOOTH_GPS_PROVIDER, true);
		// Replaying on every poll also covers a position published after the previous poll. The
		// wait allows 10 s.
		attendre(() -> {
			Location publiee = PrismLocationManager.getInstance().getLastPosition();
			if (publiee != null) {
				shadowOf(lm).simulateLocation(publiee);
			}
			return PrismUtils.getDernierePosition() != null;
		}, 10000);
		recepteur.arreter();
		ExternalGpsProvider.getInstance().stop();
		PrismLocationManager.getInstance().dispose();
		Position enregistree = PrismUtils.getDernierePosition();
		assertEquals(49.0245, enregistree.getY(), 1e-3);
		// getY holds the latitude and getX the longitude. The 1e-3 tolerance absorbs rounding
		// through NMEA minutes.
		assertEquals(1.1508, enregistree.getX(), 1e-3);
		// vitesse en m/s, comme celle des positions Android
		assertEquals(20 * 0.514444, enregistree.getVitesse(), 1e-3);
		assertEquals(70, enregistree.getCap(), 1e-3);
	}

	/**
	 * A BooleanSupplier cannot throw the checked exception of Field.get, hence this interface.
	 */
	interface Condition {
		boolean vraie() throws Exception;
	}

	/**
	 * The same polling as in the other tests, but with the delay given by the caller.
	 */
	static void attendre(Condition condition, long delai) throws Exception {
		long fin = System.currentTimeMillis() + delai;
		while (!condition.vraie()) {
			assertTrue("délai dépassé", System.currentTimeMillis() < fin);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
