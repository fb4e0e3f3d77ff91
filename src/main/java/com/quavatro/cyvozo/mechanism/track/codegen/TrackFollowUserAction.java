package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "FollowUserAction"; its public fields are the event's values.
 */
public class TrackFollowUserAction {
    public String action;
    public String follow_uid;
    public String obj_id;
    public String obj_type;
    public String pos;
    public String role;
    public String token;
}
