package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "LiveStreamOpen"; its public fields are the event's values.
 */
public class TrackLiveStreamOpen {
    public String detail_time;
    public String domain;
    public String duration_ms;
    public String enter;
    public String live_id;
    public String live_type;
    public String server;
    public String status;
}
