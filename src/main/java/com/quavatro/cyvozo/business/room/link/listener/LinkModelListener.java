/*
 * Callback that LinkPresenterImpl.onSlotClick fires with the occupied slot's model.
 */
package com.quavatro.cyvozo.business.room.link.listener;

import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;

public interface LinkModelListener {
    /**
     * 主播或观众选中麦位
     *
     * @param model
     */
    void onLinkModelChanged(LiveLinkModel model);
}
