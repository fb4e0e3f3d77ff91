package com.quavatro.meelivevideo;

/**
 * The server's media adaptation answer for this device (GET_SDK_MULTIMEDIA_INFO).
 */
public class ServerAdaptParams {
    private int dm_error;
    private String error_msg;

    public void setDm_error(int dm_error) {
        this.dm_error = dm_error;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }
}
