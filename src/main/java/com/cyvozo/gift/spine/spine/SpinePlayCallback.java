/*
 * Receives play notices; SpineGiftView only ever calls onPlayEnd.
 */
package com.cyvozo.gift.spine.spine;

public interface SpinePlayCallback {

    public void onPlayStart();

    public void onPlayEnd();
}
