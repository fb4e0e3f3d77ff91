/*
 * Base for room screens. onCreate posts a RoomActivityCreateEvent on the default EventBus, sets
 * the orientation, calls keepScreenOn and then initContent, which subclasses implement to build
 * their views. During a back press, any exception from the default handling is caught and printed
 * instead of propagating.
 */
package com.quavatro.cyvozo.business.room.ui.activity;

import android.os.Bundle;
import android.content.pm.ActivityInfo;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.business.room.state.RoomActivityCreateEvent;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;

import de.greenrobot.event.EventBus;

public abstract class RoomBaseActivity extends CyvoZoBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().post(new RoomActivityCreateEvent());

        // Locks the activity to portrait before subclasses build their content.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        keepScreenOn();
        initContent();
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public abstract void initContent();
}
