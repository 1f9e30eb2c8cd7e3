/*
 * Checks that the generated R and BuildConfig constants match the resources packaged for the test
 * run: a layout inflates with its views, resource names resolve to the same ids through
 * getIdentifier, and the package name is the application id. The plain Application set by @Config
 * replaces the manifest's application class, so only resources are involved.
 */
package com.tallevio.prismandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Application;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void lesIdsDeRJavaDesignentLesRessourcesConstruites() {
        final Application app = RuntimeEnvironment.getApplication();
        final View main = LayoutInflater.from(app).inflate(R.layout.main, null);
        assertNotNull(main.findViewById(R.id.zoneAstreinte));
        // Turning the id back into the entry name main shows the id designates that very layout.
        assertEquals("main", app.getResources().getResourceEntryName(R.layout.main));
        assertEquals(BuildConfig.APPLICATION_ID, app.getPackageName());
    }

    @Test
    public void lesRessourcesLuesParLeurNomSeResolvent() {
        final Resources res = RuntimeEnvironment.getApplication().getResources();
        final String pkg = BuildConfig.APPLICATION_ID;
        // textes d'autorisation (PermissionsActivity), icône de motif de pause (Convert), code RFID (ScoopUtils)
        final int titre = res.getIdentifier(Manifest.permission.CAMERA + ".title", "string", pkg);
        assertEquals(R.string.android_permission_CAMERA_title, titre);
        // The string must have text, not merely exist.
        assertFalse(res.getString(titre).isEmpty());
        assertEquals(R.drawable.crevaison, res.getIdentifier("crevaison", "drawable", pkg));
        // getDrawable with a null theme shows the drawable loads, not only that its id exists.
        assertNotNull(res.getDrawable(R.drawable.crevaison, null));
        assertEquals(R.string.scoop_rfid_salage_pre, res.getIdentifier("scoop_rfid_salage_pre", "string", pkg));
    }
}
