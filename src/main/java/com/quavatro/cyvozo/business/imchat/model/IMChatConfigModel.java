/*
 * Thin wrapper over IMChatNetManager for chat settings, where each method forwards its arguments
 * to one static call and returns that Observable as is. The mapping follows the code, not the
 * method names: fetchSetting calls setReceiveRange, fetchStatus calls deleteSessionList, and
 * updateSetting calls setRemind.
 */
package com.quavatro.cyvozo.business.imchat.model;

import com.quavatro.cyvozo.business.imchat.entity.UserConfigEntity;
import com.quavatro.cyvozo.business.imchat.manager.IMChatNetManager;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class IMChatConfigModel {

    public Observable<HttpResponse2<BaseModel>> fetchSetting(int type, int r_ids) {
        return IMChatNetManager.setReceiveRange(type, r_ids);
    }

    public Observable<HttpResponse2<BaseModel>> fetchStatus(int targetId) {
        return IMChatNetManager.deleteSessionList(targetId);
    }

    public Observable<HttpResponse2<BaseModel>> updateSetting(int type, int targetId) {
        return IMChatNetManager.setRemind(type, targetId);
    }

    /**
     * @return 获取用户聊天设置
     */
    public Observable<HttpResponse2<UserConfigEntity>> fetchUserConfig() {
        return IMChatNetManager.fetchUserConfig();
    }
}
