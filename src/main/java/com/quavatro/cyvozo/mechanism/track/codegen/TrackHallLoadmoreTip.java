package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "HallLoadmoreTip"; its public fields are the event's values.
 */
public class TrackHallLoadmoreTip {
    public String tab_key;
}
