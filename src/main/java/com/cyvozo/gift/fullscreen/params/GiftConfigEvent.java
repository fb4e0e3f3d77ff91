package com.cyvozo.gift.fullscreen.params;

/**
 * Room push "edur": how long the full-screen (spine) and face gifts stay on screen, in seconds,
 * and the priority of the gift the setting applies to. A zero value leaves the current duration.
 */
public class GiftConfigEvent {
    public int priority;
    public int spine;
    public int face;
}
