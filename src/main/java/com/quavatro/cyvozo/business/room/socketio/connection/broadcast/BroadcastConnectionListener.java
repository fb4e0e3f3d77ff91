/*
 * Connection listener that only logs each lifecycle event of one BroadcastConnection, tagging
 * every line with the connection's toString (uid, slot, liveId and address). Each override first
 * calls the adapter's method and then logs. Errors and caught exceptions also log the full stack
 * trace.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.broadcast;

import android.util.Log;

import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.room.socketio.connection.core.ConnectionListener;

class BroadcastConnectionListener extends ConnectionListener.ConnectionListenerAdapter {

    private final BroadcastConnection connection;

    /**
     * The connection is kept only so it can be printed; the listener never acts on it.
     */
    BroadcastConnectionListener(BroadcastConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onConnecting() {
        super.onConnecting();
        Logger.info(true, "sa 开始建立建立链接", connection);
    }

    @Override
    public void onMessage(Object event) {
        super.onMessage(event);
        Logger.info(true, " sa Connection Event", event, connection);
    }

    @Override
    public void onShutdown() {
        super.onShutdown();
        Logger.info(true, "sa shutdown了", connection);
    }

    @Override
    public void onConnected() {
        super.onConnected();
        Logger.info(true, "sa链接成功了", connection);
    }

    @Override
    public void onConnectCancelled() {
        super.onConnectCancelled();
        Logger.info(true, "sa cancel connection", connection);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // onError logs at info level, while onExceptionCaught logs at error level, so a search for
        // failures has to look at both.
        Logger.info(true, "sa 链接过程中发生异常了", connection, Log.getStackTraceString(e));
    }

    @Override
    public void onChannelActive() {
        super.onChannelActive();
        Logger.info(true, "sa channelActive", connection);
    }

    @Override
    public void onChannelInactive() {
        super.onChannelInactive();
        Logger.info(true, "sa channelInActive", connection);
    }

    @Override
    public void onExceptionCaught(Throwable cause) {
        super.onExceptionCaught(cause);
        Logger.error(true, "sa 发生异常", connection, Log.getStackTraceString(cause));
    }
}
