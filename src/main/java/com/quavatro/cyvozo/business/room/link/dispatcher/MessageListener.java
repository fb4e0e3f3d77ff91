/*
 * Callback contract for MessageDispatcher: one method per recognised batch message type, each
 * receiving the entry deserialised into its own message or entity class.
 */
package com.quavatro.cyvozo.business.room.link.dispatcher;

import com.quavatro.cyvozo.business.room.link.entity.LinkEnterNumEntity;
import com.quavatro.cyvozo.business.room.link.msg.EndMicChangeMessage;
import com.quavatro.cyvozo.business.room.link.msg.HostWaitLinkMicStatusResetMessage;

public interface MessageListener {
    void onHostWaitReset(HostWaitLinkMicStatusResetMessage message);
    void onEndMicChanged(EndMicChangeMessage message);
    void onEnterNumChanged(LinkEnterNumEntity entity);
}
