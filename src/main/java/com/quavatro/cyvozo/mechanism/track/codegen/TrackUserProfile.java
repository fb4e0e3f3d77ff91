package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "UserProfile"; its public fields are the event's values.
 */
public class TrackUserProfile {
    public String enter;
    public String obj_uid;
}
