package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "LoginOpen"; its public fields are the event's values.
 */
public class TrackLoginOpen {
    public String enter;
    public String get;
    public String layout;
}
