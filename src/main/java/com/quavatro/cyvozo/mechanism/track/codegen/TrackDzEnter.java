package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "DzEnter"; its public fields are the event's values.
 */
public class TrackDzEnter {
    public String enter;
    public String gift_id;
    public String gift_version;
}
