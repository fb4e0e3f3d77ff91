/*
 * Serializes each outbound InkeProtocolMessage into one buffer: the header fields in the same
 * order ProtocolDecoder reads them, then the raw body.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.handler;

import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt16;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

public class ProtocolEncoder extends MessageToMessageEncoder<InkeProtocolMessage> implements ConnectionHandler {

    public ProtocolEncoder() {
        super(InkeProtocolMessage.class);
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, InkeProtocolMessage msg, List<Object> out) throws Exception {
        ByteBuf buffer = Unpooled.buffer(msg.getSize());

        msg.mark.write(buffer);
        msg.version.write(buffer);
        msg.basic.write(buffer);
        msg.cmd.write(buffer);
        msg.seq.write(buffer);
        msg.uid.write(buffer);
        msg.session.write(buffer);
        msg.resCode.write(buffer);
        // bodyLength is recomputed from the body array and overwritten on msg. A stale value set
        // by the caller never reaches the wire, and the receiver's length-based framing matches
        // the bytes actually written.
        msg.bodyLength = UInt16.fromInt(msg.body.length);
        msg.bodyLength.write(buffer);
        buffer.writeBytes(msg.body);

        out.add(buffer);
    }

    @Override
    public void reset() {

    }

}
