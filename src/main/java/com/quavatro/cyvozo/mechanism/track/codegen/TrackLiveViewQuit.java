package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "LiveViewQuit"; its public fields are the event's values.
 */
public class TrackLiveViewQuit {
    public String card_token;
    public String duration_s;
    public String live_id;
    public String live_uid;
    public String timestamp;
    public String token;
}
