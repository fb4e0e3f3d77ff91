package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "MessAction"; its public fields are the event's values.
 */
public class TrackMessAction {

}
