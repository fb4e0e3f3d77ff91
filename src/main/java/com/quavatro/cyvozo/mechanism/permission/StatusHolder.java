package com.quavatro.cyvozo.mechanism.permission;

/**
 * Holds one public mutable int, status, which starts at 0.
 */
public class StatusHolder {
    public int status;
}
