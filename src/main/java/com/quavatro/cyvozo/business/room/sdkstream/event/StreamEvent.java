package com.quavatro.cyvozo.business.room.sdkstream.event;

/**
 * Tells the room whether its stream may play; when enabled the room starts its player.
 */
public class StreamEvent {
    public boolean enabled;
}
