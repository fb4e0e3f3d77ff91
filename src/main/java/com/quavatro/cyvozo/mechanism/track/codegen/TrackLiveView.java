package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "LiveView"; its public fields are the event's values.
 */
public class TrackLiveView {
    public String action;
    public String card_token;
    public String distance;
    public String enter;
    public String fliter;
    public String live_id;
    public String live_type;
    public String live_uid;
    public String pos;
    public String pre_pos;
    public String rec_text;
    public String timestamp;
    public String token;
    public String turn_pos;
}
