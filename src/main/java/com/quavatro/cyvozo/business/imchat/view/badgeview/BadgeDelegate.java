/*
 * Draws a count badge in the top-right corner of a host view's canvas, sizing it from screen
 * density and the current count. The constructor reads offsets, count, visibility and color from
 * XML attributes, then builds the paints and a first layout. The host must forward onSizeChanged
 * so that anchorX becomes its width, and must call draw after its own content. setCount recomputes
 * the layout against the stored anchor and invalidates the host. A count above 0 shows a rounded
 * rectangle with the number, -1 shows a plain dot, and any other value draws nothing.
 */
package com.quavatro.cyvozo.business.imchat.view.badgeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.quavatro.cyvozo.sdk.R;

public class BadgeDelegate {
    private Paint textPaint;
    private Context context;

    /**
     * Base size in dp from which the three badge sizes are derived.
     */
    private int baseSizeDp = 7;
    private int badgeWidth; //Badge的宽度
    private int badgeHeight; //Badge的高度
    private int radius = 0;
    private RectF badgeRect;
    /**
     * Added to both the top and bottom of badgeRect, so it pushes the badge down by this many
     * pixels.
     */
    private int offsetX; //上下偏移量
    /**
     * Subtracted from both horizontal edges of badgeRect, so it pulls the badge left from anchorX.
     */
    private int offsetY; //左右偏移量
    private Paint backgroundPaint;
    private int badgeColor = Color.parseColor("#FE6270");
    private int textColor = Color.WHITE;

    private int textSizeSp = 11;
    boolean visible = true;
    private int count; //Badge要显示的数字
    private String text = "";
    private View targetView;
    /**
     * Right edge the badge is aligned to; it stays 0 until onSizeChanged or updateBounds sets it,
     * so the constructor's first layout lies left of the canvas.
     */
    private int anchorX;
    private int anchorY;

    public BadgeDelegate(View targetView, Context context, AttributeSet attrs) {
        this.targetView = targetView;
        this.context = context;
        // Values are read by index within the IMChatBadgeViewUtil styleable, so indexes 0 to 4
        // must follow that styleable's declared attribute order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.IMChatBadgeViewUtil);

        offsetX = typedArray.getDimensionPixelOffset(0, 0);
        offsetY = typedArray.getDimensionPixelOffset(1, 0);
        count = typedArray.getInteger(2, 0);
        visible = typedArray.getBoolean(3, true);
        // Falls back to the field's default when the attribute is absent, and is read before
        // initPaints so the background paint picks it up.
        badgeColor = typedArray.getColor(4, badgeColor);

        initPaints();
        typedArray.recycle();
    }

    private void initPaints() {
        //初始化背景画笔
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(badgeColor);
        //初始化文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        refresh();
    }

    private void refresh() {
        updateLayout();
        targetView.invalidate();
    }

    public void updateLayout() {
        // Example at densityDpi 320 and density 2.0: count 12 gives a 36 by 28 px badge, count 5
        // gives 28 by 28, and count 0 or -1 gives 16 by 16.
        if (count >= 10) {
            badgeWidth = getDoubleDigitSize(); //Badge的宽度
            badgeHeight = getSingleDigitSize();
        } else if (count > 0) {
            badgeWidth = getSingleDigitSize(); //Badge的宽度
            badgeHeight = getSingleDigitSize();
        } else {
            badgeWidth = getDefaultSize(); //Badge的宽度
            badgeHeight = getDefaultSize();
        }
        // Only the -1 dot uses radius; the rounded rectangle computes its own corner radius in
        // draw.
        radius = badgeWidth / 2;

        // Text is 70% of the badge height, e.g. 19.6 px for a 28 px badge.
        textPaint.setTextSize(badgeHeight * 0.7f);

        // Right-aligned to anchorX: with anchorX 200, width 28 and zero offsets this is (172, 0,
        // 200, 28).
        badgeRect = new RectF(anchorX - badgeWidth - offsetY, offsetX, anchorX - offsetY, badgeHeight
                + offsetX);
    }

    public void draw(Canvas canvas) {
        if (visible) {
            if (count == -1) {
                // The dot is centered in the same box that badgeRect covers, and gets no text
                // because the count is not positive.
                canvas.drawCircle(anchorX - badgeWidth / 2 - offsetY, badgeHeight / 2 + offsetX, radius, backgroundPaint);

            } else if (count > 0) {
                // Corner radius is 60% of the badge width truncated to an int, e.g. 16 px for a 28
                // px badge.
                canvas.drawRoundRect(badgeRect, (int) (badgeWidth * 0.6), (int) (badgeWidth * 0.6),
                        backgroundPaint);
            }
            if (count > 0) {
                text = "" + count;
                // Counts over 99 show a fixed string resource instead of the digits.
                if (count > 99) {
                    text = context.getResources().getString(com.cyvozo.lite.R.string.lq);
                }
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                // Moves from the rectangle's center line by half the font's full height minus its
                // descent, so the glyphs sit vertically centered in badgeRect.
                float baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom + badgeRect.centerY();
                canvas.drawText(text, badgeRect.centerX(), baseline, textPaint);
            }
        }

    }

    public void onSizeChanged(int w, int h) {
        updateBounds(w, h, false);
    }

    /**
     * With nowcalculate true the sizes are recomputed and anchorX becomes badgeWidth, so the badge
     * sits at the canvas's top-left (moved by the offsets) and x and y are ignored; with false, x
     * becomes the right edge and the sizes are kept.
     */
    public void updateBounds(int x, int y, boolean nowcalculate) {
        if (nowcalculate) {
            updateLayout();
        }

        this.anchorX = nowcalculate ? badgeWidth : x;
        this.anchorY = nowcalculate ? badgeHeight : y;
        this.badgeRect = new RectF(anchorX - badgeWidth - offsetY, offsetX, anchorX - offsetY, badgeHeight
                + offsetX);
    }

    /**
     * Set the count for the badge.
     */
    public BadgeDelegate setCount(int newCount) {
        this.count = newCount;
        // Sizes are recomputed for the new count before invalidating, so going from 9 to 10 widens
        // the badge leftward from the same right edge.
        refresh();
        return this;
    }

    public int dpToPx(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 7 dp at density 1.5 is 10.5 + 0.5, which truncates to 11.
        return (int) (dp * scale + 0.5f);
    }

    public int getSingleDigitSize() {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // At or below DENSITY_HIGH a smaller size is used: 11 + 2 = 13 px at density 1.5, versus
        // 14 dp, or 28 px, at 320 dpi and density 2.0.
        return densityDpi <= DisplayMetrics.DENSITY_HIGH ? (dpToPx(baseSizeDp) + 2)
                : dpToPx((float) (baseSizeDp * 2));
    }

    public int getDoubleDigitSize() {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // Gives 14 dp, or 21 px, at density 1.5; above DENSITY_HIGH it is 18 dp, or 36 px, at
        // density 2.0.
        return densityDpi <= DisplayMetrics.DENSITY_HIGH ? dpToPx((float) (baseSizeDp * 2))
                : dpToPx((float) (baseSizeDp * 2 + 4));
    }

    public int getDefaultSize() {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // Used for counts of 0 or below, including the -1 dot: 11 px at density 1.5, or 8 dp, 16
        // px, at density 2.0.
        return densityDpi <= DisplayMetrics.DENSITY_HIGH ? dpToPx((float) (baseSizeDp))
                : dpToPx((float) (baseSizeDp + 1));
    }
}
