/*
 * Three no-argument callbacks for a link's start, clearing and stopping.
 */
package com.quavatro.cyvozo.business.room.link.listener;

public interface LinkStateListener {
    void onLinkStart();

    void onLinkClear();

    void onLinkStop();
}
