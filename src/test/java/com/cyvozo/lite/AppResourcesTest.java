package com.cyvozo.lite;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
    @Test
    public void loadsTheAppsManifestAndResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.cyvozo.lite", app.getPackageName());
        assertEquals(app.getString(R.string.app_name), app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
    }
}
