package com.cyvozo.lite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.cyvozo.stubs.SocketStandInServer;
import com.cyvozo.stubs.backend.BackendServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.quavatro.cyvozo.business.commercial.launcher.ui.CyvozoLauncher;
import com.quavatro.cyvozo.business.commercial.pay.ChargeServiceImpl;
import com.quavatro.cyvozo.business.login.ui.LoginDialogActivity;
import com.quavatro.cyvozo.business.login.ui.PhoneLoginActivity;
import com.quavatro.cyvozo.business.user.account.ui.UserJobsTest;
import com.quavatro.cyvozo.init.FrescoInitialize;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.resource.ResourceManager;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.sdk.BaseInkeApplication;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

/**
 * Job tests run the app as it starts: the Application from the manifest (sdk.BaseInkeApplication with its
 * modules) against the stand-in backend and socket servers on this machine, with the basic permissions held.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTestBase.FreshProcessApplication.class)
public abstract class AppTestBase {
    protected static BackendServer backend;
    protected static SocketStandInServer sockets;

    @BeforeClass
    public static void startServers() throws Exception {
        // the host's part: this host has no native library folder for Fresco's loader
        SoLoader.setInTestMode();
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

    /**
     * The crash reporter's handler ends the process on an uncaught exception, as on a device; here the
     * exception is printed and the test goes on to fail or pass on what the job did.
     */
    @Before
    public void printUncaught() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("[uncaught in " + thread.getName() + "]");
            e.printStackTrace();
        });
    }

    /**
     * DMGT's and the recharge entry's click guards (one room, chat, rank or recharge page a second) are static stamps on the host's clock, which
     * starts over in every test: a new process starts with none.
     */
    @Before
    public void forgetClickGuards() throws Exception {
        // The start's delayed resource load (SdkModule) of a test that has ended may run while the next
        // test's host is being set up; the resource manager, built on first use, is built here instead,
        // where the host is whole.
        ResourceManager.getInstance();
        String[] unset = {"lastChatDialogTime", "lastRankTime"};
        String[] zero = {"lastChatTime", "lastGotoRoomTime", "lastRoomEnterTime"};
        for (String name : unset) {
            setStatic(DMGT.class, name, -1L);
        }
        for (String name : zero) {
            setStatic(DMGT.class, name, 0L);
        }
        setStatic(ChargeServiceImpl.class, "lastClickTime", -1L);
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Tests that follow on a plain Application find no default bus with this test's subscribers on it. */
    @After
    public void resetBus() throws Exception {
        // the process's windows go with it: none of this test's screens lays out in the next one
        WindowManagerGlobal.getInstance().closeAll(null, null, null);
        ShadowLooper.idleMainLooper();
        resetEventBus();
        // and starts with no one logged in (the user manager outlives the Application in this sandbox)
        if (UserManager.getInstance().isLogin()) {
            UserManager.getInstance().logout();
        }
    }

    /**
     * The manifest's Application on a fresh default event bus, as in a new process: a finished test's
     * background threads may have made a default bus after that test's reset.
     */
    public static class FreshProcessApplication extends BaseInkeApplication {
        @Override
        public void onCreate() {
            try {
                resetEventBus();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            super.onCreate();
            decodeImagesOnHost();
        }
    }

    static void resetEventBus() throws Exception {
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Fresco keeps fetched images in its native memory library, which is built for devices only: on this host the
     * app's own pipeline config keeps them in Java buffers instead. Decoding them needs Robolectric's native
     * graphics (the test's @GraphicsMode(NATIVE)).
     */
    static void decodeImagesOnHost() {
        Application app = RuntimeEnvironment.getApplication();
        Fresco.initialize(app, FrescoInitialize.buildImagePipelineConfig(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }

    protected static void grantBasicPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.basicPermissions);
    }

    /**
     * The launcher as a first run on a phone starts it (the app's launch intent): its request for the basic
     * permissions is answered granted, as the system's dialog answers it (the result delivered to the launcher
     * as Android delivers it), and its callback starts the modules.
     */
    protected static CyvozoLauncher launchFirstRun() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        CyvozoLauncher launcher = Robolectric.buildActivity(CyvozoLauncher.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        Intent dialog = shadowOf(launcher).getNextStartedActivity();
        String[] asked = dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(app).grantPermissions(asked);
        int[] granted = new int[asked.length]; // PackageManager.PERMISSION_GRANTED (0) for each
        shadowOf(launcher).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted));
        return launcher;
    }

    /** Runs the main looper (and so the HTTP callbacks it receives) until the condition holds or 60 s pass (a slow host runs the same steps later). */
    protected static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /** The login dialog as the app opens it for a guest (LoginDialogActivity.start, from the given entry). */
    protected static LoginDialogActivity loginDialog(String source) {
        Application app = RuntimeEnvironment.getApplication();
        LoginDialogActivity.start(app, source);
        return Robolectric.buildActivity(LoginDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Logs in as a guest does (L2): the login dialog (from the hall's login tip), its phone button, then the phone
     * login screen: phone number, code request, the code the backend sent, login.
     */
    protected static int loginByPhone(String phone) {
        LoginDialogActivity dialog = loginDialog("HALL_LOGIN");
        dialog.findViewById(R.id.a20).performClick();
        String before = UserManager.getInstance().getSession();
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class,
                shadowOf(dialog).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.a30)).setText(phone);
        UserJobsTest.clickText(activity.getWindow().getDecorView(), "Get code");
        assertTrue("no code sent", idleUntil(() -> !"".equals(fieldOf(activity.findViewById(R.id.d7), "requestId"))));
        ((EditText) activity.findViewById(R.id.a32)).setText(backend.lastPhoneCode());
        activity.findViewById(R.id.a33).performClick();
        assertTrue("login failed", idleUntil(() -> UserManager.getInstance().isLogin()
                && !UserManager.getInstance().getSession().equals(before)));
        return UserManager.getInstance().getUid();
    }

    /**
     * WeChat's answer as the WeChat app delivers it: an intent formed by the WeChat SDK's own sender from WeChat's
     * package (its checksum and token), to the app's callback activity, which hands it to the SDK (handleIntent).
     */
    public static <T extends Activity> T answerFromWeChat(Class<T> callback, BaseResp answer) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = callback.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = new Bundle();
        answer.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        return Robolectric.buildActivity(callback, shadowOf(app).getNextStartedActivity()).create().get();
    }

    /** Reads a private field of a view, for state that the screen shows but no member gives. */
    protected static Object fieldOf(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
