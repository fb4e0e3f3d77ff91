package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "LivePopView"; its public fields are the event's values.
 */
public class TrackLivePopView {
    public String id;
    public String live_uid;
}
