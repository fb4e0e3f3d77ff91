package com.quavatro.cyvozo.mechanism.event;

import android.content.pm.ActivityInfo;

/**
 * A request to turn the room screen; orientation is an ActivityInfo.SCREEN_ORIENTATION_* value.
 */
public class ScreenRotateEvent {
    public int orientation;

    public ScreenRotateEvent(int orientation) {
        this.orientation = orientation;
    }

    public boolean isLandscape() {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
}
