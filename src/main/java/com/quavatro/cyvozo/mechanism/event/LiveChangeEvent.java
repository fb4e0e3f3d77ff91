package com.quavatro.cyvozo.mechanism.event;

import com.quavatro.cyvozo.common.plugin.model.LiveModel;

/**
 * The room is to switch to another live.
 */
public class LiveChangeEvent {
    public LiveModel live;

    public LiveChangeEvent(LiveModel live) {
        this.live = live;
    }
}
