/*
 * Lazily created singleton that builds blacklist request parameter objects and hands them to
 * HttpRequestHelper, returning the resulting Observable. Each response is parsed into an
 * HttpResponse2 of the given model class. The ApiInfo annotation on each nested parameter class
 * carries its urlKey and URL builder, so the calling method never names an endpoint.
 */
package com.quavatro.cyvozo.business.user.blacklist.model;

import android.text.TextUtils;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.ArrayList;

import rx.Observable;

public final class BlackManager {

    private static final String TAG = BlackManager.class.getSimpleName();

    private static BlackManager instance = null;

    private BlackManager() {
    }

    /**
     * The method is synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized BlackManager getInstance() {
        if (instance == null) {
            instance = new BlackManager();
        }

        return instance;
    }

    /**
     * Uses HttpRequestHelper.request, while add and remove use requestWithBuilder. ids is passed
     * through unchanged as one string.
     */
    public Observable<HttpResponse2<RootBlackStateModel>> queryBlackState(String ids, HttpCallback callBack) {
        StateBlackListParam param = new StateBlackListParam();
        param.ids = ids;
        return HttpRequestHelper.request(param, new HttpResponse2<RootBlackStateModel>(RootBlackStateModel.class), callBack, (byte) 0);
    }

    /**
     * A null or empty liveid is replaced with an empty string, so the parameter is never null.
     * Example: addToBlack([42], null, cb) sends id [42] and liveid "".
     */
    public Observable<HttpResponse2<BaseModel>> addToBlack(ArrayList<Integer> ids, String liveid, HttpCallback callBack) {
        PushInBlackParam param = new PushInBlackParam();
        param.id = ids;
        param.liveid = liveid;
        if (TextUtils.isEmpty(liveid)) {
            param.liveid = "";
        }
        return HttpRequestHelper.requestWithBuilder(param, new HttpResponse2<BaseModel>(BaseModel.class), callBack, (byte) 0);
    }

    /**
     * Unlike addToBlack, this carries only the id list, with no live id.
     */
    public Observable<HttpResponse2<BaseModel>> removeFromBlack(ArrayList<Integer> ids, HttpCallback callBack) {
        PopoutBlackParam param = new PopoutBlackParam();
        param.id = ids;
        return HttpRequestHelper.requestWithBuilder(param, new HttpResponse2<BaseModel>(BaseModel.class), callBack, (byte) 0);
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "USER_BLACKSTAT", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class StateBlackListParam extends ParamEntity {
        String ids;
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "USER_BLACKLIST", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class BlackListParam extends ParamEntity {
        int count;
        int start;
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "USER_BLACK", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class PushInBlackParam extends ParamEntity {
        ArrayList<Integer> id;
        String liveid;
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "USER_DELBLACK", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class PopoutBlackParam extends ParamEntity {
        ArrayList<Integer> id;
    }
}
