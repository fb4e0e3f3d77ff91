package com.quavatro.cyvozo.business.room.roompk;

/**
 * Receives PK start and end, a ratio string, and immediate and accumulated scores for both sides.
 */
public interface PkEventListener {
    void onPkEnd();

    void onPkRatioUpdate(String ratio);

    void onPkScoreUpdate(int myImmediately, int otherImmediately, int myAccumulate, int otherAccumulate, int extra);

    void onPkStart();
}
