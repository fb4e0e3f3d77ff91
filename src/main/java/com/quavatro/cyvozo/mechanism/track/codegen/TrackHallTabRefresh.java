package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "HallTabRefresh"; its public fields are the event's values.
 */
public class TrackHallTabRefresh {
    public String load_type;
    public String tab_key;
}
