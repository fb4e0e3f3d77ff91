package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "LinkCjrSpeed"; its public fields are the event's values.
 */
public class TrackLinkCjrSpeed {
    public String end_time;
    public String live_id;
    public String live_uid;
    public String port;
    public String server_ip;
    public String start_time;
    public String type;
}
