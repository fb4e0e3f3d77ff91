/*
 * Wraps the single switch in the server's response.
 */
package com.quavatro.cyvozo.mechanism.switchinfo.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public class SwitchResultModel extends BaseModel {
    public SwitchInfoModel info;
}
