package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Stand-in for SVGAPlayer's dynamic entity: the bitmaps put in place of the animation's named
 * image slots.
 */
public class SVGADynamicEntity {
    private final HashMap<String, Bitmap> dynamicImage = new HashMap<String, Bitmap>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImage.put(forKey, bitmap);
    }

    public Bitmap getDynamicImage(String forKey) {
        return dynamicImage.get(forKey);
    }
}
