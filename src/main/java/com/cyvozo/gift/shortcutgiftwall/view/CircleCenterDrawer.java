/*
 * Draws the center of a CircleProgress: a bitmap resource cropped to a circle, with a text label
 * centered over it. The source is decoded once in the constructor, and the scaled copy is made on
 * the first draw and reused afterwards. The crop depends on the target canvas being transparent
 * before each draw, which CircleProgress provides by clearing it.
 */
package com.cyvozo.gift.shortcutgiftwall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;

public class CircleCenterDrawer implements CircleProgress.CenterDrawer {
    private Bitmap sourceBitmap;
    private Bitmap scaledBitmap;
    private Context context;
    private int resId;
    private float textSize = AndroidUnit.DP.toPx(10);

    /**
     * Extra pixels added to both the scaled bitmap's side and the circle's radius.
     */
    private final int borderWidth = 6;

    public CircleCenterDrawer(Context context, int resId, float textSize) {
        this.context = context;
        this.resId = resId;
        this.textSize = textSize;
        sourceBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    @Override
    public void draw(Canvas canvas, RectF progressRect, float radius, float radiusY, float strokeWidth, int progress) {
        Bitmap output;
        if (scaledBitmap == null) {
            // The side is fixed by the first call; for example, progressRect.right 104 and stroke
            // 15 give 104 - 30 + 6 = 80 px.
            scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) (progressRect.right - 2 * strokeWidth) + borderWidth, (int) (progressRect.right - 2 * strokeWidth) + borderWidth, false);
        }
        output = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());

        float left = radius - output.getWidth() / 2;
        float top = radiusY - output.getHeight() / 2;

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Painted with the default opaque paint; it serves as the mask that SRC_IN keeps the
        // bitmap inside.
        canvas.drawCircle(radius, radiusY, (progressRect.right - strokeWidth * 2) / 2 + borderWidth, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(output, left, top, paint);

        // The paint still carries SRC_IN, so the text shows only where the circle was drawn.
        paint.setTextSize(textSize);
        paint.setColor(context.getResources().getColor(R.color.fu));
        String text = context.getResources().getString(R.string.e6);
        float xPos = radius - (paint.measureText(text)) / 2f;

        // ascent is negative and descent positive, so this puts the baseline where the text's
        // vertical middle lands on radiusY.
        float baseline = radiusY - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, xPos, baseline, paint);
    }
}
