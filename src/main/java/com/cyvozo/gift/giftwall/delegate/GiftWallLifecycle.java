/*
 * Lifecycle callbacks a host forwards to the gift panel, from attach to detach.
 */
package com.cyvozo.gift.giftwall.delegate;

public interface GiftWallLifecycle {
    void onAttach();

    void onStart();

    void onStop();

    void onDetach();

}
