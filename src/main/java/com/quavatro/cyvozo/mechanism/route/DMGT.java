/*
 * Static navigation helpers that build an Intent or dialog for a screen (launcher, main, chat,
 * live room, user home, rankings, sharing) and start it, mostly through IntentLauncher. Several
 * entry points are debounced by static timestamps shared by all callers. Room entry goes through
 * the enterRoom-style methods, which preload like resources, log the entry, skip game rooms and
 * rooms whose rotate is 1, and launch nothing for audio rooms. gotoRoomById and openUserChat first
 * fetch data over the network and call those helpers from their success callbacks.
 */
package com.quavatro.cyvozo.mechanism.route;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralmevia.chatdata.entity.IChatContact;
import com.cyvozo.gift.roomheart.model.resource.LikeResManager;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.DeviceFlags;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.intent.IntentLauncher;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.commercial.gain.ui.ConversionListActivity;
import com.quavatro.cyvozo.business.commercial.gain.ui.MyGainActivity;
import com.quavatro.cyvozo.business.commercial.launcher.ui.CyvozoLauncher;
import com.quavatro.cyvozo.business.imchat.activity.IMChatContactsActivity;
import com.quavatro.cyvozo.business.imchat.activity.IMChatRoomActivity;
import com.quavatro.cyvozo.business.imchat.activity.IMGreetActivity;
import com.quavatro.cyvozo.business.imchat.dialog.IMChatContactsListDialog;
import com.quavatro.cyvozo.business.imchat.dialog.IMChatRoomChatDialog;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContactEntity;
import com.quavatro.cyvozo.business.imchat.manager.IMChatStatisticsManager;
import com.quavatro.cyvozo.business.room.VideoRoomLauncher;
import com.quavatro.cyvozo.business.room.entity.live.LiveInfosModel;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.helper.LiveModelPredicates;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.ui.activity.CommonShowActivity;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.bean.CommonShowParam;
import com.quavatro.cyvozo.business.room.ui.dialog.RoomGoldCountDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.RoomShareDialog;
import com.quavatro.cyvozo.business.room.ui.view.RoomShareView;
import com.quavatro.cyvozo.business.user.account.ui.GiftContributorListActivity;
import com.quavatro.cyvozo.business.user.account.ui.OtherUserHomeActivity;
import com.quavatro.cyvozo.business.user.account.ui.UserInfoEditActivity;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.business.user.follow.ui.UserListActivity;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserProfile;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.sdk.InkeMainActivity;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

import rx.functions.Action1;

public class DMGT {
    // Timestamps of the last navigations, used to ignore repeated taps
    private static long lastChatDialogTime = -1;
    /**
     * This starts at 0 rather than -1. The first call still passes because 0 is far more than a
     * second before the current time.
     */
    private static long lastChatTime = 0;
    private static long lastGotoRoomTime = 0;
    /**
     * Written by both openGiftContributorList and showRoomGoldCount, so opening one blocks the
     * other for a second.
     */
    private static long lastRankTime = -1;
    private static long lastRoomEnterTime = 0;

    public static void openLauncher(Context context) {
        IntentLauncher.startActivity(context, new Intent(context, CyvozoLauncher.class));
    }

    /**
     * Passes a null Intent so that openMainOrIntent falls back to InkeMainActivity.
     */
    private static void openMainActivity(Context context) {
        openMainOrIntent(context, (Intent) null);
    }

    /**
     * Same target as the null fallback of openMainOrIntent, plus the boolean extra from_login set
     * to true.
     */
    public static void openMainAfterLogin(Context context) {
        Intent intent = new Intent(context, InkeMainActivity.class);
        intent.putExtra("from_login", true);
        IntentLauncher.startActivity(context, intent);
    }

