package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "HallFollowDislikeSelect"; its public fields are the event's values.
 */
public class TrackHallFollowDislikeSelect {
    public String dislike;
}
