package com.quavatro.cyvozo.business.room.socketio.connection.core.handler.login;

/**
 * Fired through the pipeline by LoginHandler each time it writes a login request.
 */
public class LoginStartEvent {
}
