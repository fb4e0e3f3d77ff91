/*
 * Builds request parameter objects for two follow-related endpoints and hands them to the HTTP
 * layer, which returns typed response Observables. The ApiInfo annotation on each param class
 * names its URL key and builder, and the param fields carry the ids and paging values.
 */
package com.quavatro.cyvozo.business.user.follow.model.manager;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.entity.FansEnterResultModel;
import com.quavatro.cyvozo.business.user.entity.UserFollowingOrFanListModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class FollowNetManager {

    /**
     * Paging request for a user's followings; it is marked encrypted, unlike the fans-enter
     * request.
     */
    @NetworkBuilderAnnotations.ApiInfo(
            urlKey = "USER_RELATION_FOLLOWINGS",
            encrypted = true,
            builder = InkeDefaultURLBuilder.class)
    static class ReqFollowParam extends ParamEntity {
        public int id;
        public int start;
        public int count;
    }

    /**
     * 获取关注列表
     */
    public static Observable<HttpResponse2<UserFollowingOrFanListModel>> fetchFollowings(int id, int start, HttpCallback<HttpResponse2<UserFollowingOrFanListModel>> callback) {
        // start is a row offset, not a page number, so FollowSyncManager asks for page n with
        // start n*50 to match the fixed count below.
        ReqFollowParam param = new ReqFollowParam();
        param.id = id;
        param.start = start;
        // 每页50条
        param.count = 50;
        // The response wrapper is constructed with the model class that its payload is typed as.
        HttpResponse2<UserFollowingOrFanListModel> response2 = new HttpResponse2(UserFollowingOrFanListModel.class);
        return HttpRequestHelper.request(param, response2, callback, (byte) 0);
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "LIVER_RIGHTS_INFOS", builder = InkeDefaultURLBuilder.class)
    public static class FansEnterParam extends ParamEntity {
        public int liver_uid;
    }

    /**
     * 获取入场信息
     */
    public static Observable<HttpResponse2<FansEnterResultModel>> fetchFansEnter(int liverId) {
        FansEnterParam param = new FansEnterParam();
        param.liver_uid = liverId;
        HttpResponse2<FansEnterResultModel> response2 = new HttpResponse2(FansEnterResultModel.class);
        // Sent through HttpClient with the application context and no callback, so the caller
        // reads the result from the returned Observable.
        return HttpClient.getInstance(ResourceUtils.getAppContext()).
                request(param, response2, null, (byte) 0);
    }

}
