package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "MessGreetRead"; its public fields are the event's values.
 */
public class TrackMessGreetRead {

}
