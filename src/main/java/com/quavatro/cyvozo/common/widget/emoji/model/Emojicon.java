package com.quavatro.cyvozo.common.widget.emoji.model;

/**
 * One emoji of the emoji panel: the text it inserts into the input.
 */
public class Emojicon {

    private String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
