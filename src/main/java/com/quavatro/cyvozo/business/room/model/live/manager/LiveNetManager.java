/*
 * Builds one request-parameter object per backend call and hands it, with an HttpResponse2
 * wrapping the expected model class, to HttpRequestHelper or HttpClient. Each call returns the
 * resulting Observable. Each parameter class is a ParamEntity whose ApiInfo annotation names the
 * endpoint key and URL builder, and its fields supply the values sent. The class holds no state of
 * its own; values such as the current uid, location and creator role are read from the
 * UserManager, GeoLocation and RoomManager singletons at call time. The privilege, guard-relation
 * and profile-privilege queries share one batch parameter class that pairs a req_type string with
 * a list of per-entry objects and is sent through HttpClient with the application context. Those
 * three methods return the Observable from that call, or null if the entry list is null or empty.
 */
package com.quavatro.cyvozo.business.room.model.live.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.entity.GuardStarModel;
import com.quavatro.cyvozo.business.room.entity.JoinRoomPrivilegeModel;
import com.quavatro.cyvozo.business.room.entity.ReportReasonModel;
import com.quavatro.cyvozo.business.room.entity.live.ChannelPlayModel;
import com.quavatro.cyvozo.business.room.entity.live.HomePageResultModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveFinishInfoModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveInfosModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveNowPublishResultModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveOperAuthResultModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveResultModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatisticModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveUsersResultModel;
import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.business.room.model.live.req.ReqReportReasonParam;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.user.LoginStateGuard;
import com.quavatro.cyvozo.business.user.entity.UserProfilePrivilege;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.GuardRelationModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.location.GeoLocation;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.ArrayList;

import rx.Observable;

public class LiveNetManager {

    /**
     * Fetches info for one live room: the id goes into LiveInfosRequestParam, whose multiaddr
     * field is always 1, and the reply is parsed into LiveInfosModel.
     */
    public static Observable<HttpResponse2<LiveInfosModel>> getLiveInfos(HttpCallback<HttpResponse2<LiveInfosModel>> callback, String liveId) {
        LiveInfosRequestParam param = new LiveInfosRequestParam();
        param.id = liveId;
        return HttpRequestHelper.request(param, new HttpResponse2(LiveInfosModel.class), callback, (byte) 0);
    }

    /**
     * Sends the room id, pull URL, live type and multi flag as they are given, with no checks, and
     * parses the reply into LiveStatModel.
     */
    public static Observable<HttpResponse2<LiveStatModel>> getLiveStat(HttpCallback<HttpResponse2<LiveStatModel>> callback, String liveId, String pullUrl, String live_type, int multi) {
        LiveStatReq req = new LiveStatReq();
        req.id = liveId;
        req.url = pullUrl;
        req.live_type = live_type;
        req.multi = multi;
        return HttpRequestHelper.request(req, new HttpResponse2(LiveStatModel.class), callback, (byte) 0);
    }

    /**
     * Same as getLiveStat, but the url field is always sent as an empty string rather than a pull
     * URL.
     */
    public static Observable<HttpResponse2<LiveStatModel>> getLiveStatSimple(HttpCallback<HttpResponse2<LiveStatModel>> callback, String liveId, String live_type, int multi) {
        return getLiveStat(callback, liveId, "", live_type, multi);
    }

    /**
     * Single-room counterpart of getLiveInfos; it uses the LIVE_INFO endpoint key and parses into
     * LiveResultModel, and it also always sends multiaddr 1.
     */
    public static Observable<HttpResponse2<LiveResultModel>> getLiveInfo(HttpCallback<HttpResponse2<LiveResultModel>> callback, String liveId) {
        GetLiveInfoReq req = new GetLiveInfoReq();
        req.id = liveId;
        return HttpRequestHelper.request(req, new HttpResponse2(LiveResultModel.class), callback, (byte) 0);
    }

