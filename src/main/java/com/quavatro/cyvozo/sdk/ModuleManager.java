/*
 * Holds the fixed, ordered list of app modules and drives their lifecycle from
 * BaseInkeApplication. attachModules runs during attachBaseContext. initModules runs during
 * onCreate: it calls onCreate on each enabled module, starts them if basic permissions are held
 * and registers them as component callbacks. In the main process it also forwards login, logout
 * and account changes. startModules is public and runs at most once per process, so a later call
 * can start modules skipped at init.
 */
package com.quavatro.cyvozo.sdk;

import android.app.Application;
import android.content.Context;

import com.cyvozo.lite.wxapi.WxLogSetup;
import com.quavatro.cyvozo.base.utils.permission.InkePermission;
import com.quavatro.cyvozo.business.commercial.pay.PayModule;
import com.quavatro.cyvozo.business.imchat.IMChatModule;
import com.quavatro.cyvozo.business.login.LoginModule;
import com.quavatro.cyvozo.business.room.RoomModule;
import com.quavatro.cyvozo.business.room.socketio.connection.SocketConnectionModule;
import com.quavatro.cyvozo.business.router.AppRouter;
import com.quavatro.cyvozo.business.user.UserServiceModule;
import com.quavatro.cyvozo.common.widget.webkit.WebServiceModule;
import com.quavatro.cyvozo.core.CoreModule;
import com.quavatro.cyvozo.mechanism.BaseModule;
import com.quavatro.cyvozo.mechanism.helper.ProcessChecker;
import com.quavatro.cyvozo.mechanism.http.HttpModule;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.recorder.RecorderAppInitializer;
import com.quavatro.cyvozo.mechanism.user.UserListener;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.plugin.PluginModule;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoInitializer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 负责管理所有的模块
 */
public class ModuleManager {


    /**
     * List order is call order for every hook, so CoreModule handles each event first and
     * WxLogSetup last. Arrays.asList gives a fixed-size list built once, when the class loads.
     */
    private static final List<? extends BaseModule> modules =
            Arrays.asList(
                    new CoreModule(),
                    new AppInitModule(),
                    new HttpModule(),
                    new SdkModule(),
                    new ServiceInfoInitializer(),
                    new RoomModule(),
                    new UserServiceModule(),
                    new IMChatModule(),
                    new LoginModule(),
                    new WebServiceModule(),
                    new PayModule(),
                    new AppRouter(),
                    new SocketConnectionModule(),
                    new RecorderAppInitializer(),
                    new PluginModule(),
                    new WxLogSetup()
            );

    /**
     * Set by the first startModules call even in a non-main process, where no module is started.
     * Later calls there do nothing.
     */
    private static final AtomicBoolean started = new AtomicBoolean(false);

    static void attachModules(Context base) {
        for (BaseModule module : modules)
            attachModule(base, module);
    }

    private static void attachModule(Context base, BaseModule module) {
        // Disabled modules are skipped at attach, create, start and callback registration.
        if (module.isEnabled())
            module.attachBaseContext(base);
    }

    static void initModules(Application application) {
        for (BaseModule module : modules)
            initModule(application, module);

        // Without basic permissions no onStart runs here. Modules wait for a later startModules
        // call.
        if (InkePermission.hasPermissions(PermissionHelper.basicPermissions)) {
            startModules();
        }

        // Component callbacks are registered only after every module's onCreate and the optional
        // start.
        for (BaseModule module : modules)
            registerModuleCallbacks(application, module);

        if (ProcessChecker.isMainProcess()) {
            // Added only in the main process. These three loops call every listed module without
            // an isEnabled check.
            UserManager.getInstance().addListener(new UserListener() {
                @Override
                public void onLogin() {
                    for (BaseModule module : modules)
                        module.onLogin();
                }

                @Override
                public void onLogout() {
                    for (BaseModule module : modules)
                        module.onLogout();
                }

                @Override
                public void onAccountChanged() {
                    // An account change is forwarded as BaseModule.onUserChanged.
                    for (BaseModule module : modules)
                        module.onUserChanged();
                }
            });
        }
    }

    private static void initModule(Application application, BaseModule module) {
        if (module.isEnabled())
            module.onCreate(application);
    }

    private static void registerModuleCallbacks(Application application, BaseModule module) {
        if (module.isEnabled())
            application.registerComponentCallbacks(module);
    }

    public static void startModules() {
        // compareAndSet lets exactly one caller through, even when threads race. The flag is never
        // reset.
        if (!started.compareAndSet(false, true)) {
            return;
        }

        if (ProcessChecker.isMainProcess()) {
            for (BaseModule module : modules)
                startModule(module);
        }
    }

    private static void startModule(BaseModule module) {
        if (module.isEnabled())
            module.onStart();
    }
}
