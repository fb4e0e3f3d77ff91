package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "UcVipIcon"; its public fields are the event's values.
 */
public class TrackUcVipIcon {
    public String pos;
}
