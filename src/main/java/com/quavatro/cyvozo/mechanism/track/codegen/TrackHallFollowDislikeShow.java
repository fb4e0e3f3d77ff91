package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "HallFollowDislikeShow"; its public fields are the event's values.
 */
public class TrackHallFollowDislikeShow {
    public String dislike;
    public String live_id;
    public String live_uid;
    public String pos;
    public String token;
}
