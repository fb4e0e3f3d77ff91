package com.quavatro.cyvozo.mechanism.event;

/**
 * A tab of the hall to select, with the caller's extra data.
 */
public class TabSelectedEvent {
    public int tabIndex;
    public String extra;

    public TabSelectedEvent(int tabIndex, String extra) {
        this.tabIndex = tabIndex;
        this.extra = extra;
    }
}
