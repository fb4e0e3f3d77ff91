/*
 * Module hook that initializes Fresco during application onCreate, after BaseModule's own onCreate
 * has run.
 */
package com.quavatro.cyvozo.init;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quavatro.cyvozo.mechanism.BaseModule;

public class FrescoAppModule extends BaseModule {

    @Override
    public void onCreate(@NonNull Application app) {
        super.onCreate(app);
        // 初始化Fresco
        FrescoInitialize.initFresco(app);
    }
}
