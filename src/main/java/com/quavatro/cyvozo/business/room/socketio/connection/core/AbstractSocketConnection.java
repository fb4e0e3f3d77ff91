/*
 * Base for a Netty TCP client connection; subclasses supply the pipeline handlers and the server
 * address. connect queues doConnect on a private single-thread executor. doConnect builds a
 * one-thread event loop, connects to getServerAddr and blocks until the attempt ends, and
 * disconnect and shutdown tear that state down again. connectTask and eventLoopGroup are shared
 * between callers and the executor under the object's monitor, while the channel context is a
 * volatile field set from the Netty thread. Connection and channel events go out to the registered
 * ConnectionListener set.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core;

import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.android.Networks;
import com.quavatro.cyvozo.base.utils.concurrent.InkeThreadFactory;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.room.socketio.connection.core.addr.RemoteSocketAddr;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.DetachableHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.utils.ChannelUtils;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt32;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.GenericFutureListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class AbstractSocketConnection {


    /**
     * The pending or last connect attempt. reconnect refuses to start another while this is not
     * done, and disconnect cancels it with an interrupt.
     */
    private Future<?> connectTask;
    /**
     * The event loop of the current attempt. doConnect stores it and disconnect shuts it down,
     * both while holding this object's monitor.
     */
    private EventLoopGroup eventLoopGroup;
    /**
     * Only ConnectionHandler.channelActive sets this, and disconnect clears it. It therefore stays
     * null unless the pipeline contains the handler from createHandler.
     */
    private volatile ChannelHandlerContext channel;
    /**
     * Because there is a single thread, attempts run one at a time, and a later connect waits in
     * the queue until the previous doConnect returns.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new InkeThreadFactory("Acme-Connection-", 10, false));

    /**
     * doConnect replaces this with the address it is trying, so listeners can read which server an
     * event refers to.
     */
    @NonNull
    public volatile RemoteSocketAddr remoteAddr = new RemoteSocketAddr("", 0);

    public final UInt32 protocol;

    /**
     * reconnect returns early while this is set, but a direct connect call clears it and proceeds.
     */
    private volatile boolean shutdownFlag = false;

    /**
     * Notification loops can run while listeners are added or removed, and adding the same
     * listener twice has no effect.
     */
    private final Set<ConnectionListener> listeners = new CopyOnWriteArraySet<ConnectionListener>();


    public AbstractSocketConnection(UInt32 protocol) {
        this.protocol = protocol;
    }

    public boolean isChannelActive() {
        return ChannelUtils.isActive(getChannel());
    }

    public synchronized boolean isShutdown() {
        return shutdownFlag;
    }

    public ChannelHandlerContext getChannel() {
        return channel;
    }

    private void setChannel(ChannelHandlerContext channel) {
        this.channel = channel;
    }

    public void reconnect() {
        reconnect(false);
    }

    /**
     * The guards are checked in this order: shut down, already active (unless force is true), no
     * network, attempt still pending. Only when none of them returns is the old connection torn
     * down and a new attempt queued.
     */
    public synchronized void reconnect(boolean force) {
        if (isShutdown()) {
            Logger.warn("reconnect: 已经shutdown 了，不需要重连了");
            return;
        }
        if (!force && isChannelActive()) {
            Logger.warn("链接畅通，不应该重新链接");
            return;
        }
        if (!Networks.isNetworkAvailable()) {
            Logger.warn("reconnect: 重连但是没有网络");
            return;
        }
        if (connectTask != null && !connectTask.isDone()) {
            Logger.info("上一个链接还在链接中，不要重试");
            return;
        }
        Logger.warn("重新链接");
        disconnect();
        connect();
    }

    public synchronized void connect() {
        shutdownFlag = false;
        connectTask = executor.submit(new Runnable() {
            @Override
            public void run() {
                doConnect();
            }
        });
    }

    /**
     * Runs on the executor thread and returns only after the connect future completes, so the task
     * stays not-done for the whole attempt.
     */
    private void doConnect() {
        NioEventLoopGroup eventLoopGroup = new NioEventLoopGroup(1);
        // Stored under the same lock that disconnect holds while it shuts the group down, before
        // the wait, so disconnect can end a pending attempt.
        synchronized (AbstractSocketConnection.this) {
            // disconnect cancels the task with an interrupt. If that happened before the group was
            // stored, disconnect could not see the group, so it is shut down here.
            if (Thread.currentThread().isInterrupted()) {
                eventLoopGroup.shutdown();
                return;
            }
            this.eventLoopGroup = eventLoopGroup;
        }
        Bootstrap bootstrap = new Bootstrap();
        bootstrap.group(eventLoopGroup);
        configureBootstrap(bootstrap);
        bootstrap.channel(NioSocketChannel.class);
        bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) throws Exception {
                ChannelPipeline pipeline = ch.pipeline();
                initPipeline(pipeline);
            }
        });

        // The address is fetched once per attempt and published in remoteAddr before listeners get
        // onConnecting.
        final RemoteSocketAddr addr = remoteAddr = getServerAddr();
        notifyConnecting();

        try {
            ChannelFuture future = bootstrap.connect(addr.ip, addr.port);
            future.addListener(new GenericFutureListener<io.netty.util.concurrent.Future<? super Void>>() {
                @Override
                public void operationComplete(io.netty.util.concurrent.Future<? super Void> future) throws Exception {
                    // The listener reports one of three outcomes: cancelled, failed with its
                    // cause, or connected. Connected means the TCP connect succeeded; the channel
                    // field is set only later, by channelActive.
                    if (future.isCancelled()) {
                        notifyConnectCancelled();
                    } else {
                        if (!future.isSuccess()) {
                            notifyError(future.cause());
                        } else {
                            notifyConnected();
                        }
                    }
                }
            });
            // The wait ignores interrupts, so cancel(true) alone does not end it. By default the
            // 10000 ms connect timeout from configureBootstrap bounds it.
            future.awaitUninterruptibly();
        } catch (Exception e) {
            // An exception thrown while starting the connect reaches listeners as onError, just
            // like a failed future.
            notifyError(e);
        }
    }

    /**
     * 断开链接，并且不再进行尝试链接
     */
    public synchronized void shutdown() {
        // A second call does nothing, so onShutdown fires only once until connect clears the flag.
        if (isShutdown()) {
            return;
        }
        disconnect();

        // The flag is set after disconnect, and listeners learn of the shutdown before the set is
        // cleared. Events from work still running afterwards reach no listener.
        shutdownFlag = true;
        for (ConnectionListener listener : listeners) {
            listener.onShutdown();
        }
        clearListeners();
    }

    /**
     * Removes and detaches each DetachableHandler, printing and skipping any that fail, then
     * deregisters and closes the pipeline. A null context or pipeline means there is nothing to
     * do.
     */
    private void closeChannelHandlers(ChannelHandlerContext context) {
        if (context == null) return;
        if (context.pipeline() == null) return;

        ChannelPipeline pipeline = context.pipeline();
        for (String name : pipeline.names()) {
            ChannelHandler handler = pipeline.get(name);
            if (handler != null && handler instanceof DetachableHandler) {
                try {
                    pipeline.remove(handler);
                    ((DetachableHandler) handler).detach();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        try {
            pipeline.deregister();
            pipeline.close();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * This method is not synchronized itself; its callers, reconnect and shutdown, hold the
     * monitor. Disconnect and close are asynchronous, and their listeners only log the result.
     */
    private void disconnect() {
        Logger.info("断开链接", AbstractSocketConnection.this);

        final ChannelHandlerContext context = getChannel();

        closeChannelHandlers(context);

        try {
            if (context != null) {
                context.disconnect().addListener(new GenericFutureListener<io.netty.util.concurrent.Future<? super Void>>() {
                    @Override
                    public void operationComplete(io.netty.util.concurrent.Future<? super Void> future) throws Exception {
                        Logger.info("operationComplete: context: %s disconnect: %s", context, future.isSuccess());
                    }
                });

                context.close().addListener(new GenericFutureListener<io.netty.util.concurrent.Future<? super Void>>() {
                    @Override
                    public void operationComplete(io.netty.util.concurrent.Future<? super Void> future) throws Exception {
                        Logger.info("operationComplete: context: %s close: %s", context, future.isSuccess());
                    }
                });
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        synchronized (AbstractSocketConnection.this) {
            // Cancelling with an interrupt stops a queued doConnect, or one that has not yet
            // stored its group. Shutting the group down ends its I/O thread.
            if (connectTask != null && !connectTask.isDone()) {
                connectTask.cancel(true);
            }

            if (eventLoopGroup != null && !eventLoopGroup.isShutdown()) {
                try {
                    eventLoopGroup.shutdown();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                eventLoopGroup = null;
            }
            setChannel(null);
        }
    }

    public void addListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Subclasses may override this to change the options. The connect timeout also bounds how long
     * doConnect blocks.
     */
    protected void configureBootstrap(Bootstrap bootstrap) {
        bootstrap.option(ChannelOption.TCP_NODELAY, true);
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000);
    }

    private void notifyConnecting() {
        for (ConnectionListener listener : listeners) {
            listener.onConnecting();
        }
    }

    private void notifyConnectCancelled() {
        for (ConnectionListener listener : listeners) {
            listener.onConnectCancelled();
        }
    }

    private void notifyConnected() {
        for (ConnectionListener listener : listeners) {
            listener.onConnected();
        }
    }

    private void notifyError(Throwable throwable) {
        for (ConnectionListener listener : listeners) {
            listener.onError(throwable);
        }
    }

    /**
     * Returns a new handler on each call. Without it in the pipeline, no channel events reach
     * listeners.
     */
    protected ConnectionHandler createHandler() {
        return new ConnectionHandler();
    }

    protected abstract void initPipeline(ChannelPipeline pipeline);

    protected abstract RemoteSocketAddr getServerAddr();

    private void notifyMessage(Object msg) {
        for (ConnectionListener listener : listeners) {
            listener.onMessage(msg);
        }
    }

    private void notifyExceptionCaught(Throwable cause) {
        for (ConnectionListener listener : listeners) {
            listener.onExceptionCaught(cause);
        }
    }

    private void notifyChannelInactive() {
        for (ConnectionListener listener : listeners) {
            listener.onChannelInactive();
        }
    }

    /**
     * The context is stored before listeners are told, so onChannelActive can already read it
     * through getChannel.
     */
    private void handleChannelActive(ChannelHandlerContext ctx) {
        setChannel(ctx);
        for (ConnectionListener listener : listeners) {
            listener.onChannelActive();
        }
    }


    /**
     * Each callback first passes the event on through super so later handlers still see it, and
     * then notifies listeners.
     */
    private class ConnectionHandler extends ChannelInboundHandlerAdapter {

        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            super.channelActive(ctx);
            handleChannelActive(ctx);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            super.channelInactive(ctx);
            notifyChannelInactive();
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            super.exceptionCaught(ctx, cause);
            notifyExceptionCaught(cause);
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object msg) throws Exception {
            // User events, not channelRead, are what reach listeners as onMessage.
            super.userEventTriggered(ctx, msg);
            notifyMessage(msg);
        }
    }
}
