/*
 * Reconnects a connection after an error, a caught exception or channel loss. The wait before each
 * attempt comes from RETRY_DELAYS_SEC, indexed by a failure count that resets when the channel
 * becomes active. When an attempt fires, it does nothing if the connection is shut down or already
 * active; otherwise it calls reconnect and repeats the same check every 2 seconds through a single
 * pendingTask slot.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.user;

import com.quavatro.cyvozo.base.utils.guava.Preconditions;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.room.socketio.connection.core.AbstractSocketConnection;
import com.quavatro.cyvozo.business.room.socketio.connection.core.ConnectionListener;

import io.netty.handler.timeout.ReadTimeoutException;
import io.netty.handler.timeout.WriteTimeoutException;

import java.util.concurrent.TimeUnit;

import rx.Subscription;

/**
 * Automatically reconnects lost connection.
 */
class ReconnectHandler extends ConnectionListener.ConnectionListenerAdapter {

    private final AbstractSocketConnection connection;
    /**
     * The index is capped at the last entry, so the first three attempts wait 1 second and every
     * later one waits 2.
     */
    private static final int[] RETRY_DELAYS_SEC = new int[] {1, 1, 1, 2, 2, 2};
    private volatile Subscription pendingTask;
    private int retryCount = 0;

    ReconnectHandler(AbstractSocketConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onError(Throwable cause) {
        super.onError(cause);
        scheduleReconnect(false);
    }

    @Override
    public void onExceptionCaught(Throwable ex) {
        super.onExceptionCaught(ex);
        // Only read or write timeouts pass true to reconnect; every other path passes false.
        scheduleReconnect(isTimeout(ex));
    }

    private boolean isTimeout(Throwable ex) {
        return ex instanceof ReadTimeoutException
               || ex instanceof WriteTimeoutException;
    }

    @Override
    public void onChannelInactive() {
        super.onChannelInactive();
        scheduleReconnect(false);
    }

    @Override
    public void onChannelActive() {
        super.onChannelActive();
        synchronized (this) {
            // Locked because nextDelay reads and increments the same counter from other callbacks.
            retryCount = 0;
        }
    }

    private synchronized int nextDelay() {
        // retryCount 0 gives index 0 and 1 second; retryCount 3 gives 2 seconds; retryCount 10 is
        // capped to index 5, still 2 seconds.
        int delayIndex = Math.min(RETRY_DELAYS_SEC.length - 1, retryCount);
        retryCount = retryCount + 1;

        Preconditions.checkArgument(delayIndex <= RETRY_DELAYS_SEC.length - 1);
        return RETRY_DELAYS_SEC[delayIndex];
    }

    private void scheduleReconnect(final boolean reconnect) {
        int delaySec = nextDelay();
        // The returned subscription is not kept, so each callback schedules its own attempt; for
        // example an exception followed by channel loss schedules two, and the guard below makes
        // the later one a no-op once the channel is active.
        RxExecutors.Computation.delay(new Runnable() {
            @Override
            public void run() {
                AbstractSocketConnection currentConn = connection;
                if (currentConn.isShutdown() || currentConn.isChannelActive()) {
                    return;
                }
                currentConn.reconnect(reconnect);
                // Run this check again later in case the attempt does not bring the channel back.
                scheduleTask(this);
            }
        }, delaySec, TimeUnit.SECONDS);
    }

    private void scheduleTask(Runnable runnable) {
        // Cancelling the earlier pending check keeps at most one follow-up in the slot, even when
        // several attempts re-queue themselves.
        Subscription previous = pendingTask;
        if (previous != null && !previous.isUnsubscribed()) {
            previous.unsubscribe();
        }
        pendingTask = RxExecutors.Computation.delay(runnable, 2, TimeUnit.SECONDS);
    }
}
