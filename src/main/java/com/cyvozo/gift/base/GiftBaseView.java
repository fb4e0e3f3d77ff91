package com.cyvozo.gift.base;

/**
 * Lifecycle shared by the gift overlay parts (spine player, heart queue, spine presenters, room
 * pendants): the room calls init once it is ready, resume/pause with its own resume/pause,
 * destroy when it leaves, and release to drop held references.
 */
public interface GiftBaseView {

    void init();

    void resume();

    void pause();

    void destroy();

    void release();
}
