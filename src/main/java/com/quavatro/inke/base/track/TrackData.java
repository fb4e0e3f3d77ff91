package com.quavatro.inke.base.track;

/**
 * One tracked event as it is uploaded: the event's type and values, and who, when and where.
 */
public class TrackData {
    /**
     * The event's name, from its class (TrackPayThird is "PayThird").
     */
    public String type;
    /**
     * The event object; its public fields are the values.
     */
    public Object data;
    /**
     * Milliseconds since the epoch, as a decimal string.
     */
    public String when;
    public String userId;
    /**
     * The tracking session of this process (TrackerInitializer's key).
     */
    public String session;
    public String path;
    public String logId;
    public String chk;
}
