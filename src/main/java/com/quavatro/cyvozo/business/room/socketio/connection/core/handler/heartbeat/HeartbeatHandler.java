/*
 * Sends a periodic heartbeat on an active channel and passes every inbound InkeProtocolMessage on
 * unchanged to the next inbound handler. channelActive starts the timer, and channelInactive and
 * reset stop it. On each tick the timer asks the subclass's createMessage for a fresh message
 * built with the stored uid. Ticks run on the timer's scheduler, so each write is handed to the
 * channel from outside the Netty inbound callbacks.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.handler.heartbeat;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.support.annotation.NonNull;

import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.ConnectionHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt32;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action0;

public abstract class HeartbeatHandler extends SimpleChannelInboundHandler implements ConnectionHandler {

    private final UInt32 uid;

    private final int intervalSeconds;

    /**
     * Volatile because it is swapped by channelActive() and channelInactive() and cancelled by reset().
     */
    private volatile Subscription heartbeatTimer;

    HeartbeatHandler(@NonNull UInt32 uid, int intervalSeconds) {
        super(InkeProtocolMessage.class);
        this.uid = uid;
        this.intervalSeconds = intervalSeconds;
    }

    private void stopTimer() {
        if (heartbeatTimer != null && !heartbeatTimer.isUnsubscribed()) {
            heartbeatTimer.unsubscribe();
        }
    }

    @Override
    public void channelActive(final ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        // Cancels any earlier timer so that a repeated channelActive() never leaves two timers running.
        stopTimer();
        heartbeatTimer = RxExecutors.Computation.schedulePeriodically(new Action0() {
            @Override
            public void call() {
                sendHeartbeat(ctx);
            }
        }, 5, intervalSeconds, TimeUnit.SECONDS);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        // Cancels the timer once channelInactive() has run.
        stopTimer();
    }

    private void sendHeartbeat(ChannelHandlerContext ctx) {
        // Exceptions from building or writing the beat are printed and swallowed, so a failed beat
        // is not thrown out of the timer's action.
        try {
            ctx.writeAndFlush(createMessage(uid));
        } catch (Exception any) {
            ThrowableExtension.printStackTrace(any);
        }
    }

    protected abstract InkeProtocolMessage createMessage(UInt32 uid);

    /**
     * Subclasses can override this to handle inbound messages; by default they are simply fired on
     * to the next inbound handler.
     */
    protected void writeMessage(ChannelHandlerContext ctx, InkeProtocolMessage msg) throws Exception {
        ctx.fireChannelRead(msg);
    }

    @Override
    public void reset() {
        stopTimer();
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        writeMessage(ctx, (InkeProtocolMessage) msg);
    }

}
