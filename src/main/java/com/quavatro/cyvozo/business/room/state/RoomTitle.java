/*
 * Wraps one text string in a public field set by the constructor.
 */
package com.quavatro.cyvozo.business.room.state;

public class RoomTitle {
    public String text = null;

    public RoomTitle(String text) {
        this.text = text;
    }
}
