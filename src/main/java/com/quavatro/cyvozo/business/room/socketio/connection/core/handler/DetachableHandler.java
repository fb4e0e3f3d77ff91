package com.quavatro.cyvozo.business.room.socketio.connection.core.handler;

/**
 * A pipeline handler that holds resources (timers, callbacks) outliving its channel.
 * AbstractSocketConnection removes each one from the pipeline on disconnect and then calls detach.
 */
public interface DetachableHandler {

    void detach();
}
