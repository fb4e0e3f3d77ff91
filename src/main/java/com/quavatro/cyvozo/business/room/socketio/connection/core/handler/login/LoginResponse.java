/*
 * Maps the "gid" key of the login reply JSON to a field.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.handler.login;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("gid")
    public String gid;

}
