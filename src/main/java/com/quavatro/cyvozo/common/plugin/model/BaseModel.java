package com.quavatro.cyvozo.common.plugin.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

/** The fields every server answer carries: dm_error (0 for success) and its message. */
public class BaseModel implements ProguardKeep, Serializable {

    public int dm_error;
    public String error_msg;

    public boolean isSuccess() {
        return dm_error == 0;
    }
}
