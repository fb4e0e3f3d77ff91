package com.quavatro.cyvozo.mechanism.red.dot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A red dot drawn over a target view. bindTarget puts the target and the dot into one frame that takes the
 * target's place in its parent and the target's size; the dot sits at the gravity given by setOffset, moved by
 * setPosition. The dot starts hidden.
 */
public class RedDotView extends View implements RedDotView2 {
    private final Paint dotPaint = new Paint();
    private final Paint textPaint = new Paint();
    private final Rect dotRect = new Rect();
    private View target;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;
    private float radius;
    private boolean shown;
    private RedDotParticleAnimator animator;

    public RedDotView(Context context) {
        super(context);
        dotPaint.setStyle(Paint.Style.FILL);
        radius = dp(4f);
    }

    public RedDotView bindTarget(View target) {
        ViewParent parent = target.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            group.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            if (group instanceof RelativeLayout) {
                // Siblings placed relative to the target now find the frame under its id.
                frame.setId(target.getId());
            }
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            group.addView(frame, index, params);
        }
        this.target = target;
        return this;
    }

    /** The frame is the target's size: the dot asks for no room of its own and fills the frame once it is measured. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    public RedDotView setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    public RedDotView setAntiAlias(boolean antiAlias) {
        dotPaint.setAntiAlias(antiAlias);
        textPaint.setAntiAlias(antiAlias);
        return this;
    }

    /** Moves the dot from its gravity position by x and y, in dp when isDp. */
    public RedDotView setPosition(float x, float y, boolean isDp) {
        offsetX = isDp ? dp(x) : x;
        offsetY = isDp ? dp(y) : y;
        invalidate();
        return this;
    }

    /** The dot's place in the target, as Gravity flags. */
    public RedDotView setOffset(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    public RedDotView setRadius(float radius, boolean isDp) {
        this.radius = isDp ? dp(radius) : radius;
        invalidate();
        return this;
    }

    public RedDotView setDotColor(int color) {
        dotPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public void show() {
        setDotShown(true);
    }

    @Override
    public void setVisible(boolean visible) {
        if (!visible && shown && isShown() && getWidth() > 0 && animator == null) {
            shown = false;
            burst();
            return;
        }
        setDotShown(visible);
    }

    @Override
    public void setDotShown(boolean shown) {
        this.shown = shown;
        invalidate();
    }

    /** Called by the burst animation when it ends. */
    void onAnimationFinished() {
        animator = null;
        invalidate();
    }

    private void burst() {
        int size = Math.max(1, (int) Math.ceil(radius * 2));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawCircle(size / 2f, size / 2f, radius, dotPaint);
        locateDot();
        animator = new RedDotParticleAnimator(bitmap, new PointF(dotRect.exactCenterX(), dotRect.exactCenterY()), this);
        animator.start();
    }

    private void locateDot() {
        int size = (int) (radius * 2);
        Rect container = new Rect(0, 0, getWidth(), getHeight());
        if (target != null && target.getParent() == getParent()) {
            container.set(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        }
        Gravity.apply(gravity, size, size, container, (int) offsetX, (int) offsetY, dotRect, getLayoutDirection());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator != null) {
            animator.draw(canvas);
        } else if (shown) {
            locateDot();
            canvas.drawCircle(dotRect.exactCenterX(), dotRect.exactCenterY(), radius, dotPaint);
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
