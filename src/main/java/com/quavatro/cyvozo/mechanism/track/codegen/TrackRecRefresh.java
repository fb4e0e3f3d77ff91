package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "RecRefresh"; its public fields are the event's values.
 */
public class TrackRecRefresh {
    public String pos;
}
