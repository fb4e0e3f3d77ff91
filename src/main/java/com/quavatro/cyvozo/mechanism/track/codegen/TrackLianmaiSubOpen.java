package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "LianmaiSubOpen"; its public fields are the event's values.
 */
public class TrackLianmaiSubOpen {
    public String addr;
    public String duration_ms;
    public String live_id;
    public String status;
}
