package com.quavatro.cyvozo.business.main.ui.contract;

/**
 * Told by SessionExpiryChecker when the server reports the session expired.
 */
public interface SessionExpiryView {
    void onSessionExpired();
}
