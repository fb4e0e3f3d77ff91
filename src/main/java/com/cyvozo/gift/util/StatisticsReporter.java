/*
 * Sends a fire-and-forget HTTP report to a request URL given by the caller.
 */
package com.cyvozo.gift.util;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class StatisticsReporter {

    /**
     * 根据url上报数据
     */
    public static void reportUrl(final String url) {
        BaiChuanDataReqParam param = new BaiChuanDataReqParam();
        param.requestUrl = url;
        HttpResponse2 response2 = new HttpResponse2(BaseModel.class);
        // subscribe() with no observer only starts the request; the BaseModel response is never
        // read.
        HttpRequestHelper.request(param, response2, null, (byte) 0).subscribe();
    }
}
