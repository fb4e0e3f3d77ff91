package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "MessDelete"; its public fields are the event's values.
 */
public class TrackMessDelete {

}
