/*
 * Drives ScoopConnectionImpl against the tablet application's Messenger service, bound through its
 * action. connect registers the client, and the tablet then receives saturation and pause
 * messages. The agent's choices on the tablet reach the listener and the connection's getters. An
 * event signalled on the tablet is listed, a CCH chosen in the app is sent to the tablet, and
 * disconnect drops the client. Messages are delivered on the main looper, so every wait idles it.
 */
package com.normetec.prismandroid.scoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.vue.ServeurCentralDeTest;
import com.tallevio.scooptablette.beans.ScoopEvent;
import com.tallevio.scooptablette.beans.ScoopUser;
import com.tallevio.scooptablette.beans.ScoopVehicle;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tabletteexterne.ServiceMetierTablette;

/**
 * Échanges de ScoopConnectionImpl avec le service Messenger de l'application de la tablette
 * (stand-in de stubs/tabletteexterne), lié par son action comme sur la tablette.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoopConnectionImplTest {

	/**
	 * Polls the condition every 20 ms for at most 5 s. Idling the main looper delivers the
	 * messages queued for its handlers; without it no reply would arrive. On timeout the test
	 * fails with "délai dépassé".
	 */
	public static void attendre(BooleanSupplier condition) throws InterruptedException {
		long fin = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("délai dépassé", System.currentTimeMillis() < fin);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** L'application de la tablette, installée et liée par son action. */
	public static ServiceMetierTablette applicationTablette(Application app) {
		// The package manager must know the component and its intent filter, so that binding by
		// the action resolves to it. The bind is then answered with the binder of a service that
		// Robolectric builds here, and the test can read that service's client count and received
		// messages.
		ComponentName composant = new ComponentName(app, ServiceMetierTablette.class);
		Intent action = new Intent("com.tallevio.scoop.SCOOP_METIER_SERVICE");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(composant);
		shadowOf(app.getPackageManager()).addIntentFilterForService(composant, new IntentFilter(action.getAction()));
		ServiceMetierTablette tablette = Robolectric.buildService(ServiceMetierTablette.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setComponent(composant),
				composant, tablette.onBind(action));
		return tablette;
	}

	@Rule
	public ServeurCentralDeTest central = new ServeurCentralDeTest();

	/**
	 * The identification session is global, so it is cleared after each test.
	 */
	@After
	public void effacerSession() {
		IdentificationControleurFactory.clear();
	}

	@Test
	public void echangesAvecLaTablette() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// la configuration de la pré-init vient du serveur central (stubs/serveurcentral) ;
		// l'activité principale est le contexte de l'application (PrismUtils.getPrismContext) ; le
		// service de localisation qu'elle lie n'a pas sa place ici
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, LocalisationService.class));
		central.tablette();
		ServiceMetierTablette tablette = applicationTablette(app);

		// chaque appel du listener, par nom de méthode
		Map<String, Object[]> appels = new ConcurrentHashMap<>();
		// A dynamic proxy implements every ScoopListener method at once. Each call stores its
		// latest arguments under the method name.
		ScoopListener listener = (ScoopListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ScoopListener.class }, (p, m, args) -> {
					// ConcurrentHashMap refuses null values, so a call with no arguments is stored
					// as an empty array.
					appels.put(m.getName(), args == null ? new Object[0] : args);
					return null;
				});
		ScoopConnectionImpl scoop = new ScoopConnectionImpl(app, listener);
		scoop.connect();

		// l'enregistrement fixe la version du protocole ; la saturation et les pauses sont renvoyées
		attendre(() -> tablette.getNombreClients() == 1 && ScoopConnectionImpl.USED_PROTOCOL_VERSION == 3
				&& tablette.getDernierRecu(ScoopConnectionImpl.MSG_PAUSE_SET_LIST) != null);
		// This is not awaited: it must already have arrived once the pause list has.
		assertNotNull(tablette.getDernierRecu(ScoopConnectionImpl.MSG_SATURATION_STATUS_NOTIFICATION));

		// ce que l'agent fait sur la tablette arrive au listener, et les requêtes y sont répondues
		tablette.choisirVehicule(7, "VL 7", "AB-123-CD");
		tablette.choisirCircuit(3, "Circuit nord");
		tablette.setAccompagnants(Arrays.asList(11, 12));
		tablette.choisirActivite(5);
		tablette.connecterAgent(42, "Martin", "Paul");
		// Callbacks arrive only while the looper is idled, so both are awaited before their
		// arguments are read.
		attendre(() -> appels.containsKey("onUserChanged") && appels.containsKey("onActivityChanged"));
		ScoopUser agent = (ScoopUser) appels.get("onUserChanged")[0];
		assertEquals(42, agent.getId());
		assertEquals("Paul", agent.getPrenom());
		assertEquals(5, appels.get("onActivityChanged")[0]);
		// un changement d'activité renvoie l'état d'affichage des tronçons VH
		attendre(() -> tablette.getDernierRecu(ScoopConnectionImpl.MSG_TRONCON_VH_SET) != null);

		// The connection's getters reflect every choice made on the tablet above.
		ScoopVehicle vehicule = scoop.getCurrentVehicle();
		assertEquals("AB-123-CD", vehicule.getImmatriculation());
		assertEquals(3, scoop.getCurrentCircuit().getId());
		assertEquals(5, scoop.getCurrentActivity());
		assertEquals(Arrays.asList(11, 12), scoop.getCurrentCompanions());
		assertEquals("Martin", scoop.getCurrentUser().getNom());

		// un événement signalé sur la tablette, avec demande d'ouverture, puis relu dans sa liste
		ScoopEvent evenement = new ScoopEvent();
		evenement.setEventType("accident");
		evenement.setTabletId("T1-1");
		// true asks the app to open the event. It comes back as the second argument of
		// onEventCreated.
		tablette.signalerEvenement(evenement, true);
		attendre(() -> appels.containsKey("onEventCreated"));
		assertEquals("T1-1", ((ScoopEvent) appels.get("onEventCreated")[0]).getTabletId());
		assertEquals(true, appels.get("onEventCreated")[1]);
		List<ScoopEvent> evenements = scoop.getCurrentEvents();
		// assertSame shows that the listed event is the very instance given to the tablet.
		assertSame(evenement, evenements.get(0));

		// la CCH choisie dans l'application arrive à la tablette (C2 -> 2)
		scoop.setCCHChanged("C2");
		attendre(() -> tablette.getDernierRecu(ScoopConnectionImpl.MSG_CCH_CHANGE_NOTIFICATION) != null);
		assertEquals(2, tablette.getDernierRecu(ScoopConnectionImpl.MSG_CCH_CHANGE_NOTIFICATION).arg1);

		// Disconnecting unregisters the client, which the tablet sees as its client count dropping
		// to zero.
		scoop.disconnect();
		attendre(() -> tablette.getNombreClients() == 0);
	}
}
