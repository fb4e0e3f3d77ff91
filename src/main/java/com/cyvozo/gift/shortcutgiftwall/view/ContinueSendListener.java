/*
 * Receives the start and stop callbacks of a CircleProgress countdown.
 */
package com.cyvozo.gift.shortcutgiftwall.view;

public interface ContinueSendListener {
    void onStart();
    void onStop();
}
