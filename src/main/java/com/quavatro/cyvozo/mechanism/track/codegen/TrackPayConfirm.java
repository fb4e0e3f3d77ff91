package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "PayConfirm"; its public fields are the event's values.
 */
public class TrackPayConfirm {
    public String enter;
    public String level;
}
