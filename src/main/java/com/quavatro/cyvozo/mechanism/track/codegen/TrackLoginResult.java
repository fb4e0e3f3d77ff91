package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "LoginResult"; its public fields are the event's values.
 */
public class TrackLoginResult {
    public String enter;
    public String errcode;
    public String errmsg;
    public String is_new;
    public String layout;
    public String platform;
}