    /**
     * Pages through a room's audience by start offset and count; nocache keeps its default of 0,
     * so the request may be served from cache.
     */
    public static Observable<HttpResponse2<LiveUsersResultModel>> getLiveUsers(HttpCallback<HttpResponse2<LiveUsersResultModel>> callback, String liveId, int start, int count) {
        GetLiveUsersReq req = new GetLiveUsersReq();
        req.id = liveId;
        req.start = start;
        req.count = count;
        return HttpRequestHelper.request(req, new HttpResponse2(LiveUsersResultModel.class), callback, (byte) 0);
    }

    /**
     * The liver argument goes into the liver_uid field; start and count are copied as given,
     * replacing the field's default start of 0.
     */
    public static Observable<HttpResponse2<PKRankingListModel>> getPkRankingList(HttpCallback<HttpResponse2<PKRankingListModel>> callback, int liver, int start, int count) {
        GetPKRankingListReq req = new GetPKRankingListReq();
        req.count = count;
        req.liver_uid = liver;
        req.start = start;
        return HttpRequestHelper.request(req, new HttpResponse2(PKRankingListModel.class), callback, (byte) 0);
    }

    /**
     * Same request as getLiveUsers, with one extra switch for bypassing the cache.
     */
    public static Observable<HttpResponse2<LiveUsersResultModel>> getLiveUsersWithCache(HttpCallback<HttpResponse2<LiveUsersResultModel>> callback, String liveId, int start, int count, boolean noCache) {
        GetLiveUsersReq req = new GetLiveUsersReq();
        req.id = liveId;
        req.start = start;
        req.count = count;
        // Only a true flag changes nocache, from its default 0 to 1; false leaves the request the
        // same as one from getLiveUsers.
        if (noCache) {
            req.nocache = 1;
        }
        return HttpRequestHelper.request(req, new HttpResponse2(LiveUsersResultModel.class), callback, (byte) 0);
    }

    /**
     * The only call in this class that goes through requestWithBuilder rather than request; the
     * creator id travels in the uid field and the free-text reason in the reason field.
     */
    public static Observable<HttpResponse2<BaseModel>> reportLive(HttpCallback<HttpResponse2<BaseModel>> callback, String liveId, String creatorId, String content) {
        ReportReq req = new ReportReq();
        req.id = liveId;
        req.uid = creatorId;
        req.reason = content;
        return HttpRequestHelper.requestWithBuilder(req, new HttpResponse2(BaseModel.class), callback, (byte) 0);
    }

    /**
     * Passes null as the callback, so the caller gets the reasons only through the returned
     * Observable.
     */
    public static Observable<HttpResponse2<ReportReasonModel>> getReportReasons(String identifier) {
        ReqReportReasonParam param = new ReqReportReasonParam();
        param.type = identifier;
        return HttpRequestHelper.request(param, new HttpResponse2(ReportReasonModel.class), null, (byte) 0);
    }

    /**
     * Requests statistics for one room by id; LiveStatisticReq has no other fields.
     */
    public static Observable<HttpResponse2<LiveStatisticModel>> getLiveStatistic(HttpCallback<HttpResponse2<LiveStatisticModel>> callback, String liveId) {
        LiveStatisticReq req = new LiveStatisticReq();
        req.id = liveId;
        return HttpRequestHelper.request(req, new HttpResponse2(LiveStatisticModel.class), callback, (byte) 0);
    }

    /**
     * Copies uid, paging values and live id into LiveInfoReq, which targets the
     * BILL_BOARD_LIVE_GET endpoint key, and parses the reply into LiveFinishInfoModel.
     */
    public static Observable<HttpResponse2<LiveFinishInfoModel>> getLiveFinishInfo(HttpCallback<HttpResponse2<LiveFinishInfoModel>> callback, int uid, int start, int count, String liveid) {
        LiveInfoReq req = new LiveInfoReq();
        req.uid = uid;
        req.start = start;
        req.count = count;
        req.liveid = liveid;
        return HttpRequestHelper.request(req, new HttpResponse2(LiveFinishInfoModel.class), callback, (byte) 0);
    }

