package com.quavatro.cyvozo.business.room.socketio.connection.core.handler.login;

import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;

/**
 * Fired through the pipeline by LoginHandler when the server refuses the login; failMsg is the
 * refusing response, whose resCode tells why.
 */
public class LoginFailEvent {

    public final InkeProtocolMessage failMsg;

    public LoginFailEvent(InkeProtocolMessage failMsg) {
        this.failMsg = failMsg;
    }

    @Override
    public String toString() {
        return "LoginFailEvent{failMsg=" + failMsg + '}';
    }
}
