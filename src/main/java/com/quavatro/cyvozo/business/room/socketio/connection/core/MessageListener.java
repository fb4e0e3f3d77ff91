/*
 * Callbacks for a message channel: opened, each received protocol message, and closed.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core;

import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;

public interface MessageListener {
    /**
     * 数据通道建立
     */
    void onOpen();

    /**
     * 收到信令
     */
    void onMessage(InkeProtocolMessage msg);

    /**
     * 数据通道停止
     */
    void onClose();

}
