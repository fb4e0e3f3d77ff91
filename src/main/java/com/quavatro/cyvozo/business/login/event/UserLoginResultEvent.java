/*
 * Event carrying one flag, set at construction, that tells whether a user login succeeded.
 */
package com.quavatro.cyvozo.business.login.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class UserLoginResultEvent implements ProguardKeep {
    public boolean isSuccess = false;

    public UserLoginResultEvent(boolean pIsSuccess) {
        isSuccess = pIsSuccess;
    }
}
