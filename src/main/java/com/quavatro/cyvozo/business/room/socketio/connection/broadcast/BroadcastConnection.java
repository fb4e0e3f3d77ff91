/*
 * Netty socket connection to a broadcast server picked by slot, subscribed to one live room at a
 * time. Its pipeline decodes and encodes frames and sends subscriptions through a
 * SubscribeHandler. That handler reads liveId through a supplier, and the pipeline hands each
 * parsed broadcast string to RoomSocketChannel.dispatch. The constructor adds listeners for
 * reconnect scheduling and logging and registers a ConnectionTracker. liveId is volatile because
 * callers change it while the pipeline reads it.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.broadcast;

import android.support.annotation.CallSuper;

import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.base.utils.guava.SupplierCallback;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.room.socketio.connection.config.ConnTimeoutConfig;
import com.quavatro.cyvozo.business.room.socketio.connection.config.SaSlotHostManager;
import com.quavatro.cyvozo.business.room.socketio.connection.core.AbstractSocketConnection;
import com.quavatro.cyvozo.business.room.socketio.connection.core.addr.RemoteSocketAddr;
import com.quavatro.cyvozo.business.room.socketio.connection.core.utils.SafeActions;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.ProtocolDecoder;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.ProtocolEncoder;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.heartbeat.PingHeartbeatHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.sa.ParsedMessageHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.subscribe.SubscribeHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt32;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class BroadcastConnection extends AbstractSocketConnection {

    /**
     * The slot is fixed for the connection's life; RoomSocketChannel replaces the whole connection
     * when the slot changes.
     */
    public final int slot;
    public volatile String liveId;

    /**
     * Stays null until initPipeline calls createSubscribeHandler; while it is null, subscribe and
     * unsubscribe send nothing.
     */
    private volatile SubscribeHandler subscribeHandler;

    BroadcastConnection(int uid, int slot) {
        super(UInt32.fromLong(uid));
        this.slot = slot;
        addListener(new ReconnectScheduler(this));
        addListener(new BroadcastConnectionListener(this));
        new ConnectionTracker().registerListeners(this);
    }

    /**
     * Stores the id without subscribing; RoomSocketChannel calls this before connect(), when no
     * active channel exists to subscribe on.
     */
    synchronized void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /**
     * Always resubscribes, even when the id is unchanged; a different id is stored first so that
     * the supplier returns it.
     */
    synchronized void updateLiveId(String liveId) {
        if (StringUtils.isEqual(liveId, this.liveId)) {
            subscribe();
        } else {
            this.liveId = liveId;
            subscribe();
        }
    }

    @Override
    protected RemoteSocketAddr getServerAddr() {
        return SaSlotHostManager.getSlotAddr(slot);
    }

    @Override
    protected void configureBootstrap(Bootstrap bootstrap) {
        bootstrap.option(ChannelOption.TCP_NODELAY, true);
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        // The configured timeout is treated as seconds and converted to milliseconds; for example,
        // 10 becomes 10000.
        int timeout = ConnTimeoutConfig.getUaTimeout();
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, timeout * 1000);
    }

    @CallSuper
    @Override
    protected void initPipeline(ChannelPipeline pipeline) {
        // Order matters: inbound bytes pass the decoder, then the subscribe handler and the
        // broadcast receiver, while writes from later handlers flow back out through the encoder.
        // A write that does not finish within 5 s, or 140 s without any read, raises a timeout
        // exception. The state-change handler comes last.
        pipeline
                .addLast("write-timeout", new WriteTimeoutHandler(5, TimeUnit.SECONDS))
                .addLast("decoder", new ProtocolDecoder())
                .addLast("encoder", new ProtocolEncoder())
                .addLast("subscribe-handler", createSubscribeHandler())
                .addLast("broadcast-receiver", new ParsedMessageHandler(SafeActions.wrapSafe(new Action1<String>() {
                    // Each parsed message string goes to RoomSocketChannel.dispatch, which turns
                    // it into JSON for room observers.
                    @Override
                    public void call(String s) {
                        onBroadcast((s));
                    }

                    public void onBroadcast(String json) {
                        RoomSocketChannel.dispatch(json);
                    }
                })))
                .addLast("heartbeat", new PingHeartbeatHandler(protocol, 120))
                .addLast("dead-link-check", new ReadTimeoutHandler(140, TimeUnit.SECONDS))
                .addLast("connection-state-change-aware", createHandler());
    }

    private synchronized SubscribeHandler getSubscribeHandler() {
        return subscribeHandler;
    }

    /**
     * Each new pipeline gets a fresh handler stored in the field, so subscribe always uses the
     * latest channel's handler; the supplier reads the volatile liveId on each call.
     */
    private synchronized SubscribeHandler createSubscribeHandler() {
        return subscribeHandler = new SubscribeHandler(protocol, new SupplierCallback<String>() {
            @Override
            public String get() {
                return getLiveId();
            }

            public String getLiveId() {
                return liveId;
            }
        });
    }

    /**
     * Needs an active channel; otherwise it only logs an error and sends no subscription.
     */
    public void subscribe() {
        if (!isChannelActive()) {
            Logger.error("channelInActive 不能订阅");
        } else {
            ChannelHandlerContext channel = getChannel();
            SubscribeHandler handler = getSubscribeHandler();
            if (handler != null) {
                handler.subscribe(channel);
            }
        }
    }

    void unsubscribe() {
        if (!isChannelActive()) {
            Logger.error("channelInActive 不能取消订阅");
        } else {
            ChannelHandlerContext channel = getChannel();
            SubscribeHandler handler = getSubscribeHandler();
            if (handler != null) {
                handler.unsubscribe(channel);
            }
        }
    }

    @Override
    public String toString() {
        return "BroadcastConnection{" +
                "uid=" + protocol +
                ", slot=" + slot +
                ", liveId=" + liveId +
                ", remoteSocketAddr=" + remoteAddr +
                '}';
    }

}
