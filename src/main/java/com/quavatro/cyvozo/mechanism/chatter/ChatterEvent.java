package com.quavatro.cyvozo.mechanism.chatter;

import com.quavatro.cyvozo.business.room.entity.PublicMessage;

/**
 * A room chat message, or (after the viewer follows the host) whether the follow hint in the
 * chat still shows.
 */
public class ChatterEvent {
    public PublicMessage msg;
    public boolean showFollowHint;

    public ChatterEvent(PublicMessage msg) {
        this.msg = msg;
    }

    public ChatterEvent(boolean showFollowHint) {
        this.showFollowHint = showFollowHint;
    }
}
