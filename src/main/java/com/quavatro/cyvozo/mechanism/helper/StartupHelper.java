package com.quavatro.cyvozo.mechanism.helper;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.cyvozo.mechanism.network.Network;

/**
 * Fills AppConfig's process-wide state. Runs in every process (from the application's attach and
 * again from the launcher); each run reads the current state again.
 */
public class StartupHelper {

    private StartupHelper() {
    }

    public static synchronized void init() {
        AppConfig.appContext = ResourceUtils.getAppContext();
        if (AppConfig.appContext != null) {
            AppConfig.networkMode = Network.detectNetworkMode(AppConfig.appContext);
        }
    }
}
