package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "LinkUaConnSample"; its public fields are the event's values.
 */
public class TrackLinkUaConnSample {
    public String conn_state;
    public String duration_ms;
    public String host;
    public String port;
    public String state;
}
