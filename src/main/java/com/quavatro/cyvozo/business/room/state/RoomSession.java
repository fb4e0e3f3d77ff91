/*
 * Holds a token string, fixed at construction and read through getToken.
 */
package com.quavatro.cyvozo.business.room.state;

public class RoomSession {
    private String token;

    public RoomSession(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
