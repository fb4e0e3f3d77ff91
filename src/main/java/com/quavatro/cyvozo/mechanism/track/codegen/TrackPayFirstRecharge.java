package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "PayFirstRecharge"; its public fields are the event's values.
 */
public class TrackPayFirstRecharge {
    public String enter;
    public String stage;
}
