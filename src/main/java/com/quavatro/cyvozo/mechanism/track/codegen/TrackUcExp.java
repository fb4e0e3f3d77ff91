package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "UcExp"; its public fields are the event's values.
 */
public class TrackUcExp {

}
