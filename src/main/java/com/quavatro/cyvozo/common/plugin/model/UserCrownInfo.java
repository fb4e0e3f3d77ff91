package com.quavatro.cyvozo.common.plugin.model;

/**
 * A user's crown ("ext" of UserModel): the crown background and icon image URLs.
 */
public class UserCrownInfo extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String bg;
    public String img;
}
