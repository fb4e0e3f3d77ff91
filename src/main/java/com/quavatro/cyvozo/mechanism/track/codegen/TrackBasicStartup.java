package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "BasicStartup"; its public fields are the event's values.
 */
public class TrackBasicStartup {
    public String start_type;
}
