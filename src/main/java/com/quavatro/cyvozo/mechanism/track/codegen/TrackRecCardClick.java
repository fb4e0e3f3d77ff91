package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "RecCardClick"; its public fields are the event's values.
 */
public class TrackRecCardClick {
    public String card_token;
    public String city;
    public String gender;
    public String obj_id;
    public String obj_key;
    public String obj_type;
    public String obj_uid;
    public String pos;
    public String tab_key;
    public String title;
    public String token;
}
