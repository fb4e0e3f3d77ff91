package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "MessGreatClear"; its public fields are the event's values.
 */
public class TrackMessGreatClear {

}
