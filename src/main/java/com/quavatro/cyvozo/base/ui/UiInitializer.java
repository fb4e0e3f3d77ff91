package com.quavatro.cyvozo.base.ui;

import android.app.Application;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

/**
 * Sets base.ui up at app start: its toasts, dialogs and display helpers read the application
 * context through ResourceUtils, which gets the application here.
 */
public final class UiInitializer {

    private UiInitializer() {
    }

    public static void init(Application application) {
        ResourceUtils.setApplication(application);
    }
}
