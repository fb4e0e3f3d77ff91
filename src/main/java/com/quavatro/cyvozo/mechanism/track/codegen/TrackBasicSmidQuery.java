package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "BasicSmidQuery"; its public fields are the event's values.
 */
public class TrackBasicSmidQuery {
    public String end_timestamp;
    public String smid;
    public String start_timestamp;
}
