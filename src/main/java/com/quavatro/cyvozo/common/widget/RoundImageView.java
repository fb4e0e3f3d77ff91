/*
 * Clips the image to a rounded rectangle covering the whole view, using one radius for both axes
 * of every corner, before ImageView draws its content.
 */
package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quavatro.cyvozo.sdk.R;

/**
 * 带圆角半径的自定义ImageView.<br>
 */
public class RoundImageView extends ImageView {
    /**
     * Corner radius in pixels, from attribute index 0 (getDimensionPixelOffset truncates) or from
     * setImageRadius; it applies from the next onDraw.
     */
    private int radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyle, 0);
        this.radius = a.getDimensionPixelOffset(0, 0);
        a.recycle();
        // Forces software rendering for this view, so onDraw receives a software-backed canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setImageRadius(int radius) {
        this.radius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        // The rectangle spans the full view bounds, not the padded content area; radius 12 rounds
        // each corner with a 12px quarter arc.
        path.addRoundRect(new RectF(0, 0, w, h), this.radius, this.radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
