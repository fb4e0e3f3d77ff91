/*
 * Writes diagnostic lines to the app log. When the module is created it logs build and device
 * details once, then logs every activity lifecycle transition. It also schedules a recurring dump
 * of thread, memory, network and user state on the IO scheduler. Each line is logged through
 * Logger.log with true as the first argument, and the bracketed prefixes (BASE_INFO) and (RUNTIME)
 * group the entries.
 */
package com.quavatro.cyvozo.mechanism.recorder;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.quavatro.cyvozo.base.utils.android.ActivityLifecycleAdapter;
import com.quavatro.cyvozo.base.utils.android.Networks;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.mechanism.BaseModule;
import com.quavatro.cyvozo.mechanism.config.ChannelManager;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import rx.functions.Action0;

public class RecorderAppInitializer extends BaseModule {

    @Override
    public void onCreate(@NonNull Application context) {
        // BaseModule setup runs before any logging or registration here.
        super.onCreate(context);

        // The start banner and device details are written before any lifecycle or runtime line, so
        // they open each run's log.
        printBaseInfo();

        // The callbacks stay registered on the Application. Each override calls the adapter's
        // super method and then logs the activity's toString, which identifies the instance.
        context.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                Logger.log(true, "(BASE_INFO) Activity Create: " + activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                Logger.log(true, "(BASE_INFO) Activity Start: " + activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                Logger.log(true, "(BASE_INFO) Activity Resume: " + activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                Logger.log(true, "(BASE_INFO) Activity Pause: " + activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                Logger.log(true, "(BASE_INFO) Activity Stop: " + activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                super.onActivitySaveInstanceState(activity, outState);
                Logger.log(true, "(BASE_INFO) Activity onSaveInstance: " + activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                Logger.log(true, "(BASE_INFO) Activity Destroy: " + activity);
            }
        });

        Action0 task = new Action0() {
            @Override
            public void call() {
                dumpRuntimeInfo();
            }
        };

        // The first dump runs after 10 seconds and then every 30 seconds, for example at 10, 40
        // and 70 seconds after onCreate. The returned subscription is not kept, so nothing in this
        // class stops it.
        RxExecutors.Io.schedulePeriodically(task, 10, 30, TimeUnit.SECONDS);
    }

    /**
     * Version code and name are fixed strings in this method rather than values read from the
     * package.
     */
    private void printBaseInfo() {
        Logger.log(true, "--------APP START----------");
        Logger.log(true, "(BASE_INFO) APP VERSION CODE: 4");
        Logger.log(true, "(BASE_INFO) APP VERSION NAME: 6.0.00");
        Logger.log(true, "(BASE_INFO) APP ENV, isTest: " + ChannelManager.isTestServer());
        Logger.log(true, "(BASE_INFO) Processor count: " + Runtime.getRuntime().availableProcessors());
        Logger.log(true, "(BASE_INFO) Device Brand: " + Build.BRAND);
        Logger.log(true, "(BASE_INFO) Device Sdk Version: " + Build.VERSION.SDK_INT);
        Logger.log(true, "(BASE_INFO) Device Display: " + Build.DISPLAY);
        Logger.log(true, "(BASE_INFO) Device Manufacture: " + Build.MANUFACTURER);
        Logger.log(true, "(BASE_INFO) Device Model: " + Build.MODEL);
        Logger.log(true, "(BASE_INFO) Device Serial: " + Build.SERIAL);
        // Build.SUPPORTED_ABIS exists only from API 21 (LOLLIPOP), so older devices skip this
        // line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.log(true, "(BASE_INFO) Device Supported ABI: " + Arrays.toString(Build.SUPPORTED_ABIS));
        }
    }

    /**
     * Runs on the IO scheduler. Free and total memory describe the current heap and max memory its
     * limit, all in bytes; the active thread count is an estimate for the calling thread's group.
     */
    private void dumpRuntimeInfo() {
        Logger.log(true, "--------DUMP RUNTIME INFO---------");
        Logger.log(true, "(RUNTIME) thread active count: " + Thread.activeCount());
        Logger.log(true, "(RUNTIME) free memory: " + Runtime.getRuntime().freeMemory());
        Logger.log(true, "(RUNTIME) max memory: " + Runtime.getRuntime().maxMemory());
        Logger.log(true, "(RUNTIME) total memory: " + Runtime.getRuntime().totalMemory());
        Logger.log(true, "(RUNTIME) network isConnected: " + Networks.isConnected());
        Logger.log(true, "(RUNTIME) network isAvailable: " + Networks.isAvailable());
        Logger.log(true, "(RUNTIME) network isRoaming: " + Networks.isRoaming());
        Logger.log(true, "(RUNTIME) network type: " + Networks.getNetworkType());
        Logger.log(true, "(RUNTIME) user isLogin: " + UserManager.getInstance().isLogin());
        Logger.log(true, "(RUNTIME) user uid: " + UserManager.getInstance().getUid());
    }

}
