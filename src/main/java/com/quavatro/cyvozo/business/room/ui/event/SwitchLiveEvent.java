package com.quavatro.cyvozo.business.room.ui.event;

import com.quavatro.cyvozo.common.plugin.model.LiveModel;

/**
 * Posted on EventBus to move the room screen to another live.
 */
public class SwitchLiveEvent {
    public final LiveModel live;

    public SwitchLiveEvent(LiveModel live) {
        this.live = live;
    }
}
