/*
 * Pairs a text string with a GiftMessage kept in a public field named image.
 */
package com.cyvozo.gift.overlay.event;

import com.cyvozo.gift.util.GiftMessage;

public class GiftTextImageHolder {

    public GiftMessage image;
    public String text;

    public GiftTextImageHolder(String text, GiftMessage image) {
        this.text = text;
        this.image = image;
    }
}
