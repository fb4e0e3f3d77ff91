/*
 * Registers lifecycle, navigation and route services with ServiceCenter while modules are
 * attached. In onCreate it schedules a delayed resource refresh and hooks image-capture results
 * and activity lifecycle callbacks.
 */
package com.quavatro.cyvozo.sdk;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.common.ActivityLifecycleRegistrar;
import com.quavatro.cyvozo.common.ImageCaptureResultHandler;
import com.quavatro.cyvozo.mechanism.BaseModule;
import com.quavatro.cyvozo.mechanism.helper.ProcessChecker;
import com.quavatro.cyvozo.mechanism.helper.StartupHelper;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.red.dot.model.RedDotModelManager;
import com.quavatro.cyvozo.mechanism.route.NavigationServiceImpl;
import com.quavatro.cyvozo.mechanism.route.RouteServiceImpl;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.lifecycle.ServiceLifecycle;
import com.quavatro.cyvozo.mechanism.servicecenter.navigation.NavigationService;
import com.quavatro.cyvozo.mechanism.servicecenter.route.RouteService;
import com.quavatro.cyvozo.mechanism.user.resource.ResourceManager;

import java.util.concurrent.TimeUnit;

/**
 * Always enabled. Service registration and the resource refresh run only in the main process,
 * while StartupHelper.init runs in every process.
 * The red-dot rules are fetched on start and after each login.
 */
class SdkModule extends BaseModule {
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void attachBaseContext(@NonNull Context base) {
        super.attachBaseContext(base);
        StartupHelper.init();

        if (ProcessChecker.isMainProcess()) {
            // The lifecycle supplier is not memoized, so each get calls IKLogManager.ins() again.
            // The navigation and route services are memoized, built lazily on first get and then
            // reused.
            ServiceCenter.register(ServiceLifecycle.class, Suppliers.wrap(() -> IKLogManager.ins()));
            ServiceCenter.register(NavigationService.class, Suppliers.memoize(Suppliers.wrap(() -> new NavigationServiceImpl())));
            ServiceCenter.register(RouteService.class, Suppliers.memoize(Suppliers.wrap(() -> new RouteServiceImpl())));
        }
    }

    @Override
    public void onCreate(@NonNull Application application) {
        super.onCreate(application);

        if (ProcessChecker.isMainProcess()) {
            // The resource refresh waits 3000 ms on the IO executor.
            RxExecutors.Io.delay(
                    () -> ResourceManager.getInstance().refreshAsync(),
                    3000,
                    TimeUnit.MILLISECONDS
            );
            ImageCaptureResultHandler.register();
            // Registered from Application.onCreate, before any activity of the app is created.
            ActivityLifecycleRegistrar.registerActivityCallbacks(application);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart is reached only through ModuleManager.startModules, which needs basic
        // permissions. onLogin repeats the load after each login.
        RedDotModelManager.getInstance().loadRules();
    }

    @Override
    public void onLogin() {
        super.onLogin();
        RedDotModelManager.getInstance().loadRules();
    }
}
