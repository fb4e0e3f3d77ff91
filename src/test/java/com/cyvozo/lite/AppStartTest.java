package com.cyvozo.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.quavatro.cyvozo.business.commercial.launcher.ui.CyvozoLauncher;
import com.quavatro.cyvozo.business.login.LoginNavigator;
import com.quavatro.cyvozo.business.login.ui.LoginDialogActivity;
import com.quavatro.cyvozo.common.storage.AppPaths;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.session.SessionService;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.sdk.InkeMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * A1-A3: the Application runs the modules, the splash asks for the basic permissions and, granted, starts the
 * modules and forwards to the main screen, which shows the hall and reports the app's location (P4); a guest
 * tapping follow is asked to log in, and back twice exits.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void splashLeadsToTheMainScreenWithTheHall() {
        assertTrue(ServiceCenter.get(SessionService.class) instanceof LoginNavigator);
        CyvozoLauncher launcher = launchFirstRun();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // A1: the launcher's granted request started the modules (SdkModule's start fetches the red-dot rules)
        assertTrue("modules not started", idleUntil(() -> backend.timesAsked("RED_DOT_RULES") > 0));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(InkeMainActivity.class.getName(), next.getComponent().getClassName());

        FragmentActivity main = Robolectric.buildActivity(InkeMainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("fragment_hall"));
        // P4: the main screen reports where the app is (this host has no fix), kept for the visitor it runs as
        int visitor = UserManager.getInstance().getUid();
        assertTrue("no location report", idleUntil(() -> "200,200".equals(backend.positionOf(visitor))));
        // the picture cache sets its folder up for the hall's covers and leaves the file cache's, made at the start
        File pictures = new File(AppPaths.getRootDir(), "cache");
        assertTrue(idleUntil(() -> pictures.list((dir, name) -> name.startsWith("v2")).length > 0));
        assertTrue("no file cache folder", new File(AppPaths.getCacheDir()).isDirectory());

        // A3: a guest tapping the follow tab is asked to log in; back twice within 1.5 s exits
        main.findViewById(R.id.sw).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginDialogActivity.class.getName(), login.getComponent().getClassName());
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
