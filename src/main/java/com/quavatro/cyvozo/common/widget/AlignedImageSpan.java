/*
 * getSize and draw each take the centre from the paint's font metrics, so the room the span
 * reserves in the line and the place the image is drawn agree.
 */
package com.quavatro.cyvozo.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span drawn centred on the text's vertical middle, whatever the image's height; the line
 * grows to hold an image taller than the text.
 */
public class AlignedImageSpan extends ImageSpan {

    public AlignedImageSpan(Drawable drawable) {
        super(drawable);
    }

    /** @param verticalAlignment ImageSpan.ALIGN_BOTTOM or ImageSpan.ALIGN_BASELINE */
    public AlignedImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        android.graphics.Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int half = (rect.bottom - rect.top) / 2;
            int center = pfm.ascent + fontHeight / 2;
            // Example: ascent -20, descent 5, image 40 high gives centre -8 and half 20, so ascent
            // becomes -28 and descent 12; a 10-high image leaves both at -20 and 5.
            fm.ascent = Math.min(pfm.ascent, center - half);
            fm.top = Math.min(pfm.top, fm.ascent);
            fm.descent = Math.max(pfm.descent, center + half);
            fm.bottom = Math.max(pfm.bottom, fm.descent);
        }
        // The span's width is taken as the drawable bounds' right edge, so the bounds are expected
        // to start at x 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline, and adding half of ascent plus descent reaches the font middle
        // (ascent -20, descent 5 gives y - 7); the image top then goes half the image height above
        // that.
        int transY = y + (fm.descent + fm.ascent) / 2 - (d.getBounds().bottom - d.getBounds().top) / 2;
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
