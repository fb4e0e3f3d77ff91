package com.cyvozo.gift.fullscreen.params;

/**
 * EventBus event: whether the room's title bar takes clicks while a full-screen gift is shown.
 */
public class FullScreenClickableEvent {
    public boolean clickable;

    public FullScreenClickableEvent(boolean clickable) {
        this.clickable = clickable;
    }
}
