package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "GiftGesture"; its public fields are the event's values.
 */
public class TrackGiftGesture {
    public String gesture_id;
    public String gift_id;
    public String live_id;
    public String live_uid;
    public String resource_id;
}
