/*
 * Builds the contributor and points requests. Each ParamEntity subclass's public fields become the
 * parameters, and its ApiInfo picks the URL key and InkeDefaultURLBuilder.
 * HttpRequestHelper.request takes the param, an HttpResponse2 of the model class and the callback,
 * and returns the Observable.
 */
package com.quavatro.cyvozo.user.account.contribution.list;

import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations.ApiInfo;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * Requests of the gift contributor list and of a user's points received (today, this week, in
 * total).
 */
public class ContributeListCtrl {

    public static Observable<HttpResponse2<GiftContributorListModel>> getContributorList(HttpCallback callback, String uid, String start, String count) {
        ContributionParam param = new ContributionParam();
        param.id = uid;
        param.start = start;
        param.count = count;
        // start and count page the contributor list. They are sent as given, as strings.
        return HttpRequestHelper.request(param, new HttpResponse2<>(GiftContributorListModel.class), callback, (byte) 0);
    }

    public static Observable<HttpResponse2<UserDayAccountInOutModel>> loadDayAccountInOut(HttpCallback callback, String uid) {
        return HttpRequestHelper.request(inOutParam(uid, "day"), new HttpResponse2<>(UserDayAccountInOutModel.class), callback, (byte) 0);
    }

    public static Observable<HttpResponse2<UserWeekAccountInOutModel>> loadWeekAccountInOut(HttpCallback callback, String uid) {
        return HttpRequestHelper.request(inOutParam(uid, "week"), new HttpResponse2<>(UserWeekAccountInOutModel.class), callback, (byte) 0);
    }

    public static Observable<HttpResponse2<UserAccountInOutResultModel>> loadTotalAccountInOut(HttpCallback callback, String uid) {
        // A null type is skipped by ParamEntity.getParams, so the total request sends only id.
        return HttpRequestHelper.request(inOutParam(uid, null), new HttpResponse2<>(UserAccountInOutResultModel.class), callback, (byte) 0);
    }

    /**
     * Shared by the three in/out loads, which differ only in type and the model class parsed.
     */
    private static InOutParam inOutParam(String uid, String type) {
        InOutParam param = new InOutParam();
        param.id = uid;
        param.type = type;
        return param;
    }

    @ApiInfo(urlKey = "USER_STATIATIC_CONTRIBUTION", builder = InkeDefaultURLBuilder.class)
    private static class ContributionParam extends ParamEntity {
        public String id;
        public String start;
        public String count;
    }

    /**
     * type "day" or "week" narrows the total to that period; none asks for the total.
     */
    @ApiInfo(urlKey = "USER_STATISTIC_INOUT", builder = InkeDefaultURLBuilder.class)
    private static class InOutParam extends ParamEntity {
        public String id;
        public String type;
    }
}
