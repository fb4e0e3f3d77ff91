package com.quavatro.cyvozo.common.widget.listener;

/** Told which tab became selected, and whether a user's click selected it. */
public interface ClickableCheck {
    void onTabSelected(int index, boolean isClick);
}
