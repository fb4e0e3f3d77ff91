/*
 * Subscribes the connection to the current live id. A subscribe request goes out each time the
 * channel becomes active, and subscribe or unsubscribe can be sent again on demand with the same
 * command and a different stat. Each send records its stat and send time, and the next reply with
 * that command reports them in a success or fail event together with the elapsed milliseconds.
 * Every message is forwarded to the next handler.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.handler.subscribe;

import android.support.annotation.NonNull;

import com.quavatro.cyvozo.base.utils.guava.SupplierCallback;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.room.socketio.connection.core.SequenceGenerator;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.ProtocolCodes.Command;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.ProtocolCodes.Mark;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.ProtocolCodes.ResCode;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.ProtocolCodes.Version;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.ConnectionHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt16;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt32;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

/**
 * 处理订阅消息的 handler.
 * <p/>
 * 连接建立起来之后, 要发送订阅消息给服务器.
 */

public class SubscribeHandler extends SimpleChannelInboundHandler implements ConnectionHandler {

    /**
     * Reported only if a reply arrives before any request has been sent.
     */
    private static final UInt16 DEFAULT_STAT = UInt16.fromInt(0);
    public static final UInt16 SUBSCRIBE_STAT = UInt16.fromInt(0x100);
    public static final UInt16 UNSUBSCRIBE_STAT = UInt16.fromInt(0x200);
    /**
     * Volatile so that a stat and time written by a send on one thread are seen by the reply
     * handling on another.
     */
    private volatile UInt16 stat = DEFAULT_STAT;
    private volatile long startTime = 0;

    private final UInt32 uid;
    /**
     * Queried for each request, so a resubscribe uses the live id current at that moment.
     */
    private final SupplierCallback<String> liveIdSupplier;

    public SubscribeHandler(final UInt32 userId, SupplierCallback<String> liveIdSupplier) {
        super(InkeProtocolMessage.class);

        this.uid = userId;
        this.liveIdSupplier = liveIdSupplier;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        final InkeProtocolMessage protocolMessage = (InkeProtocolMessage) msg;
        handleMessage(ctx, protocolMessage);
    }

    protected void handleMessage(final ChannelHandlerContext ctx, final InkeProtocolMessage msg) throws Exception {
        if (msg.cmd.equals(Command.COMMAND_19460)) {
            if (msg.resCode.equals(ResCode.RES_SUCCESS)) {

                final SubscribeResponse sr = SubscribeResponse.decode(msg.body);
                // Elapsed time since the latest send: a request sent at 1000 ms and answered at
                // 1250 ms gives a cost of 250.
                long cost = System.currentTimeMillis() - startTime;
                ctx.fireUserEventTriggered(new SubscribeSuccessEvent(stat, cost));

            } else {

                Logger.warn(true,
                        "",
                        msg);

                ctx.fireUserEventTriggered(new SubscribeFailEvent(stat, System.currentTimeMillis() - startTime));
            }
        }

        ctx.fireChannelRead(msg);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        this.subscribe(ctx);
    }

    public void subscribe(final ChannelHandlerContext ctx) {

        sendSubscribe(ctx, SUBSCRIBE_STAT);
    }

    /**
     * A second send before the reply overwrites stat and startTime, so the earlier reply is timed
     * and labelled as the newer request.
     */
    private void sendSubscribe(final ChannelHandlerContext ctx, final UInt16 stat) {

        this.stat = stat;
        this.startTime = System.currentTimeMillis();
        ctx.writeAndFlush(buildSubscribeMessage(stat));
    }

    @NonNull
    private InkeProtocolMessage buildSubscribeMessage(UInt16 stat) {
        final InkeProtocolMessage msg = new InkeProtocolMessage();
        msg.basic = Mark.MARK_BASIC;
        // Unlike the login request, this one sets VERSION_2 explicitly.
        msg.version = Version.VERSION_2;
        msg.cmd = Command.COMMAND_19460;
        msg.resCode = ResCode.RES_DEFAULT;
        msg.uid = this.uid;
        msg.seq = SequenceGenerator.nextSequence();

        msg.body = SubscribeParams.encode(stat, SubscribeParams.of(liveIdSupplier.get()));
        return msg;
    }

    /**
     * Replies to this request go through the same branch in handleMessage, so their events carry
     * UNSUBSCRIBE_STAT.
     */
    public void unsubscribe(final ChannelHandlerContext ctx) {
        sendSubscribe(ctx, UNSUBSCRIBE_STAT);
    }
}
