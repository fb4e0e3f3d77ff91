/*
 * A ViewPager that negotiates touch interception with its parent. On down it asks the parent not
 * to intercept, on moves it keeps that request only for mostly horizontal drags, and on up or
 * cancel it releases it, reporting every request to an optional DisallowInterceptListener. A
 * mostly vertical downward drag also tells the ImageActionListener to close the activity.
 * Exceptions from the ViewPager's touch handling are caught and printed.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.quavatro.cyvozo.business.room.ui.listener.ImageActionListener;

public class UserInkeViewPager extends ViewPager {


    private boolean touchStarted = false;
    private DisallowInterceptListener disallowListener;
    private float downX, downY;
    private ImageActionListener imageCallback;

    public interface DisallowInterceptListener {
        public void onDisallowIntercept(UserInkeViewPager pager, boolean disallow);
    }

    public UserInkeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInkeViewPager(Context context) {
        super(context);
    }

    public void setOnRequestDisallowInterceptTouchEventListener(DisallowInterceptListener listener) {
        this.disallowListener = listener;
    }

    public void setImageCallbak(ImageActionListener listener) {
        this.imageCallback = listener;
    }

    private void requestDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }

        if (disallowListener != null) {
            disallowListener.onDisallowIntercept(this, disallow);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // If the superclass throws, the default true is returned, so the pager intercepts that
        // event.
        boolean r = true;
        try {
            r = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return r;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns false when an exception occurs before the superclass dispatch result is stored.
        boolean r = false;
        try {
            if (getParent() == null) {
                r = super.dispatchTouchEvent(ev);
                return r;
            }
            // With no pages, the parent is free to intercept and the event is dispatched normally.
            if (getAdapter() == null || getAdapter().getCount() <= 0) {
                requestDisallowIntercept(false);
                return super.dispatchTouchEvent(ev);
            }
            float curX = ev.getX();
            float curY = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    requestDisallowIntercept(false);
                    break;
                case MotionEvent.ACTION_DOWN:
                    requestDisallowIntercept(true);
                    touchStarted = true;
                    downX = curX;
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchStarted) {
                        boolean toDel = true;
                        int ox = (int) Math.abs(curX - downX);
                        int oy = (int) Math.abs(curY - downY);
                        // Horizontal movement, or equal movement on both axes, keeps the parent
                        // blocked; more vertical movement lets it intercept. Example: dx 40 and dy
                        // 10 keep the block.
                        if (ox >= oy) {
                            toDel = true;
                        } else {
                            toDel = false;
                        }
                        // Mostly vertical drag downwards
                        if ((curY - downY > 0) && (oy - ox > 10)) {
                            // Example: a 60 px downward drag with dx 20 gives 40 > 10, so this
                            // runs, and it runs again on every later move event of that drag.
                            imageCallback.closeActivity();
                        }
                        requestDisallowIntercept(toDel);
                    }
                    break;
            }
            r = super.dispatchTouchEvent(ev);

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return r;
    }

}
