package com.cyvozo.gift.fullscreen;

/**
 * Lifecycle of the full-screen gift queue, driven by the gift container presenter.
 */
public interface GiftPresenter {
    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();
}
