/*
 * A BitmapDrawable that sets its own bounds at construction and skips drawing when its bitmap is
 * null or recycled, so draw never reaches a recycled bitmap.
 */
package com.quavatro.cyvozo.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SafeBitmapDrawable extends BitmapDrawable {

    public SafeBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        int width = getIntrinsicWidth();
        int height = getIntrinsicHeight();
        setBounds(0, 0, width <= 0 ? 0 : width, height <= 0 ? 0 : height);
    }

    /**
     * Bounds form a square whose side is height, clamped to 0 when it is not positive.
     */
    public SafeBitmapDrawable(Resources resources, Bitmap bitmap, int height) {
        super(resources, bitmap);
        setBounds(0, 0, height <= 0 ? 0 : height, height <= 0 ? 0 : height);
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            super.draw(canvas);
        }
    }

}
