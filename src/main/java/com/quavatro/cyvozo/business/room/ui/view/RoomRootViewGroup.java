/*
 * FrameLayout used as a room root container. It marks itself as not drawing so that only its
 * children draw. Its invalidation and focused generic-motion overrides pass every call to
 * FrameLayout without changing arguments or results.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class RoomRootViewGroup extends FrameLayout
{
    
    public RoomRootViewGroup(Context context)
    {
        // Every constructor chains to the three-argument one so setWillNotDraw runs whatever way
        // the view is created.
        this(context, null);
    }
    
    public RoomRootViewGroup(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public RoomRootViewGroup(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // With willNotDraw set, the framework can skip this group's own onDraw pass.
        setWillNotDraw(true);
    }
    
    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty)
    {
        return super.invalidateChildInParent(location, dirty);
    }
    
    @Override
    public void invalidate()
    {
        super.invalidate();
    }
    
    @Override
    public void invalidate(Rect dirty)
    {
        super.invalidate(dirty);
    }
    
    @Override
    public void invalidate(int l, int t, int r, int b)
    {
        super.invalidate(l, t, r, b);
    }
    
    @Override
    protected boolean dispatchGenericFocusedEvent(MotionEvent event)
    {
        return super.dispatchGenericFocusedEvent(event);
    }
}
