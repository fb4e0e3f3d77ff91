package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "MessRead"; its public fields are the event's values.
 */
public class TrackMessRead {

}
