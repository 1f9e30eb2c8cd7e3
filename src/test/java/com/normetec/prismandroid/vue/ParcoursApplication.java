/*
 * Base for Robolectric tests that drive the app from its launcher, against a ServeurCentral
 * started for each test by the ServeurCentralDeTest rule. lancer() grants permissions, binds real
 * service instances and builds the main activity. preferences(), connexion() and choisir() then
 * each take the screen the main activity started for result through suivant(), act on it, and hand
 * its result back through retour(), which resumes the main screen. The principal controller is the
 * state every helper reads, and attendre() follows each step so worker threads can post back to
 * the main looper. A TabHost shadow, plus reflection on its tab list, lets tests read and open the
 * main screen's tabs.
 */
package com.normetec.prismandroid.vue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;
import android.app.Dialog;
import com.normetec.prismandroid.service.synchro.SynchroControleurFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import android.widget.TabHost;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.annotation.Implementation;
import android.app.ListActivity;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import android.app.Service;
import android.os.IBinder;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.saleuse.SaleuseService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.tallevio.prismandroid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import serveurcentral.ServeurCentral;

/**
 * Parcours de l'application depuis son lanceur, contre le serveur central de remplacement :
 * permissions, préférences du premier lancement, connexion, module métier, circuit, écran
 * principal. Chaque écran affiche ses textes visibles sur la sortie standard. Les tests qui
 * partent du démarrage de l'application en héritent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ParcoursApplication.OngletsTabHost.class)
public abstract class ParcoursApplication {

	/**
	 * L'ombre du TabHost de Robolectric tient les onglets dans sa liste, sans les lancer, et pose
	 * leurs indicateurs dans le TabHost : vider les onglets (clearAllTabs, à chaque reprise de
	 * l'écran principal) vide cette liste et retire ces indicateurs.
	 */
	@Implements(TabHost.class)
	public static class OngletsTabHost extends ShadowTabHost {
		/**
		 * Each indicator is detached from its parent before the list is cleared, so the TabHost
		 * keeps no views for tabs the shadow no longer lists.
		 */
		@Implementation
		protected void clearAllTabs() {
			for (TabHost.TabSpec onglet : onglets(this)) {
				View indicateur = ((ShadowTabHost.ShadowTabSpec) org.robolectric.shadow.api.Shadow.extract(onglet)).getIndicatorAsView();
				if (indicateur != null && indicateur.getParent() != null) {
					((ViewGroup) indicateur.getParent()).removeView(indicateur);
				}
			}
			onglets(this).clear();
		}
	}

	/**
	 * ShadowTabHost keeps its tabs in the private field tabSpecs. The returned list is the
	 * shadow's own, so clear() in clearAllTabs empties the shadow's state. A missing field becomes
	 * an IllegalStateException.
	 */
	@SuppressWarnings("unchecked")
	static List<TabHost.TabSpec> onglets(ShadowTabHost tabHost) {
		try {
			java.lang.reflect.Field f = ShadowTabHost.class.getDeclaredField("tabSpecs");
			f.setAccessible(true);
			return (List<TabHost.TabSpec>) f.get(tabHost);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Les libellés des onglets de l'écran principal. */
	static List<String> libellesOnglets(PrismAndroidActivity a) {
		List<String> t = new ArrayList<>();
		for (TabHost.TabSpec onglet : onglets(shadowOf(a.getTabHost()))) {
			// Texts are collected with visibles false, so labels of hidden indicators count too.
			textes(((ShadowTabHost.ShadowTabSpec) org.robolectric.shadow.api.Shadow.extract(onglet)).getIndicatorAsView(), t, false);
		}
		return t;
	}

	protected ServeurCentral serveur;
	protected File recus;
	protected ActivityController<PrismAndroidActivity> principal;
	/** Le service de localisation que l'application lie (et démarre). */
	protected LocalisationService localisation;

	@Rule
	public ServeurCentralDeTest central = new ServeurCentralDeTest();

	@Before
	public void demarrerServeur() {
		serveur = central.serveur;
		recus = central.recus;
	}

	/** Chaque test démarre l'application comme dans un processus neuf. */
	@Before
	public void processusNeuf() {
		// Clears the singleton factories so identification, configuration, synchro and resource
		// state from an earlier test does not carry over.
		SynchroControleurFactory.clear();
		IdentificationControleurFactory.clear();
		RessourcesControleurFactory.clear();
		ConfigurationControleurFactory.clear();
		SaisieParametres.clear();
	}

	/** Lance l'application par l'intent du lanceur, permissions du manifeste accordées. */
	protected void lancer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// GET_PERMISSIONS is needed for requestedPermissions to be filled with the manifest's
		// permissions.
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		// accès à tous les fichiers, accordé dans les réglages du système
		ShadowEnvironment.addExternalDir("stockage");
		shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
				app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
		// les services que l'application lie : les vrais, créés comme le système les crée
		localisation = lier(app, LocalisationService.class);
		lier(app, SaleuseService.class);
		Intent lanceur = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() runs the activity through create, start, resume and becoming visible.
		principal = Robolectric.buildActivity(PrismAndroidActivity.class, lanceur).setup();
		afficher("écran principal", principal.get());
	}

	/**
	 * Le système exécute la commande de démarrage du service de localisation que l'écran principal
	 * a démarré (startForegroundService), sur l'instance que l'application a liée.
	 */
	protected void demarrerLocalisation() {
		Intent demarre;
		do {
			// Each call takes one recorded start off the queue, so services started before
			// LocalisationService are dropped.
			demarre = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!LocalisationService.class.getName().equals(demarre.getComponent().getClassName()));
		// The start command is run directly, with flags 0 and start id 1, on the instance bound in
		// lancer().
		localisation.onStartCommand(demarre, 0, 1);
	}

	/** Le gps de la tablette donne cette position (longitude, latitude). */
	protected static void position(Activity a, double longitude, double latitude) {
		Location position = new Location(LocationManager.GPS_PROVIDER);
		position.setLongitude(longitude);
		position.setLatitude(latitude);
		// The fix carries the current wall time and elapsed time and a 10 m accuracy. It is then
		// delivered to the shadow LocationManager's listeners.
		position.setTime(System.currentTimeMillis());
		position.setAccuracy(10);
		position.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(position);
		attendre();
	}

	protected static <T extends Service> T lier(Application app, Class<T> classe) {
		Intent intent = new Intent(app, classe);
		// create() runs onCreate. The binder from a direct onBind call is then registered, so a
		// bindService for an equal intent connects to this very instance.
		T service = Robolectric.buildService(classe, intent).create().get();
		IBinder binder = service.onBind(intent);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
		return service;
	}

	/** L'écran que l'écran principal vient de lancer, créé et affiché. */
	protected <T extends Activity> ActivityController<T> suivant(Class<T> classe) {
		// The intent is only peeked here; retour() later takes it off the queue. The main screen
		// is paused and stopped as if covered by the new screen.
		Intent intent = shadowOf(principal.get()).peekNextStartedActivityForResult().intent;
		assertEquals(classe.getName(), intent.getComponent().getClassName());
		principal.pause().stop();
		ActivityController<T> c = Robolectric.buildActivity(classe, intent).setup();
		attendre();
		afficher(classe.getSimpleName(), c.get());
		return c;
	}

	/** Rend le résultat de l'écran fermé à l'écran principal, qui reprend la main. */
	protected void retour(Activity ecran) {
		// Precondition: the screen has finished itself, so its result code and intent are final.
		assertTrue(ecran.isFinishing());
		// Consumes the started-for-result intent that suivant() peeked, and delivers the screen's
		// result to the main activity.
		Intent demande = shadowOf(principal.get()).getNextStartedActivityForResult().intent;
		shadowOf(principal.get()).receiveResult(demande, shadowOf(ecran).getResultCode(), shadowOf(ecran).getResultIntent());
		// The main screen then runs restart, start and resume, as when the closed screen uncovers
		// it.
		principal.restart().start().resume();
		attendre();
	}

	/** Laisse finir les fils de travail qui repassent par le fil de l'interface. */
	protected static void attendre() {
		// Each round idles the main looper, sleeps 100 ms and idles again. It returns once past
		// round 2 with no ProgressDialog showing, so it takes at least 4 rounds (about 400 ms). It
		// gives up after 50 rounds (about 5 s) if a progress dialog stays up. An interrupt returns
		// at once.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idle();
			Dialog d = ShadowDialog.getLatestDialog();
			if (d == null || !d.isShowing() || !(d instanceof android.app.ProgressDialog)) {
				if (i > 2) {
					return;
				}
			}
		}
	}

	protected static void textes(View v, List<String> t) {
		textes(v, t, true);
	}

	protected static void textes(View v, List<String> t, boolean visibles) {
		// With visibles true, a hidden view prunes its whole subtree.
		if (visibles && !v.isShown()) {
			return;
		}
		// Texts are gathered depth first in child order, and empty texts are skipped.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			t.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				textes(((ViewGroup) v).getChildAt(i), t, visibles);
			}
		}
	}

	static List<String> afficher(String nom, Activity a) {
		List<String> t = new ArrayList<>();
		textes(a.getWindow().getDecorView(), t);
		System.out.println("=== " + nom + " : " + t);
		// Only the latest dialog is shown, and only if it is still showing.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			List<String> td = new ArrayList<>();
			textes(d.getWindow().getDecorView(), td);
			System.out.println("    dialogue : " + td);
		}
		return t;
	}

	protected void preferences() {
		ActivityController<PrismPreferencesActivity> prefs = suivant(PrismPreferencesActivity.class);
		PreferenceActivity p = prefs.get();
		((EditTextPreference) p.findPreference("serveur")).setText("http://127.0.0.1:" + serveur.getPort() + ServeurCentral.CHEMIN_PRISM);
		((EditTextPreference) p.findPreference("zoneRoutiere")).setText("27");
		((EditTextPreference) p.findPreference("delegation")).setText("Nord");
		((EditTextPreference) p.findPreference("centre")).setText("Evreux");
		((android.preference.CheckBoxPreference) p.findPreference("debug")).setChecked(true);
		ListView liste = p.getListView();
		int i = 0;
		// i ends at the position of the preference whose key equals the text of R.string.save.
		// onItemClick at that position acts like touching it.
		while (!p.getString(R.string.save).equals(p.getPreferenceScreen().getRootAdapter().getItem(i) instanceof android.preference.Preference
				? ((android.preference.Preference) p.getPreferenceScreen().getRootAdapter().getItem(i)).getKey() : null)) {
			i++;
		}
		p.getPreferenceScreen().onItemClick(liste, null, i, 0);
		retour(p);
	}

	protected ActivityController<IdentificationActivity> connexion(String utilisateur, String motDePasse) {
		ActivityController<IdentificationActivity> c = suivant(IdentificationActivity.class);
		IdentificationActivity a = c.get();
		Spinner utilisateurs = a.findViewById(R.id.SpinnerUserIdentification);
		// There is no break, so the last entry containing the given user wins.
		for (int i = 0; i < utilisateurs.getCount(); i++) {
			if (utilisateurs.getItemAtPosition(i).toString().contains(utilisateur)) {
				utilisateurs.setSelection(i);
			}
		}
		((EditText) a.findViewById(R.id.EditTextPassword)).setText(motDePasse);
		a.findViewById(R.id.acceptIdentification).performClick();
		attendre();
		afficher("après connexion", a);
		return c;
	}

	/** Touche la ligne de la liste qui affiche ce libellé. */
	protected <T extends ListActivity> void choisir(Class<T> classe, String libelle) {
		ListActivity a = suivant(classe).get();
		ListView liste = a.getListView();
		// Waits up to 50 attendre() rounds for the list to get its adapter, or for the screen to
		// finish on its own.
		for (int i = 0; i < 50 && liste.getAdapter() == null && !a.isFinishing(); i++) {
			attendre();
		}
		afficher(classe.getSimpleName(), a);
		// Rows are built with getView and searched through all their texts, visible or not. The
		// first row holding the label is clicked.
		for (int i = 0; !a.isFinishing() && i < liste.getAdapter().getCount(); i++) {
			View ligne = liste.getAdapter().getView(i, null, liste);
			List<String> t = new ArrayList<>();
			textes(ligne, t, false);
			if (t.contains(libelle)) {
				liste.performItemClick(ligne, i, liste.getAdapter().getItemId(i));
				break;
			}
		}
		retour(a);
	}

	/** Connexion de BJ, module Patrouillage, circuit d'Evreux : l'écran principal et ses onglets. */
	protected void jusquALEcranPrincipal() throws Exception {
		jusquALEcranPrincipal("BJ", "prism", "Patrouillage", "Circuit Evreux RD613");
	}

	/** Connexion de cet utilisateur, ce module et ce circuit : l'écran principal et ses onglets. */
	protected void jusquALEcranPrincipal(String utilisateur, String motDePasse, String module, String circuit) throws Exception {
		// The order matters: each step consumes the screen the previous one made the main activity
		// start.
		lancer();
		preferences();
		retour(connexion(utilisateur, motDePasse).get());
		choisir(ChoixModuleMetierActivity.class, module);
		choisir(ChoixCircuitActivity.class, circuit);
		System.out.println("    circuit : " + IdentificationControleurFactory.getInstance().getCircuit());
		afficher("écran principal", principal.get());
	}

	/** L'écran de l'onglet de l'écran principal qui porte cette étiquette, créé et affiché. */
	protected <T extends Activity> T onglet(String tag, Class<T> classe) {
		for (TabHost.TabSpec onglet : onglets(shadowOf(principal.get().getTabHost()))) {
			if (tag.equals(onglet.getTag())) {
				// The tab's screen is built from its content intent as a separate activity, since
				// the shadow never launches tab contents.
				return Robolectric.buildActivity(classe, ((ShadowTabHost.ShadowTabSpec) org.robolectric.shadow.api.Shadow.extract(onglet)).getContentAsIntent()).setup().get();
			}
		}
		throw new AssertionError("pas d'onglet " + tag);
	}

	/** Touche cette nature dans la grille de l'onglet "Créer" : l'intent de l'écran qu'elle ouvre. */
	protected Intent toucherNature(String nature) {
		Activity evts = onglet("evts", EvtsActivity.class);
		afficher("EvtsActivity", evts);
		GridView natures = evts.findViewById(R.id.grid);
		int i = 0;
		// Finds the grid item whose toString equals the nature, by linear search. Its position is
		// also passed as the item id.
		while (!nature.equals(natures.getAdapter().getItem(i).toString())) {
			i++;
		}
		natures.performItemClick(natures.getAdapter().getView(i, null, natures), i, i);
		attendre();
		return shadowOf(evts).getNextStartedActivityForResult().intent;
	}

	/** Ouvre le menu de l'écran principal et touche l'entrée qui porte ce libellé. */
	protected void menu(int libelle) {
		menu(principal.get().findViewById(R.id.buttonBarreEtatMenu), libelle);
	}

	/** Touche ce bouton de menu, puis l'entrée qui porte ce libellé. */
	protected static void menu(View bouton, int libelle) {
		bouton.performClick();
		// The popup menu opened by the click is read from the application shadow as the latest
		// ListPopupWindow.
		ListPopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
		ListView liste = menu.getListView();
		for (int i = 0; i < liste.getAdapter().getCount(); i++) {
			View ligne = liste.getAdapter().getView(i, null, liste);
			List<String> t = new ArrayList<>();
			textes(ligne, t, false);
			if (t.contains(bouton.getContext().getString(libelle))) {
				liste.performItemClick(ligne, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("pas d'entrée " + bouton.getContext().getString(libelle) + " au menu");
	}

	protected Class<?> ecranOuvert() throws ClassNotFoundException {
		Intent i = shadowOf(principal.get()).getNextStartedActivity();
		// null when no activity was started. Otherwise the started intent is consumed, and the
		// class is loaded without running its static initialisation.
		return i == null ? null : Class.forName(i.getComponent().getClassName(), false, getClass().getClassLoader()) ;
	}

	protected List<String> dialogue() {
		List<String> t = new ArrayList<>();
		textes(ShadowDialog.getLatestDialog().getWindow().getDecorView(), t);
		return t;
	}
}
