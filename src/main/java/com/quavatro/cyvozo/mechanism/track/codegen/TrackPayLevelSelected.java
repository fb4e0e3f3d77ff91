package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "PayLevelSelected"; its public fields are the event's values.
 */
public class TrackPayLevelSelected {
    public String enter;
    public String level;
}
