/*
 * Plain holder pairing a tag string with a Bundle of extras; both fields are public and mutable.
 */
package com.quavatro.cyvozo.business.login.event;

import android.os.Bundle;

public class LoginEventData {
    public String tag;
    public Bundle extras;

    public LoginEventData(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }
}
