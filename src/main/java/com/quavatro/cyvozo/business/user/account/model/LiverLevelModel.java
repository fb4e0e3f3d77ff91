/*
 * Wraps a LiverLevelInfo under data, reached as data.pic.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * An anchor's level.
 */
public class LiverLevelModel extends BaseModel {
    public LiverLevelInfo data;
}
