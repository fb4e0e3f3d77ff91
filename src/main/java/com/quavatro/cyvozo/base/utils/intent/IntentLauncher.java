package com.quavatro.cyvozo.base.utils.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Starts activities from any context. */
public final class IntentLauncher {

    private IntentLauncher() {
    }

    /** Outside an activity the intent gets FLAG_ACTIVITY_NEW_TASK, which such a start needs. */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
