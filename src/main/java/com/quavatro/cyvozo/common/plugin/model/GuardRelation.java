/*
 * Holds the guard relation Gson reads from the is_guard and href keys; both fields are private and
 * readable only through the two getters, with no setters.
 */
package com.quavatro.cyvozo.common.plugin.model;

import com.google.gson.annotations.SerializedName;

/**
 * 守护关系
 */

public class GuardRelation {

    /**
     * is_guard: 0代表还不是守护，1代表已经是守护
     */
    @SerializedName("is_guard")
    private int isGuard;

    /**
     * href: 购买守护的web链接
     */
    @SerializedName("href")
    private String href;


    public int getIsGuard() {
        return isGuard;
    }

    public String getHref() {
        return href;
    }

}