    /**
     * GetOperAuthReq has no fields, so only the endpoint key and what ParamEntity adds go into
     * this request.
     */
    public static Observable<HttpResponse2<LiveOperAuthResultModel>> getLiveOperAuth(HttpCallback<HttpResponse2<LiveOperAuthResultModel>> callback) {
        return HttpRequestHelper.request(new GetOperAuthReq(), new HttpResponse2(LiveOperAuthResultModel.class), callback, (byte) 0);
    }

    /**
     * The uid is sent under the field name id, alongside fixed multiaddr 1 and apiv 1.0.
     */
    public static Observable<HttpResponse2<LiveNowPublishResultModel>> getLiveNowPublish(HttpCallback<HttpResponse2<LiveNowPublishResultModel>> callback, int uid) {
        GetLiveNowPublishReq req = new GetLiveNowPublishReq();
        req.id = uid;
        return HttpRequestHelper.request(req, new HttpResponse2(LiveNowPublishResultModel.class), callback, (byte) 0);
    }

    /**
     * 获取进入直播间的特权信息，主播或观众信息不全时返回 null
     */
    public static Observable<HttpResponse2<JoinRoomPrivilegeModel>> getJoinRoomPrivilege(String rType,LiveModel liveModel) {
        // Stays null unless the builder returns at least one entry, which gives the null return
        // described above.
        Observable<HttpResponse2<JoinRoomPrivilegeModel>> call = null;
        ArrayList<LivePrivilegeParam> paramEntity = buildPrivilegeParams(liveModel);
        if (paramEntity != null && !paramEntity.isEmpty()) {
            RequestPrivilegeParams params = new RequestPrivilegeParams();
            params.req_type = rType;
            params.param = paramEntity;
            HttpResponse2<JoinRoomPrivilegeModel> rm = new HttpResponse2<JoinRoomPrivilegeModel>(JoinRoomPrivilegeModel.class);

            // Goes straight to HttpClient with the application context and no callback, so the
            // result arrives only through the Observable.
            call = HttpClient.getInstance(ResourceUtils.getContext().getApplicationContext()).request(params, rm, null,  (byte) 0);
        }
        return call;
    }

    /**
     * 获取进入直播间的特权信息
     */
    public static Observable<HttpResponse2<JoinRoomPrivilegeModel>> getJoinRoomPrivilegeDirect(String rType,String liveId, int uid, int liveOwner) {
        // Unlike getJoinRoomPrivilege, this does no null checks and always sends exactly one entry
        // built from the given ids, so the returned Observable comes straight from the HttpClient
        // call.
        ArrayList<LivePrivilegeParam> paramEntity = new ArrayList<>();
        LivePrivilegeParam param1 = new LivePrivilegeParam();
        param1.liveId = liveId;
        param1.uid = uid;
        param1.liveOwner = liveOwner;
        paramEntity.add(param1);

        RequestPrivilegeParams params = new RequestPrivilegeParams();
        params.req_type = rType;
        params.param = paramEntity;
        HttpResponse2<JoinRoomPrivilegeModel> rm = new HttpResponse2<JoinRoomPrivilegeModel>(JoinRoomPrivilegeModel.class);

        return HttpClient.getInstance(ResourceUtils.getContext().getApplicationContext()).request(params, rm, null, (byte) 0);
    }

    /**
     * Returns null when the model or its creator is missing, and getJoinRoomPrivilege then returns
     * a null Observable. The creator branch sends a single entry, and every entry uses the creator's
     * id as live_owner. The viewer branch adds a second entry carrying the creator's uid.
     */
    private static ArrayList<LivePrivilegeParam> buildPrivilegeParams(LiveModel model) {
        if (model == null || model.creator == null) {
            return null;
        }

        ArrayList<LivePrivilegeParam> list = new ArrayList<>();
        // The creator check decides how many entries are sent; see the description above for the
        // shape of each branch.
        if (RoomManager.isCreator()) {
            LivePrivilegeParam param1 = new LivePrivilegeParam();
            param1.liveId = model.id;
            // The current user's uid, read from UserManager on each call, fills the first entry in
            // both branches.
            param1.uid = UserManager.getInstance().getUid();
            param1.liveOwner = model.creator.id;
            list.add(param1);

        } else {
            LivePrivilegeParam param1 = new LivePrivilegeParam();
            param1.liveId = model.id;
            param1.uid = UserManager.getInstance().getUid();
            param1.liveOwner = model.creator.id;
            list.add(param1);

            LivePrivilegeParam param2 = new LivePrivilegeParam();
            param2.liveId = model.id;
            param2.uid = model.creator.id;
            param2.liveOwner = model.creator.id;
            list.add(param2);
        }
        return list;
    }

