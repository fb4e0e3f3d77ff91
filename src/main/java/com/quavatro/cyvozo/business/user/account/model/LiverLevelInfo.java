/*
 * A single-field model whose pic is reached through LiverLevelModel.data.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * An anchor's level icon.
 */
public class LiverLevelInfo extends BaseModel {
    public String pic;
}
