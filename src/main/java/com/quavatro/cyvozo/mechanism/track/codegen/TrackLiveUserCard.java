package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "LiveUserCard"; its public fields are the event's values.
 */
public class TrackLiveUserCard {
    public String obj_uid;
    public String pos;
    public String vip_type;
}