    /**
     * Sends only the publisher id, with a null callback, to the guard-star endpoint and parses the
     * reply into GuardStarModel.
     */
    public static Observable<HttpResponse2<GuardStarModel>> getGuardStar(int publisher) {
        GuardStarParam param = new GuardStarParam();
        param.publisher = publisher;

        return HttpRequestHelper.request(param, new HttpResponse2(GuardStarModel.class), null, (byte) 0);
    }

    /**
     * Always returns a list with exactly one entry pairing the given uid with the live owner.
     */
    private static ArrayList<GuardRelationParam> buildGuardRelationParams(int uid, int liveOwner) {
        ArrayList<GuardRelationParam> list = new ArrayList<>();
        GuardRelationParam param1 = new GuardRelationParam();
        param1.uid = uid;
        param1.liveOwner = liveOwner;
        list.add(param1);
        return list;
    }

    /**
     * 获取守护关系的灵态
     */
    public static Observable<HttpResponse2<GuardRelationModel>> getGuardRelation(String rType, int liveuid, int liveOwner) {
        // Uses the same batch privilege parameter class and endpoint key as the join-room query,
        // and only rType tells the two apart. The builder here always yields one entry, so the
        // HttpClient call is made on every invocation.
        Observable<HttpResponse2<GuardRelationModel>> call = null;
        ArrayList<GuardRelationParam> paramEntity = buildGuardRelationParams(liveuid, liveOwner);
        if (paramEntity != null && !paramEntity.isEmpty()) {
            RequestPrivilegeParams params = new RequestPrivilegeParams();
            params.req_type = rType;
            params.param = paramEntity;
            HttpResponse2<GuardRelationModel> rm = new HttpResponse2<GuardRelationModel>(GuardRelationModel.class);

            call = HttpClient.getInstance(ResourceUtils.getContext().getApplicationContext()).request(params, rm, null, (byte) 0);
        }
        return call;
    }

    @NonNull
    private static String getLocation() {
        String country = GeoLocation.getInstance().country;
        if (StringUtils.isEmpty(country)) {
            country = ",,";
        }
        return country;
    }

