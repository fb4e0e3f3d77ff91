package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "MessTool"; its public fields are the event's values.
 */
public class TrackMessTool {
    public String tool;
}
