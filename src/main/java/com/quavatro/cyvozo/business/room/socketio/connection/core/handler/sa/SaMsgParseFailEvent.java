package com.quavatro.cyvozo.business.room.socketio.connection.core.handler.sa;

import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;

/**
 * Fired through the pipeline by ParsedMessageHandler when a broadcast body cannot be decoded.
 */
public class SaMsgParseFailEvent {

    public final InkeProtocolMessage msg;
    public final Throwable cause;

    public SaMsgParseFailEvent(InkeProtocolMessage msg, Throwable cause) {
        this.msg = msg;
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "SaMsgParseFailEvent{msg=" + msg + ", cause=" + cause + '}';
    }
}