    /**
     * A supplied intent is started as is, so the caller decides its target and flags; only null
     * falls back to the main activity.
     */
    public static void openMainOrIntent(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, InkeMainActivity.class);
        }
        IntentLauncher.startActivity(context, intent);
    }

    public static void openIMChatContacts(Context context, String enter, String pv_sub) {
        Intent i = new Intent(context, IMChatContactsActivity.class);
        i.putExtra("pv_enter", enter);
        i.putExtra("pv_sub", pv_sub);
        IntentLauncher.startActivity(context, i);
    }

    public static void openIMGreet(Context context, String pv_enter) {
        Intent i = new Intent(context, IMGreetActivity.class);
        i.putExtra("pv_enter", pv_enter);
        IntentLauncher.startActivity(context, i);
    }

    /**
     * Debounced for two seconds. The timestamp is set before the request goes out, so a second
     * call within that window is dropped even when the first request fails. On success, only the
     * first entry of lives is used, and only when dm_error is 0 and that entry has a creator. The
     * room is then entered through enterRoom, whose own one-second debounce also applies.
     */
    public static void gotoRoomById(Context context, String live_id, String from, int posTag) {
        if (Math.abs(System.currentTimeMillis() - lastGotoRoomTime) > 2000) {
            HttpCallback<HttpResponse2<LiveInfosModel>> callback = new HttpCallback<HttpResponse2<LiveInfosModel>>() {
                @Override
                public void onSuccess(HttpResponse2<LiveInfosModel> resultModel) {
                    if (!(resultModel == null || resultModel.getData() == null)) {
                        LiveInfosModel infoModel = resultModel.getData();
                        if (infoModel != null && infoModel.dm_error == 0 && !CollectionUtils.isEmpty(infoModel.lives)) {
                            LiveModel live = infoModel.lives.get(0);
                            if (live != null && live.creator != null) {
                                // Only the user_feed source sends an extra live-view click track
                                // before entering.
                                if ("user_feed".equals(from)) {
                                    DMGT.sendLiveViewTrack(live, from);
                                }
                                DMGT.enterRoom(context, live, from, posTag);
                            }
                        }
                    }
                }

                // Failures are ignored: no toast and no retry.
                public void onFail(int statusCode, String errorMessage) {
                }
            };
            lastGotoRoomTime = System.currentTimeMillis();
            LiveNetManager.getLiveInfos(callback, live_id).subscribe(new DefaultSubscriber("DMGT  gotoRoom()"));
        }
    }

    /**
     * Builds a click event at position 0 with empty distance, filter and position fields and
     * rec_text "0", stamped with the current time.
     */
    private static void sendLiveViewTrack(LiveModel live, String from) {
        TrackLiveView trackLiveView = new TrackLiveView();
        trackLiveView.live_id = live.id;
        trackLiveView.live_uid = String.valueOf(live.creator.id);
        trackLiveView.enter = from;
        trackLiveView.pos = String.valueOf(0);
        trackLiveView.live_type = "live";
        trackLiveView.timestamp = String.valueOf(System.currentTimeMillis());
        trackLiveView.action = "click";
        trackLiveView.token = live.token;
        trackLiveView.distance = "";
        trackLiveView.fliter = "";
        trackLiveView.turn_pos = "";
        trackLiveView.pre_pos = "";
        trackLiveView.rec_text = "0";
        Trackers.sendTrackData(trackLiveView);
    }

    /**
     * Preloads like resources for any non-null live inside the debounce window, even when it is a
     * game room or a rotate-1 room that is then not entered. For other rooms the entry is logged
     * (when a creator exists) and the timestamp is set before the audio check. So audio rooms are
     * logged and debounced, but nothing is launched here.
     */
    public static void enterRoom(Context context, LiveModel live, String from, int posTag) {
        if (live != null && Math.abs(System.currentTimeMillis() - lastRoomEnterTime) > 1000) {
            if (!CollectionUtils.isEmpty(live.like)) {
                LikeResManager.getInstance().loadDiffLikeResource(live.like);
            }
            if ((StringUtils.isEmpty(live.live_type) || !"game".equals(live.live_type)) && live.rotate != 1) {
                if (live.creator != null) {
                    IKLogManager.ins().sendUserIntoRoomLog(live.id, live.creator.id, from, String.valueOf(posTag), live.online_users, live.distance, live.live_type, "click", live.token, "");
                }
                lastRoomEnterTime = System.currentTimeMillis();
                if (!LiveModelPredicates.isAudioRoom(live)) {
                    Intent intent = new Intent(context, RoomActivity.class);
                    Bundle bundle = new Bundle();
                    // from and logFrom are written onto the caller's LiveModel before it is
                    // wrapped, so that object keeps the source afterwards.
                    live.from = from;
                    live.logFrom = from;
                    bundle.putParcelable("live_info", new LiveParcelableParam(live));
                    intent.putExtra("bundle_extra", bundle);
                    // NEW_TASK lets the launch work when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Launch failures are printed and swallowed so the caller keeps running.
                    try {
                        IntentLauncher.startActivity(context, intent);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }
    }

    /**
     * Same gate and flow as enterRoom, with these differences: logFrom is logged and stored
     * separately from from, fliter is logged where enterRoom logs live.distance, and audio rooms
     * are logged with type audiolive.
     */
    public static void enterRoomWithLogFrom(Context context, LiveModel live, String from, String logFrom, int posTag, String fliter) {
        if (live != null && Math.abs(System.currentTimeMillis() - lastRoomEnterTime) > 1000) {
            if (!CollectionUtils.isEmpty(live.like)) {
                LikeResManager.getInstance().loadDiffLikeResource(live.like);
            }
            if ((StringUtils.isEmpty(live.live_type) || !"game".equals(live.live_type)) && live.rotate != 1) {
                if (live.creator != null) {
                    IKLogManager.ins().sendUserIntoRoomLog(live.id, live.creator.id, logFrom, String.valueOf(posTag), live.online_users, fliter, LiveModelPredicates.isAudioRoom(live) ? "audiolive" : live.live_type, "click", live.token, "");
                }
                lastRoomEnterTime = System.currentTimeMillis();
                if (!LiveModelPredicates.isAudioRoom(live)) {
                    Intent intent = new Intent(context, RoomActivity.class);
                    Bundle bundle = new Bundle();
                    live.from = from;
                    live.logFrom = logFrom;
                    bundle.putParcelable("live_info", new LiveParcelableParam(live));
                    intent.putExtra("bundle_extra", bundle);
                    try {
                        IntentLauncher.startActivity(context, intent);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }
    }

    /**
     * Shortcut with empty current and previous positions and a distance of "0".
     */
    public static void enterRoomDefault(Context context, LiveModel live, int posTag, String pvEnter, String subTab, String fliter, int isMissionLive) {
        enterRoomWithTracking(context, live, posTag, pvEnter, subTab, fliter, isMissionLive, "", "", "0");
    }

    /**
     * The log source is fliter when it is non-empty, otherwise subTab; for example, fliter "" and
     * subTab "hot" log "hot". isMissionLive fills the log slot where the other variants put
     * posTag. Launching is handed to VideoRoomLauncher together with the live's stream address.
     */
    public static void enterRoomWithTracking(Context context, LiveModel live, int posTag, String pvEnter, String subTab, String fliter, int isMissionLive, String turn_pos, String pre_pos, String distance) {
        if (live != null && Math.abs(System.currentTimeMillis() - lastRoomEnterTime) > 1000) {
            String from = !StringUtils.isEmpty(fliter) ? fliter : subTab;
            if (!CollectionUtils.isEmpty(live.like)) {
                LikeResManager.getInstance().loadDiffLikeResource(live.like);
            }
            if ((StringUtils.isEmpty(live.live_type) || !"game".equals(live.live_type)) && live.rotate != 1) {
                if (live.creator != null) {
                    IKLogManager.ins().sendUserIntoRoomLog(live.id, live.creator.id, from, String.valueOf(isMissionLive), live.online_users, live.distance, LiveModelPredicates.isAudioRoom(live) ? "audiolive" : live.live_type, "click", live.token, "", turn_pos, pre_pos, distance);
                }
                lastRoomEnterTime = System.currentTimeMillis();
                if (!LiveModelPredicates.isAudioRoom(live)) {
                    VideoRoomLauncher.launch(context, live, posTag, pvEnter, subTab, fliter, turn_pos, pre_pos, live.stream_addr);
                }
            }
        }
    }

    /**
     * Passes every argument straight to openChatRoomDirect.
     */
    public static void openChatRoom(Context context, UserModel userModel, int peerType, boolean showShield, String followFrom, String pvEnter, String pvManner, boolean gift_show) {
        openChatRoomDirect(context, userModel, peerType, showShield, followFrom, pvEnter, pvManner, gift_show);
    }

    /**
     * Calls within one second of the previous one are dropped. The timestamp is updated before the
     * null check, so a null user shows the toast and still blocks the next second. An empty
     * followFrom defaults to mess.
     */
    public static void openChatRoomDirect(Context context, UserModel userModel, int peerType, boolean showShield, String followFrom, String pvEnter, String pvManner, boolean gift_show) {
        long currentTime = System.currentTimeMillis();
        if (lastChatTime != -1 && Math.abs(currentTime - lastChatTime) < 1000) {
            return;
        }
        lastChatTime = System.currentTimeMillis();
        if (userModel == null) {
            ToastHelper.show(ResourceUtils.getString(R.string.dp));
            return;
        }
        if (TextUtils.isEmpty(followFrom)) {
            followFrom = "mess";
        }
        Intent intent = new Intent(context, IMChatRoomActivity.class);
        intent.putExtra("peer_type", peerType);
        intent.putExtra("user_info", userModel);
        intent.putExtra("pv_enter", pvEnter);
        intent.putExtra("pv_manner", pvManner);
        intent.putExtra("gift_show", gift_show);
        intent.putExtra("is_shield", showShield);
        intent.putExtra("follow_from", followFrom);
        IntentLauncher.startActivity(context, intent);
    }

    /**
     * Fetches the user by id, then picks who to chat with. For peer_type 0, only a system contact
     * of type 100 is used: it is converted through IMChatContactEntity or, when it has no contact
     * user, replaced by the fetched user. Any other peer type uses the fetched user directly. If
     * no user results, or the request fails, nothing opens. The chat opens with empty follow,
     * enter and manner values and with gift display off.
     */
    public static void openUserChat(final Context context, long user_id, final int peer_type, final boolean showShield) {
        RequestUserInfoParam param = new RequestUserInfoParam();
        param.id = String.valueOf(user_id);
        HttpRequestHelper.request(param, new HttpResponse2(UserResultModel.class), new HttpCallback<HttpResponse2<UserResultModel>>() {
            @Override
            public void onSuccess(HttpResponse2<UserResultModel> resultModel) {
                UserResultModel data;
                // Requires a non-null, successful response that carries data; data is assigned
                // inside the condition.
                if (resultModel != null && resultModel.isSuccess() && (data = resultModel.getData()) != null) {
                    UserModel userModel = null;
                    if (peer_type == 0) {
                        if (IMChatStatisticsManager.getInstance().getSystemContact() != null) {
                            IChatContact chatContact = IMChatStatisticsManager.getInstance().getSystemContact();
                            userModel = chatContact != null && chatContact.getContact_type() == 100
                                    ? chatContact.getContact_user() == null ? data.user
                                    : IMChatContactEntity.getChat_user_bean(chatContact) : null;
                        }
                    } else {
                        userModel = data.user;
                    }
                    if (userModel != null) {
                        DMGT.openChatRoom(context, userModel, peer_type, showShield, "", "", "", false);
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String errorMessage) {
            }
        }, (byte) 0).subscribe();
    }

    @NetworkBuilderAnnotations.ApiInfo(builder = InkeDefaultURLBuilder.class, urlKey = "USER_INFO")
    static class RequestUserInfoParam extends ParamEntity {
        public String id;
        public boolean with_album = true;

        RequestUserInfoParam() {
        }
    }

    /**
     * Debounced like openChatRoomDirect, but -1 marks that no dialog has been opened yet. The
     * timestamp is set before the null checks, so a missing activity or user shows the toast and
     * still blocks the next second.
     */
    public static void showIMChatRoomDialog(Activity activity, UserModel userModel, int peerType, boolean showShield, String followFrom, String pvEnter, String pvManner) {
        long currentTime = System.currentTimeMillis();
        if (lastChatDialogTime == -1 || currentTime - lastChatDialogTime >= 1000) {
            lastChatDialogTime = System.currentTimeMillis();
            if (activity == null || userModel == null) {
                ToastHelper.show(ResourceUtils.getString(R.string.dp));
                return;
            }
            if (TextUtils.isEmpty(followFrom)) {
                followFrom = "mess";
            }
            IMChatRoomChatDialog dialog = new IMChatRoomChatDialog(activity, userModel, peerType, showShield, followFrom, pvEnter, pvManner);
            // Exceptions from show are printed and swallowed so the caller keeps running.
            try {
                dialog.show();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Not debounced; a null activity is ignored without any message.
     */
    public static void showIMChatContactsDialog(Activity activity, String pv_enter) {
        if (activity != null) {
            IMChatContactsListDialog dialog = new IMChatContactsListDialog(activity, pv_enter);
            try {
                dialog.show();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Opens InkeMainActivity only while InkeMainActivity.permissionGranted is false. Any
     * exception, including one from the launch, is printed and swallowed.
     */
    public static void openMainIfNotStarted(Activity activity) {
        try {
            if (!InkeMainActivity.permissionGranted) {
                openMainActivity(activity);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Hands the URI to whatever activity handles ACTION_VIEW. If parsing or launching throws, the
     * error is printed and a toast is shown. openUrl below does the same without the toast.
     */
    public static void openUrlOrToast(Context context, String uri) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(uri));
            IntentLauncher.startActivity(context, intent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            ToastHelper.show(ResourceUtils.getString(R.string.ib));
        }
    }

    /**
     * Failures are only printed; no toast is shown.
     */
    public static void openUrl(Context context, String uri) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(uri));
            IntentLauncher.startActivity(context, intent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The user id travels under the extra key userid and the list type under friend_type.
     */
    public static void openUserList(Context context, String userListType, int userId) {
        Intent gotoUserList = new Intent(context, UserListActivity.class);
        gotoUserList.putExtra("friend_type", userListType);
        gotoUserList.putExtra("userid", userId);
        IntentLauncher.startActivity(context, gotoUserList);
    }

    public static void openMyGain(Context context) {
        IntentLauncher.startActivity(context, new Intent(context, MyGainActivity.class));
    }

    /**
     * The count and token travel under the keys POINT and TYPE.
     */
    public static void openConversionList(Context context, int num, String contributeToken) {
        Intent intent = new Intent(context, ConversionListActivity.class);
        intent.putExtra("POINT", num);
        intent.putExtra("TYPE", contributeToken);
        IntentLauncher.startActivity(context, intent);
    }

    /**
     * Both shortcuts end in openUserHomeTracked with fromPrivateChat false. A given source string
     * becomes both the tracked enter value and the source_from extra.
     */
    public static void openUserHome(Context context, int userId) {
        openUserHomeFrom(context, userId, "", "");
    }

    public static void openUserHomeWithSource(Context context, int userId, String source) {
        openUserHomeFrom(context, userId, "", source);
    }

    public static void openUserHomeFrom(Context context, int userId, String anchorLogFrom, String logFrom) {
        openUserHomeTracked(context, userId, false, anchorLogFrom, logFrom);
    }

    /**
     * Passes the whole UserModel under user_info instead of an id, and sends no tracking event.
     */
    public static void openOtherUserHome(Context context, UserModel user, boolean fromPrivateChat, String jumpFrom, String sourceFrom) {
        Intent showInfo = new Intent(context, OtherUserHomeActivity.class);
        showInfo.putExtra("user_info", user);
        showInfo.putExtra("from_private_chat", fromPrivateChat);
        showInfo.putExtra("source_from", sourceFrom);
        IntentLauncher.startActivity(context, showInfo);
    }

    /**
     * Sends a user-profile track with the target id and source before starting the screen, so the
     * event is recorded even if the launch fails.
     */
    public static void openUserHomeTracked(Context context, int userId, boolean fromPrivateChat, String jumpFrom, String sourceFrom) {
        TrackUserProfile trackUserProfile = new TrackUserProfile();
        trackUserProfile.obj_uid = String.valueOf(userId);
        trackUserProfile.enter = sourceFrom;
        Trackers.getTracker().track(trackUserProfile);
        Intent showInfo = new Intent(context, OtherUserHomeActivity.class);
        showInfo.putExtra("user_id", userId);
        showInfo.putExtra("from_private_chat", fromPrivateChat);
        showInfo.putExtra("source_from", sourceFrom);
        IntentLauncher.startActivity(context, showInfo);
    }

    /**
     * typeRank defaults to 1.
     */
    public static void openGiftContributorListDefault(Context context, int liveId) {
        openGiftContributorList(context, liveId, 1);
    }

    /**
     * -1 means the list has not been opened yet. Calls within a second of the last rank or
     * gold-count open are dropped. The liveId is sent under the extra key userid.
     */
    public static void openGiftContributorList(Context context, int liveId, int typeRank) {
        long currentTime = System.currentTimeMillis();
        if (lastRankTime == -1 || currentTime - lastRankTime >= 1000) {
            lastRankTime = System.currentTimeMillis();
            Intent gotoGiftContributor = new Intent(context, GiftContributorListActivity.class);
            gotoGiftContributor.putExtra("userid", liveId);
            gotoGiftContributor.putExtra("type_rank", typeRank);
            IntentLauncher.startActivity(context, gotoGiftContributor);
        }
    }

    /**
     * Uses the same one-second gate as openGiftContributorList. Exceptions from show are not
     * caught here.
     */
    public static void showRoomGoldCount(Context context, int liveId, String token) {
        long currentTime = System.currentTimeMillis();
        if (lastRankTime == -1 || currentTime - lastRankTime >= 1000) {
            lastRankTime = System.currentTimeMillis();
            new RoomGoldCountDialog(context, liveId, token).show();
        }
    }

    /**
     * Share type is 2 when screen sharing is enabled, otherwise 0. Without a liveModel the dialog
     * is configured but never shown.
     */
    public static void showRoomShareDialog(Activity activity, LiveModel liveModel, boolean screenShareEnabled, String pvEnter, String fromType, int comeFromShareCount) {
        if (activity != null) {
            RoomShareDialog roomshareDialog = new RoomShareDialog(activity, false);
            roomshareDialog.setShareType(screenShareEnabled ? 2 : 0);
            roomshareDialog.setEnter(pvEnter);
            if (liveModel != null) {
                roomshareDialog.setCurrLiveModel(liveModel);
                roomshareDialog.setBeautyMark(fromType);
                roomshareDialog.setComeFromShareCount(comeFromShareCount);
                try {
                    roomshareDialog.show();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    public static void openUserInfoEdit(Context context, String imageUrl, String pvEnter) {
        Intent intent = new Intent(context, UserInfoEditActivity.class);
        intent.putExtra("transforImageUrlFromLocal", imageUrl);
        intent.putExtra("from", pvEnter);
        IntentLauncher.startActivity(context, intent);
    }

    /**
     * Uses the activity's own startActivityForResult, so the result comes back to that activity's
     * onActivityResult with requestCode.
     */
    public static void openCommonShow(Activity activity, CommonShowParam commonShowParam, int requestCode) {
        Intent intent1 = new Intent(activity, CommonShowActivity.class);
        intent1.putExtra("data", commonShowParam);
        activity.startActivityForResult(intent1, requestCode);
    }

    /**
     * On devices flagged as supporting screen recording, the record_screen switch is read
     * asynchronously. When the switch is on, a recording-capable dialog of type 2 with the given
     * listener is shown; otherwise the plain dialog is shown with screen sharing off. Devices
     * without support get the plain dialog immediately.
     */
    public static void showRoomShareWithRecord(final Activity activity, final LiveModel liveModel, final String pvEnter, final RoomShareView.RecordClickListener recordClickListener, final String fromType, final int comeFromShareCount) {
        if (activity != null) {
            if (DeviceFlags.screenRecordSupported) {
                ServiceInfoManager.getInstance().getSwitchAsync("record_screen").doOnNext(new Action1<Boolean>() {
                    public void call(Boolean nb) {
                        onRecordSwitch(nb);
                    }

                    public void onRecordSwitch(Boolean nb) {
                        // nb is unboxed here, so the switch source must not emit null.
                        if (!nb.booleanValue()) {
                            DMGT.showRoomShareDialog(activity, liveModel, false, pvEnter, fromType, comeFromShareCount);
                            return;
                        }
                        RoomShareDialog roomshareDialog = new RoomShareDialog(activity, true, recordClickListener);
                        roomshareDialog.setShareType(2);
                        roomshareDialog.setEnter(pvEnter);
                        if (liveModel != null) {
                            roomshareDialog.setCurrLiveModel(liveModel);
                            roomshareDialog.setBeautyMark(fromType);
                            roomshareDialog.setComeFromShareCount(comeFromShareCount);
                            try {
                                roomshareDialog.show();
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }
                }).subscribe(new DefaultSubscriber("DMGT gotoRoomShareDialogWithRecord()"));
            } else {
                showRoomShareDialog(activity, liveModel, false, pvEnter, fromType, comeFromShareCount);
            }
        }
    }
}
