/*
 * Turns inbound bytes into InkeProtocolMessage objects. The Netty length-field decoder first cuts
 * one whole frame out of the stream, then readMessage reads the header fields in order and copies
 * the body. Fields are read in the same order ProtocolEncoder writes them, so both must change
 * together. Messages with a non-success result code are logged but still returned.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.handler;

import android.support.annotation.NonNull;

import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.ProtocolCodes;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt16;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt32;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt8;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.util.ReferenceCountUtil;

public class ProtocolDecoder extends LengthFieldBasedFrameDecoder implements ConnectionHandler {

    public ProtocolDecoder() {
        // frames up to 1 MiB, 2-byte body length at offset 18
        super(1048576, 18, 2, 0, 0);
    }

    @Override
    public Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        InkeProtocolMessage message = null;
        // The base decoder returns null while fewer bytes than one whole frame have arrived. A
        // frame is 18 + 2 + bodyLength bytes, so a 5-byte body gives a 25-byte frame.
        ByteBuf frame = (ByteBuf) super.decode(ctx, in);
        if (frame != null) {
            try {
                message = readMessage(frame);
            } finally {
                // The frame is released even when reading throws; the message keeps only a copied
                // byte array and no buffer reference.
                ReferenceCountUtil.release(frame);
            }
            if (message.resCode.getValue() != ProtocolCodes.ResCode.RES_SUCCESS.getValue()) {
                Logger.log(true, "decode: resCode != SUCCESS 的消息", message);
            }
        }
        return message;
    }

    @NonNull
    private InkeProtocolMessage readMessage(ByteBuf in) {
        InkeProtocolMessage message = new InkeProtocolMessage();
        message.mark = UInt8.read(in);
        message.version = UInt16.read(in);
        message.basic = UInt8.read(in);
        message.cmd = UInt16.read(in);
        message.seq = UInt16.read(in);
        message.uid = UInt32.read(in);
        message.session = UInt32.read(in);
        message.resCode = UInt16.read(in);
        message.bodyLength = UInt16.read(in);

        byte[] bodyBytes = InkeProtocolMessage.emptyBody;
        if (in.readableBytes() > 0) {
            // The header reads consume the first 20 bytes, so the slice starts at the body. When
            // nothing remains, the shared emptyBody is kept instead of allocating a new array.
            ByteBuf body = in.slice(in.readerIndex(), message.bodyLength.getValue());
            bodyBytes = new byte[body.readableBytes()];
            body.readBytes(bodyBytes);
        }
        message.body = bodyBytes;
        return message;
    }

    @Override
    public void reset() {

    }

}
