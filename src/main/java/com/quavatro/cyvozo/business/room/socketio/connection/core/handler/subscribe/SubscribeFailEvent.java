package com.quavatro.cyvozo.business.room.socketio.connection.core.handler.subscribe;

import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt16;

/**
 * Fired through the pipeline by SubscribeHandler when the server answers a 19460 request with
 * an error. action is SubscribeHandler.SUBSCRIBE_STAT or UNSUBSCRIBE_STAT; costInMills
 * is the time since the request was written.
 */
public class SubscribeFailEvent {

    public final UInt16 action;
    public final long costInMills;

    public SubscribeFailEvent(UInt16 action, long costInMills) {
        this.action = action;
        this.costInMills = costInMills;
    }

    @Override
    public String toString() {
        return "SubscribeFailEvent{action=" + action + ", costInMills=" + costInMills + '}';
    }
}
