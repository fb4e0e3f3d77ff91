package com.quavatro.cyvozo.business.room.socketio.connection.core.handler;

/**
 * The handlers of a socket connection's pipeline. Each handler overrides the clean-up hook it
 * needs under one of three names; detach runs all three once the handler leaves the pipeline.
 */
public interface ConnectionHandler extends DetachableHandler {

    /**
     * Drops per-channel state, e.g. stops a heartbeat timer.
     */
    default void reset() {
    }

    /**
     * Releases what the handler holds.
     */
    default void release() {
    }

    default void onDestroy() {
    }

    @Override
    default void detach() {
        reset();
        release();
        onDestroy();
    }
}
