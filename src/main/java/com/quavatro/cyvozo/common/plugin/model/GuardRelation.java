package com.quavatro.cyvozo.common.plugin.model;

import com.google.gson.a.c;

/**
 * 守护关系
 */

public class GuardRelation {

    /**
     * is_guard: 0代表还不是守护，1代表已经是守护
     */
    @c(a = "is_guard")
    private int isGuard;

    /**
     * href: 购买守护的web链接
     */
    @c(a = "href")
    private String href;


    public int getIsGuard() {
        return isGuard;
    }

    public String getHref() {
        return href;
    }

}
