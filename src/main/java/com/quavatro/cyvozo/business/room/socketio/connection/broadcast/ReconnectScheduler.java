/*
 * Keeps a broadcast connection retrying after it drops. Exceptions, connect errors and channel
 * inactivity all start the same loop. The loop asks the owner to reconnect, then schedules the
 * same check one second later and replaces any check still pending. It ends once the owner is shut
 * down or its channel is active again.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.broadcast;

import com.quavatro.cyvozo.base.utils.rx.RxExecutors;

import com.quavatro.cyvozo.business.room.socketio.connection.core.ConnectionListener.ConnectionListenerAdapter;

import io.netty.handler.timeout.ReadTimeoutException;
import io.netty.handler.timeout.WriteTimeoutException;

import java.util.concurrent.TimeUnit;

import rx.Subscription;

/**
 * 重连策略
 */
class ReconnectScheduler extends ConnectionListenerAdapter {
    private final BroadcastConnection owner;
    private volatile Subscription subscription;

    ReconnectScheduler(BroadcastConnection owner) {
        this.owner = owner;
    }

    @Override
    public void onExceptionCaught(Throwable throwable) {
        // Only read or write timeouts ask the owner to resubscribe automatically after
        // reconnecting; other exceptions reconnect without it.
        boolean autoSubscribe = isTimeoutError(throwable);
        reconnect(autoSubscribe);
    }

    private boolean isTimeoutError(Throwable throwable) {
        return throwable instanceof ReadTimeoutException || throwable instanceof WriteTimeoutException;
    }

    @Override
    public void onError(Throwable throwable) {
        reconnect(false);
    }

    @Override
    public void onChannelInactive() {
        reconnect(false);
    }

    private void reconnect(final boolean autoSubscribe) {
        final BroadcastConnection owner = this.owner;
        // This is the loop's stop condition: once the connection is shut down or already active,
        // nothing is done and nothing is rescheduled.
        if (owner.isShutdown() || owner.isChannelActive()) {
            return;
        }

        owner.reconnect(autoSubscribe);
        scheduleTask(new Runnable() {
            @Override
            public void run() {
                reconnect(autoSubscribe);
            }
        });
    }

    private void scheduleTask(Runnable task) {
        // Cancelling the pending task first keeps a single retry loop running even when several
        // callbacks fire close together.
        Subscription subscription = this.subscription;
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        this.subscription = RxExecutors.Computation.delay(task, 1, TimeUnit.SECONDS);
    }
}
