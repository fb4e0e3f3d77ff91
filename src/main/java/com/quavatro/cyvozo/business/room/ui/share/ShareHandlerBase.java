/*
 * Base for share-result MessageListeners. It holds the room fragment and a share entry source that
 * subclasses attach to their log calls.
 */
package com.quavatro.cyvozo.business.room.ui.share;

import com.quavatro.cyvozo.business.room.ui.fragment.LiveBaseRoomFragment;
import com.quavatro.cyvozo.mechanism.event.MessageListener;

public abstract class ShareHandlerBase implements MessageListener {

    public String source = "";//分享入口
    protected LiveBaseRoomFragment fragment;

    public ShareHandlerBase(LiveBaseRoomFragment lbrf) {
        this.fragment = lbrf;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * The body is empty, so subclass calls report nothing unless a subclass overrides this.
     */
    protected void reportStatus(String channel,String share_id,String status){

    }
}
