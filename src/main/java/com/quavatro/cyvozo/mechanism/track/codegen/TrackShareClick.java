package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "ShareClick"; its public fields are the event's values.
 */
public class TrackShareClick {
    public String errmsg;
    public String live_type;
    public String method;
    public String obj_id;
    public String obj_uid;
    public String platform;
    public String role;
    public String stage;
    public String status;
    public String timestamp;
    public String type;
}
