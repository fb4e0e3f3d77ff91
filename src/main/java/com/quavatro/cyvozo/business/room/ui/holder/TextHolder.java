/*
 * Wraps one String in a public, mutable field.
 */
package com.quavatro.cyvozo.business.room.ui.holder;

public class TextHolder {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
