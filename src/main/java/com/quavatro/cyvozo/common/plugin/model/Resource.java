package com.quavatro.cyvozo.common.plugin.model;

/**
 * A room heart (like) picture: its id and icon URL.
 */
public class Resource extends BaseModel {
    private static final long serialVersionUID = 1L;

    public int id;
    public String icon;
}
