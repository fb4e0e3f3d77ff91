package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "HallTabVisit"; its public fields are the event's values.
 */
public class TrackHallTabVisit {
    public String city;
    public String gender;
    public String tab_key;
}
