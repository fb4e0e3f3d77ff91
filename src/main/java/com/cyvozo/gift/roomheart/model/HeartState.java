package com.cyvozo.gift.roomheart.model;

/**
 * Where a flying heart is drawn now and how opaque (0..255).
 */
public class HeartState {
    public float x;
    public float y;
    public int alpha = 255;
}
