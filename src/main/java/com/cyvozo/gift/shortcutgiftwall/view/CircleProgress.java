/*
 * A ProgressBar drawn as a ring with a gap of arcAngle degrees, either as a solid arc or as a row
 * of ticks, with an optional picture in the middle from a CenterDrawer. It also runs its own
 * countdown: ProgressTicker sets the progress from 100 down to 0 every 150 ms on the view's
 * message queue and calls the ContinueSendListener's onStop when it ends or is stopped. The view
 * sizes itself from radius and strokeWidth, and onSizeChanged must build progressRect before
 * onDraw runs.
 */
package com.cyvozo.gift.shortcutgiftwall.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import com.cyvozo.gift.util.BitmapUtil2;
import com.quavatro.cyvozo.sdk.R;

/**
 * 自定义圆形进度条，加载动画
 */

public class CircleProgress extends ProgressBar {
    private final int defaultStrokeWidth = dipToPx(15);
    private final int defaultInnerStrokeWidth = dipToPx(2);
    private final int defaultRadius = dipToPx(17);
    private final int defaultUnfinishedColor = 0xFFEAEAEA;
    private final int defaultFinishedColor = 0xFFFFFF00;
    private final int defaultArcAngle = 60;
    private final int defaultTickAngle = 4;
    private final int defaultMinTickAngle = 2;
    private final int defaultMaxTickAngle = 8;

    // 绘制弧形进度条
    private static final int MODE_ARC = 0;
    // 绘制刻度进度条
    private static final int MODE_TICK = 1;

    /** 进度条的绘制模式 */
    private int drawMode = MODE_TICK;

    /** 进度条的弧度 */
    private int arcAngle = defaultArcAngle;

    /** 起始角度 */
    private final int startAngle = -90;

    /** 是否显示背景 */
    private boolean showBackground;

    /** 是否已停止 */
    private boolean stopped = false;

    /** 刻度进度剩余时间 */
    private int remainingTicks = 100;

    /**
     * When set, its drawing goes to an offscreen bitmap each frame before the ring is drawn.
     */
    private CenterDrawer centerDrawer;

    private Bitmap centerBitmap;

    private Canvas centerCanvas;

    private RectF progressRect;

    private Paint arcPaint;
    private Paint tickPaint;
    private ProgressTicker ticker;

    /** 进度条宽度 */
    private int strokeWidth;

    /** 未完成部分的颜色 */
    private int unfinishedColor;

    /** 完成部分的颜色 */
    private int finishedColor;

    /** 内部的宽度,即刻度的宽度 */
    private int innerStrokeWidth;

    /** 刻度之间的间距， */
    private int tickAngle;

    /** 半径 */
    private float radius;

    /** 底色圆环绘制颜色 */
    private int arcColor;

    /** 进度条监听 */
    private ContinueSendListener listener;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by index into the ArcProgress styleable, so the order of that
        // styleable must match indices 0 to 10.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ArcProgress);
        strokeWidth = typedArray.getDimensionPixelOffset(0, defaultStrokeWidth);
        unfinishedColor = typedArray.getColor(1, defaultUnfinishedColor);
        finishedColor = typedArray.getColor(2, defaultFinishedColor);
        innerStrokeWidth = typedArray.getDimensionPixelOffset(3, defaultInnerStrokeWidth);
        tickAngle = typedArray.getInt(4, defaultTickAngle);
        radius = typedArray.getDimensionPixelOffset(6, defaultRadius);
        arcColor = typedArray.getColor(7, defaultUnfinishedColor);

        // Clamps the angle to 2–8, for example 12 becomes 8 and 1 becomes 2. The minimum also
        // keeps the tick count division in onDraw off zero.
        tickAngle = Math.max(Math.min(tickAngle, defaultMaxTickAngle), defaultMinTickAngle);
        showBackground = typedArray.getBoolean(5, false);
        arcAngle = typedArray.getInt(8, defaultArcAngle);
        drawMode = typedArray.getInt(10, MODE_TICK);

        boolean isStrokeCapRound = typedArray.getBoolean(9, false);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(arcColor);
        if (isStrokeCapRound) {
            arcPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStrokeWidth(innerStrokeWidth);

        ticker = new ProgressTicker();
    }

