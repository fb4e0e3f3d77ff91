/*
 * Rebuilds its children from the adapter on every change, holding only the current item and one
 * neighbour on each side. Touch drags are turned into whole-item steps and fed to setCurrentItem,
 * which clamps the index, rebuilds and notifies. Swapping the adapter clamps the current item
 * without notifying, so only setCurrentItem and selectItem reach the listeners.
 */
package com.quavatro.cyvozo.business.user.account.ui.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.business.user.account.ui.widget.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker showing the current item between its neighbours. Dragging by one item height
 * moves the current item by one; listeners hear every change of the current item.
 */
public class WheelView extends LinearLayout {

    /**
     * An odd count keeps the current item in the middle; with 3, half is 1.
     */
    private static final int VISIBLE_ITEMS = 3;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private final List<WheelChangeListener> changingListeners = new ArrayList<WheelChangeListener>();
    private float lastY;
    /**
     * Drag distance not yet turned into whole item steps; reset on each touch down.
     */
    private float dragged;

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.viewAdapter = adapter;
        int count = itemsCount();
        // Shrinks the current item into the new range without telling listeners; an empty adapter
        // gives 0. Example: item 7 with a 5-item adapter becomes 4.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        rebuild();
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        // An empty wheel keeps its current item and tells nobody.
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        // No rebuild and no notice when the clamped index is already current, so setting the same
        // item twice notifies once.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuild();
        // Iterates a copy so a listener may add listeners while being told.
        for (WheelChangeListener l : new ArrayList<WheelChangeListener>(changingListeners)) {
            l.onChanged(this, old, currentItem);
        }
    }

    /**
     * Moves to index; the wheel snaps straight to it whether or not animated is asked for.
     */
    public void selectItem(int index, boolean animated) {
        setCurrentItem(index);
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void rebuild() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int half = VISIBLE_ITEMS / 2;
        // Slots run from current-1 to current+1; a slot past either end gets the adapter's empty
        // item, so the current item stays in the middle row.
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View item = i >= 0 && i < itemsCount() ? viewAdapter.getItem(i, null, this)
                    : viewAdapter.getEmptyItem(null, this);
            if (item != null) {
                // The current item is opaque and its neighbours are dimmed to 0.4.
                item.setAlpha(i == currentItem ? 1f : 0.4f);
                addView(item);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                // Keeps parents from taking over the gesture; returning true claims the move
                // events that follow.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                // Row height is the view's height over its child count, at least 1 so the division
                // below never divides by zero.
                int itemHeight = getChildCount() > 0 ? Math.max(1, getHeight() / getChildCount()) : 1;
                // The cast truncates toward zero, so only whole rows count and the rest stays in
                // dragged. Example: 40 px rows and 95 px dragged give 2 steps with 15 left, so
                // item 5 becomes 3; dragging down selects earlier items.
                int steps = (int) (dragged / itemHeight);
                if (steps != 0) {
                    dragged -= steps * itemHeight;
                    // At either end setCurrentItem clamps the index, yet the steps are still taken
                    // out of dragged.
                    setCurrentItem(currentItem - steps);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