    // 屏蔽主播请求
    public static Observable<HttpResponse2<BaseModel>> deleteRecommendLive(int uid_delete, String token, String reason) {
        // Sends the uid to hide and the reason, with the fixed channel_id "6" and type "1" from
        // the constructor; the parameter class sets needSession, so the request also carries the
        // session.
        ReqRecommendLiveDeleteParam param = new ReqRecommendLiveDeleteParam();
        param.uid_delete = uid_delete;
        param.delete_reason = reason;
        // Computed on each call, so it reflects the current GeoLocation state.
        param.location = getLocation();
        param.uid_token = token;
        return HttpRequestHelper.request(param, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }

    //关注页接口
    public static Observable<HttpResponse2<HomePageResultModel>> getFollowPageRecommendLives(
            HttpCallback<HttpResponse2<HomePageResultModel>> callback,
            Integer[] hasShownUids) {
        // channel_id is fixed at "6" here, and hfv keeps the "1.0" that the parameter class
        // constructor sets.
        FollowPageRecommendLivesRequestParam param = new FollowPageRecommendLivesRequestParam();
        param.channel_id = "6";

        // joinIds returns null for a null or zero-length array, and in that case has_shown_uids is
        // sent as an empty string rather than left null.
        String url = joinIds(hasShownUids);
        if (TextUtils.isEmpty(url)) {
            param.has_shown_uids = "";
        } else {
            param.has_shown_uids = url;
        }

        return HttpRequestHelper.request(param, new HttpResponse2(HomePageResultModel.class), callback, (byte) 0);
    }

    @Nullable
    private static String joinIds(Integer[] ids) {
        // Returns null for a null or empty array; otherwise it joins the non-null ids with commas.
        // For example, {3, null, 7} appends 3, skips the null and appends ",7", giving "3,7",
        // while an array of only nulls gives "". The ids.length * 6 capacity is only an initial
        // size; the builder grows past it when needed.
        String idsStr = null;
        if (ids != null && ids.length != 0) {
            StringBuilder buffer = new StringBuilder(ids.length * 6);
            Integer first = ids[0];
            if (first != null) {
                buffer.append(first.intValue());
            }
            for (int i = 1; i < ids.length; i++) {
                Integer id = ids[i];
                if (id != null) {
                    buffer.append(",").append(id.intValue());
                }
            }
            idsStr = buffer.toString();
        }
        return idsStr;
    }

    // 首页接口
    public static Observable<HttpResponse2<HomePageResultModel>> getHomePageFollow(
            HttpCallback<HttpResponse2<HomePageResultModel>> callback,
            Integer[] hasShownUids, boolean isTest) {

        HomePageFollowRequestParam param = new HomePageFollowRequestParam();
        UserModel userModel = UserManager.getInstance().getUser();
        // Without a logged-in user model, gender falls back to 3.
        param.gender = userModel != null ? userModel.gender : 3;
        // Longitude comes first, then latitude, joined by a comma, and loc_info takes the raw
        // country text, which is not the ",," fallback that getLocation applies.
        param.gps_info = GeoLocation.getInstance().longitude + "," + GeoLocation.getInstance().latitude;
        param.loc_info = GeoLocation.getInstance().country;
        // is_new_user is 1 whenever LoginStateGuard reports a valid login state, otherwise 0.
        param.is_new_user = LoginStateGuard.isLoginStateValid() ? 1 : 0;
        // The test flag selects hfv "2.3"; otherwise it is set to "2.2", the same value the
        // constructor gives.
        if (isTest) {
            param.hfv = "2.3";
        } else {
            param.hfv = "2.2";
        }

        String uIds = joinIds(hasShownUids);
        // When there are no ids, deleted_uids is left unset, unlike the follow-page request, which
        // sends an empty string.
        if (!TextUtils.isEmpty(uIds)) {
            param.deleted_uids = uIds;
        }

        param.location = getLocation();

        return HttpRequestHelper.request(param, new HttpResponse2(HomePageResultModel.class), callback, (byte) 0);
    }

    /**
     * 用户中心获取直播流
     */
    public static Observable<HttpResponse2<ChannelPlayModel>> getChannelPlay(HttpCallback callback, int channel_id) {
        // The query_from value is fixed at "profile" and uid is always the current user's; the
        // callback is passed as a raw HttpCallback type.
        RequestChannelPlayParam requestParams = new RequestChannelPlayParam();
        requestParams.channel_id = channel_id;
        requestParams.uid = UserManager.getInstance().getUid();
        requestParams.query_from = "profile";
        return HttpRequestHelper.request(requestParams, new HttpResponse2(ChannelPlayModel.class),
                callback, (byte) 0);
    }

    /**
     * Reuses the batch privilege parameter class with a single uid-only entry; since
     * buildUidParams always returns one entry, the HttpClient call is made on every invocation.
     */
    public static Observable<HttpResponse2<UserProfilePrivilege>> getUserProfilePrivilege(String rType, int uid) {
        Observable<HttpResponse2<UserProfilePrivilege>> call = null;
        ArrayList<UidParam> paramEntity = buildUidParams(uid);
        if (paramEntity != null && !paramEntity.isEmpty()) {
            RequestPrivilegeParams params = new RequestPrivilegeParams();
            params.req_type = rType;
            params.param = paramEntity;
            HttpResponse2<UserProfilePrivilege> rm = new HttpResponse2<UserProfilePrivilege>(UserProfilePrivilege.class);

            call = HttpClient.getInstance(ResourceUtils.getContext().getApplicationContext()).request(params, rm, null, (byte) 0);
        }
        return call;
    }

    /**
     * Always returns a single-entry list holding the given uid.
     */
    private static ArrayList<UidParam> buildUidParams(int uid) {
        ArrayList<UidParam> list = new ArrayList<>();
        UidParam param1 = new UidParam();
        param1.uid = uid;
        list.add(param1);
        return list;
    }

    /**
     * Serialized by Gson under the key "uid"; used as the entry type for the profile-privilege
     * batch.
     */
    public static class UidParam {
        @SerializedName("uid")
        public int uid;
    }

    /**
     * Same request as getPkRankingList but with no callback, so the caller reads the result only
     * from the returned Observable.
     */
    public static Observable<HttpResponse2<PKRankingListModel>> getPkRankingListDefault(int liver, int start, int count) {
        GetPKRankingListReq req = new GetPKRankingListReq();
        req.count = count;
        req.liver_uid = liver;
        req.start = start;
        return HttpRequestHelper.request(req, new HttpResponse2(PKRankingListModel.class), null, (byte) 0);
    }

    /**
     * One entry of the join-room privilege batch; Gson writes its fields under the keys liveid,
     * uid and live_owner.
     */
    public static class LivePrivilegeParam {
        @SerializedName("liveid")
        public String liveId;
        @SerializedName("uid")
        public int uid;
        @SerializedName("live_owner")
        public int liveOwner;
    }

    /**
     * One entry of the guard-relation batch, written under the keys uid and live_owner.
     */
    public static class GuardRelationParam {
        @SerializedName("uid")
        public int uid;
        @SerializedName("live_owner")
        public int liveOwner;
    }

    /**
     * Only the publisher id is set, through getGuardStar, even though the field is private.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "GUARD_STAR_SERVICE", builder = InkeDefaultURLBuilder.class)
    public static class GuardStarParam extends ParamEntity {
        private int publisher;
    }

    /**
     * 关注页推荐接口
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "LIVE_RECOMMEND", builder = InkeDefaultURLBuilder.class)
    private static class FollowPageRecommendLivesRequestParam extends ParamEntity {
        /**
         * hfv gets "1.0" from the constructor, and getFollowPageRecommendLives never changes it.
         */
        String hfv;
        String channel_id;
        String has_shown_uids;

        public FollowPageRecommendLivesRequestParam() {
            hfv = "1.0";
        }
    }

