/*
 * Runs the login screen's menu entries and the error report path against the server that
 * ParcoursApplication sets up. connexion brings the app to IdentificationActivity on first launch
 * and clears the activities started on the way, so each test reads only the Intent its own menu
 * choice starts. Background work is awaited by polling, with attendre for the update and short
 * sleeps for the uploaded report.
 */
package com.normetec.prismandroid.vue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.normetec.prismandroid.stacktraces.DefaultExceptionHandler;
import com.normetec.prismandroid.stacktraces.ExceptionHandler;
import com.tallevio.prismandroid.BuildConfig;
import com.tallevio.prismandroid.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * La version de l'application, ses mises à jour depuis le menu de l'écran de connexion et ses
 * rapports d'erreur, contre le serveur central de remplacement.
 */
public class VersionEtMiseAJourTest extends ParcoursApplication {

	/** L'écran de connexion du premier lancement, ses listes chargées du serveur. */
	private IdentificationActivity connexion() throws Exception {
		lancer();
		preferences();
		IdentificationActivity a = suivant(IdentificationActivity.class).get();
		// Dropping the Intents queued while reaching this screen makes getNextStartedActivity
		// later return the one started by the menu.
		shadowOf(a).clearNextStartedActivities();
		return a;
	}

	@Test
	public void aProposAfficheLaVersion() throws Exception {
		IdentificationActivity a = connexion();
		menu(a.findViewById(R.id.buttonMenu), R.string.apropos);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(AProposActivity.class.getName(), i.getComponent().getClassName());
		AProposActivity apropos = Robolectric.buildActivity(AProposActivity.class, i).setup().get();
		// The version view shows the version name after a leading space, so the expected text is
		// built the same way.
		assertEquals(" " + BuildConfig.VERSION_NAME, ((TextView) apropos.findViewById(R.id.textViewAppVersion)).getText().toString());
	}

	@Test
	public void miseAJourTelechargeLApkServiEtProposeSonInstallation() throws Exception {
		IdentificationActivity a = connexion();
		menu(a.findViewById(R.id.buttonMenu), R.string.startupdate);
		Intent installation = null;
		// The download runs in the background; up to 20 rounds of attendre are given for the
		// install Intent, and the assertion after the loop fails if none came.
		for (int i = 0; i < 20 && installation == null; i++) {
			attendre();
			installation = shadowOf(a).getNextStartedActivity();
		}
		assertTrue("pas d'installation proposée", installation != null);
		assertEquals(Intent.ACTION_VIEW, installation.getAction());
		assertEquals("application/vnd.android.package-archive", installation.getType());
		// le fichier que l'URI du fournisseur de l'application désigne : l'apk téléchargé
		assertEquals(a.getPackageName() + ".provider", installation.getData().getAuthority());
		// The APK is located from the external files directory and the URI's last segment, which
		// only resolves if the provider serves that file by its name in that directory.
		File apk = new File(a.getExternalFilesDir(null), installation.getData().getLastPathSegment());
		// Byte-for-byte equality with stubs/serveurcentral/maj/prism.apk shows the saved file is
		// exactly what the server served.
		assertArrayEquals(Files.readAllBytes(new File("stubs/serveurcentral/maj/prism.apk").toPath()), Files.readAllBytes(apk.toPath()));

		// l'autre entrée remet l'adresse du serveur par défaut
		menu(a.findViewById(R.id.buttonMenu), R.string.updateserveur);
		// After this entry the serveur preference must hold the serveurDefaultValue string
		// resource.
		assertEquals(a.getString(R.string.serveurDefaultValue), PreferenceManager.getDefaultSharedPreferences(a).getString("serveur", null));
	}

	@Test
	public void rapportDErreurEnvoyeAuSuiviAuLancementSuivant() throws Exception {
		// premier lancement : le pré-init est reçu et gardé ; une erreur est écrite
		connexion();
		DefaultExceptionHandler.logException(new IllegalStateException("panne de test"));
		// lancement suivant, dans un processus neuf (la liste des rapports est relue)
		processusNeuf();
		// ExceptionHandler keeps the report file list in the static stackTraceFileList; setting it
		// to null by reflection makes the next launch list the report files again, as a new
		// process would.
		java.lang.reflect.Field liste = ExceptionHandler.class.getDeclaredField("stackTraceFileList");
		liste.setAccessible(true);
		liste.set(null, null);
		lancer();
		File dossier = new File(recus, "stacktraces");
		// Waits up to 100 × 50 ms, about 5 s, for something to arrive under the stacktraces folder
		// of recus; list() is null while the folder does not exist.
		for (int i = 0; i < 100 && (dossier.list() == null || dossier.list().length == 0); i++) {
			Thread.sleep(50);
		}
		File[] recu = dossier.listFiles();
		// Exactly one report must arrive, so a second upload or a leftover file fails the test.
		assertTrue(recu != null && recu.length == 1);
		String rapport = new String(Files.readAllBytes(recu[0].toPath()), StandardCharsets.UTF_8);
		// The report text is the failure message; it must hold both the package_version line and
		// the thrown exception's message.
		assertTrue(rapport, rapport.contains("package_version=" + BuildConfig.VERSION_NAME) && rapport.contains("panne de test"));
	}
}
