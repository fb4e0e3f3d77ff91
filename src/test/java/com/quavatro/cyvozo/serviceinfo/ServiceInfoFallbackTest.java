/*
 * Serves /serviceinfo/info from a local HttpServer, points ServiceInfoManager at it through a
 * system property, and makes RxJava's IO and Android main-thread schedulers run work immediately
 * so the refresh can finish inside the case. The handler tells the two requests apart by their md5
 * query value; after refresh the USER_INFO URL and logId are read back from the manager. stop
 * undoes the setup, since the property and the scheduler hooks are process-wide.
 */
package com.quavatro.cyvozo.serviceinfo;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The primary service-info request answers dm_error != 0, so the refresh falls back to the backup
 * URL, whose configuration then resolves the URL keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceInfoFallbackTest {

    private HttpServer server;

    @Before
    public void start() throws Exception {
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/serviceinfo/info", exchange -> {
            // String.valueOf turns a missing query into "null", which matches neither md5 form and
            // gets the failure answer.
            final String query = String.valueOf(exchange.getRequestURI().getRawQuery());
            // the primary request carries the cached md5, the backup an empty one
            final String answer = query.contains("md5=&") || query.endsWith("md5=")
                    ? "{\"dm_error\":0,\"md5\":\"m2\",\"logId\":\"7\",\"servers\":[{\"key\":\"USER_INFO\",\"url\":\"http://any.host/api/v2/USER_INFO\"}],\"switchs\":[]}"
                    : "{\"dm_error\":1,\"error_msg\":\"primary down\"}";
            final byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(ServiceInfoManager.BACKEND_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        // Work scheduled on the IO scheduler now runs at once on the calling thread.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // RxAndroidPlugins takes a schedulers hook only once until reset, so reset must come
        // before registering.
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
    }

    @After
    public void stop() {
        server.stop(0);
        System.clearProperty(ServiceInfoManager.BACKEND_PROPERTY);
        RxJavaHooks.reset();
        RxAndroidPlugins.getInstance().reset();
    }

    @Test
    public void refreshFallsBackToTheBackupUrl() throws Exception {
        final ServiceInfoManager manager = ServiceInfoManager.getInstance();
        manager.setEnvironment(ServiceInfoManager.Environment.PublicEnv);
        manager.refresh();
        // The served URL names any.host, yet the expected one uses the local server's host and
        // port, so the manager must put the served path onto the backend set by the property.
        final String expected = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v2/USER_INFO";
        // an earlier test in this process may have fixed the main-thread scheduler to the looper
        for (int i = 0; i < 100 && !expected.equals(manager.getServiceUrl("USER_INFO")); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(expected, manager.getServiceUrl("USER_INFO"));
        assertEquals("7", manager.getLogId());
    }
}
