package com.cyvozo.gift.enterroom;

import java.io.Serializable;

/**
 * One picture of an enter-room effect: the resource drawn (type 0) or the user's avatar (type 1),
 * each after an optional cover icon.
 */
public class EffectImage implements Serializable {
    private int imageKey;
    private int type;
    private int iconKey;

    public EffectImage(int imageKey, int type, int iconKey) {
        this.imageKey = imageKey;
        this.type = type;
        this.iconKey = iconKey;
    }

    public int getImageKey() {
        return imageKey;
    }

    public int getType() {
        return type;
    }

    public int getIconKey() {
        return iconKey;
    }
}
