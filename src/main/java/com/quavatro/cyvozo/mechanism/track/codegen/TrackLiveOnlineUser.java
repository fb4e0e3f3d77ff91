package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "LiveOnlineUser"; its public fields are the event's values.
 */
public class TrackLiveOnlineUser {
    public String live_id;
    public String live_uid;
}
