package com.quavatro.cyvozo.mechanism.event;

/**
 * Turns swipe-back of the screen on top on or off.
 */
public class SwipeBackEvent {
    public boolean enable;

    public SwipeBackEvent(boolean enable) {
        this.enable = enable;
    }
}
