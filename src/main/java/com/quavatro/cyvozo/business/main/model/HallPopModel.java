/*
 * Contract for a hall popup: reporting the unread badge count, being told when the popup was
 * shown, and building default H5 dialog parameters from an operation detail.
 */
package com.quavatro.cyvozo.business.main.model;

import com.quavatro.cyvozo.business.main.operationPop.entity.OperationDetailModel;
import com.quavatro.cyvozo.h5container.api.InKeH5DialogParams;

public interface HallPopModel {
    /**
     * 获取未读红点数目
     */
    int getUnreadCount();

    /**
     * 弹窗被显示出来
     */
    void onPopupShown();

    /**
     * 构建弹窗默认的参数
     */
    InKeH5DialogParams buildDialogParams(OperationDetailModel modelData);
}
