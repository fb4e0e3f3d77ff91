package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "PushArrive"; its public fields are the event's values.
 */
public class TrackPushArrive {
    public String action;
    public String msgtime;
    public String notify_enabled;
    public String source;
    public String task_id;
    public String timestamp;
    public String type;
}
