package com.cyvozo.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.cyvozo.stubs.SocketStandInServer;
import com.cyvozo.stubs.backend.BackendServer;
import com.facebook.soloader.SoLoader;
import com.tencent.bugly.crashreport.CrashReport;
import com.quavatro.cyvozo.business.commercial.launcher.ui.CyvozoLauncher;
import com.quavatro.cyvozo.business.login.LoginNavigator;
import com.quavatro.cyvozo.business.login.ui.LoginDialogActivity;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.session.SessionService;
import com.quavatro.cyvozo.sdk.BaseInkeApplication;
import com.quavatro.cyvozo.sdk.InkeMainActivity;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * A1-A3: the Application runs the modules, the splash forwards to the main screen, which shows the hall;
 * a guest tapping follow is asked to log in, and back twice exits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseInkeApplication.class)
public class AppStartTest {
    private static BackendServer backend;
    private static SocketStandInServer sockets;

    @BeforeClass
    public static void startServers() throws Exception {
        SoLoader.setInTestMode();
        // a fresh process has no default event bus yet; tests before this one in the same sandbox made one
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        sockets = new SocketStandInServer().start(0, 0);
        backend = BackendServer.start(0).linkHosts(sockets.uaPort(), sockets.saPort());
        System.setProperty(ServiceInfoManager.BACKEND_PROPERTY, backend.baseUrl());
        // the crash reporter's service is not rebuilt: its reports go to the stand-in, which turns them away
        CrashReport.setServerUrl(backend.urlFor("CRASH_REPORT"));
    }

    @AfterClass
    public static void stopServers() {
        backend.stop();
        sockets.stop();
        System.clearProperty(ServiceInfoManager.BACKEND_PROPERTY);
    }

    @Test
    public void splashLeadsToTheMainScreenWithTheHall() {
        assertTrue(ServiceCenter.get(SessionService.class) instanceof LoginNavigator);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.basicPermissions);
        CyvozoLauncher launcher = Robolectric.buildActivity(CyvozoLauncher.class).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(InkeMainActivity.class.getName(), next.getComponent().getClassName());

        FragmentActivity main = Robolectric.buildActivity(InkeMainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("fragment_hall"));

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
