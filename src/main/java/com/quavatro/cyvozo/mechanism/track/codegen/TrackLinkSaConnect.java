package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "LinkSaConnect"; its public fields are the event's values.
 */
public class TrackLinkSaConnect {
    public String body_len;
    public String cause;
    public String cmd;
    public String conn;
    public String conn_state;
    public String cost;
    public String host;
    public String port;
    public String rescode;
    public String seq;
    public String slot;
    public String stat;
    public String version;
}
