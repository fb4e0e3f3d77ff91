package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "RedbagLiveRecv"; its public fields are the event's values.
 */
public class TrackRedbagLiveRecv {
    public String live_id;
    public String live_uid;
    public String role;
}
