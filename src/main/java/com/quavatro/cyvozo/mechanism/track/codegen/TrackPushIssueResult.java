package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "PushIssueResult"; its public fields are the event's values.
 */
public class TrackPushIssueResult {
    public String result;
}
