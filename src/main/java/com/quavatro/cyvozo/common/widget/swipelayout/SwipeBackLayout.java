/*
 * Drags the activity's content with ViewDragHelper, and finishes the activity once the content is
 * moved fully away or released past the threshold. attachToActivity must run first: it moves the
 * decor's first child into this layout, and until then mContentView is null and nothing can be
 * captured. Touch events go to the helper, which calls back DragCallback. The callback records in
 * mTrackingEdge which edge started the drag, clamps movement to that edge's direction, and stores
 * the offset in mContentLeft and mContentTop for onLayout to reapply. It also reports progress to
 * the listeners. computeScroll drives the settle animation frame by frame after a release or
 * scrollToFinish.
 */
package com.quavatro.cyvozo.common.widget.swipelayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout that wraps an activity's content and lets the user drag it away from an edge to finish the
 * activity. Edges use ViewDragHelper's flags (1 left, 2 right, 8 bottom).
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * A fraction of the content's size; it is used both for the listener's threshold notice and
     * for the release decision.
     */
    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;
    /**
     * The settle targets lie this many pixels beyond the content's size, not scaled by density, so
     * a finished settle carries the scroll percent to at least 1.
     */
    private static final int OVERSCROLL_DISTANCE = 10;
    /**
     * In dp per second; the constructor scales it by density.
     */
    private static final int MIN_FLING_VELOCITY = 400;

    public interface OnSwipeBackListener {
        /** @param state ViewDragHelper state, @param scrollPercent 0..1 of the content moved away */
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private final ViewDragHelper mDragHelper;
    private final List<OnSwipeBackListener> mListeners = new ArrayList<>();
    /**
     * Null until attachToActivity; every finish call checks it first.
     */
    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    /**
     * The edges enabled for dragging; mTrackingEdge holds the single edge the current drag started
     * from.
     */
    private int mEdgeFlag;
    private int mTrackingEdge;
    private float mScrollPercent;
    /**
     * The content's current drag offset, kept so a relayout puts it back where it was dragged
     * rather than at 0,0.
     */
    private int mContentLeft;
    private int mContentTop;
    /**
     * True only during onLayout; requestLayout checks it.
     */
    private boolean mInLayout;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        float density = getResources().getDisplayMetrics().density;
        mDragHelper.setMinVelocity(MIN_FLING_VELOCITY * density);
        // Only the left edge is enabled by default.
        setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Kept here for the capture test and drag ranges, and passed to the helper for its own edge
     * detection.
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlag = edgeFlags;
        mDragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setEdgeSize(int size) {
        try {
            // Writes the helper's private edge-size field by name; any exception leaves the
            // helper's own size in place.
            java.lang.reflect.Field f = ViewDragHelper.class.getDeclaredField("mEdgeSize");
            f.setAccessible(true);
            f.setInt(mDragHelper, size);
        } catch (Exception e) {
            // ViewDragHelper keeps its default edge size
        }
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void addSwipeListener(OnSwipeBackListener listener) {
        mListeners.add(listener);
    }

    /** Slides the content out towards the tracked edge, then finishes the activity. */
    public void scrollToFinish() {
        if (mContentView == null) {
            return;
        }
        int width = mContentView.getWidth();
        int height = mContentView.getHeight();
        int left = 0, top = 0;
        // With several edges enabled, left wins over right and right over bottom; flags 3 (left
        // and right) slide the content off to the right.
        if ((mEdgeFlag & ViewDragHelper.EDGE_LEFT) != 0) {
            left = width + OVERSCROLL_DISTANCE;
            mTrackingEdge = ViewDragHelper.EDGE_LEFT;
        } else if ((mEdgeFlag & ViewDragHelper.EDGE_RIGHT) != 0) {
            left = -width - OVERSCROLL_DISTANCE;
            mTrackingEdge = ViewDragHelper.EDGE_RIGHT;
        } else if ((mEdgeFlag & ViewDragHelper.EDGE_BOTTOM) != 0) {
            top = -height - OVERSCROLL_DISTANCE;
            mTrackingEdge = ViewDragHelper.EDGE_BOTTOM;
        }
        // smoothSlideViewTo returns true while movement is needed, and computeScroll carries it on
        // until onViewPositionChanged finishes the activity; false means no movement is needed, so
        // the activity finishes at once.
        if (mDragHelper.smoothSlideViewTo(mContentView, left, top)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    /** Moves the activity's decor child into this layout and puts this layout in its place. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        // Resource id of the theme's window background, or 0 when the theme has none.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (decorChild == null) {
            return;
        }
        // An existing background on the content is left untouched.
        if (decorChild.getBackground() == null && background != 0) {
            decorChild.setBackgroundResource(background);
        }
        // The child leaves the decor before it is added here, since a view may have only one
        // parent.
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        // This layout takes the child's place in the decor, now wrapping the content.
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        try {
            // An ArrayIndexOutOfBoundsException from the helper is treated as not intercepting.
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        // Claims the event so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mInLayout = true;
        if (mContentView != null) {
            // Only the content view is laid out, at its stored drag offset.
            mContentView.layout(mContentLeft, mContentTop, mContentLeft + mContentView.getMeasuredWidth(),
                    mContentTop + mContentView.getMeasuredHeight());
        }
        mInLayout = false;
    }

    @Override
    public void requestLayout() {
        // Layout requests made while laying out are dropped, so positioning the content does not
        // queue another pass.
        if (!mInLayout) {
            super.requestLayout();
        }
    }

    @Override
    public void computeScroll() {
        // Each call moves the settling view one step; posting again keeps the animation going
        // until it ends.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        /**
         * Arms the threshold notice so it fires once per crossing; it is re-armed by an edge touch
         * or by dropping back below the threshold.
         */
        private boolean mIsScrollOverValid;

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            // True when the pointer went down on any enabled edge; the specific edge is then
            // worked out left, right, bottom.
            boolean edgeTouched = mDragHelper.isEdgeTouched(mEdgeFlag, pointerId);
            if (edgeTouched) {
                if (mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId)) {
                    mTrackingEdge = ViewDragHelper.EDGE_LEFT;
                } else if (mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_RIGHT, pointerId)) {
                    mTrackingEdge = ViewDragHelper.EDGE_RIGHT;
                } else if (mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_BOTTOM, pointerId)) {
                    mTrackingEdge = ViewDragHelper.EDGE_BOTTOM;
                }
                for (OnSwipeBackListener l : mListeners) {
                    l.onEdgeTouch(mTrackingEdge);
                }
                mIsScrollOverValid = true;
            }
            // Only the content view can be captured, and only from an edge.
            return view == mContentView && edgeTouched;
        }

        /** Before a drag is captured, the clamp must already let the content move away from the touched edge. */
        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            mTrackingEdge = edgeFlags;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Non-zero (1, 2 or 3) only when a horizontal edge is enabled, which lets the helper
            // start horizontal drags; vertical drags likewise need the bottom flag (8).
            return mEdgeFlag & (ViewDragHelper.EDGE_LEFT | ViewDragHelper.EDGE_RIGHT);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return mEdgeFlag & ViewDragHelper.EDGE_BOTTOM;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if ((mTrackingEdge & ViewDragHelper.EDGE_LEFT) != 0) {
                // For example, a left offset of 324 on 1080-wide content gives 0.3.
                mScrollPercent = Math.abs((float) left / (mContentView.getWidth()));
            } else if ((mTrackingEdge & ViewDragHelper.EDGE_RIGHT) != 0) {
                mScrollPercent = Math.abs((float) left / (mContentView.getWidth()));
            } else if ((mTrackingEdge & ViewDragHelper.EDGE_BOTTOM) != 0) {
                mScrollPercent = Math.abs((float) top / (mContentView.getHeight()));
            }
            // Stored for onLayout, then redrawn.
            mContentLeft = left;
            mContentTop = top;
            invalidate();
            // Dropping back under the threshold re-arms the notice.
            if (mScrollPercent < DEFAULT_SCROLL_THRESHOLD && !mIsScrollOverValid) {
                mIsScrollOverValid = true;
            }
            // The notice fires only during an active drag, not during a settle, and only once
            // until re-armed.
            if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING
                    && mScrollPercent >= DEFAULT_SCROLL_THRESHOLD && mIsScrollOverValid) {
                mIsScrollOverValid = false;
                for (OnSwipeBackListener l : mListeners) {
                    l.onScrollOverThreshold();
                }
            }
            // At 1 the content is fully out of view, so the activity finishes with no transition
            // animation.
            if (mScrollPercent >= 1 && mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int childWidth = releasedChild.getWidth();
            int childHeight = releasedChild.getHeight();
            int left = 0, top = 0;
            if ((mTrackingEdge & ViewDragHelper.EDGE_LEFT) != 0) {
                // From the left edge the content slides out on a rightward fling, or on a release
                // with no velocity past 0.3; a leftward fling always returns it to 0. For example,
                // 1080 wide at 0.4 with no velocity settles at 1090.
                left = xvel > 0 || xvel == 0 && mScrollPercent > DEFAULT_SCROLL_THRESHOLD
                        ? childWidth + OVERSCROLL_DISTANCE : 0;
            } else if ((mTrackingEdge & ViewDragHelper.EDGE_RIGHT) != 0) {
                left = xvel < 0 || xvel == 0 && mScrollPercent > DEFAULT_SCROLL_THRESHOLD
                        ? -(childWidth + OVERSCROLL_DISTANCE) : 0;
            } else if ((mTrackingEdge & ViewDragHelper.EDGE_BOTTOM) != 0) {
                // The bottom edge moves the content upward, so "away" is a negative top.
                top = yvel < 0 || yvel == 0 && mScrollPercent > DEFAULT_SCROLL_THRESHOLD
                        ? -(childHeight + OVERSCROLL_DISTANCE) : 0;
            }
            // Starts the settle; computeScroll continues it frame by frame.
            mDragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if ((mTrackingEdge & ViewDragHelper.EDGE_LEFT) != 0) {
                // From the left edge the offset stays within 0..width: on 1080-wide content, -20
                // becomes 0 and 1200 becomes 1080.
                return Math.min(child.getWidth(), Math.max(left, 0));
            } else if ((mTrackingEdge & ViewDragHelper.EDGE_RIGHT) != 0) {
                return Math.min(0, Math.max(left, -child.getWidth()));
            }
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if ((mTrackingEdge & ViewDragHelper.EDGE_BOTTOM) != 0) {
                // The bottom edge allows only upward movement, between -height and 0.
                return Math.min(0, Math.max(top, -child.getHeight()));
            }
            return 0;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Each state change is forwarded with the scroll percent as it stands at that moment.
            for (OnSwipeBackListener l : mListeners) {
                l.onScrollStateChange(state, mScrollPercent);
            }
        }
    }
}
