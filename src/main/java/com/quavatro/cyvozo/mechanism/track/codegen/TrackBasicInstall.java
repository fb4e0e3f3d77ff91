package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "BasicInstall"; its public fields are the event's values.
 */
public class TrackBasicInstall {

}
