package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "LianmaiSubTime"; its public fields are the event's values.
 */
public class TrackLianmaiSubTime {
    public String addr;
    public String duration_ms;
    public String live_uid;
    public String suid;
}
