/*
 * Wraps a Bitmap and builds a recoloured copy in which each pixel of exact RGB (244,244,244) takes
 * a given HeartColor, while other pixels are kept. The bitmap must be set before any size, pixel
 * or recolor call, because those dereference it directly.
 */
package com.cyvozo.gift.util;

import android.graphics.Bitmap;

import com.quavatro.cyvozo.business.room.ui.bean.HeartColor;

public class RecolorableBitmap {
    public Bitmap bitmap;

    public RecolorableBitmap() {
    }

    public RecolorableBitmap(Bitmap b) {
        bitmap = b;
    }

    public void setBitmap(Bitmap b) {
        bitmap = b;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public int[] getPixels(int[] pixels, int offset, int stride) {
        // Copies the whole bitmap into pixels from index 0 with stride equal to the width, so the
        // array needs width×height slots.
        bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
        return pixels;
    }

    public Bitmap createBitmapFromPixels(int[] pixels, int width, int height) {
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public Bitmap recolor(HeartColor color) {
        // A null color returns the wrapped bitmap itself, not a copy.
        if (color == null) return bitmap;
        int pixelCount = getWidth() * getHeight();
        int[] pixels = new int[pixelCount];
        int[] pixels_return = new int[pixelCount];
        getPixels(pixels, 0, 0);

        for (int i = 0; i < getHeight(); i++) {
            for (int j = 0; j < getWidth(); j++) {
                // Index i*width+j walks row by row: in a 3-wide bitmap, row 1 column 2 is index 5.
                // A zero pixel, which is fully transparent black, is copied as is.
                if (pixels[i * getWidth() + j] != 0) {
                    int red = ((pixels[i * getWidth() + j] & 0x00FF0000) >> 16);
                    int green = ((pixels[i * getWidth() + j] & 0x0000FF00) >> 8);
                    int blue = (pixels[i * getWidth() + j] & 0x000000FF);
                    int alpha = ((pixels[i * getWidth() + j] & 0xFF000000) >>> 24);

                    // Matching ignores alpha, and the replacement is made fully opaque, so a
                    // half-transparent 0x80F4F4F4 becomes the new colour at alpha 255.
                    if (red == 244 && green == 244 && blue == 244) {
                        red = color.R;
                        green = color.G;
                        blue = color.B;
                        alpha = 255;
                    }

                    int value = alpha << 24;
                    value |= red << 16;
                    value |= green << 8;
                    value |= blue;
                    pixels_return[i * getWidth() + j] = value;
                } else {
                    pixels_return[i * getWidth() + j] = pixels[i * getWidth() + j];
                }
            }
        }

        return createBitmapFromPixels(pixels_return, getWidth(), getHeight());
    }
}
