package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "BasicHeartbeat"; its public fields are the event's values.
 */
public class TrackBasicHeartbeat {
    public String action;
    public String duration_ms;
    public String errcode;
    public String latitude;
    public String longitude;
}
