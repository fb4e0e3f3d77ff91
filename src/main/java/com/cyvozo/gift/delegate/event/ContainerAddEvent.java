/*
 * Event carrying a resource id and a container ViewGroup, which CommercialDelegate passes to its
 * container presenter to attach the combo view.
 */
package com.cyvozo.gift.delegate.event;

import android.view.ViewGroup;

public class ContainerAddEvent {
    public int resId;
    public ViewGroup container;

    public ContainerAddEvent(int resId, ViewGroup container) {
        this.resId = resId;
        this.container = container;
    }
}
