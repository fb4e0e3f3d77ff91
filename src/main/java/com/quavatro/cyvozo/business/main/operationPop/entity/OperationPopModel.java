package com.quavatro.cyvozo.business.main.operationPop.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/**
 * 运营弹窗列表: where the popups go ("tab" or "room"), the popups, and the polling interval in
 * seconds.
 */
public class OperationPopModel extends BaseModel {
    public String type;
    public List<OperationDetailModel> popups;
    public long polling_time;
}
