package com.normetec.prismandroid.service.saleuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.os.Looper;
import android.os.ParcelUuid;
import android.preference.PreferenceManager;

import com.normetec.prismandroid.model.DonneesSaleuse;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.service.saleuse.parseur.SaleuseParserFactory;
import com.normetec.prismandroid.vue.PrismAndroidActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appareils.ThermosondeRoute;

/**
 * La saleuse rejouée par le simulateur de l'application (simulation_saleuse.txt) et la thermosonde
 * appariée (stand-in de stubs/appareils, sur la socket RFCOMM) : SaleuseService publie leurs données
 * fusionnées.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleuseServiceTest {

	@Test
	public void donneesSaleuseEtThermosondeFusionnees() throws Exception {
		ThermosondeRoute thermosonde = new ThermosondeRoute(-1.5f, 2.0f, 85f);
		DonneesSaleuse d = recevoir("00:11:22:33:44:66", new ParcelUuid[] { SPP }, thermosonde);
		assertEquals(50, d.getDebitSel());
		assertEquals(6.0f, d.getLargeurTravail(), 0.01f);
		assertEquals(1, d.getEmbrayageSaleuse());
		assertEquals(-1.5f, d.getTemperatureSol(), 0.01f);
		assertEquals(2.0f, d.getTemperatureAir(), 0.01f);
		assertEquals(85f, d.getTauxHumidite(), 0.01f);
		assertEquals(thermosonde.getPointRosee(), d.getTemperaturePointRose(), 0.06f);
	}

	@Test
	public void thermosondeSansUuidAnnonceLueSurLeServiceSerie() throws Exception {
		// la sonde n'annonce aucun UUID : le service prend l'UUID série par défaut
		DonneesSaleuse d = recevoir("00:11:22:33:44:77", null, new ThermosondeRoute(-2.5f, 1.0f, 80f));
		assertEquals(-2.5f, d.getTemperatureSol(), 0.01f);
	}

	@Test
	public void ligneKupperWeisserTronqueeSansDonnee() {
		// la ligne s'arrête après le débit de saumure : aucune donnée, pas des zéros
		assertNull(SaleuseParserFactory.parserForSaleuse(SaleuseParserFactory.SALEUSE_KUPPER_WEISSER)
				.parse(" 0000050 0000000"));
	}

	private static final ParcelUuid SPP = ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/** Appaire la sonde, lance SaleuseService et rend la première donnée qui porte sel et sol. */
	private DonneesSaleuse recevoir(String adresse, ParcelUuid[] uuidsAnnonces, ThermosondeRoute thermosonde)
			throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BluetoothAdapter adaptateur = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adaptateur).setEnabled(true);
		BluetoothDevice sonde = adaptateur.getRemoteDevice(adresse);
		if (uuidsAnnonces != null)
			shadowOf(sonde).setUuids(uuidsAnnonces);
		shadowOf(adaptateur).setBondedDevices(Collections.singleton(sonde));
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("saleuseUtilisee", true).putString("modeleSaleuse", "KMTECH")
				.putBoolean("thermosondeUtilisee", true).putString("modeleThermosonde", "KMTECH")
				.putString("bluetoothComThermosonde", sonde.getAddress()).commit();
		ConfigurationControleurFactory.clear();
		// l'activité principale est le contexte de l'application (PrismUtils.getPrismContext)
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, LocalisationService.class));
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, SaleuseService.class));
		Robolectric.buildActivity(PrismAndroidActivity.class).create();
		// trame KMTECH : sel 50 g/m² (1F4), largeur 6,0 m (3C), saumure 0, saleuse embrayée
		Files.write(new File(RessourcesControleurFactory.getInstance().getCheminRepertoireStockage(),
				"simulation_saleuse.txt").toPath(), "$ASALV2;1F4;3C;0;1;0*00\n".getBytes(StandardCharsets.US_ASCII));

		// le service écoute la thermosonde sur la socket RFCOMM, que la sonde alimente
		thermosonde.demarrer(shadowOf(sonde.createRfcommSocketToServiceRecord(SPP.getUuid()))
				.getInputStreamFeeder());
		SaleuseService.SaleuseBinder binder = (SaleuseService.SaleuseBinder) Robolectric
				.buildService(SaleuseService.class).create().get().onBind(null);
		AtomicReference<DonneesSaleuse> recue = new AtomicReference<>();
		binder.registerForSaleuseUpdate(d -> recue.set(d));

		long fin = System.currentTimeMillis() + 5000;
		while (recue.get() == null || recue.get().getTemperatureSol() == -1000f || recue.get().getDebitSel() == -1000) {
			assertTrue("délai dépassé", System.currentTimeMillis() < fin);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		binder.stop();
		thermosonde.arreter();
		return recue.get();
	}
}