    /**
     * The constructor fixes channel_id to "6" and type to "1", so callers set only the uid, token,
     * reason and location; needSession adds the session to the request.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "LIVE_RECOMMEND_DELETE", builder = InkeDefaultURLBuilder.class, needSession = true)
    static class ReqRecommendLiveDeleteParam extends ParamEntity {
        public int uid_delete;
        public String uid_token;
        public String channel_id;
        public String delete_reason;
        public String type;
        public String location;// 用户的大位置，国家,省份,城市

        public ReqRecommendLiveDeleteParam() {
            channel_id = "6";
            type = "1";
        }
    }

    /**
     * 首页接口
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "LIVE_HOMEPAGE", builder = InkeDefaultURLBuilder.class)
    private static class HomePageFollowRequestParam extends ParamEntity {
        /**
         * hfv starts at "2.2" from the constructor and is always overwritten by getHomePageFollow;
         * deleted_uids stays null unless ids are supplied.
         */
        String hfv;
        String deleted_uids;

        int gender;
        String gps_info;
        String loc_info;
        int is_new_user;
        int type;
        int multiaddr;
        String location;// 用户的大位置，国家,省份,城市

        /**
         * Defaults type and multiaddr to 1; getHomePageFollow never changes those two.
         */
        public HomePageFollowRequestParam() {
            hfv = "2.2";
            type = 1;
            multiaddr=1;
        }

    }

    /**
     * Shared batch envelope: the raw param list holds LivePrivilegeParam, GuardRelationParam or
     * UidParam entries depending on the caller, and req_type carries the caller's request type.
     * Every use sets needSession.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "PRIVILEGE_SHOW_BATCH", builder = InkeDefaultURLBuilder.class, needSession = true)
    private static class RequestPrivilegeParams extends ParamEntity {
        public String req_type;
        public ArrayList param;
    }

    /**
     * multiaddr 1 and apiv 1.0 are fixed defaults; only id is set per call.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "LIVE_NOW_PUBLISH", builder = InkeDefaultURLBuilder.class)
    private static class GetLiveNowPublishReq extends ParamEntity {
        int id;
        int multiaddr = 1;
        float apiv = 1.0f;
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "LIVE_OPER_AUTH", builder = InkeDefaultURLBuilder.class)
    private static class GetOperAuthReq extends ParamEntity {

        public GetOperAuthReq() {
        }
    }

    /**
     * Carries the uid, paging values and live id for getLiveFinishInfo.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "BILL_BOARD_LIVE_GET", builder = InkeDefaultURLBuilder.class)
    private static class LiveInfoReq extends ParamEntity {
        int uid;
        int start;
        int count;
        String liveid;
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "LIVE_STATISTIC", builder = InkeDefaultURLBuilder.class)
    private static class LiveStatisticReq extends ParamEntity {
        String id;

        public LiveStatisticReq() {
        }
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "LIVE_REPORT", builder = InkeDefaultURLBuilder.class)
    private static class ReportReq extends ParamEntity {
        /**
         * 直播房间 ID
         */
        String id;

        /**
         * 主播 ID
         */
        String uid;

        /**
         * 举报理由
         */
        String reason;
    }

    /**
     * start defaults to 0, but both ranking methods always overwrite it with their argument.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "PK_ROUND_RANK_LIST", builder = InkeDefaultURLBuilder.class)
    private static class GetPKRankingListReq extends ParamEntity {

        int start = 0;
        int count;
        int liver_uid;
    }

    /**
     * Shared by getLiveUsers and getLiveUsersWithCache; only the latter ever changes nocache.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "LIVE_USERS", builder = InkeDefaultURLBuilder.class)
    private static class GetLiveUsersReq extends ParamEntity {
        /**
         * 直播房间 ID
         */
        String id;

        /**
         * 当前请求的偏移量
         */
        int start;

        /**
         * 请求数量
         */
        int count;

        /**
         * 为 1 时不使用缓存
         */
        int nocache = 0;
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "PUBLIC_MSG_BANNER", builder = InkeDefaultURLBuilder.class)
    private static class GetChatBannerReq extends ParamEntity {

        public String uid;
        public String liveid;

    }

    /**
     * multiaddr is fixed at 1, and only id is set by getLiveInfo.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "LIVE_INFO", builder = InkeDefaultURLBuilder.class)
    private static class GetLiveInfoReq extends ParamEntity {
        String id;
        int multiaddr = 1;
    }

    /**
     * All four fields are copied as given by getLiveStat, including an empty url when called
     * through getLiveStatSimple.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "LIVE_STAT", builder = InkeDefaultURLBuilder.class)
    private static class LiveStatReq extends ParamEntity {
        String id;
        String url;
        String live_type;
        int multi;
    }

    /**
     * Same field layout as GetLiveInfoReq but under the LIVE_INFOS endpoint key, filled by
     * getLiveInfos.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "LIVE_INFOS", builder = InkeDefaultURLBuilder.class)
    private static class LiveInfosRequestParam extends ParamEntity {
        String id;
        int multiaddr = 1;
    }



    /**
     * 用户中心获取直播流
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "PUBLIC_LIVE_LIVE_LIST", builder = InkeDefaultURLBuilder.class, needSession = true)
    private static class RequestChannelPlayParam extends ParamEntity {

        /**
         * Filled only by getChannelPlay, which always sets uid to the current user and query_from
         * to "profile".
         */
        public int channel_id;
        public int uid;
        public String query_from;
    }
}
