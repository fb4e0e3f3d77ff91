/*
 * Singleton that fetches the gift wall's first-charge information over HTTP. When the response
 * carries data, it posts a FirstChargeShowEvent with that gift id on the default EventBus.
 * loadFirstCharge builds the request and subscribes the shared callback, which also stores the
 * latest response model in chargeUser. buildFirstChargeRequest can be called alone to get the
 * observable without that handling.
 */
package com.cyvozo.gift.giftwall.pay;

import com.cyvozo.gift.giftwall.event.FirstChargeShowEvent;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.functions.Action1;

/**
 * 用于礼物墙的首充展示相关信息
 */
public class PayChargeManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private volatile static PayChargeManager instance = null;
    private FirstChargeUserModel chargeUser;

    private PayChargeManager() {
    }

    public static PayChargeManager getInstance() {
        if (instance == null) {
            synchronized (PayChargeManager.class) {
                if (instance == null) {
                    instance = new PayChargeManager();
                }
            }
        }
        return instance;
    }

    public void loadFirstCharge() {
        buildFirstChargeRequest().subscribe(chargeCallback);
    }

    /**
     * The URL is resolved from the ApiInfo annotation on FirstChargeUserParam, which has no
     * parameters of its own.
     */
    public Observable<HttpResponse2<FirstChargeUserModel>> buildFirstChargeRequest() {
        FirstChargeUserParam param = new FirstChargeUserParam();
        Observable<HttpResponse2<FirstChargeUserModel>> result =
                HttpClient.with(ResourceUtils.getAppContext())
                    .request(param, new HttpResponse2<>(FirstChargeUserModel.class), null, (byte) 0);
        return result;
    }

    /**
     * 获取首充用户的参数
     */
    @NetworkBuilderAnnotations.ApiInfo(
            urlKey = "CHARGE_GIFT_WALL_SHOW", builder = InkeDefaultURLBuilder.class
    )
    public class FirstChargeUserParam extends ParamEntity {

    }

    private Action1<HttpResponse2<FirstChargeUserModel>> chargeCallback = new Action1<HttpResponse2<FirstChargeUserModel>>() {

        @Override
        public void call(HttpResponse2<FirstChargeUserModel> response) {
            if (response.isSuccess()) {
                // Overwritten on every successful response, even when the returned model is null.
                chargeUser = response.getData();
                Logger.debug("call: model = " + JsonUtils.toJson(chargeUser));

                // A successful response with no model, or a model whose data is null, is treated
                // like a failure: it is only logged and no event is posted.
                if (chargeUser != null && chargeUser.data != null) {
                    EventBus.getDefault().post(new FirstChargeShowEvent(chargeUser.data.giftId));
                } else {
                    handleFailure(response);
                }
            } else {
                handleFailure(response);
            }
        }

        // Logs the error code and message; nothing is retried and no event is posted.
        private void handleFailure(HttpResponse2<FirstChargeUserModel> response) {
            Logger.log("onFailure() called with: errorCode = [" + response.getErrorCode() + "], errorMsg = [" + response.getErrorMessage() + "]");
        }
    };
}
