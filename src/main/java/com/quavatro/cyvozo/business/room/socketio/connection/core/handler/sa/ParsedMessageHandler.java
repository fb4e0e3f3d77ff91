/*
 * Turns the body of each COMMAND_45058 message into text: the bytes pass through ByteDecoder and
 * then UTF-8 decoding, and the result is stored on the message and handed to the callback. A
 * decoding failure is logged and reported as a SaMsgParseFailEvent instead of being thrown, and
 * the callback is then skipped. Every message is forwarded afterwards.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.handler.sa;

import android.util.Log;

import com.quavatro.cyvozo.base.utils.codec.ByteDecoder;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.ProtocolCodes.Command;
import com.quavatro.cyvozo.business.room.socketio.connection.core.utils.TextCodec;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.ConnectionHandler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import rx.functions.Action1;

/**
 * 处理 sa 过来的解析完成后的消息
 */

public class ParsedMessageHandler extends SimpleChannelInboundHandler implements ConnectionHandler {

    /**
     * Called inside channelRead0, so it runs on the thread reading the channel and holds up later
     * reads while it works.
     */
    private final Action1<String> callback;

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        final InkeProtocolMessage protocolMessage = (InkeProtocolMessage) msg;
        handleMessage(ctx, protocolMessage);
    }

    public ParsedMessageHandler(Action1<String> callback) {
        super(InkeProtocolMessage.class);
        this.callback = callback;
    }

    protected void handleMessage(ChannelHandlerContext ctx, InkeProtocolMessage msg) throws Exception {

        if (msg.cmd.equals(Command.COMMAND_45058)) {
            byte[] b = msg.body;
            String text = null;
            try {

                byte[] b2 = ByteDecoder.decode(b);
                text = TextCodec.decodeUtf8(b2);

                // Stored only when both steps succeed, so later handlers can read the text without
                // decoding again; after a failure the field keeps its earlier value.
                msg.text = text;
            } catch (Exception ex) {

                Logger.error(true,"",
                        msg, Log.getStackTraceString(ex)
                );

                ctx.fireUserEventTriggered(new SaMsgParseFailEvent(msg, ex));

            }

            if (text != null) {
                this.callback.call(text);
            }

        }
        ctx.fireChannelRead(msg);
    }

    @Override
    public void onDestroy() {

    }
}
