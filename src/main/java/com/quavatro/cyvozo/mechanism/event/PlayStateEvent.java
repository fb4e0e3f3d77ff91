package com.quavatro.cyvozo.mechanism.event;

/**
 * Playback is to pause (inactive, e.g. during a call) or may go on (active).
 */
public class PlayStateEvent {
    private final boolean active;

    public PlayStateEvent(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
