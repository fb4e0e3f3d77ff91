package com.quavatro.cyvozo.business.room.socketio.connection.core.handler.login;

/**
 * Fired through the pipeline by LoginHandler when the server accepts the login (16388, result 0).
 */
public class UaLoginSuccessEvent {
}
