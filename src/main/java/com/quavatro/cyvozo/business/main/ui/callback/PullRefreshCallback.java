package com.quavatro.cyvozo.business.main.ui.callback;

/**
 * A home tab whose shown items are reported (page-view log) once ElementPvPresenter's delay
 * has passed.
 */
public interface PullRefreshCallback {
    void onShown();
}
