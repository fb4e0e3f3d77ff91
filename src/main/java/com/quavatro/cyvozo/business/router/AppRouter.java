/*
 * A BaseModule whose attachBaseContext only hands off to the superclass and adds no behaviour of
 * its own.
 */
package com.quavatro.cyvozo.business.router;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quavatro.cyvozo.mechanism.BaseModule;

public class AppRouter extends BaseModule {

    @Override
    public void attachBaseContext(@NonNull Context context) {
        super.attachBaseContext(context);
    }
}
