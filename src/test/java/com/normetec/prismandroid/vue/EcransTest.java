/*
 * Opens every listed screen under Robolectric in a logged-in session, with the patrouillage module
 * and its first circuit chosen. For each screen it checks that the content frame is not empty, and
 * that every id the screen's own Java source looks up with findViewById(R.id.x) exists once the
 * screen is created. Failures from all screens go into one list and are reported together, so one
 * broken screen does not hide the others. The remaining tests replay specific lifecycles: a
 * rotation during a brushwood survey, a sound-only mowing-zone alert, and leaving and returning
 * while the main log loads on a paused executor. session() builds the login before every test, and
 * arret() clears the factory after it.
 */
package com.normetec.prismandroid.vue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.service.identification.IIdentificationControleur;
import com.normetec.prismandroid.service.identification.IIdentificationControleur.ETAT_IDENTIFICATION;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.saleuse.SaleuseService;
import com.normetec.prismandroid.vue.evenements.CreerEvenementActivity;
import com.normetec.prismandroid.vue.evenements.CreerSituationActivity;
import com.normetec.prismandroid.vue.map.PrismMapsActivity;
import com.normetec.prismandroid.vue.vh.AdvancedCCHEditActivity;
import com.normetec.prismandroid.vue.vh.BarreauVHActivity;
import com.normetec.prismandroid.vue.vh.BulletinCTCGActivity;
import com.normetec.prismandroid.vue.visu.VisuEvenementsActivity;
import com.normetec.prismcentral.beans.BarreauVH;
import com.tallevio.prismandroid.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/**
 * Chaque écran du manifeste (hors chemin de démarrage) s'ouvre, session ouverte comme l'ouvre
 * IdentificationActivity (pré-init et connexion contre le serveur central de remplacement, module
 * et circuit choisis) et avec l'activité principale créée, et trouve dans son layout chaque vue
 * que son code y cherche.
 */
@RunWith(RobolectricTestRunner.class)
public class EcransTest {

	@Rule
	public ServeurCentralDeTest central = new ServeurCentralDeTest();

	@Before
	public void session() throws Exception {
		// Les services liés par bindService répondent avec leur propre binder.
		central.tablette(LocalisationService.class, SaleuseService.class);
		// The factory's instance is the one the screens read once they are created.
		IIdentificationControleur ic = IdentificationControleurFactory.getInstance();
		// Runs everything queued on the main looper before the pre-init data is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// A null user list means the pre-init did not load, and the message names that step.
		assertNotNull("pré-init", ic.getUtilisateurs());
		Utilisateur bj = ic.getUtilisateur("BJ");
		assertEquals(ETAT_IDENTIFICATION.IDENTIFICATION_OK,
				ic.seConnecter(bj, "prism", ic.getVehicules().get(0), "", new ArrayList<>(), new ArrayList<>()));
	}

	@After
	public void arret() {
		IdentificationControleurFactory.clear();
	}

	/**
	 * Linear search on the exact module name. An unknown name fails the test at once with an
	 * AssertionError that carries the name, instead of returning null.
	 */
	private static ModuleMetier module(IIdentificationControleur ic, String nom) {
		for (ModuleMetier mm : ic.getModulesMetier()) {
			if (nom.equals(mm.getNom())) {
				return mm;
			}
		}
		throw new AssertionError(nom);
	}

	@Test
	public void chaqueEcranSOuvre() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		IIdentificationControleur ic = IdentificationControleurFactory.getInstance();
		ModuleMetier patrouillage = module(ic, "patrouillage");
		ic.choisirModuleMetier(patrouillage);
		// The first circuit of the chosen module becomes the current circuit for every screen
		// opened below.
		Circuit circuit = patrouillage.getCircuits().get(0);
		ic.choisirCircuit(circuit);

