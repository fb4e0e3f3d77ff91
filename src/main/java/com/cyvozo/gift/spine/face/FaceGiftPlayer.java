package com.cyvozo.gift.spine.face;

/**
 * Receives the face gifts that the spine gift queue has ready to play.
 */
public interface FaceGiftPlayer {
    void showGift(SpinePlayParams params);
}
