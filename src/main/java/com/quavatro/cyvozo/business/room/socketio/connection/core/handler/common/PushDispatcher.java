/*
 * Netty inbound handler that passes successful command-45057 messages carrying decoded text to an
 * Rx Action1 listener given at construction. Every message is then forwarded to the next handler,
 * whether the listener was called or not. It depends on an earlier handler having filled msg.text,
 * because messages with empty text never reach the listener.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.handler.common;

import android.text.TextUtils;
import android.util.Log;

import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.ConnectionHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.ProtocolCodes;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import rx.functions.Action1;

/**
 * 单推消息的监听器
 *
 */
public class PushDispatcher extends SimpleChannelInboundHandler implements ConnectionHandler {

    /**
     * Receives each matching message on the thread that reads the channel, before any later
     * handler in the pipeline sees it.
     */
    private final Action1<InkeProtocolMessage> listener;

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        handleMessage(ctx, (InkeProtocolMessage) msg);
    }

    public PushDispatcher(Action1<InkeProtocolMessage> listener) {
        super(InkeProtocolMessage.class);
        this.listener = listener;
    }

    @Override
    public void release() {

    }

    /**
     * The listener sees only messages where the command, the success code and non-empty text all
     * match. A failed response or an undecoded body is forwarded without calling it.
     */
    protected void handleMessage(final ChannelHandlerContext ctx, InkeProtocolMessage msg) throws Exception {
        // 需要对单推消息进行监听
        if (msg.cmd.equals(ProtocolCodes.Command.COMMAND_45057) && msg.resCode.equals(ProtocolCodes.ResCode.RES_SUCCESS)
                && !TextUtils.isEmpty(msg.text)) {

            // Listener exceptions are logged and swallowed so that ctx.fireChannelRead below still runs for this
            // message.
            try {
                listener.call(msg);
            } catch (Exception e) {
                Logger.d(true, "处理单推消息发生异常", Log.getStackTraceString(e));
            }
        }

        ctx.fireChannelRead(msg);
    }
}
