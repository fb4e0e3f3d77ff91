/*
 * Asks the server for the current nickname status and reports the outcome to a
 * NickNameStatusListener.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.business.user.entity.NickNameStatusModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class UserInfo {

    public interface NickNameStatusListener {
        void onStatusFail();

        void onStatusSuccess(NickNameStatusModel nickNameStatusModel);
    }

    /**
     * The parameter entity carries no fields; the annotation supplies the NICK_SEARCH URL key and
     * the builder that forms the request URL.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "NICK_SEARCH", builder = InkeDefaultURLBuilder.class)
    static class RequestNickNameStatusParam extends ParamEntity {
        RequestNickNameStatusParam() {
        }
    }

    /**
     * The request is subscribed at once, so calling this method sends it. The listener gets
     * onStatusFail when the response is null, unsuccessful or without data, or when the request
     * fails; otherwise onStatusSuccess receives the model.
     */
    public void getNickNameStatus(final NickNameStatusListener nickNameStatusListener) {
        HttpRequestHelper.request(new RequestNickNameStatusParam(), new HttpResponse2(NickNameStatusModel.class), new HttpCallback<HttpResponse2<NickNameStatusModel>>() {
            @Override
            public void onSuccess(HttpResponse2<NickNameStatusModel> response) {
                if (response == null || !response.isSuccess()) {
                    nickNameStatusListener.onStatusFail();
                    return;
                }
                NickNameStatusModel nickNameStatusModel = response.getData();
                if (nickNameStatusModel == null) {
                    nickNameStatusListener.onStatusFail();
                } else {
                    nickNameStatusListener.onStatusSuccess(nickNameStatusModel);
                }
            }

            @Override
            public void onFail(int i, String str) {
                nickNameStatusListener.onStatusFail();
            }
        }, (byte) 0).subscribe();
    }
}
