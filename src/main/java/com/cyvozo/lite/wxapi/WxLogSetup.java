/*
 * Module whose onCreate, run with the application, installs a logger into the WeChat SDK so that
 * the SDK's messages go through the app's own logging. Verbose messages go straight to the
 * platform log. Info is logged at debug level, while warnings and errors keep their level.
 */
package com.cyvozo.lite.wxapi;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.mechanism.BaseModule;
import com.tencent.mm.opensdk.utils.ILog;

public class WxLogSetup extends BaseModule {
    @Override
    public void onCreate(@NonNull Application application) {
        super.onCreate(application);

        setupWxLogger();
    }

    // Routes the WeChat SDK's log output into the app's logger
    private void setupWxLogger() {
        com.tencent.mm.opensdk.utils.Log.setLogImpl(new ILog() {
            @Override
            public void v(String tag, String msg) {
                // Verbose messages skip the app logger, unlike every other level.
                android.util.Log.v(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                Logger.debug(true, tag, new Object[]{msg});
            }

            @Override
            public void i(String tag, String msg) {
                // Info messages are lowered to debug level in the app logger.
                Logger.debug(true, tag, new Object[]{msg});
            }

            @Override
            public void w(String tag, String msg) {
                Logger.warn(true, tag, new Object[]{msg});
            }

            @Override
            public void e(String tag, String msg) {
                Logger.error(true, tag, new Object[]{msg});
            }
        });
    }
}
