/*
 * Checks the document field's browsing and file selection against the ServeurCentralDeTest rule,
 * which serves the folders under stubs/serveurcentral/onedrive. activiteAvecDrive writes the
 * connection preferences so the Graph and login URLs point at that server's port. The first test
 * walks the grid from a drive to a folder to a file and waits for the download and its view
 * Intent; the second builds the select-file manager on a field that already holds a value and
 * checks that value is kept.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.normetec.prismandroid.model.evenements.champs.ChampOneDrive;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampOneDrive;
import com.normetec.prismcentral.beans.onedrive.PrismOneDriveFile;
import com.normetec.prismcentral.beans.onedrive.PrismOneDriveFolder;
import com.normetec.prismandroid.vue.ServeurCentralDeTest;
import com.tallevio.prismandroid.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * Le champ OneDrive d'une fiche parcourt les bibliothèques du site par Microsoft Graph (son
 * remplaçant, sur les dossiers de stubs/serveurcentral/onedrive/) : drive, dossier, document ouvert.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposantOneDriveFolderManagerTest {

	/**
	 * A new server runs for each test; its port is read to build the URLs in the preferences.
	 */
	@Rule
	public ServeurCentralDeTest central = new ServeurCentralDeTest();

	/** Touche l'élément de la grille qui porte ce nom. */
	private static void toucher(GridView grille, String nom) {
		for (int i = 0; i < grille.getAdapter().getCount(); i++) {
			Object o = grille.getItemAtPosition(i);
			// Grid items are folders or files: anything that is not a PrismOneDriveFolder is cast
			// to PrismOneDriveFile, so another item type would throw ClassCastException.
			if (nom.equals(o instanceof PrismOneDriveFolder ? ((PrismOneDriveFolder) o).getFolderName() : ((PrismOneDriveFile) o).getFileName())) {
				// performItemClick needs a view for the position, so the adapter builds one; the
				// position is also passed as the id.
				grille.performItemClick(grille.getAdapter().getView(i, null, grille), i, i);
				return;
			}
		}
		// Reached only when no item of the current grid carries the name.
		throw new AssertionError("pas de " + nom + " dans la grille");
	}

	/** Une activité dont les préférences OneDrive pointent sur le serveur central de test. */
	private Activity activiteAvecDrive() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String base = "http://127.0.0.1:" + central.serveur.getPort();
		// commit writes the preferences synchronously, so the manager built next already reads
		// these values.
		PreferenceManager.getDefaultSharedPreferences(a).edit().putString("OneDriveGraphUrl", base + "/graph/v1.0")
				.putString("OneDriveLoginUrl", base + "/login").putString("OneDriveSiteId", "site-test")
				.putString("OneDriveAuthorityId", "locataire-test").putString("OneDriveClientId", "prism-tablette")
				.putString("OneDriveClientSecret", "secret-onedrive").commit();
		return a;
	}

	@Test
	public void documentDuDriveListeEtOuvert() throws Exception {
		Activity a = activiteAvecDrive();
		String base = "http://127.0.0.1:" + central.serveur.getPort();
		// The download folder is created first because the document is saved as
		// download/balisage.txt under external storage.
		new File(Environment.getExternalStorageDirectory(), "download").mkdirs();
		ChampOneDrive champ = new ChampOneDrive("documents");
		champ.setValeurChamp(new ValeurChampOneDrive("documents"));

		// Building the manager fills the layout_documents grid with the first level, where the
		// Documents drive is touched.
		GridView grille = new ComposantOneDriveFolderManager(champ, a, false, null, false).getView().findViewById(R.id.layout_documents);
		toucher(grille, "Documents");
		toucher(grille, "Consignes");
		toucher(grille, "balisage.txt");
		Intent ouverture = null;
		// Polls up to 100 × 50 ms, idling the main looper each round so posted results run, until
		// the view Intent for the downloaded file is started.
		for (int i = 0; i < 100 && ouverture == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			ouverture = shadowOf(a).getNextStartedActivity();
		}
		assertTrue("document non ouvert", ouverture != null);
		assertEquals(Intent.ACTION_VIEW, ouverture.getAction());
		assertEquals("text/plain", ouverture.getType());
		// The saved file must match the served file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/serveurcentral/onedrive/Documents/Consignes/balisage.txt").toPath()),
				Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "download/balisage.txt").toPath()));
	}

	@Test
	public void selectionEnregistreeGardeeALaReouverture() {
		Activity a = activiteAvecDrive();
		String base = "http://127.0.0.1:" + central.serveur.getPort();
		ChampOneDrive champ = new ChampOneDrive("documents");
		champ.setValeurChamp(new ValeurChampOneDrive("documents"));
		// The stored value has the form name|URL.
		champ.setValeur("balisage.txt|" + base + "/balisage.txt");

		// The manager is built only for its effect on the field; reopening with a saved value must
		// leave that value unchanged.
		new ComposantOneDriveFolderSelectFileManager(champ, a, false, null, true);

		assertEquals("balisage.txt|" + base + "/balisage.txt", champ.getValeur());
	}
}
