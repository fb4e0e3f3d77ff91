/*
 * Draws a TextView as a round badge with a filled inner circle, an outer ring, hand-centred text,
 * a background track and a progress arc sweeping progress percent of 360 degrees. Setters store
 * values and invalidate, and progress is clamped to 0..100. Each handler message moves startTime
 * one second up or down, shows it as whole seconds, reports to a listener if present and requests
 * a redraw.
 */
package com.quavatro.cyvozo.business.room.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTimer;

public class CircleTextProgressbar extends TextView {

    private int outCircleLineColor = Color.parseColor("#44FFFFFF");
    /**
     * Field initialisers run after the TextView constructor, so getContext() already works here;
     * at density 3.0 the 3 dp default becomes (int)(9 + 0.5) = 9 px.
     */
    private int outCircleLineWidth = dpToPx(this.getContext(), 3);
    private ColorStateList inCircleColor = ColorStateList.valueOf(Color.parseColor("#44000000"));

    private int flags = 0;
    private int startAngle;
    private int progressLineColor = Color.parseColor("#00BEE4");
    private int progressLineBgColor = Color.parseColor("#44FFFFFF");
    private int progressLineWidth = dpToPx(this.getContext(), 3);
    private int textColor = Color.WHITE;

    private Paint paint = new Paint();
    private RectF progressRect = new RectF();//进度绘制区域
    private double progress = 100;//百分比进度

    private ScheduledTimer task;
    private ProgressType progressType = ProgressType.COUNT_BACK;
    private ProgressPosition progressPosition = ProgressPosition.TOP;
    private long totalTime;

    public CircleTextProgressbar(Context context) {
        this(context, null);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleTextProgressbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint(context);
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 3 dp at density 2.75 is 8.25, plus
     * 0.5 gives 8.75, truncated to 8.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setProgressLineBgColor(int progressLineBgColor) {
        this.progressLineBgColor = progressLineBgColor;
    }

    public void setProgressPosition(ProgressPosition progressPosition) {
        this.progressPosition = progressPosition;
    }

    private void initPaint(Context context) {
        paint.setAntiAlias(true);
    }

    public void setOutCircleLineColor(@ColorInt int outCircleLineColor) {
        this.outCircleLineColor = outCircleLineColor;
        invalidate();
    }

    public void setOutCircleLineWidthByDp(@ColorInt int outCircleLineWidth) {
        this.outCircleLineWidth = dpToPx(this.getContext(), outCircleLineWidth);
        invalidate();
    }

    public void setInCircleColor(@ColorInt int inCircleColor) {
        this.inCircleColor = ColorStateList.valueOf(inCircleColor);
        invalidate();
    }

    public void setProgressLineColor(@ColorInt int progressLineColor) {
        this.progressLineColor = progressLineColor;
        invalidate();
    }

    public void setProgressLineWidthByDp(int progressLineWidth) {
        this.progressLineWidth = dpToPx(this.getContext(), progressLineWidth);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = clampProgress(progress);
        invalidate();
    }

    /**
     * Keeps progress in 0..100 so the sweep stays within one turn: 120 becomes 100, -5 becomes 0,
     * 42 is returned unchanged.
     */
    private double clampProgress(double progress) {
        double result = progress;
        if (progress > 100) {
            result = 100;
        } else if (progress < 0) {
            result = 0;
        }

        return result;
    }

    public double getProgress() {
        return this.progress;
    }

    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
        invalidate();
    }

    /**
     * startTime is in milliseconds: each handler tick adds or subtracts 1000 and the label shows
     * startTime / 1000 truncated to whole seconds.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    private long startTime = 0;

    /**
     * Built with the no-argument constructor, so it runs on the creating thread's Looper; any
     * message, whatever its what, counts as one tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setTextColor(textColor);
            switch (progressType) {
                case COUNT:
                    // The compound assignment narrows the double sum back to long, so startTime
                    // stays whole milliseconds.
                    startTime += 1000.0;
                    break;
                case COUNT_BACK:
                    startTime -= 1000.0;
                    break;
            }
            // Example: COUNT_BACK from 5000 gives 4000 and the text 4s; -500 gives -0.5, which the
            // int cast truncates to 0s.
            setText((int) (startTime / 1000.0) + "s");
            // Only when progress has left 0..100 is it clamped here and the timer cancelled.
            if (progress < 0 || progress > 100) {
                progress = clampProgress(progress);
                CircleTextProgressbar.this.cancel();
            }

            if (progressListener != null) {
                progressListener.onProgressChanged(progressTag, progress);
            }

            postInvalidate();
        }
    };

    public void cancel() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        handler.removeCallbacks(null);
    }

    final Rect drawingRect = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {
        this.getDrawingRect(drawingRect);
        // Half the shorter side with integer division: a 200 by 121 view gives 121 / 2 = 60.
        float radius = drawingRect.height() > drawingRect.width() ? drawingRect.width() / 2 : drawingRect.height() / 2;

        int color = inCircleColor.getColorForState(getDrawableState(), 0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        //内圆
        canvas.drawCircle(drawingRect.centerX(), drawingRect.centerY(), radius - outCircleLineWidth / 2, paint);

        //外圆
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outCircleLineWidth);
        paint.setColor(outCircleLineColor);
        // The stroke is centred on the path: radius 60 and width 9 put the ring at 51, covering
        // 46.5 to 55.5, while the fill reaches 60 - 9 / 2 = 56.
        canvas.drawCircle(drawingRect.centerX(), drawingRect.centerY(), radius - outCircleLineWidth, paint);

        //绘制文字
        TextPaint textPaint = getPaint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // -(descent + ascent) / 2 centres the glyphs: ascent -30 and descent 8 give +11, so the
        // baseline sits 11 px below the centre.
        float textBaseliney = drawingRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        // super.onDraw is never called, so this drawText is the only place the text appears.
        canvas.drawText(getText().toString(), drawingRect.centerX(), textBaseliney, textPaint);

        //绘制进度条背景
        paint.setColor(progressLineBgColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressLineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawArc(progressRect, 0, 360, false, paint);

        //绘制进度
        paint.setColor(progressLineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressLineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Insets the arc by half the combined line widths: widths 9 and 9 give 18, so a
        // 0,0,200,121 rect becomes 9,9,191,112.
        int stroke = progressLineWidth + outCircleLineWidth;
        progressRect.set(drawingRect.left + stroke / 2, drawingRect.top + stroke / 2, drawingRect.right - stroke / 2, drawingRect.bottom - stroke / 2);
        // The sweep is progress of 360 degrees truncated to int: progress 25 gives 90, drawn
        // clockwise from startAngle for COUNT and as -90 for COUNT_BACK; angle 0 points to 3
        // o'clock.
        switch (progressType) {
            case COUNT:
                canvas.drawArc(progressRect, startAngle, (int) (progress * 360 / 100), false, paint);
                break;
            case COUNT_BACK:
                canvas.drawArc(progressRect, startAngle, -(int) (progress * 360 / 100), false, paint);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    private ProgressListener progressListener;
    private int progressTag = 0;

    public interface ProgressListener {
        void onProgressChanged(int tag, double progress);
    }

    public enum ProgressType {
        COUNT,//计时法，正计时
        COUNT_BACK//计时法，倒计时
    }

    public enum ProgressPosition {
        TOP,
        RIGHT,
        BOTTOM,
        LEFT
    }
}
