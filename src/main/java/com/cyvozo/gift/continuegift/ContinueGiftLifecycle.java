package com.cyvozo.gift.continuegift;

/**
 * Lifecycle of a combo-gift queue, driven by the gift container presenter.
 */
public interface ContinueGiftLifecycle {
    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
