package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "GiftSend"; its public fields are the event's values.
 */
public class TrackGiftSend {
    public String enter;
    public String gift_id;
    public String gift_version;
}
