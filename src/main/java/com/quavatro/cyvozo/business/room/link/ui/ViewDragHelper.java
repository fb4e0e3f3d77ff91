/*
 * Lets a view be dragged inside its parent. The caller passes each MotionEvent to onTouchEvent,
 * which first forwards it to an optional TouchListener and then moves the target by the
 * raw-coordinate change since the last event. Moves are clamped to the parent's measured size and
 * reported to an optional OnTargetViewMovedListener. Down and up or cancel switch the parent's
 * permission to intercept, so ancestors cannot take the gesture mid-drag.
 */
package com.quavatro.cyvozo.business.room.link.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewDragHelper {
    private static final String TAG = ViewDragHelper.class.getSimpleName();
    /**
     * 需要拖动的View
     */
    private View target;

    private OnTargetViewMovedListener targetMovedListener;

    public void setOnTouchCustomerEventListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    private TouchListener touchListener;
    /**
     * Raw screen coordinates of the last down or move, which are the base for the next move's
     * delta.
     */
    private int lastRawX;
    private int lastRawY;

    public interface OnTargetViewMovedListener {
        void onTargetMoved(View view);
    }

    public interface TouchListener {
        void onTouch(MotionEvent motionEvent);
    }

    public ViewDragHelper(View target) {
        this.target = target;
    }

    public void setOnTargetViewMovedListener(OnTargetViewMovedListener targetMovedListener) {
        this.targetMovedListener = targetMovedListener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        if (target != null) {
            // Zero bounds mean the parent is not a ViewGroup or is not yet measured. Then only the
            // left and top edges are clamped.
            int maxWidth = 0;
            int maxHeight = 0;
            ViewParent parent = target.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup targetContainer = (ViewGroup) parent;
                maxWidth = 0 + targetContainer.getMeasuredWidth();
                maxHeight = 0 + targetContainer.getMeasuredHeight();
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    // bringToFront keeps the dragged view drawn above its siblings.
                    target.bringToFront();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) event.getRawX() - lastRawX;
                    int dy = (int) event.getRawY() - lastRawY;

                    int left = target.getLeft() + dx;
                    int top = target.getTop() + dy;
                    int right = target.getRight() + dx;
                    int bottom = target.getBottom() + dy;
                    // Clamping keeps the size. Take a 300 wide parent and a 100 wide target at
                    // left 180: a move of dx 50 gives right 330, which is clamped to 300, so left
                    // becomes 200.
                    if (left < 0) {
                        left = 0;
                        right = left + target.getWidth();
                    }
                    if (right > maxWidth && maxWidth > 0) {
                        right = maxWidth;
                        left = right - target.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + target.getHeight();
                    }
                    if (bottom > maxHeight && maxHeight > 0) {
                        bottom = maxHeight;
                        top = bottom - target.getHeight();
                    }
                    // The listener runs before layout, so it sees the target still at its old
                    // position.
                    if (targetMovedListener != null) {
                        targetMovedListener.onTargetMoved(target);
                    }
                    target.layout(left, top, right, bottom);
                    target.setTag("moved");
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;
            }
            // Every event is consumed once a target exists, including actions not matched above.
            handled = true;
        }
        return handled;
    }
}
