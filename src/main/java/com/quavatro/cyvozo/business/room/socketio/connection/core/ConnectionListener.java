/*
 * Callbacks that AbstractSocketConnection invokes for its connect attempts, channel state changes,
 * forwarded user events and shutdown. ConnectionListenerAdapter supplies empty bodies so an
 * implementer overrides only what it needs.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core;

public interface ConnectionListener {

    /**
     * 正在初始化，开始连接
     */
    void onConnecting();

    /**
     * 取消了连接
     */
    void onConnectCancelled();

    /**
     * 连接失败
     * @param cause 原因
     */
    void onError(Throwable cause);

    /**
     * 已经连接上
     */
    void onConnected();

    /**
     * channel已经可用
     */
    void onChannelActive();

    /**
     * channel不再可用
     */
    void onChannelInactive();

    /**
     * 某个handler异常抛出到了底部
     * @param cause 原因
     */
    void onExceptionCaught(Throwable cause);

    /**
     * Receives user events that the connection's handler forwards from the pipeline.
     */
    void onMessage(Object msg);

    /**
     * Called once per shutdown, just before the connection drops all its listeners.
     */
    void onShutdown();

     /**
      * Every method here is an empty no-op; being abstract, it can only be used through a
      * subclass.
      */
     abstract class ConnectionListenerAdapter implements ConnectionListener {

        @Override
        public void onConnecting() {
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onConnectCancelled() {
        }

        @Override
        public void onError(Throwable cause) {
        }

        @Override
        public void onExceptionCaught(Throwable cause) {
        }

        @Override
        public void onMessage(Object msg) {
        }

        @Override
        public void onShutdown() {
        }

        @Override
        public void onChannelActive() {
        }

        @Override
        public void onChannelInactive() {
        }
    }
}
