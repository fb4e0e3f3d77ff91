/*
 * Holds one integer count, set at construction and publicly mutable.
 */
package com.quavatro.cyvozo.business.room.state;

public class RoomCount {
    public int count;

    public RoomCount(int count) {
        this.count = count;
    }
}
