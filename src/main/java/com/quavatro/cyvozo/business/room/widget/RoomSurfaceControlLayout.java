/*
 * Scales its first child, when it is a TextureView, to cover the container size given by the
 * setters while keeping the video aspect ratio, then places it centred, top-aligned or
 * bottom-right aligned so overflow is cropped. Setters store sizes and request layout; onLayout
 * rebuilds the rounded clip path and positions the child; draw clips when a radius is set. The
 * resulting size and offset go to the listener when one is set.
 */
package com.quavatro.cyvozo.business.room.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class RoomSurfaceControlLayout extends FrameLayout {
    private static final String TAG = RoomSurfaceControlLayout.class.getSimpleName();
    private LayoutCompleteListener layoutCompleteListener;

    private int containerWidth;
    private int containerHeight;
    private int videoWidth;
    private int videoHeight;
    private RectF contentRect = new RectF();    //布局大小
    private int roundLayoutRadius = 0;
    private Path roundClipPath;
    /**
     * 1 aligns the top and centres horizontally, 2 aligns the bottom-right corner, any other value
     * centres.
     */
    private int layoutMode;

    public RoomSurfaceControlLayout(Context context) {
        super(context);
        init();
    }

    public RoomSurfaceControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public interface LayoutCompleteListener {
        /**
         * Receives the child's laid-out width and height, its left and top offset, and the source
         * video height.
         */
        void onLayoutComplete(int containerWidth, int containerHeight, int deltaX, int deltaY, int videoHeight);
    }

    public void setOnLayoutCompleteListener(LayoutCompleteListener listener) {
        layoutCompleteListener = listener;
    }

    private void init() {
        // ViewGroups default to not drawing; without this a layout with no background can be
        // rendered through dispatchDraw alone, bypassing the overridden draw and its clip.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places the children first; layoutVideoView then overrides the TextureView's
        // bounds.
        super.onLayout(changed, left, top, right, bottom);

        contentRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // Rebuilt on each layout so the clip follows both size and radius changes.
        roundClipPath = new Path();
        roundClipPath.addRoundRect(contentRect, roundLayoutRadius, roundLayoutRadius, Path.Direction.CW);


        if (getChildCount() >= 1) {
            View view = getChildAt(0);
            if (view instanceof TextureView) {
                // Uses the container size stored by the setters, not this layout's measured size.
                layoutVideoView((TextureView) view, containerWidth, containerHeight);
            }
        }
    }

    public void setVideoSize(int containerWidth, int containerHeight,
                             int videoWidth, int videoHeight) {
        // Resets to centre alignment.
        this.layoutMode = 0;
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        requestLayout();
    }

    public void setVideoSizeAndMode(int layoutMode, int containerWidth, int containerHeight,
                                    int videoWidth, int videoHeight) {
        this.layoutMode = layoutMode;
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        requestLayout();
    }

    private void layoutVideoView(TextureView view, float containerWidth, float containerHeight) {
        int layoutWidth = getMeasuredWidth();
        int layoutHeight = getMeasuredHeight();

        if (view != null) {

            int videoViewWidth = view.getMeasuredWidth();
            int videoViewHeight = view.getMeasuredHeight();

            // Any zero layout or video dimension leaves the child where FrameLayout put it.
            if (layoutWidth != 0 && layoutHeight != 0 && videoWidth != 0 && videoHeight != 0) {
                // Skips re-layout when the aspect ratios differ by under 0.05 and the TextureView
                // already measures exactly the video's pixel size, reporting the container size
                // with zero offset.
                if (Math.abs((float) videoHeight / videoWidth - containerHeight / containerWidth) < 0.05 && videoViewWidth == videoWidth && videoViewHeight == videoHeight) {
                    //已经布局过了,不需要再变化
                    if (layoutCompleteListener != null) {
                        layoutCompleteListener.onLayoutComplete((int) containerWidth, (int) containerHeight, 0, 0, videoHeight);
                    }
                } else {
                    float actualWidth = 0;
                    float actualHeight = 0;
                    // A container relatively taller than the video is matched in height and
                    // overflows in width: container 1080x1920 (1.778) and video 1280x720 (0.5625)
                    // give width 1920 / 0.5625 = 3413.3, height 1920.
                    if (containerHeight / containerWidth > (float) videoHeight / (float) videoWidth) {
                        //横向拉伸
                        actualWidth = containerHeight / ((float) videoHeight / (float) videoWidth);
                        actualHeight = containerHeight;
                    } else {
                        actualWidth = containerWidth;
                        actualHeight = containerWidth * ((float) videoHeight / (float) videoWidth);
                    }
                    ViewGroup.LayoutParams currentParams = view.getLayoutParams();
                    // setLayoutParams requests another layout, so it is called only when the size
                    // actually changes.
                    if (currentParams == null || currentParams.width != (int) actualWidth || currentParams.height != (int) actualHeight) {
                        view.setLayoutParams(new LayoutParams((int) actualWidth, (int) actualHeight));
                    }
                    view.setKeepScreenOn(true);

                    // Half the overflow on each axis: width 3413.3 in a 1080 px layout gives
                    // (3413.3 - 1080) / 2 = 1166; a negative value insets a smaller child.
                    int boundaryX = (int) ((actualWidth - layoutWidth) / 2f);
                    int boundaryY = (int) ((actualHeight - layoutHeight) / 2f);

                    if (this.layoutMode == 1) {
                        view.layout(-boundaryX, 0, (int) actualWidth - boundaryX, (int) actualHeight);    //顶部对齐，水平居中
                        if (layoutCompleteListener != null) {
                            layoutCompleteListener.onLayoutComplete((int) actualWidth, (int) actualHeight, -boundaryX, 0, videoHeight);
                        }
                    } else if (this.layoutMode == 2) {
                        // Shifting by twice the half-overflow brings the right and bottom edges to
                        // the layout's edges within a pixel: left -2332, right 3413 - 2332 = 1081.
                        view.layout(-2 * boundaryX, -2 * boundaryY, (int) actualWidth - 2 * boundaryX, (int) actualHeight - 2 * boundaryY);   //右下对齐
                        if (layoutCompleteListener != null) {
                            layoutCompleteListener.onLayoutComplete((int) actualWidth, (int) actualHeight, -2 * boundaryX, -2 * boundaryY, videoHeight);
                        }
                    } else {
                        view.layout(-boundaryX, -boundaryY, (int) actualWidth - boundaryX, (int) actualHeight - boundaryY);    //中心对齐
                        if (layoutCompleteListener != null) {
                            layoutCompleteListener.onLayoutComplete((int) actualWidth, (int) actualHeight, -boundaryX, -boundaryY, videoHeight);
                        }
                    }

                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // 圆角
        if (roundLayoutRadius > 0 && roundClipPath != null) {
            // A failing clipPath is printed and drawing continues unclipped.
            try {
                canvas.clipPath(roundClipPath);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        // Runs after the clip so background and children are drawn inside the rounded rect.
        super.draw(canvas);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setRoundLayoutRadius(int value) {
        roundLayoutRadius = value;
        // Triggers onLayout, which rebuilds roundClipPath with the new radius.
        requestLayout();
    }

}
