/*
 * FrameLayout that clips its whole drawing to a rounded rectangle. Every constructor runs init(),
 * which sets a 3 dp radius and lets draw() run. onLayout rebuilds the clip path from the measured
 * size, and draw() applies that path before super.draw paints the background and children.
 */
package com.quavatro.cyvozo.business.room.link.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;

public class CornerLinkLayout extends FrameLayout {

    /**
     * The 10 px default is replaced by 3 dp in init().
     */
    private float cornerRadius = 10.0f;
    private RectF bounds;
    private Path clipPath;

    public CornerLinkLayout(Context context) {
        super(context);
        init();
    }

    public CornerLinkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CornerLinkLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        cornerRadius = DensityUtils.dp2px(getContext(), 3.0f);
        // Clearing the will-not-draw flag keeps draw() running for this group, and draw() is where
        // the clip is applied.
        setWillNotDraw(false);
        clipPath = new Path();
        bounds = new RectF();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilt on every layout so the rounded rectangle tracks the current width and height.
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        updateRoundRect();
    }

    @Override
    public void draw(Canvas canvas) {
        if (cornerRadius > 0.0f) {
            // If clipping throws, the error is printed and drawing continues without the clip.
            try {
                canvas.clipPath(clipPath);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        super.draw(canvas);
    }

    private void updateRoundRect() {
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
    }

}
