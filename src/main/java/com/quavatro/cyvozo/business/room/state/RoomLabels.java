/*
 * Pairs a title and a subtitle string in public fields set by the constructor.
 */
package com.quavatro.cyvozo.business.room.state;

public class RoomLabels {
    public String title;
    public String subtitle;

    public RoomLabels(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
