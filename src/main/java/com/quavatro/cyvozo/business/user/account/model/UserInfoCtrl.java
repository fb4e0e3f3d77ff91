/*
 * A singleton controller for user-related HTTP requests: following and unfollowing, reading and
 * updating profiles, relation counts, following and fan lists, rank, privilege and guard data. It
 * returns RxJava Observables built by HttpRequestHelper or HttpClient. Follow, unfollow and
 * getUserRelation share a static in-memory relation cache: getUserRelation fills it from the
 * server, and the follow and unfollow success callbacks rewrite a cached entry through
 * ViewHelper.mapFollowState, then broadcast the change on EventCenter and EventBus and update
 * FollowSyncManager. Methods that return an Observable leave subscribing to the caller, while
 * followUser, unfollowUser, updateUserPortrait and getUserRelation subscribe themselves. Profile
 * updates report through ChangeUserInfoCallback, which stores the returned user in UserManager and
 * can close a static loading dialog.
 */
package com.quavatro.cyvozo.business.user.account.model;

import de.greenrobot.event.EventBus;
import android.content.Context;
import android.text.TextUtils;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.socket.RoomMessageSender;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.user.account.entity.UserModifyResult;
import com.quavatro.cyvozo.business.user.entity.UserFollowMaxModel;
import com.quavatro.cyvozo.business.user.entity.UserFollowingOrFanListModel;
import com.quavatro.cyvozo.business.user.entity.UserNumrelationsModel;
import com.quavatro.cyvozo.business.user.entity.UserPriDataResultModel;
import com.quavatro.cyvozo.business.user.entity.UserRankResultModel;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.business.user.follow.model.manager.FollowSyncManager;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.GuardRelation;
import com.quavatro.cyvozo.common.plugin.model.GuardRelationModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserFollowingOrFanModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.FollowStatusEvent;
import com.quavatro.cyvozo.mechanism.hint.HintTextHelper;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserFollowManager;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserRelationModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations.ApiInfo;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorListModel;
import com.quavatro.cyvozo.user.account.contribution.list.UserAccountInOutResultModel;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class UserInfoCtrl implements UserFollowManager {
    /**
     * PreferenceStore key for the number of times the static followUser path has run. It persists
     * across launches and decides whether the follow toast is shown.
     */
    public static final String FOLLOW_USER_TIMES = "follow_user_times";
    private static final String TAG = "UserInfoCtrl";
    /**
     * Prefix joined with a uid to build relation cache keys; for example, uid 42 becomes
     * "USER_RELATION_PREFIX42".
     */
    private static final String USER_RELATION_PREFIX = "USER_RELATION_PREFIX";
    /**
     * One dialog reference shared by the whole class. updateUserPortrait creates and shows it, and
     * ChangeUserInfoCallback dismisses it. A second portrait update before the first finishes
     * replaces the reference, so the earlier dialog is no longer reachable from here.
     */
    private static LoadingDialog loadingDialog;
    /**
     * Maps getUserRelationCacheKey(uid) to the last relation seen for that uid. Values can be null
     * after clearUserRelationCache, and every reader treats null the same as a missing entry.
     */
    private static HashMap<String, UserRelationModel> mUserRelationCache = new HashMap<>();

    /**
     * Holder idiom: HolderClass, and with it the single instance, is initialised by the JVM on the
     * first call. Class initialisation makes this thread-safe without locking.
     */
    public static UserInfoCtrl getImpl() {
        return HolderClass.INSTANCE;
    }

    public static void followUser(UserModel user) {
        followUser(user, null);
    }

    /**
     * Counts the attempt before sending the request, so a failed follow still advances the counter
     * and may still show the toast. Trace: a stored 2 becomes 3 and shows the toast; a stored 3
     * becomes 4 and does not.
     */
    public static void followUser(UserModel user, UserFollowManager.FollowCallback listener) {
        int mFollowUserTimes = PreferenceStore.getInstance().getInt(FOLLOW_USER_TIMES, 0);
        mFollowUserTimes++;
        PreferenceStore.getInstance().putInt(FOLLOW_USER_TIMES, mFollowUserTimes);
        // commit() persists the incremented value so the three-toast limit holds across process
        // restarts.
        PreferenceStore.getInstance().commit();

        if (3 >= mFollowUserTimes) { // 前三次以Toast的方式提示
            ToastHelper.show(ResourceUtils.getString(R.string.mu));
        }

        // Subscribing here is what starts the request. Its outcome reaches the caller only through
        // the listener handed to followUserHttp.
        followUserHttp(user, listener).subscribe(new DefaultSubscriber<>("UserInfoCtrl.followUser()"));
    }

    // 不显示Toast
    public void followUserNoTip(UserModel user, UserFollowManager.FollowCallback listener) {
        // Skips both the FOLLOW_USER_TIMES counter and the toast, so follows made here never use
        // up the three toasts.
        followUserHttp(user, listener).subscribe(new DefaultSubscriber<>("UserInfoCtrl.followUserNoTip()"));
    }

    /**
     * Null-safe wrapper, so every public follow and unfollow entry point may pass a null listener.
     */
    private static void onStart(UserFollowManager.FollowCallback listener) {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * listener.onStart fires synchronously during this call, before any subscription, so it runs
     * even if the returned Observable is never subscribed. The request sends only userModel.id
     * through FollowReqParam.
     */
    public static Observable<HttpResponse2<UserRelationModel>> followUserHttp(final UserModel userModel, final UserFollowManager.FollowCallback listener) {
        onStart(listener);

        HttpCallback<HttpResponse2<UserRelationModel>> callback = new HttpCallback<HttpResponse2<UserRelationModel>>() {
            @Override
            public void onSuccess(HttpResponse2<UserRelationModel> v) {
                // If a cached relation exists, it is mutated in place through mapFollowState(...,
                // true), and the result is copied onto userModel. Any other holder of that cached
                // object therefore sees the new value. Without a cache entry the relation is set
                // to "following".
                String cacheKey = UserInfoCtrl.getUserRelationCacheKey(userModel.id);
                UserRelationModel cacheModel = mUserRelationCache.get(cacheKey);
                if (cacheModel != null) {
                    cacheModel.relation = ViewHelper.mapFollowState(cacheModel.relation, true);
                    userModel.relation = cacheModel.relation;
                } else {
                    userModel.relation = "following";
                }

                // The change goes out on two channels: EventCenter event 50102 with the uid and
                // the "follow" status, and an EventBus FollowStatusEvent. Listeners on either
                // channel miss the update if its post is removed.
                EventCenter.getInstance().post(50102, 0, userModel.id, RelationChangeStatus.FOLLOW);
                EventBus.getDefault().post(new FollowStatusEvent(true, userModel));
                if (listener != null) {
                    listener.onFollowStatus(true);
                }

                // FollowSyncManager always receives the relation "following" here, even when the
                // cache mapping above produced a different relation string for userModel.
                UserFollowingOrFanModel userFollowingOrFanModel = new UserFollowingOrFanModel();
                userFollowingOrFanModel.relation = "following";
                userFollowingOrFanModel.user = userModel;
                FollowSyncManager.getInstance().add(userFollowingOrFanModel);
            }

            @Override
            public void onFail(int code, String content) {
                // onFail runs first for every failure, including code 0. onFollowStatus follows
                // afterwards for every code except 0.
                if (listener != null) {
                    listener.onFail();
                }
                String desc = null;

                boolean isFollow = false;
                // Code 0 and 1104 stay silent and report not-followed (1104 only). Codes 1501 and
                // 1502 toast the server text. Code 1503 toasts and reports followed. Any other
                // code toasts HintTextHelper's text when that text is non-empty. Trace for 1503:
                // onFail, then toast content, then onFollowStatus(true).
                switch (code) {
                    case 0:
                    case 1104:
                        break;
                    case 1501:
                        ToastHelper.show(content);
                        break;
                    case 1502:
                        ToastHelper.show(content);
                        break;
                    case 1503:
                        ToastHelper.show(content);
                        isFollow = true;
                        break;
                    default:
                        desc = HintTextHelper.getHintText(code);
                        if (!TextUtils.isEmpty(desc)) {
                            ToastHelper.show(desc);
                        }
                        break;
                }

                // Code 0 is excluded, so for that code the listener sees only onFail and no final
                // follow state.
                if (code != 0 && listener != null) {
                    listener.onFollowStatus(isFollow);
                }
            }
        };

        FollowReqParam param = new FollowReqParam();
        param.id = userModel.id;
        return HttpRequestHelper.requestWithBuilder(param, new HttpResponse2<>(UserRelationModel.class), callback, (byte) 0);
    }

    public void unfollowUser(UserModel user) {
        this.unfollowUser(user, null);
    }

    /**
     * Subscribes immediately. Results reach the caller only through the listener, which may be
     * null via the one-argument overload.
     */
    public void unfollowUser(UserModel user, UserFollowManager.FollowCallback listener) {
        unfollowUserHttp(user, listener).subscribe(new DefaultSubscriber<>("UserInfoCtrl.unfollowUser() error"));
    }

    /**
     * Mirrors followUserHttp, using UnfollowReqParam and a BaseModel response. On success it maps
     * the cached relation with false but does not write userModel.relation. It notifies the
     * listener before the two broadcasts, then removes the uid from FollowSyncManager.
     */
    public static Observable<HttpResponse2<BaseModel>> unfollowUserHttp(final UserModel userModel, final UserFollowManager.FollowCallback listener) {
        onStart(listener);

        HttpCallback<HttpResponse2<BaseModel>> callback = new HttpCallback<HttpResponse2<BaseModel>>() {
            @Override
            public void onSuccess(HttpResponse2<BaseModel> v) {
                String cacheKey = UserInfoCtrl.getUserRelationCacheKey(userModel.id);
                UserRelationModel cacheModel = mUserRelationCache.get(cacheKey);
                if (cacheModel != null) {
                    cacheModel.relation = ViewHelper.mapFollowState(cacheModel.relation, false);
                }
                if (listener != null) {
                    listener.onFollowStatus(false);
                }

                EventCenter.getInstance().post(50102, 0, userModel.id, RelationChangeStatus.UNFOLLOW);
                EventBus.getDefault().post(new FollowStatusEvent(false, userModel));
                FollowSyncManager.getInstance().remove(userModel.id);
            }

            @Override
            public void onFail(int code, String content) {
                if (listener != null) {
                    listener.onFail();
                }
                // Code 0 is not reported. Code 1104 reports not-followed with no toast. Any other
                // code reports still-followed and shows a toast. The toast text is
                // HintTextHelper's text when that is non-empty, otherwise the server content.
                boolean isFollow;
                switch (code) {
                    case 0:
                        isFollow = true;
                        break;
                    case 1104:
                        isFollow = false;
                        break;
                    default:
                        isFollow = true;
                        String desc = HintTextHelper.getHintText(code);
                        if (!TextUtils.isEmpty(desc)) {
                            content = desc;
                        }
                        ToastHelper.show(content);
                        break;
                }
                if (code != 0 && listener != null) {
                    listener.onFollowStatus(isFollow);
                }
            }
        };
        UnfollowReqParam param = new UnfollowReqParam();
        param.id = userModel.id;
        return HttpRequestHelper.requestWithBuilder(param, new HttpResponse2<>(BaseModel.class), callback, (byte) 0);
    }

    /**
     * When callback is null, RefreshUserInfoCallback handles the response and replaces
     * UserManager's current user with the fetched one, whatever uid was requested. A non-null
     * callback receives the response unchanged. Unlike the follow requests, this uses request
     * rather than requestWithBuilder.
     */
    public static Observable<HttpResponse2<UserResultModel>> getUserInfo(HttpCallback<HttpResponse2<UserResultModel>> callback, int uid) {
        UserInfoReqParam p = new UserInfoReqParam();
        p.id = uid;
        p.with_album = true;
        HttpResponse2<UserResultModel> response = new HttpResponse2<>(UserResultModel.class);
        return callback == null ? HttpRequestHelper.request(p, response,
                new RefreshUserInfoCallback(), (byte) 0) : HttpRequestHelper.request(p, response, callback, (byte) 0);
    }

    /**
     * Passes the caller's callback straight through. The caller must subscribe for the request to
     * run.
     */
    public static Observable<HttpResponse2<UserNumrelationsModel>> getRelationNum(HttpCallback<HttpResponse2<UserNumrelationsModel>> callback, int uid) {
        RelationNumReqParam param = new RelationNumReqParam();
        param.id = uid;
        return HttpRequestHelper.request(param, new HttpResponse2<>(UserNumrelationsModel.class), callback, (byte) 0);
    }

    @Override
    public Observable<HttpResponse2<BaseModel>> updateUserInfo(HttpCallback<HttpResponse2<BaseModel>> callback, String nick, Integer gender, String portrait, Integer verified, String verified_reason, String location, String description) {
        UpdateUserInfoParam param = new UpdateUserInfoParam();
        param.nick = nick;
        param.gender = gender;
        param.portrait = portrait;
        param.verified = verified;
        param.verified_reason = verified_reason;
        param.location = location;
        param.description = description;
        return HttpRequestHelper.requestWithBuilder(param, new HttpResponse2<>(BaseModel.class), callback, (byte) 0);
    }

    /**
     * Delivers in two steps. A cached relation, if present, goes to the handler at once. The
     * network request is then always sent, so the handler can be called twice. On success with
     * non-null data, the handler gets the fresh model and the cache entry is replaced. Null data
     * changes nothing. A failure calls onRelationError even after a cached value was delivered.
     */
    public void getUserRelation(final UserFollowManager.UserRelationCallback outHandler, final int uid) {
        final String cacheKey = getUserRelationCacheKey(uid);
        UserRelationModel userRelationModel = mUserRelationCache.get(cacheKey);

        if (userRelationModel != null && outHandler != null) {
            outHandler.onRelationLoaded(userRelationModel);
        }

        HttpCallback<HttpResponse2<UserRelationModel>> userRelationCallback = new HttpCallback<HttpResponse2<UserRelationModel>>() {
            @Override
            public void onSuccess(HttpResponse2<UserRelationModel> v) {
                UserRelationModel userRelationModel = v.getData();
                if (userRelationModel != null) {
                    if (outHandler != null) {
                        outHandler.onRelationLoaded(userRelationModel);
                    }
                    mUserRelationCache.put(cacheKey, userRelationModel);
                }
            }

            @Override
            public void onFail(int code, String err) {
                if (outHandler != null) {
                    outHandler.onRelationError(code, err);
                }
            }
        };

        GetUserRelationParam param = new GetUserRelationParam();
        param.id = String.valueOf(uid);
        HttpResponse2<UserRelationModel> v = new HttpResponse2<>(UserRelationModel.class);
        // Uses HttpClient directly with the application context. The bare subscribe() only starts
        // the request; results arrive solely through userRelationCallback.
        HttpClient.with(ResourceUtils.getContext()).request(param, v, userRelationCallback, (byte) 0).subscribe();
    }

    /**
     * guardListener is called without a null check, so it must be non-null. Responses that fail,
     * are empty or lack data are dropped by the filter, which calls onNoData; stream errors also
     * call onNoData. Only the first list entry is used. If that entry or its privilege info is
     * null, the listener gets no callback at all.
     */
    public void getGuardRelation(final UserFollowManager.GuardCallback guardListener, int lid, int uid, final boolean hasGoneAnim) {
        Observable<HttpResponse2<GuardRelationModel>> ob = LiveNetManager.getGuardRelation("guard_relation", lid, uid);
        ob.filter(new Func1<HttpResponse2<GuardRelationModel>, Boolean>() {
            @Override
            public Boolean call(HttpResponse2<GuardRelationModel> v) {
                if (v != null && v.isSuccess() && v.getData() != null && v.getData().getData() != null && !v.getData().getData().isEmpty()) {
                    return true;
                } else {
                    guardListener.onNoData();
                    return false;
                }
            }
        }).subscribe(new Subscriber<HttpResponse2<GuardRelationModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable tr) {
                guardListener.onNoData();
            }

            @Override
            public void onNext(HttpResponse2<GuardRelationModel> v) {
                GuardRelationModel.DataBean dataBean = v.getData().getData().get(0);
                if (dataBean != null) {
                    PrivilegeModel privilegeModel = dataBean.getPrivilege_info();
                    if (privilegeModel != null) {
                        GuardRelation guardRelation = privilegeModel.getGuard_relation();
                        guardListener.onGuardRelation(guardRelation, hasGoneAnim);
                    }
                }
            }
        });
    }

    /**
     * Builds the key used by every reader and writer of mUserRelationCache. Changing the format
     * orphans existing entries for the rest of the process.
     */
    private static String getUserRelationCacheKey(int uid) {
        return USER_RELATION_PREFIX + uid;
    }

    /**
     * No callback is attached, so the caller must read the result from the returned Observable.
     * The uid is sent as a string.
     */
    public static Observable<HttpResponse2<UserAccountInOutResultModel>> getUserStatisticInOut(int id) {
        UserStatisticCountRequestParams param = new UserStatisticCountRequestParams();
        param.id = String.valueOf(id);
        return HttpRequestHelper.request(param, new HttpResponse2<>(UserAccountInOutResultModel.class), null, (byte) 0);
    }

    /**
     * start and count are passed unchecked as the paging window; no callback is attached.
     */
    public static Observable<HttpResponse2<GiftContributorListModel>> getUserStatisticContribution(int uid, int start, int count) {
        UserStatisticContributionRequestParams param = new UserStatisticContributionRequestParams();
        param.id = uid;
        param.start = start;
        param.count = count;
        return HttpRequestHelper.request(param, new HttpResponse2<>(GiftContributorListModel.class), null, (byte) 0);
    }

    /**
     * Returns silently if context is null, the user is not logged in or has no user object, or
     * there is no current live or creator. The context is used only for that null check. The
     * follow-check message and the log entry are sent only while hasFollowedHost is false, but
     * followUser runs on every call that passes the checks.
     */
    public static void followClick(String logFrom, Context context) {
        if (null == context) {
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        if (UserManager.getInstance().getUser() == null) {
            return;
        }
        if (RoomManager.ins().currentLive == null || RoomManager.ins().currentLive.creator == null) {
            return;
        }

        if (!RoomManager.ins().hasFollowedHost) {
            RoomMessageSender.sendFollowCheck();
            // The flag is set before the follow request completes, so a failed follow does not
            // resend the check message or log entry on the next click.
            RoomManager.ins().hasFollowedHost = true;
            LiveModel liveModel = RoomManager.ins().currentLive;
            String liveType = liveModel != null ? liveModel.live_type : "live";
            IKLogManager.ins().sendFollowAction(RoomManager.ins().currentLive.creator.id, RoomActivity.logFrom, "1", RoomManager.ins().roomId, "1", "liver", logFrom, liveType);
        }

        // Goes through the static followUser, so the FOLLOW_USER_TIMES counter and the first-three
        // toast apply to host follows too.
        followUser(RoomManager.ins().currentLive.creator, new FollowCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFollowStatus(boolean isFollowed) {
            }

            @Override
            public void onFail() {
                // onFail fires for every failure code, including 0. This e9 toast can therefore
                // appear alongside a code-specific toast from followUserHttp.
                ToastHelper.show(ResourceUtils.getString(R.string.e9));
            }
        });
    }

    /**
     * Paged list of the users that uid follows. start and count are sent as given, and the
     * callback is passed through.
     */
    public static Observable<HttpResponse2<UserFollowingOrFanListModel>> getFollowings(int uid, int start, int count, HttpCallback<HttpResponse2<UserFollowingOrFanListModel>> callback) {
        FollowsRequestParams param = new FollowsRequestParams();
        param.id = uid;
        param.start = start;
        param.count = count;
        return HttpRequestHelper.request(param, new HttpResponse2<>(UserFollowingOrFanListModel.class), callback, (byte) 0);
    }

    /**
     * Same paging contract as getFollowings, for the users following uid.
     */
    public static Observable<HttpResponse2<UserFollowingOrFanListModel>> getFans(int uid, int start, int count, HttpCallback<HttpResponse2<UserFollowingOrFanListModel>> callback) {
        UserFansRequestParams param = new UserFansRequestParams();
        param.id = uid;
        param.start = start;
        param.count = count;
        return HttpRequestHelper.request(param, new HttpResponse2<>(UserFollowingOrFanListModel.class), callback, (byte) 0);
    }

    /**
     * Reads the app config entry under the fixed key "follow_tab_max_follow_num" and parses it as
     * UserFollowMaxModel.
     */
    public static Observable<HttpResponse2<UserFollowMaxModel>> getFollowMaxNum(HttpCallback<HttpResponse2<UserFollowMaxModel>> callback) {
        FollowMaxReqParam param = new FollowMaxReqParam();
        param.key = "follow_tab_max_follow_num";
        return HttpRequestHelper.request(param, new HttpResponse2<>(UserFollowMaxModel.class), callback, (byte) 0);
    }


    /**
     * No callback is attached; the caller reads the rank from the returned Observable.
     */
    public static Observable<HttpResponse2<UserRankResultModel>> getUserRank(int uid) {
        UserRankRequestParams param = new UserRankRequestParams();
        param.id = uid;
        return HttpRequestHelper.request(param, new HttpResponse2<>(UserRankResultModel.class), null, (byte) 0);
    }

    /**
     * Returns null when the parameter list is empty. getPrivilegeParams as written always returns
     * exactly one entry for uid, so the request is built whenever this runs.
     */
    public static Observable<HttpResponse2<UserPriDataResultModel>> getUserPri(int uid) {
        Observable<HttpResponse2<UserPriDataResultModel>> observable = null;
        UserPriRequestParams param = new UserPriRequestParams();
        ArrayList<LiveNetManager.UidParam> mUidsArray = getPrivilegeParams(uid);
        if (mUidsArray != null && !mUidsArray.isEmpty()) {
            param.req_type = "personal_table_privilege";
            param.param = mUidsArray;
            observable = HttpRequestHelper.requestWithBuilder(param, new HttpResponse2<>(UserPriDataResultModel.class), null, (byte) 0);
        }
        return observable;
    }

    /**
     * Wraps the single uid in the list shape that the "personal_table_privilege" batch request
     * expects.
     */
    private static ArrayList<LiveNetManager.UidParam> getPrivilegeParams(int uid) {
        ArrayList<LiveNetManager.UidParam> mUidsArray = new ArrayList<LiveNetManager.UidParam>();
        LiveNetManager.UidParam uidP = new LiveNetManager.UidParam();
        uidP.uid = uid;
        mUidsArray.add(uidP);
        return mUidsArray;
    }

    /**
     * Uses the same USER_RELATION_RELATION endpoint as getUserRelation, but neither reads nor
     * writes mUserRelationCache.
     */
    public static Observable<HttpResponse2<UserRelationModel>> getUserRelationWithoutCache(int uid, HttpCallback<HttpResponse2<UserRelationModel>> callback) {
        RequestUserRelationParams param = new RequestUserRelationParams();
        param.id = String.valueOf(uid);
        return HttpRequestHelper.request(param, new HttpResponse2<>(UserRelationModel.class), callback, (byte) 0);
    }

    /**
     * Stores null rather than removing the key. Readers treat the two the same, so the next
     * getUserRelation skips the immediate cached callback, and follow success falls back to
     * "following".
     */
    public static void clearUserRelationCache(int uid) {
        String cacheKey = getUserRelationCacheKey(uid);
        mUserRelationCache.put(cacheKey, null);
    }

    /**
     * Default handler for getUserInfo. On success it replaces UserManager's user when one is
     * returned, and posts event 50103 whenever the result is non-null, even with no user. On
     * failure the toast text is the server message, then HintTextHelper's text for the code, then
     * R.string.i6.
     */
    private static class RefreshUserInfoCallback implements HttpCallback<HttpResponse2<UserResultModel>> {
        @Override
        public void onSuccess(HttpResponse2<UserResultModel> v) {
            if (v != null) {
                UserResultModel result = v.getData();
                if (result != null) {
                    UserModel userModel = result.user;
                    if (userModel != null) {
                        UserManager.getInstance().setUser(userModel);
                    }
                    EventCenter.getInstance().post(50103, 1, 0, null);
                }
            }
        }

        @Override
        public void onFail(int i, String s) {
            String desc = s;
            if (TextUtils.isEmpty(desc)) {
                desc = HintTextHelper.getHintText(i);
                if (StringUtils.isBlank(desc)) {
                    desc = ResourceUtils.getString(R.string.i6);
                }
            }
            ToastHelper.show(desc);
        }
    }

    /**
     * Status strings sent as the payload of EventCenter event 50102 by the follow and unfollow
     * success callbacks.
     */
    private static final class RelationChangeStatus {
        public static final String FOLLOW = "follow";
        public static final String UNFOLLOW = "unfollow";
    }

    @ApiInfo(urlKey = "USER_INFO", builder = InkeDefaultURLBuilder.class)
    private static class UserInfoReqParam extends ParamEntity {
        public int id;
        public boolean with_album = true;
    }

    /**
     * Keeps only needLoadingDialog from its constructor. When that flag is true, both success and
     * failure dismiss the static loadingDialog that updateUserPortrait opened.
     */
    private static class ChangeUserInfoCallback implements HttpCallback<HttpResponse2<UserModifyResult>> {
        private boolean needLoadingDialog = false;

        public ChangeUserInfoCallback(Context context, boolean needLoadingDialog, String loadingDialogHint) {
            this.needLoadingDialog = needLoadingDialog;
        }

        @Override
        public void onSuccess(HttpResponse2<UserModifyResult> v) {
            // Dismissal comes first, so the dialog closes even when the response or its data is
            // null.
            if (needLoadingDialog) {
                ViewHelper.dismissSafely(loadingDialog);
            }
            if (v != null) {
                UserModifyResult result = v.getData();
                if (result != null) {
                    UserModel userModel = result.getUser();
                    if (userModel != null) {
                        UserManager.getInstance().setUser(userModel);
                    }
                    EventCenter.getInstance().post(50103, 1, 0, null);
                }
            }
        }

        @Override
        public void onFail(int code, String content) {
            String desc;
            // Code 982 always gets the nl string. Otherwise non-empty server content wins. Empty
            // content falls back to HintTextHelper's text, and then to R.string.i6 when that is
            // blank.
            if (982 == code) {
                desc = ResourceUtils.getString(R.string.nl);
            } else if (TextUtils.isEmpty(content)) {
                desc = HintTextHelper.getHintText(code);
                if (StringUtils.isBlank(desc)) {
                    desc = ResourceUtils.getString(R.string.i6);
                }
            } else {
                desc = content;
            }
            ToastHelper.show(desc);
            if (needLoadingDialog) {
                ViewHelper.dismissSafely(loadingDialog);
            }
        }
    }

    @ApiInfo(urlKey = "USER_UPDATE_INFO", builder = InkeDefaultURLBuilder.class)
    private static class UpdateUserInfoParam extends ParamEntity {
        public String nick;
        public Integer gender;
        public String portrait;
        public Integer verified;
        public String verified_reason;
        public String location;
        public String description;
    }


    @ApiInfo(urlKey = "USER_RELATION_NUMRELATIONS", builder = InkeDefaultURLBuilder.class)
    private static class RelationNumReqParam extends ParamEntity {
        public int id;
    }

    @ApiInfo(urlKey = "USER_RELATION_UNFOLLOW", builder = InkeDefaultURLBuilder.class)
    public static class UnfollowReqParam extends ParamEntity {
        public int id;
    }

    @ApiInfo(urlKey = "USER_RELATION_FOLLOW", builder = InkeDefaultURLBuilder.class)
    public static class FollowReqParam extends ParamEntity {
        public int id;
    }

    @ApiInfo(urlKey = "USER_RELATION_RELATION", builder = InkeDefaultURLBuilder.class)
    public static class GetUserRelationParam extends ParamEntity {
        public String id;
    }

    @ApiInfo(urlKey = "USER_RELATION_RELATION", builder = InkeDefaultURLBuilder.class)
    private static class RequestUserRelationParams extends ParamEntity {
        public String id;
    }

    @ApiInfo(urlKey = "USER_STATISTIC_INOUT", builder = InkeDefaultURLBuilder.class)
    private static class UserStatisticCountRequestParams extends ParamEntity {
        String id;
    }

    @ApiInfo(urlKey = "USER_STATIATIC_CONTRIBUTION", builder = InkeDefaultURLBuilder.class)
    private static class UserStatisticContributionRequestParams extends ParamEntity {
        int id;
        int start;
        int count;
    }

    @ApiInfo(urlKey = "USER_RELATION_FOLLOWINGS", builder = InkeDefaultURLBuilder.class)
    private static class FollowsRequestParams extends ParamEntity {
        int id;
        int start;
        int count;
    }

    @ApiInfo(urlKey = "USER_FANS", builder = InkeDefaultURLBuilder.class)
    private static class UserFansRequestParams extends ParamEntity {
        int id;
        int start;
        int count;
    }

    @ApiInfo(urlKey = "APPCONFIG_GET_RAW", builder = InkeDefaultURLBuilder.class)
    private static class FollowMaxReqParam extends ParamEntity {
        public String key;
    }

    @ApiInfo(urlKey = "USER_RANK", builder = InkeDefaultURLBuilder.class)
    private static class UserRankRequestParams extends ParamEntity {

        int id;
    }

    @ApiInfo(urlKey = "PRIVILEGE_SHOW_BATCH", builder = InkeDefaultURLBuilder.class)
    private static class UserPriRequestParams extends ParamEntity {
        /**
         * Raw list that getUserPri fills with LiveNetManager.UidParam entries.
         */
        public ArrayList param;
        String req_type;
    }

    private final static class HolderClass {
        private static final UserInfoCtrl INSTANCE = new UserInfoCtrl();
    }

    @ApiInfo(urlKey = "USER_UPDATE_PROFILE", builder = InkeDefaultURLBuilder.class)
    private static class UpdateUserProfileParam extends ParamEntity {
        public String nick;
        public String optype;
        public Integer gender;
        public String album1;
        public String album2;
        public String portrait;
        public Integer verified;
        public String verified_reason;
        public String location;
        public String description;//个人说明
        public String birth;
        public String emotion;
        public String hometown;
        public String profession;
    }

    /**
     * If portrait, album1 and album2 are all empty, it toasts R.string.mq and returns before any
     * dialog is created. Otherwise it optionally shows a dialog, using the nt string when no hint
     * is given, and sends only the image fields and optype. gender and verified are passed as -1
     * so those fields stay unset. It subscribes itself.
     */
    public static void updateUserPortrait(Context context, boolean needLoadingDialog, String loadingDialogHint, String portrait, String album1, String album2, String optype) {
        if (TextUtils.isEmpty(portrait) && TextUtils.isEmpty(album1) && TextUtils.isEmpty(album2)) {
            ToastHelper.show(ResourceUtils.getString(R.string.mq));
            return;
        }
        if (needLoadingDialog) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(TextUtils.isEmpty(loadingDialogHint) ? ResourceUtils.getString(R.string.nt) : loadingDialogHint);
            loadingDialog.show();
        }
        updateUserProfile(new ChangeUserInfoCallback(context, needLoadingDialog, loadingDialogHint), null, -1, -1, null, null, null, null, null, null, null, portrait, album1, album2, optype).subscribe();
    }

    /**
     * Passing -1 for gender or verified leaves that field null in the request; any other value is
     * sent. The caller must subscribe to the returned Observable.
     */
    public static Observable<HttpResponse2<UserModifyResult>> updateUserProfile(HttpCallback<HttpResponse2<UserModifyResult>> callback, String nick, int gender, int verified, String verifiedReason, String location, String desp, String birth, String emotion, String hometown,
                                                                                String profession, String portrait, String album1, String album2, String optype) {
        UpdateUserProfileParam param = new UpdateUserProfileParam();
        param.nick = nick;
        if (nick != null) {
            param.optype = "set";
        }
        if (-1 != gender) {
            param.gender = gender;
        }
        param.portrait = portrait;

        if (-1 != verified) {
            param.verified = verified;
        }
        param.verified_reason = verifiedReason;

        param.location = location;
        param.description = desp;
        param.birth = birth;
        param.emotion = emotion;
        param.hometown = hometown;
        param.profession = profession;
        param.portrait = portrait;
        param.album1 = album1;
        param.album2 = album2;
        // The final optype depends only on desp and the optype argument. An empty desp gives
        // "del", any other non-null desp gives "set", and a null desp passes optype through. For
        // example, desp null with optype "x" sends "x".
        if (desp != null) {
            param.optype = desp.equals("") ? "del" : "set";
        } else {
            param.optype = optype;
        }
        return HttpRequestHelper.requestWithBuilder(param, new HttpResponse2<>(UserModifyResult.class), callback, (byte) 0);
    }

    /**
     * Requires a non-empty portrait, otherwise it toasts R.string.mq and returns. It uses the
     * caller's callback, shows no dialog, sends no album fields, and subscribes itself.
     */
    public static void updateUserPortrait(HttpCallback<HttpResponse2<UserModifyResult>> changeUserInfoCallback, String portrait, String optype) {
        if (TextUtils.isEmpty(portrait)) {
            ToastHelper.show(ResourceUtils.getString(R.string.mq));
            return;
        }

        updateUserProfile(changeUserInfoCallback, null, -1, -1, null, null, null, null, null, null, null, portrait, null, null, optype).subscribe();
    }

    /**
     * Supplies its own ChangeUserInfoCallback without a loading dialog. album1, album2 and optype
     * are passed as null. It returns the Observable without subscribing.
     */
    public static Observable<HttpResponse2<UserModifyResult>> updateUserProfile(String nick, int gender, String portrait,
                                                                                int verified, String verifiedReason, String location, String desp, String birth,
                                                                                String emotion, String hometown) {
        return updateUserProfile(new ChangeUserInfoCallback(null, false, null), nick, gender, verified, verifiedReason, location, desp, birth, emotion, hometown, portrait, null, null, null, null);
    }

    /**
     * Same delegation as the overload above, but with the caller's callback. album1, album2 and
     * optype are passed as null.
     */
    public static Observable<HttpResponse2<UserModifyResult>> updateUserProfile(HttpCallback<HttpResponse2<UserModifyResult>> changeUserInfoCallback,
                                                                                String nick, int gender, String portrait,
                                                                                int verified, String verifiedReason, String location, String desp, String birth,
                                                                                String emotion, String hometown) {
        return updateUserProfile(changeUserInfoCallback, nick, gender, verified, verifiedReason, location, desp, birth, emotion, hometown, portrait, null, null, null, null);
    }
}
