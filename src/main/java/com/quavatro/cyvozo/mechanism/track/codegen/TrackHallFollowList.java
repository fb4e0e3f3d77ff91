package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "HallFollowList"; its public fields are the event's values.
 */
public class TrackHallFollowList {

}
