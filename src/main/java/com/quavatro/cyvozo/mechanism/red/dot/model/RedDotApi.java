/*
 * Wraps the two red-dot requests as Rx Observables through the shared HttpClient. One fetches the
 * rule tree; the other reports that an entry was clicked. Both are package-private and are used by
 * RedDotModelManager. Each is given an HttpResponse2 built with the class of the data it expects.
 */
package com.quavatro.cyvozo.mechanism.red.dot.model;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * Encapsulate the remote API of the red dot.
 */

public class RedDotApi {
    private static final String TAG = RedDotApi.class.getSimpleName();



    /**
     * Requests the red-dot rules, each with its child rules.
     */
    static Observable<HttpResponse2<RedDotModel>> getRules() {
        HttpResponse2<RedDotModel> response = new HttpResponse2<>(RedDotModel.class);
        // The rule request carries no fields set here; everything comes from RedDotRulesParam
        // itself.
        return HttpClient.getInstance(ResourceUtils.getContext()).request(new RedDotRulesParam(), response, null, (byte) 0);
    }

    /**
     * 请求点击小红点的信息
     *
     * @param clickEntry 被点击的小红点规则ID
     */
    static Observable<HttpResponse2<RedDotClickResponse>> postClick(
            String clickEntry) {
        RedDotClickedParam param = new RedDotClickedParam();
        // Every click report uses pt_ver 2; entry is the clicked rule's id, as used in the rule
        // map.
        param.pt_ver = 2;
        param.entry = clickEntry;

        HttpResponse2<RedDotClickResponse> response = new HttpResponse2<>(RedDotClickResponse.class);

        return HttpClient.getInstance(ResourceUtils.getContext()).request(param, response, null, (byte) 0);
    }

}
