/*
 * Mutable holder for one public user id, set at construction.
 */
package com.quavatro.cyvozo.business.user.blacklist.entity;

public class UserIdHolder {
    public UserIdHolder(int userId) {
        this.userId = userId;
    }

    public int userId;
}
