package com.normetec.prismandroid.service.bluetoothgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.PrismAndroidActivity;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appareils.RecepteurGpsNmea;

/**
 * Le gps bluetooth apparié (stand-in de stubs/appareils) envoie ses trames NMEA sur la socket
 * RFCOMM ; BluetoothGpsService les lit et ExternalGpsProvider pousse la position dans le
 * fournisseur de test de PrismLocationManager.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothGpsServiceTest {

	@Test
	public void positionDuGpsBluetooth() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BluetoothAdapter adaptateur = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adaptateur).setEnabled(true);
		BluetoothDevice gps = adaptateur.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(adaptateur).setBondedDevices(Collections.singleton(gps));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("gpsbluetooth", true)
				.putString("bluetoothComGps", gps.getAddress()).commit();
		ConfigurationControleurFactory.clear();
		// l'activité principale est le contexte de l'application (PrismUtils.getPrismContext)
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, LocalisationService.class));
		Robolectric.buildActivity(PrismAndroidActivity.class).create();

		BluetoothGpsService service = Robolectric.buildService(BluetoothGpsService.class).create().get();
		ComponentName composant = new ComponentName(app, BluetoothGpsService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(composant, service.onBind(null));

		// la socket que le service a ouverte vers le gps reçoit ses trames
		Field champ = BluetoothGpsService.class.getDeclaredField("socket");
		champ.setAccessible(true);
		attendre(() -> champ.get(service) != null, 5000);
		RecepteurGpsNmea recepteur = new RecepteurGpsNmea(49.0245, 1.1508, 0, 0);
		recepteur.demarrer(shadowOf((BluetoothSocket) champ.get(service)).getInputStreamFeeder());

		// l'abonnement aux positions démarre le fournisseur du gps bluetooth
		PrismLocationManager.getInstance().requestLocationUpdates(new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
			}
		});
		attendre(() -> PrismLocationManager.getInstance().getLastPosition() != null, 10000);
		recepteur.arreter();
		Location position = PrismLocationManager.getInstance().getLastPosition();
		assertEquals(ExternalGpsProvider.BLUETOOTH_GPS_PROVIDER, position.getProvider());
		assertEquals(49.0245, position.getLatitude(), 1e-5);
		assertEquals(1.1508, position.getLongitude(), 1e-5);
		ExternalGpsProvider.getInstance().stop();
	}

	interface Condition {
		boolean vraie() throws Exception;
	}

	static void attendre(Condition condition, long delai) throws Exception {
		long fin = System.currentTimeMillis() + delai;
		while (!condition.vraie()) {
			assertTrue("délai dépassé", System.currentTimeMillis() < fin);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
