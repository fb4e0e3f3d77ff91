package com.quavatro.cyvozo.business.room.roompk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;

/**
 * RelativeLayout that clips its whole drawing, children included, to a rounded rectangle the size
 * of the view.
 */
public class CornerPkLayout extends RelativeLayout {

    private Path clipPath;

    /**
     * Replaced in initialize() by 4dp in pixels, so this 10 is never used for clipping.
     */
    private float cornerRadius = (float) 10.0;
    private RectF contentRect;

    public CornerPkLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public CornerPkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CornerPkLayout(Context context) {
        super(context);
        initialize();
    }

    /**
     * Performs required initialize operations.
     * Initializes the layout, paths and rect for corner effect.
     */
    private void initialize() {
        cornerRadius = DensityUtils.dip2px(
                getContext(),
                4.0F);
        // Without this, a ViewGroup with no background skips draw() and draws its children
        // directly, which would bypass the clip.
        setWillNotDraw(false);

        clipPath = new Path();
        contentRect = new RectF();
    }

    /*
     * Whenever the CornerPkLayout is relayout (size changed for example),
     * updates the paths and rect for the corner effect.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        //update content rect
        contentRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

        // Must run after contentRect is set, because the path is built from it. Coordinates are
        // local, so the origin is 0,0.
        updateClipPath();
    }


    @Override
    public void draw(Canvas canvas) {
        // A radius of zero or less skips clipping and draws a plain rectangle.
        if (cornerRadius > 0) {
            // Any exception from clipping is only logged, and drawing goes on without the clip.
            try {
                canvas.clipPath(clipPath);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        super.draw(canvas);
    }


    /**
     * Updates paths and rect for clipping (visible area).
     */
    private void updateClipPath() {
        clipPath.reset();
        // The radius is in pixels. For example, 4dp at density 2 gives 8px corners on every side.
        clipPath.addRoundRect(contentRect, cornerRadius, cornerRadius,
                Path.Direction.CW);
    }

}
