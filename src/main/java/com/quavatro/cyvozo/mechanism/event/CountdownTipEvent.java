package com.quavatro.cyvozo.mechanism.event;

/**
 * A room countdown tip (message type 41): with range and stay for the room itself, or with the
 * channel it is for and whether it is used there.
 */
public class CountdownTipEvent {
    public int channelId;
    public int countdown;
    public int range;
    public int stay;
    public String tip;
    public boolean usedFor;

    public CountdownTipEvent(int countdown, int range, String tip, int stay) {
        this.countdown = countdown;
        this.range = range;
        this.tip = tip;
        this.stay = stay;
    }

    public CountdownTipEvent(int channelId, int countdown, String tip, boolean usedFor) {
        this.channelId = channelId;
        this.countdown = countdown;
        this.tip = tip;
        this.usedFor = usedFor;
    }
}
