/*
 * Startup hook for the service configuration: onCreate picks the test or public environment from
 * the channel setting, installs it on the shared manager and starts periodic refreshes, and
 * onStart asks for one more refresh at once. The environment is set before any refresh because
 * refresh throws while none is set.
 */
package com.quavatro.cyvozo.serviceinfo;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quavatro.cyvozo.mechanism.BaseModule;
import com.quavatro.cyvozo.mechanism.config.ChannelManager;

public class ServiceInfoInitializer extends BaseModule {

    private ServiceInfoRefresher refresher;

    @Override
    public void onCreate(@NonNull Application application) {
        super.onCreate(application);
        final ServiceInfoManager.Environment env = ChannelManager.isTestServer() ? ServiceInfoManager.Environment.TestEnv
                : ServiceInfoManager.Environment.PublicEnv;
        ServiceInfoManager.getInstance().setEnvironment(env);

        refresher = new ServiceInfoRefresher(ServiceInfoManager.getInstance());
        refresher.schedule();
    }

    @Override
    public void onStart() {
        super.onStart();
        // refresher is assigned in onCreate, so onStart depends on onCreate having run first.
        refresher.refreshNow();
    }

}
