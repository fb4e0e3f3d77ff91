package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "PayThird"; its public fields are the event's values.
 */
public class TrackPayThird {
    public String platform;
}
