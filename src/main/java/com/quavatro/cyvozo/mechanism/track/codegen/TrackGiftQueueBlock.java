package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "GiftQueueBlock"; its public fields are the event's values.
 */
public class TrackGiftQueueBlock {
    public String count;
    public String live_id;
    public String live_uid;
}
