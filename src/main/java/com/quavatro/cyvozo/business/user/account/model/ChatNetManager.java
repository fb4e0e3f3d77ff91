/*
 * Fetches a chat count for a uid. The uid goes into an annotated parameter object, and a response
 * holder is typed to ChatNumModel. Both pass to HttpRequestHelper, which returns an Rx Observable;
 * nothing is sent until a caller subscribes. ChatPhoneBindManager uses this to seed its running
 * chat count.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.business.user.account.entity.ChatNumModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class ChatNetManager {


    public static Observable<HttpResponse2<ChatNumModel>> getChatNum(int uid) {

        ReqChatNumParam param = new ReqChatNumParam();
        param.uid = uid;
        // The holder is given ChatNumModel.class, the type that getData() later returns.
        HttpResponse2<ChatNumModel> builder = new
                HttpResponse2<>(ChatNumModel.class);

        return HttpRequestHelper.request(param, builder, null, (byte) 0);


    }

    /**
     * The annotation names the URL key, the URL builder and the common-parameter option for this
     * request; uid is the request's only field.
     */
    @NetworkBuilderAnnotations.ApiInfo(withCommonParams = true, builder = InkeDefaultURLBuilder.class, urlKey =
            "LIVE_CHAT_COUNT")
    static class ReqChatNumParam extends ParamEntity {
        public int uid;
    }

}
