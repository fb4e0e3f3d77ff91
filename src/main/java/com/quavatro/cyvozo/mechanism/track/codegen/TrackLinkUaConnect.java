package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "LinkUaConnect"; its public fields are the event's values.
 */
public class TrackLinkUaConnect {
    public String cause;
    public String conn_state;
    public String cost;
    public String host;
    public String port;
    public String stat;
}