    public void setOnCenterDraw(CenterDrawer drawer) {
        centerDrawer = drawer;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        // Zero or negative values keep the old radius; progressRect is only rebuilt in
        // onSizeChanged.
        this.radius = radius <= 0 ? this.radius : radius;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Any non-exact spec is replaced by an exact size of 2·radius + 2·strokeWidth; for
        // example, 17 dp and 15 dp give 64 dp.
        int width = widthMode == MeasureSpec.EXACTLY ? widthMeasureSpec : MeasureSpec.makeMeasureSpec((int) (2 * radius + 2 * strokeWidth), MeasureSpec.EXACTLY);
        int height = heightMode == MeasureSpec.EXACTLY ? heightMeasureSpec : MeasureSpec.makeMeasureSpec((int) (2 * radius + 2 * strokeWidth), MeasureSpec.EXACTLY);
        super.onMeasure(width, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Fraction done, such as 40 of a max of 100 giving 0.4.
        float progress = getProgress() * 1.0f / getMax();
        float finishedStartAngle, finishedSweepAngle;

        // With progressRect built from radius this is the view center; for example, radius 50 and
        // stroke 10 give 90/2 + 5 = 50.
        float radius = progressRect.right / 2.0f + strokeWidth / 2;
        float radiusY = progressRect.right / 2.0f + strokeWidth / 2;

        if (centerDrawer != null) {
            if (centerCanvas == null) {
                // Created once, with a size taken from the radius field at that time, and
                // recreated after onDetachedFromWindow nulls it.
                centerBitmap = Bitmap.createBitmap((int) this.radius * 2, (int) this.radius * 2, Bitmap.Config.ARGB_8888);
                centerCanvas = new Canvas(centerBitmap);
            }
            // Clearing to transparent every frame lets the center drawer's SRC_IN crop start from
            // empty pixels.
            centerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            centerDrawer.draw(centerCanvas, progressRect, radius, radiusY, strokeWidth, getProgress());

            if (BitmapUtil2.isValidBitmap(centerBitmap)) {
                canvas.drawBitmap(centerBitmap, 0, 0, null);
            }
        }

        int arcOffset = arcAngle / 2;
        // For example, arcAngle 60 and tickAngle 4 give 300 / 4 = 75 ticks, and progress 0.4
        // colors the first 30.
        int totalTicksCount = (360 - arcAngle) / tickAngle;
        int drawTicksCount = (int) (totalTicksCount * progress);

        switch (drawMode) {
            case MODE_ARC:
                finishedStartAngle = arcOffset - 90;
                // With arcAngle 60 and progress 0.4, the done part starts at -60° and sweeps 120°,
                // and the rest sweeps the remaining 180°.
                finishedSweepAngle = (360 - arcAngle) * progress;

                arcPaint.setColor(finishedColor);
                canvas.drawArc(progressRect, finishedStartAngle, finishedSweepAngle, false, arcPaint);

                arcPaint.setColor(unfinishedColor);
                canvas.drawArc(progressRect, finishedStartAngle + finishedSweepAngle, 360 - arcAngle - finishedSweepAngle, false, arcPaint);
                break;

            default:
                if (showBackground) {
                    canvas.drawArc(progressRect, arcOffset - 90, 360 - arcAngle, false, arcPaint);
                }

                // Turns the canvas so the first tick, drawn at the top, sits 180 + arcOffset
                // degrees clockwise from straight up. Each loop pass then turns it a further
                // tickAngle; save and restore undo the total.
                canvas.rotate(180 + arcOffset, radius, radiusY);

                for (int i = 0; i < totalTicksCount; i++) {
                    if (i < drawTicksCount) {
                        tickPaint.setColor(finishedColor);
                    } else {
                        tickPaint.setColor(unfinishedColor);
                    }

                    canvas.drawLine(radius, strokeWidth + strokeWidth / 2, radius,
                            strokeWidth - strokeWidth / 2, tickPaint);
                    canvas.rotate(tickAngle, radius, radiusY);
                }
                break;
        }
        canvas.restore(); // 还原之前保存的canvas参数
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Built from radius rather than w and h, so the ring keeps its size even if the view is
        // laid out larger.
        progressRect = new RectF(0 + strokeWidth, 0 + strokeWidth, radius * 2 - strokeWidth, radius * 2 - strokeWidth);
    }

    protected int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (centerBitmap != null) {
            // Nulling both makes the next onDraw recreate the bitmap and canvas.
            centerBitmap.recycle();
            centerBitmap = null;
            centerCanvas = null;
        }
    }

    /**
     * 中心绘制接口，用户可自定义绘制中心文案
     */
    public interface CenterDrawer {
        void draw(Canvas canvas, RectF progressRect, float radius, float radiusY, float strokeWidth, int progress);
    }

    /**
     * 进度条更新的Runnable
     */
    private class ProgressTicker implements Runnable {
        @Override
        public void run() {
            // The progress is set before the checks, so the first run shows 100 and the final run
            // shows 0.
            setProgress(remainingTicks);
            if (stopped) {
                if (listener != null) {
                    listener.onStop();
                }
                // A stop() request takes effect here on the next run, up to 150 ms later, and ends
                // the chain with one onStop call.
                removeCallbacks(ticker);
            } else if (remainingTicks-- <= 0) {
                if (listener != null) {
                    listener.onStop();
                }
                stopped = true;
            } else {
                postDelayed(this, 150);
            }
        }
    }

    public void start() {
        // The counter goes back to 100 before anything is posted.
        reset();
        stopped = false;
        // Removes any pending run so a restart never leaves two tickers posting themselves.
        removeCallbacks(ticker);
        post(ticker);
    }

    public void stop() {
        // Only sets the flag; if the countdown has already ended, nothing is posted and onStop is
        // not called again.
        stopped = true;
    }

    public void reset() {
        remainingTicks = 100;
    }

    public void setContinueSendListener(ContinueSendListener listener) {
        this.listener = listener;
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
        // Unlike startAndNotify, this does not call onStart.
        start();
    }

    public void startAndNotify() {
        this.setVisibility(View.VISIBLE);
        start();

        if (listener != null) {
            // Called after the first run is posted to the view's queue.
            listener.onStart();
        }
    }
}
