package com.quavatro.cyvozo.business.user.account.ui.widget.wheel;

/**
 * Told when a wheel's current item changes.
 */
public interface WheelChangeListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
