/*
 * Draws this layout's children with rounded corners, each of the four corners having its own
 * radius read from XML attributes. dispatchDraw picks one of two paths by mode. Mode 1 clips the
 * canvas to a rounded outline before the children draw. Any other value draws the children into an
 * offscreen layer, then paints the four corner pieces with a DST_OUT paint so those pixels are
 * erased before the layer is composited back. The radii and both paints are set once in the
 * constructor and read on every draw.
 */
package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.sdk.R;

/**
 * 为子内容绘制圆角的FrameLayout。<br>
 * * 方式1，使用clipPath按圆角路径裁剪画布。<br>
 * * 方式2，在独立图层上绘制内容后，使用PorterDuffXfermode(DST_OUT)擦除四个角。<br>
 * <br>
 * 使用方式：
 * 1，在{@link RoundAngleFrameLayout}标签里面放置子view<br>
 * 2，设置{@link RoundAngleFrameLayout}的圆角属性即可。
 */
public class RoundAngleFrameLayout extends FrameLayout {

    /**
     * Corner radii in pixels; all stay 0 when the view is built without attributes, and a radius
     * of 0 leaves its corner square on the layer path.
     */
    private float radiusTopLeft;
    private float radiusTopRight;
    private float radiusBottomLeft;
    private float radiusBottomRight;

    private Paint cornerPaint;
    private Paint layerPaint;
    // 圆角绘制方式，默认为方式4
    private int mode = 4;

    public RoundAngleFrameLayout(Context context) {
        this(context, null);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleFrameLayout);
            // Index 0 is the shared radius and serves as the default for the four per-corner
            // indices, so a radius of 10px with only top-left set to 20px gives top-left 20 and
            // the other three corners 10.
            float radius = ta.getDimension(0, 0);

            radiusTopLeft = ta.getDimension(1, radius);
            radiusTopRight = ta.getDimension(2, radius);
            radiusBottomLeft = ta.getDimension(3, radius);
            radiusBottomRight = ta.getDimension(4, radius);
            ta.recycle();
        }
        this.cornerPaint = new Paint();
        this.cornerPaint.setColor(0XFFFFFFFF);
        this.cornerPaint.setAntiAlias(true);
        this.cornerPaint.setStyle(Paint.Style.FILL);

        // DST_OUT clears the destination wherever the source is drawn, scaled by source alpha; the
        // fully opaque color makes each corner path erase completely, so the white itself never
        // shows.
        this.cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.layerPaint = new Paint();
        // No transfer mode here, so the finished layer is composited back onto the parent canvas
        // normally.
        this.layerPaint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 方式1，使用clipPath裁剪
        if (mode == 1) {
            // Only mode 1 takes this path; with mode at its initial 4, drawing goes through the
            // layer.
            clipRoundPath(canvas);
        } else {// 否则在图层上擦除四角
            drawWithCorners(canvas);
        }
    }

    // =================================方式1=========================================

    /**
     * 按圆角路径裁剪画布后绘制子内容<br>
     *
     * @param canvas
     */
    private void clipRoundPath(Canvas canvas) {

        int w = getWidth();
        int h = getHeight();

        Path roundPath = new Path();
        // Traces the outline clockwise from the left edge: each arcTo sweeps 90 degrees on its
        // corner's 2r square, and the lines join the tangent points, e.g. a top-left r=10 runs
        // from (0,10) along the arc to (10,0).
        roundPath.moveTo(0f, radiusTopLeft);
        roundPath.arcTo(new RectF(0f, 0f, radiusTopLeft * 2, radiusTopLeft * 2), -180f, 90f);
        roundPath.lineTo(w - radiusTopRight, 0f);
        roundPath.arcTo(new RectF(w - radiusTopRight * 2.0f, 0f, w, radiusTopRight * 2.0f), -90f, 90f);
        roundPath.lineTo(w, h - radiusBottomRight);
        roundPath.arcTo(new RectF(w - radiusBottomRight * 2.0f, h - radiusBottomRight * 2.0f, w, h), 0f, 90f);
        roundPath.lineTo(radiusBottomLeft, h);
        roundPath.arcTo(new RectF(0, h - radiusBottomLeft * 2.0f, radiusBottomLeft * 2, h), 90f, 90f);
        roundPath.close();
        canvas.clipPath(roundPath);
        super.dispatchDraw(canvas);
    }

    // =================================方式2=========================================
    /***
     * 在独立图层上绘制内容，再擦除四个角
     *
     * @param canvas
     */
    private void drawWithCorners(Canvas canvas) {

        // The layer isolates the children's pixels; without it the DST_OUT corners would also
        // erase whatever the parent canvas already holds there. Children must draw before the
        // corners, and restore() composites the result.
        canvas.saveLayer(new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight()), this.layerPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        canvas.restore();
    }

    private void drawTopLeftCorner(Canvas canvas) {
        if (radiusTopLeft > 0.0f) {
            Path p = new Path();
            // Encloses the area outside the arc: from (0,r) up to the corner, across to (r,0),
            // then a -90 degree arc back to (0,r); with r=10 this is the 10x10 square minus the
            // quarter disc centered at (10,10).
            p.moveTo(0f, radiusTopLeft);
            p.lineTo(0f, 0f);
            p.lineTo(radiusTopLeft, 0f);
            p.arcTo(new RectF(0f, 0f, radiusTopLeft * 2, radiusTopLeft * 2), -90f, -90f);
            p.close();
            canvas.drawPath(p, this.cornerPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (radiusTopRight > 0.0f) {
            final int w = getWidth();
            Path p = new Path();
            p.moveTo(w - radiusTopRight, 0f);
            p.lineTo(w, 0f);
            p.lineTo(w, radiusTopRight);
            // The arc runs from 0 to -90 degrees, from (w, r) to (w - r, 0), giving the same shape
            // mirrored to the right edge.
            p.arcTo(new RectF(w - radiusTopRight * 2.0f, 0f, w, radiusTopRight * 2.0f), 0f, -90f);
            p.close();
            canvas.drawPath(p, this.cornerPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        if (radiusBottomLeft > 0.0f) {
            final int h = getHeight();
            final Path p = new Path();
            p.moveTo(0f, h - radiusBottomLeft);
            p.lineTo(0f, h);
            p.lineTo(radiusBottomLeft, h);
            // The arc from 90 to 180 degrees starts at (r, h), the current point, and ends at (0,
            // h - r), where close() joins it.
            p.arcTo(new RectF(0f, h - radiusBottomLeft * 2.0f, radiusBottomLeft * 2, h), 90f, 90f);
            p.close();
            canvas.drawPath(p, this.cornerPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (radiusBottomRight > 0.0f) {
            final int h = getHeight();
            final int w = getWidth();
            final Path p = new Path();
            p.moveTo(w - radiusBottomRight, h);
            p.lineTo(w, h);
            p.lineTo(w, h - radiusBottomRight);
            // The arc from 0 to 90 degrees goes from (w, h - r) to (w - r, h), closing the
            // bottom-right piece.
            p.arcTo(new RectF(w - radiusBottomRight * 2.0f, h - radiusBottomRight * 2.0f, w, h), 0f, 90f);
            p.close();
            canvas.drawPath(p, this.cornerPaint);
        }
    }
}
