package com.quavatro.cyvozo.mechanism.event;

/**
 * The outcome of a share, reported back to the web page that started it.
 */
public class ShareResultEvent {
    public boolean success;

    public ShareResultEvent(boolean success) {
        this.success = success;
    }
}
