/*
 * Holds three pieces of state: the swipe switch read by both touch methods, the caller's
 * transformer chained from the vertical one, and a replacement scroller whose fixed duration
 * applies to one setCurrentItem call at a time. The scroller is swapped in through reflection on
 * ViewPager's private fields; when that fails the pager still pages vertically but given durations
 * are ignored.
 */
package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;

/**
 * A ViewPager that pages vertically: touch coordinates are swapped before ViewPager sees them and
 * every page is moved from the horizontal strip onto the vertical axis. A caller's page transformer
 * still runs after that. Swiping can be switched off (setCanScroll), and setCurrentItem can take a
 * scroll duration.
 */
public class VerticalViewPager extends ViewPager {

    private boolean canScroll = true;
    private PageTransformer userTransformer;
    private DurationScroller scroller;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Calls super directly because this class's own setPageTransformer only stores the
        // caller's transformer; true draws the pages in reverse order.
        super.setPageTransformer(true, new VerticalTransformer());
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // Reuses ViewPager's own static interpolator so the easing stays the same and only the
            // duration can change.
            scroller = new DurationScroller(context, (Interpolator) interpolatorField.get(null));
            field.set(this, scroller);
        } catch (Exception e) {
            // On failure scroller stays null, which the three-argument setCurrentItem checks
            // before using it.
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        // The drawing-order flag passed here is not used; the constructor already set it.
        userTransformer = transformer;
    }

    /**
     * Smooth scrolls to item taking duration milliseconds.
     */
    public void setCurrentItem(int item, boolean smoothScroll, int duration) {
        if (scroller == null) {
            setCurrentItem(item, smoothScroll);
            return;
        }
        scroller.fixedDuration = duration;
        try {
            setCurrentItem(item, smoothScroll);
        } finally {
            // Reset in finally so later flings and plain setCurrentItem calls use ViewPager's own
            // durations, even if the call throws.
            scroller.fixedDuration = -1;
        }
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            // Maps each axis proportionally onto the other, e.g. in a 1080x1920 view a touch at
            // (0, 1920) becomes (1080, 0), so a vertical drag looks horizontal to ViewPager.
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping twice restores the original coordinates, so children receive the event
        // unchanged when the pager does not intercept.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        return super.onTouchEvent(swapXY(ev));
    }

    private class VerticalTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Undo ViewPager's horizontal offset and move the page down by the same fraction.
            page.setTranslationX(page.getWidth() * -position);
            // Example: position 0.5 on a 1080x1920 page gives translationX -540 and translationY
            // 960, placing it half a page below the current one.
            page.setTranslationY(position * page.getHeight());
            // Runs after the vertical offsets, so a caller's transformer that sets translations
            // overrides them.
            if (userTransformer != null) {
                userTransformer.transformPage(page, position);
            }
        }
    }

    private static class DurationScroller extends Scroller {
        int fixedDuration = -1;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // A negative fixedDuration means no override.
            super.startScroll(startX, startY, dx, dy, fixedDuration >= 0 ? fixedDuration : duration);
        }
    }
}
