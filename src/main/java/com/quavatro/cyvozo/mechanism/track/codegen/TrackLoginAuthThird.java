package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "LoginAuthThird"; its public fields are the event's values.
 */
public class TrackLoginAuthThird {
    public String enter;
    public String errcode;
    public String errmsg;
    public String layout;
    public String platform;
}
