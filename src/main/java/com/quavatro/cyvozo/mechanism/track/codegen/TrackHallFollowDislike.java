package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "HallFollowDislike"; its public fields are the event's values.
 */
public class TrackHallFollowDislike {

}
