/*
 * Carries one visibility value, which CommercialDelegate passes to its container presenter's
 * removeSender.
 */
package com.cyvozo.gift.delegate.event;

public class VisibilityEvent {
    public int visibility;

    public VisibilityEvent(int visibility) {
        this.visibility = visibility;
    }
}
