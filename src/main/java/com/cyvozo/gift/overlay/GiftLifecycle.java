/*
 * Declares the four lifecycle callbacks that the gift presenters forward to their queues and
 * views.
 */
package com.cyvozo.gift.overlay;

/**
 * 礼物生命周期
 */
public interface GiftLifecycle {
    void onShow();

    void onHide();

    void onDestroy();

    void onStop();
}
