/*
 * Builds RxJava streams of live-room lists for three home feeds: recommended, followed and nearby.
 * The recommended path asks HomeHallRecNetManager for a whole page and switches to the computation
 * scheduler. It then stores paging limits on the shared RoomManager instance and filters the cards
 * down to normal lives. The followed path sends a FollowParam request and keeps only "live"
 * entries that pass the same live check and a token rule. The nearby path only builds and sends a
 * RecentParam request and hands back the raw response. A failed or empty recommended or followed
 * response becomes a single null emission rather than an error.
 */
package com.quavatro.cyvozo.business.room.model.live.manager;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.main.entity.NearFlowResponseModel;
import com.quavatro.cyvozo.business.main.recommend.entity.HomeRecCard;
import com.quavatro.cyvozo.business.main.recommend.entity.HomeRecResultModel;
import com.quavatro.cyvozo.business.main.recommend.manager.HomeHallRecNetManager;
import com.quavatro.cyvozo.business.room.entity.FollowUserInfo;
import com.quavatro.cyvozo.business.room.entity.live.HomePageResultModel;
import com.quavatro.cyvozo.business.room.helper.LiveModelPredicates;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.user.LoginStateGuard;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.location.GeoLocation;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LiveSlipNetManager {

    /**
     * 获取热门直播列表
     */
    public static Observable<ArrayList<LiveModel>> getRecommendLives(boolean latestRequest,
                                                                     int lastPageId) {
        return fetchRecommendLives(latestRequest, lastPageId);
    }

    private static Observable<ArrayList<LiveModel>> fetchRecommendLives(final boolean latestRequest,
                                                                        int lastPageId) {
        // A latest request sends action 1, type 2 and the caller's lastPageId. Otherwise it sends
        // action 0, type 1 and page id 0, so lastPageId is ignored when latestRequest is false.
        int action = latestRequest ? 1 : 0;
        int type = latestRequest ? 2 : 1;
        // Because of observeOn, toRecommendLives runs on the computation scheduler, including its
        // writes to RoomManager.
        return HomeHallRecNetManager
                .requestWholePage(action, type, 0, latestRequest ? lastPageId : 0)
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<HttpResponse2<HomeRecResultModel>, Observable<ArrayList<LiveModel>>>() {
                    @Override
                    public Observable<ArrayList<LiveModel>> call(final HttpResponse2<HomeRecResultModel> responseModel) {
                        return toRecommendLives(responseModel);
                    }
                });
    }

    private static Observable<ArrayList<LiveModel>> toRecommendLives(HttpResponse2<HomeRecResultModel> responseModel) {
        // A missing response, missing data or unsuccessful result emits one null list instead of
        // an error, so subscribers must check for null.
        if (responseModel == null || responseModel.getData() == null || !responseModel.getData().isSuccess()) {
            return Observable.just(null);
        }
        // Paging limits from the server are written into the shared RoomManager instance before
        // the list is emitted, and each successful response overwrites them.
        RoomManager.ins().mLoadMoreLimit = responseModel.getData().loadmore_threshod;
        RoomManager.ins().mTotalPageNum = responseModel.getData().loadmore_max;
        return Observable.just(toLiveModels(responseModel.getData()));
    }

    /**
     * Returns null for a null model or an empty card list, but an empty list when cards exist and
     * none pass. Callers therefore see two different empty outcomes. Cards without a cover, data
     * or live_info are skipped first, so the predicate checks below never receive null from this
     * loop.
     */
    public static ArrayList<LiveModel> toLiveModels(HomeRecResultModel model) {
        if (model == null) {
            return null;
        }
        if (CollectionUtils.isEmpty(model.cards)) {
            return null;
        }
        ArrayList<HomeRecCard> cards = model.cards;
        ArrayList<LiveModel> output = new ArrayList<>();
        for (HomeRecCard card : cards) {
            if (card == null
                    || card.cover == null
                    || card.data == null
                    || card.data.live_info == null) {
                continue;
            }
            if (!LiveModelPredicates.isCoverStyleValid(card.cover)
                    || !LiveModelPredicates.isNormalLive(card.data.live_info)) {
                continue;
            }
            // Kept lives stay in the same order as the cards in the response.
            output.add(card.data.live_info);
        }
        return output;
    }

    //----------------------------------------------------------------------------------------------
    //region --------------------------------------热门列表页
    private static Observable<HttpResponse2<HomePageResultModel>> requestHomePage(final HttpCallback callback) {
        //region 参数段
        UserModel userModel = UserManager.getInstance().getUser();
        // Gender falls back to 3 when UserManager has no user.
        int gender = userModel != null ? userModel.gender : 3;
        // gps_info joins longitude and latitude with a comma; for example, longitude "116.4" and
        // latitude "39.9" give "116.4,39.9".
        String gps_info = GeoLocation.getInstance().longitude + "," + GeoLocation.getInstance().latitude;
        String loc_info = GeoLocation.getInstance().country;
        int is_new_user = LoginStateGuard.isLoginStateValid() ? 1 : 0;
        //endregion

        FollowParam param = new FollowParam();
        param.gender = gender;
        param.gps_info = gps_info;
        param.loc_info = loc_info;
        param.is_new_user = is_new_user;
        //region 写死的常量区域
        param.type = 1;
        param.multiaddr = 1;
        //endregion
        return HttpRequestHelper.request(param, new HttpResponse2<HomePageResultModel>(HomePageResultModel.class), callback, (byte) 0);
    }


    /**
     * The callback goes to HttpRequestHelper with the request. The returned observable emits the
     * filtered follow list, or null on failure or empty data.
     */
    public static Observable<ArrayList<LiveModel>> getFollowLives(final HttpCallback callback) {
        return requestHomePage(callback)
                .flatMap(new Func1<HttpResponse2<HomePageResultModel>, Observable<ArrayList<LiveModel>>>() {
                    @Override
                    public Observable<ArrayList<LiveModel>> call(final HttpResponse2<HomePageResultModel> responseModel) {
                        return toFollowLives(responseModel);
                    }
                });
    }

    private static Observable<ArrayList<LiveModel>> toFollowLives(HttpResponse2<HomePageResultModel> responseModel) {
        // dm_error must be 0; any other value, like a missing body, yields a single null emission.
        if (responseModel == null
                || responseModel.getData() == null
                || responseModel.getData().dm_error != 0) {
            return Observable.just(null);
        }
        HomePageResultModel result = responseModel.getData();
        // As with the recommended feed, no entries gives null, while entries that are all filtered
        // out give an empty list.
        if (CollectionUtils.isEmpty(result.data)) {
            return Observable.just(null);
        }

        List<FollowUserInfo> infoList = result.data;
        ArrayList<LiveModel> output = new ArrayList<>();
        for (FollowUserInfo info : infoList) {
            // Only entries whose type is exactly "live" are kept; TextUtils.equals is
            // case-sensitive and treats a null type as a mismatch.
            if (info == null || !TextUtils.equals(info.type, "live")) {
                continue;
            }
            LiveModel item = info.live;
            if (item == null) {
                continue;
            }

            // The same isNormalLive check used for recommended cards applies here.
            if (!LiveModelPredicates.isNormalLive(info.live)) {
                continue;
            }

            // A live is kept when its token is null or empty, or equals "100" ignoring case. For
            // example, token "abc" is dropped, while "100" or "" is kept.
            if (!TextUtils.isEmpty(item.token) && !"100".equalsIgnoreCase(item.token)) {
                continue;
            }

            output.add(item);
        }
        return Observable.just(output);
    }
    //endregion

    //----------------------------------------------------------------------------------------------
    //region --------------------------------------附近列表页
    public static Observable<HttpResponse2<NearFlowResponseModel>> requestNearFlow(final HttpCallback callback) {
        //region 参数段
        String locationCode = PreferenceStore.getInstance()
                .getString("CHOICE_AREA_ZIP", "0");
        // location is the stored CHOICE_AREA_ZIP value, or "0" when nothing is stored.
        String location = "0".equals(locationCode) ? "0" : locationCode;
        UserModel userModel = UserManager.getInstance().getUser();
        int gender = userModel != null ? userModel.gender : 3;
        String gps_info = GeoLocation.getInstance().longitude + "," + GeoLocation.getInstance().latitude;
        String loc_info = GeoLocation.getInstance().country;
        int is_new_user = LoginStateGuard.isLoginStateValid() ? 1 : 0;
        // Longitude and latitude are also set as separate fields, alongside the combined gps_info
        // string.
        String longitude = GeoLocation.getInstance().longitude;
        String latitude = GeoLocation.getInstance().latitude;
        //endregion
        RecentParam param = new RecentParam();
        param.gender = gender;
        param.gps_info = gps_info;
        param.loc_info = loc_info;
        param.is_new_user = is_new_user;
        param.location = location;
        param.longitude = longitude;
        param.latitude = latitude;
        //region 写死常量区域
        param.interest = 0;
        //endregion
        return HttpRequestHelper.request(param, new HttpResponse2<NearFlowResponseModel>(NearFlowResponseModel.class), callback, (byte) 0);
    }

    //endregion

    //region NetWork Entity
    @NetworkBuilderAnnotations.ApiInfo(
            enabled = true,
            urlKey = "LIVE_HOMEPAGE",
            builder = InkeDefaultURLBuilder.class
    )
    private static class FollowParam extends ParamEntity {
        /**
         * The ApiInfo annotation ties this parameter class to the LIVE_HOMEPAGE url key and
         * InkeDefaultURLBuilder. hfv keeps its value "2.2" because requestHomePage never changes
         * it.
         */
        String hfv = "2.2";
        int gender;
        String gps_info;
        String loc_info;
        int multiaddr;
        int type;
        int is_new_user;
    }

    /**
     * Bound to the LIVE_NEAR_FLOW url key. nrv keeps its default of 1, and requestNearFlow always
     * sets interest to 0.
     */
    @NetworkBuilderAnnotations.ApiInfo(
            enabled = true,
            urlKey = "LIVE_NEAR_FLOW",
            builder = InkeDefaultURLBuilder.class
    )
    private static class RecentParam extends ParamEntity {
        public int gender;
        public String gps_info;
        public String loc_info;
        public int is_new_user;
        public String location;
        public int interest;
        public String longitude, latitude;
        public float nrv = 1;
    }
    //endregion
}