		// A real 8×8 JPEG at quality 90 in the cache directory gives the full-screen photo screen
		// a file it can decode.
		File photo = new File(app.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The OBS nature and the flag go into one intent, shared by the event and situation
		// creation screens.
		Nature obs = ic.natureForCode("OBS");
		Intent evenement = new Intent().putExtra("nature", obs)
				.putExtra("peutAjouterUnAutreEvenement", true);
		// The advanced CCH edit screen receives an empty BarreauVH list and the group id G1.
		Intent barreaux = new Intent().putExtra("BARREAUX", new ArrayList<BarreauVH>()).putExtra("ID_GROUPE", "G1");
		Intent photoExtra = new Intent().putExtra(PhotoPleinEcranActivity.URL_IMAGE_EXTRA, photo.getPath());

		// écran et intent de son appelant (null : aucun extra)
		Object[][] ecrans = {
				{ ActionInterventionActivity.class, null }, { ActiviteEntretienActivity.class, null },
				{ ActiviteFauchageActivity.class, null }, { ActiviteReleveDebroussaillageActivity.class, null },
				{ ActiviteSuiviActivity.class, null }, { ArretVolontaireActivity.class, null },
				{ ArretVolontaireSelectionActivity.class, null }, { AstreinteActivity.class, null },
				{ BloquerPrismActivity.class, null }, { EvtsActivity.class, null }, { MenuAppelActivity.class, null },
				{ OverlayPermissionActivity.class, null }, { PatrouillageActivity.class, null },
				{ PhotoPleinEcranActivity.class, photoExtra }, { RelevesActivity.class, null },
				{ SalageActivity.class, null }, { ThermosondeActivity.class, null }, { TravauxNeufActivity.class, null },
				{ VhActivity.class, null }, { ZoneSensibleActivity.class, null }, { ZoneSensibleFauchageActivity.class, null },
				{ CreerEvenementActivity.class, evenement }, { CreerSituationActivity.class, evenement },
				{ PrismMapsActivity.class, null }, { AdvancedCCHEditActivity.class, barreaux },
				{ BarreauVHActivity.class, null }, { BulletinCTCGActivity.class, null },
				{ VisuEvenementsActivity.class, null },
		};
		// Les vues que le code de l'écran cherche dans son propre layout (findViewById(R.id.x) sans objet).
		Pattern recherche = Pattern.compile("(?<![.\\w])findViewById\\(R\\.id\\.(\\w+)\\)");
		// One line per problem found, in the form screen name, colon, cause.
		List<String> echecs = new ArrayList<>();
		for (Object[] e : ecrans) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> ecran = (Class<? extends Activity>) e[0];
			// The template intent is copied before setClass, so an intent shared by two entries,
			// such as evenement, is never changed between screens.
			Intent intent = e[1] == null ? new Intent() : new Intent((Intent) e[1]);
			intent.setClass(app, ecran);
			try {
				// Anything thrown while creating or checking a screen is caught below and becomes
				// one failure line, and the loop moves on to the next screen.
				Activity a = Robolectric.buildActivity(ecran, intent).setup().get();
				// For this screen the layout is only inflated, to check that it inflates; the
				// inflated view is not attached to the activity.
				if (ecran == OverlayPermissionActivity.class) {
					// Son layout n'est posé qu'au lancement persistant (onCreate à deux arguments).
					LayoutInflater.from(a).inflate(R.layout.overlay_permission_activity, null);
				} else if (((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() == 0) {
					echecs.add(ecran.getSimpleName() + " : aucune vue");
				}
				// Resolved from the working directory; for example,
				// com.normetec.prismandroid.vue.EvtsActivity becomes
				// src/main/java/com/normetec/prismandroid/vue/EvtsActivity.java. A missing file
				// throws and is recorded as a failure.
				String source = new String(Files.readAllBytes(
						new File("src/main/java/" + ecran.getName().replace('.', '/') + ".java").toPath()), "UTF-8");
				// The lookbehind rejects a preceding dot or word character, so calls on another
				// object, such as view.findViewById or dialog.findViewById, are not checked
				// against the activity.
				Matcher m = recherche.matcher(source);
				while (m.find()) {
					// getIdentifier turns the captured name into the id in the app package, and
					// returns 0 for a name that is not a resource.
					if (a.findViewById(a.getResources().getIdentifier(m.group(1), "id", a.getPackageName())) == null) {
						echecs.add(ecran.getSimpleName() + " : vue absente " + m.group(1));
					}
				}
			} catch (Throwable t) {
				// Follows getCause down to the root cause, so the message shows the exception that
				// started the chain.
				Throwable c = t;
				while (c.getCause() != null) {
					c = c.getCause();
				}
				StringBuilder s = new StringBuilder(ecran.getSimpleName() + " : " + c);
				// Appends only the first frame from the application's own package, which points at
				// the app line involved instead of at framework frames.
				for (StackTraceElement f : c.getStackTrace()) {
					if (f.getClassName().startsWith("com.normetec")) {
						s.append(" @ ").append(f);
						break;
					}
				}
				echecs.add(s.toString());
			}
		}
		// All failures, joined one per line, form the assertion message.
		assertTrue(String.join("\n", echecs), echecs.isEmpty());
	}

	@Test
	public void releveDebroussaillageContinueApresRotation() {
		// Only the module is chosen here; no circuit is set for this screen.
		IIdentificationControleur ic = IdentificationControleurFactory.getInstance();
		ic.choisirModuleMetier(module(ic, "patrouillage"));
		ActivityController<ActiviteReleveDebroussaillageActivity> c = Robolectric.buildActivity(ActiviteReleveDebroussaillageActivity.class).setup();
		// Starting the survey makes blockReleve visible. recreate() below destroys and rebuilds
		// the activity as a rotation does, and the block must still be visible after it.
		c.get().findViewById(R.id.demarrageReleve).performClick();
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.blockReleve).getVisibility());
		// l'écran tourné pendant le relevé : le relevé reste en cours
		c.recreate();
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.blockReleve).getVisibility());
		// Ends the rebuilt activity's lifecycle before the test returns.
		c.pause().stop().destroy();
	}

	@Test
	public void alerteSonoreSeuleDeZoneDeFauchageNeBloquePasLaSuivante() {
		IIdentificationControleur ic = IdentificationControleurFactory.getInstance();
		ic.choisirModuleMetier(module(ic, "patrouillage"));
		ActiviteFauchageActivity a = Robolectric.buildActivity(ActiviteFauchageActivity.class).setup().get();
		List<DataSource> sons = new ArrayList<>();
		// Every data source given to a MediaPlayer goes through this provider, so sons counts the
		// sounds started. An empty MediaInfo is enough for playback to proceed.
		ShadowMediaPlayer.setMediaInfoProvider(son -> {
			sons.add(son);
			return new ShadowMediaPlayer.MediaInfo();
		});
		// une entrée de zone sans clignotement (état -1) : le son seul, l'alerte suivante reste possible
		a.notificationSonoreEtVisuelle(-1, true, false);
		// Exactly one sound is played, and enCoursDeNotification is left false, so a later alert
		// can still start.
		assertEquals(1, sons.size());
		assertTrue(!a.enCoursDeNotification);
	}

	@Test
	public void mainCouranteChargeeApresUnAllerRetour() {
		IIdentificationControleur ic = IdentificationControleurFactory.getInstance();
		ic.choisirModuleMetier(module(ic, "patrouillage"));
		// le chargement ne s'exécute qu'à la demande du test
		PausedExecutorService chargement = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(chargement);
		ActivityController<MainCouranteActivity> c = Robolectric.buildActivity(MainCouranteActivity.class).setup();
		// l'utilisateur quitte l'écran pendant le chargement puis y revient
		c.pause().saveInstanceState(new Bundle()).stop();
		c.restart().start().resume();
		// The queued load runs only after the return, and idling the main looper then delivers its
		// result to the resumed activity.
		chargement.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		ListView liste = c.get().findViewById(R.id.listViewMainCourante);
		// An adapter set on the list shows that the loaded data reached the screen that came back.
		assertNotNull("main courante chargée", liste.getAdapter());
	}
}
