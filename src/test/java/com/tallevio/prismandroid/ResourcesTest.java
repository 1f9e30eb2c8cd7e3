package com.tallevio.prismandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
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
        assertEquals("main", app.getResources().getResourceEntryName(R.layout.main));
        assertEquals(BuildConfig.APPLICATION_ID, app.getPackageName());
    }
}
