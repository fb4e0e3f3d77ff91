/*
 * Sends the two popup HTTP requests: one fetches the popup configuration, parsed as
 * OperationPopModel, and one reports a click for a popup id. Each builds its request param, pairs
 * it with a response parser and the caller's callback in HttpRequestHelper.request, and returns
 * the resulting Observable.
 */
package com.quavatro.cyvozo.business.main.operationPop;

import com.quavatro.cyvozo.business.main.operationPop.entity.OperationPopModel;
import com.quavatro.cyvozo.business.main.operationPop.parser.ModelParser;
import com.quavatro.cyvozo.business.main.operationPop.req.ReqOperationPopupsClickedParam;
import com.quavatro.cyvozo.business.main.operationPop.req.ReqOperationPopupsParam;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class OperationPopupApi {

    private static final String TAG = OperationPopupApi.class.getSimpleName();

    /**
     * 拉取运营弹窗
     */
    public static Observable<ModelParser<OperationPopModel>> fetchPopups(HttpCallback<ModelParser<OperationPopModel>> callback) {
        ReqOperationPopupsParam reqParam = new ReqOperationPopupsParam();
        // A new parser instance is made for each call, so separate requests share no parse state
        // here.
        return HttpRequestHelper.request(reqParam, new ModelParser(OperationPopModel.class), callback, (byte) 0);
    }

    /**
     * 上报弹窗点击
     */
    public static Observable<HttpResponse2<BaseModel>> reportPopupClicked(String popup_id, HttpCallback<HttpResponse2<BaseModel>> callback){
        ReqOperationPopupsClickedParam param = new ReqOperationPopupsClickedParam();
        // The id is copied onto the param as passed, with no check here for null or empty values.
        param.popup_id = popup_id;
        return HttpRequestHelper.request(param, new HttpResponse2(BaseModel.class), callback, (byte) 0);
    }
}
