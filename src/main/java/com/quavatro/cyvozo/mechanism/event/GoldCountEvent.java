package com.quavatro.cyvozo.mechanism.event;

/**
 * The room host's new gold count.
 */
public class GoldCountEvent {
    public int count;

    public GoldCountEvent(int count) {
        this.count = count;
    }
}
