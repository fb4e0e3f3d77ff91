package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "LoginAuthPhone"; its public fields are the event's values.
 */
public class TrackLoginAuthPhone {
    public String enter;
    public String errcode;
    public String errmsg;
    public String layout;
}
