package com.quavatro.cyvozo.business.room.socketio.connection.user;

import android.util.Log;

import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.room.socketio.connection.core.ConnectionListener.ConnectionListenerAdapter;

/**
 * Writes a log line for each lifecycle callback of one user connection through Logger. Each
 * override first calls the adapter's version, then writes a tagged line. Most lines include the
 * connection itself, while the error and exception callbacks log the throwable's stack trace
 * instead.
 */
class ConnectionLogger extends ConnectionListenerAdapter {
    private final UserConnection connection;

    ConnectionLogger(UserConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onConnecting() {
        super.onConnecting();

        Logger.log(true, "ua-conn 开始建立链接", connection);
    }

    @Override
    public void onShutdown() {
        super.onShutdown();

        Logger.log(true, "ua shutdown", connection);
    }

    @Override
    public void onConnected() {
        super.onConnected();

        Logger.log(true, "ua 链接成功了", connection);
    }

    @Override
    public void onConnectCancelled() {
        super.onConnectCancelled();

        Logger.log(true, "ua cancel connect", connection);
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);

        // Logs the full stack trace text from Log.getStackTraceString instead of the connection,
        // so the log keeps where the failure came from.
        Logger.log(true, "ua connectFailed", Log.getStackTraceString(throwable));
    }

    @Override
    public void onChannelActive() {
        super.onChannelActive();

        Logger.log(true, "ua channelActive", connection);
    }

    @Override
    public void onChannelInactive() {
        super.onChannelInactive();

        Logger.log(true, "ua channelInActive", connection);
    }

    @Override
    public void onExceptionCaught(Throwable throwable) {
        super.onExceptionCaught(throwable);

        Logger.log(true, "ua channelCaughtException", Log.getStackTraceString(throwable));
    }

    @Override
    public void onMessage(Object event) {
        super.onMessage(event);

        // Every message event is logged as it is, giving one log line per event.
        Logger.log(true, "ua ConnectionEvent", event);
    }
}
