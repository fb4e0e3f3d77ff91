package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "MessEnter"; its public fields are the event's values.
 */
public class TrackMessEnter {
    public String enter;
    public String obj_uid;
}
