/*
 * Netty inbound handler that decodes each InkeProtocolMessage body with ByteDecoder, stores the
 * result as UTF-8 text in msg.text, and then passes the same message on to the next handler. A
 * decoding failure is logged and the message is still forwarded.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.handler.common;

import android.util.Log;

import com.quavatro.cyvozo.base.utils.codec.ByteDecoder;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;
import com.quavatro.cyvozo.business.room.socketio.connection.core.utils.TextCodec;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

/**
 * 入站消息解压缩
 */
public class InboundDecompressor extends SimpleChannelInboundHandler {

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        decompressMessage(ctx, (InkeProtocolMessage) msg);
    }

    public InboundDecompressor() {
        // Passing InkeProtocolMessage.class means SimpleChannelInboundHandler calls channelRead0
        // only for that type, so the cast there cannot fail; any other message type passes through
        // untouched.
        super(InkeProtocolMessage.class);
    }

    protected void decompressMessage(ChannelHandlerContext ctx, InkeProtocolMessage msg) throws Exception {
        // On failure text is left unchanged and ctx.fireChannelRead still runs; the handlers skip messages whose
        // text is empty.
        try {
            msg.text = TextCodec.decodeUtf8(ByteDecoder.decode(msg.body));
        } catch (Exception e) {
            // 用户连接消息解压失败
            Logger.error(true, "用户连接消息解压失败，error: ", Log.getStackTraceString(e));
        }

        ctx.fireChannelRead(msg);
    }

}
