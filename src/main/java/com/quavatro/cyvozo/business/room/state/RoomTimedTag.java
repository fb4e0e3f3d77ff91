/*
 * Pairs a string key with a long timestamp in public fields.
 */
package com.quavatro.cyvozo.business.room.state;

public class RoomTimedTag {
    public String key;
    public long timestamp;

    public RoomTimedTag(String key, long timestamp) {
        this.key = key;
        this.timestamp = timestamp;
    }
}
