/*
 * Heartbeat variant that matches PingHeartbeatHandler except that each beat uses command
 * COMMAND_16386. The message is header-only, with a fresh sequence number and the handler's uid,
 * so ProtocolEncoder turns it into a 20-byte frame.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.handler.heartbeat;

import android.support.annotation.NonNull;

import com.quavatro.cyvozo.business.room.socketio.connection.core.SequenceGenerator;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.ProtocolCodes;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt16;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt32;

public class PongHeartbeatHandler extends HeartbeatHandler {

    public PongHeartbeatHandler(@NonNull UInt32 uid, int intervalSeconds) {
        super(uid, intervalSeconds);
    }


    @Override
    protected InkeProtocolMessage createMessage(UInt32 uid) {
        InkeProtocolMessage message = new InkeProtocolMessage();

        message.basic = ProtocolCodes.Mark.MARK_BASIC;
        message.version = ProtocolCodes.Version.VERSION_2;
        message.cmd = ProtocolCodes.Command.COMMAND_16386;
        message.seq = SequenceGenerator.nextSequence();
        message.uid = uid;
        // RES_DEFAULT has the same value 0 as RES_SUCCESS. If such a message comes back through
        // ProtocolDecoder, it is therefore not logged as a non-success result.
        message.resCode = ProtocolCodes.ResCode.RES_DEFAULT;

        // 通信无数据包体
        message.bodyLength = UInt16.fromInt(0);

        message.body = InkeProtocolMessage.emptyBody;

        return message;
    }

}
