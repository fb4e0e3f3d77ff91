/*
 * Wraps a RecyclerView in a FrameLayout that sees each touch before the list does. A downward move
 * past the touch slop while the list cannot scroll further up makes this view take the gesture.
 * From then on each move scales zoomView from its top edge and shifts headerContainer by half the
 * finger's travel, and up or cancel animates both back. setZoomView must be called before zooming
 * can start; headerContainer is optional.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list whose head zooms: pulled down while at its top, the zoom view grows with the pull and the
 * header container follows the finger; on release both spring back.
 */
public class UserPullZoomRecyclerView extends FrameLayout {

    /**
     * Half the finger's travel becomes pull: a 200 px drag pulls 100 px.
     */
    private static final float PULL_DAMPING = 0.5f;
    private static final long RESET_DURATION = 200L;

    private RecyclerView recyclerView;
    private View zoomView;
    private View headerContainer;
    private int touchSlop;
    private float downY;
    private boolean zooming;

    public UserPullZoomRecyclerView(Context context) {
        this(context, null);
    }

    public UserPullZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    public void setHeaderContainer(View headerContainer) {
        this.headerContainer = headerContainer;
    }

    private boolean atTop() {
        // True when the list cannot scroll further up, that is, its content is at the top.
        return !recyclerView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                zooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward pull counts; upward moves and moves while the list is scrolled
                // stay with the list. downY is not reset, so the pull is measured from the down
                // point, slop included.
                if (zoomView != null && atTop() && ev.getY() - downY > touchSlop) {
                    zooming = true;
                }
                break;
        }
        return zooming;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When not zooming, the default FrameLayout handling applies; this view receives the event
        // only when no child took it.
        if (!zooming) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Pulling back above the down point clamps to 0, which sets scale 1 right away
                // without animation.
                zoom(Math.max(0f, ev.getY() - downY) * PULL_DAMPING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zooming = false;
                reset();
                return true;
        }
        return true;
    }

    private void zoom(float pull) {
        int height = zoomView.getHeight();
        // Before layout the height is 0, and returning here avoids dividing by it.
        if (height <= 0) {
            return;
        }
        // A 100 px pull on a 400 px view gives scale 1.25; the pivot at the top centre makes it
        // grow downward and equally to both sides.
        float scale = 1f + pull / height;
        zoomView.setPivotY(0f);
        zoomView.setPivotX(zoomView.getWidth() / 2f);
        zoomView.setScaleX(scale);
        zoomView.setScaleY(scale);
        if (headerContainer != null) {
            headerContainer.setTranslationY(pull);
        }
    }

    private void reset() {
        zoomView.animate().scaleX(1f).scaleY(1f).setDuration(RESET_DURATION).start();
        if (headerContainer != null) {
            headerContainer.animate().translationY(0f).setDuration(RESET_DURATION).start();
        }
    }
}
