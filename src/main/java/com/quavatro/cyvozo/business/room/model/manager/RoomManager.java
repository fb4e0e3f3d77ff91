/*
 * Holds the process-wide state of the live room the user is in and reacts to room socket messages.
 * One instance is created through the holder class and returned by ins(). Other code reads and
 * writes its public fields directly, and clearRunData clears many of them. onMessage routes each
 * socket message to one handler, which turns the server reply's error code into toasts, dialogs,
 * bus events or field changes such as isForbidChat and sessionExpire. Gift sending is passed on to
 * RoomMessageSender, and the host URL list is kept both in a static array and in preferences.
 */
package com.quavatro.cyvozo.business.room.model.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvozo.gift.giftwall.delegate.model.GiftDynamicInfo;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.req.GiftSendRequest;
import com.cyvozo.gift.giftwall.delegate.model.req.ReqContinueGiftEndParam;
import com.cyvozo.gift.giftwall.event.RoomGiftWallDataRefreshEvent;
import com.cyvozo.gift.giftwall.event.RoomGiftWallUpdate;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.room.link.listener.LinkEvents;
import com.quavatro.cyvozo.business.room.parser.PublicMessageParser;
import com.quavatro.cyvozo.business.room.socket.RoomEventObserver;
import com.quavatro.cyvozo.business.room.socket.RoomMessageSender;
import com.quavatro.cyvozo.business.room.state.RoomLabels;
import com.quavatro.cyvozo.business.room.state.RoomSession;
import com.quavatro.cyvozo.business.room.state.RoomTimedTag;
import com.quavatro.cyvozo.business.room.state.RoomTitle;
import com.quavatro.cyvozo.business.room.ui.bean.HeartColor;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService;
import com.quavatro.cyvozo.mechanism.servicecenter.room.RoomService;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayFirstRecharge;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.user.account.AccountUpdateEvent;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public final class RoomManager extends RoomEventObserver implements ProguardKeep, RoomService {
    public static final int FORBID_CHAT = 1;
    public static final String HOST_URL = "host_url";
    /**
     * Static, so it is shared by every caller and can be replaced by setHostUrl whether or not the
     * instance exists yet.
     */
    public static String[] hostUrl;
    private static final String TAG = "RoomManager";
    /**
     * Context for the charge screen and the dialogs posted from gift and barrage replies.
     * clearRunData sets it to null, and handleGift skips opening the charge screen while it is
     * null.
     */
    public Activity roomActivity;
    public int preLiveStayTime;
    public int prevLiveUid;
    public int preLiveCardPos;
    public LiveModel currentLive = null;
    public UserModel creator = null;
    public String roomId = null;
    public String publish_addr = null;
    public boolean detect_fast_server = false;
    public UserModel currentUser = null;
    public HeartColor heartColor = null;
    public boolean roominfoGetted = false;
    public boolean isInRoom = false;
    public boolean isLiveInfoGotten = false;
    public String roomHost = "";
    public long connectStartTime = -1;
    public int chatFreq = 0;
    public boolean isForbidLike = false;
    public int likeFreq = 0;
    public boolean isForbidGift = false;
    public int giftFreq = 0;
    public boolean isForbidBarrage = false;
    public boolean isForbidChat = false;
    public boolean isPauseChat = false;
    public int receivedGoldCount = 0;
    public int goldCount = 0;
    public boolean isPlayerRoomChat = false;
    public boolean isPhoning = false;
    public boolean isSioConnected = false;
    public boolean hasFollowedHost = false;
    public String from = "REMENABC";
    public int mLoadMoreLimit = -1;
    public int mTotalPageNum = -1;
    public RoomUserInfoBaseDialog.UserActionListener privateChatListener;
    public Vector<Integer> banGiftEffectList = new Vector<>();
    /**
     * Set when a join reply carries error -3. The next forceOut call resets it and returns without
     * posting, so exactly one forceOut after an expired-session join is swallowed.
     */
    private boolean sessionExpire = false;
    /**
     * Holds at most one callback, set and cleared through registerSendGiftCallback and
     * unRegisterSendGiftCallback.
     */
    private LinkEvents mLinkFreeGiftSendCallback;
    public boolean isStarted = false;
    public long lastChatTime = -1;
    public long lastLikeTime = -1;
    /**
     * Millisecond stamps, as getSpendTime compares enterTime with System.currentTimeMillis. Both
     * start at -1, and clearRunData sets them to 0.
     */
    private long enterTime = -1;
    private long enterSucessTime = -1;

    /**
     * Private, so the holder's instance is the only one. The stored host list is split on the pipe
     * character, which must be escaped because split takes a regex; for example "a|b" becomes
     * {"a", "b"}.
     */
    private RoomManager() {
        hostUrl = PreferenceStore.getInstance().getString(HOST_URL, "").split("\\|");
    }

    /**
     * The JVM builds the instance once, on the first call, when InstanceHolder is initialized.
     */
    public static RoomManager ins() {
        return InstanceHolder.instance;
    }

    /**
     * False when no live is set; otherwise the live model decides.
     */
    public static boolean isHQRoom() {
        return ins().currentLive == null ? false : ins().currentLive.isHqRoom();
    }

    public void sendGift(GiftSendRequest req) {
        RoomMessageSender.sendGift(req);
    }

    /**
     * Same as the single-argument form, but the count is passed through to RoomMessageSender.
     */
    public void sendGift(GiftSendRequest req, int count) {
        RoomMessageSender.sendGift(req, count);
    }

    public void continueGiftEnd(ReqContinueGiftEndParam params) {
        RoomMessageSender.sendContinueGift(params);
    }

    /**
     * The outer test decides whether a message is treated as the room join reply, which goes to
     * joinRoom and is then logged. Otherwise it walks the if-else chain, and the first matching
     * name picks a single handler, toast or chat-ban flag change. A name that matches nothing is
     * dropped.
     */
    @Override
    public void onMessage(String msg, JSONObject obj) {
        if (!"".equals(msg) && !"".equals(msg)) {
            if ("".equals(msg)) {
                PublicMessageManager.getInstance().handleMessages(obj);
            } else if ("".equals(msg)) {
                PublicMessageManager.getInstance().handleMessages(obj);
            } else if ("".equals(msg)) {
                this.isForbidChat = true;
            } else if ("".equals(msg)) {
                this.isForbidChat = false;
            } else if ("".equals(msg)) {
                this.showKickPersonBackToast(obj);
            } else if ("".equals(msg)) {
                ToastHelper.show(ResourceUtils.getString(R.string.k0));
            } else if ("".equals(msg)) {
                this.handleGift(obj);
            } else if ("".equals(msg)) {
                this.handleFreeGiftGift(obj);
            } else if ("".equals(msg)) {
                this.forceOut(obj);
            } else if ("".equals(msg)) {
                this.secretForceOut(obj);
            } else if ("".equals(msg)) {
                this.handleBarrage(obj);
            } else if ("".equals(msg)) {
                this.handleReduceUser(obj);
            } else if ("".equals(msg)) {
                this.handleInviteUser(obj);
            }
        } else {
            this.joinRoom(obj);
            // Logs the body text, or an empty string when obj is null.
            Logger.info(true, obj == null ? "" : obj.toString(), new Object[0]);
        }
    }

    /**
     * Shows a success or a failure resource string depending on whether the nested reply's err is
     * 0. optInt gives 0 when err is absent, so a reply without err counts as success.
     */
    private void handleReduceUser(JSONObject body) {
        if (body == null)
            return;

        JSONObject msg = body.optJSONObject("");
        if (msg != null) {
            int err = msg.optInt("err");
            if (err == 0) {
                ToastHelper.show(ResourceUtils.getString(R.string.iq));
            } else {
                ToastHelper.show(ResourceUtils.getString(R.string.i6));
            }
        }
    }

    /**
     * Same err check as handleReduceUser, but it shows inline text instead of resource strings.
     */
    private void handleInviteUser(JSONObject body) {
        if (body == null)
            return;

        JSONObject msg = body.optJSONObject("");
        if (msg != null) {
            int err = msg.optInt("err");
            if (err == 0) {
                ToastHelper.show("");
            } else {
                ToastHelper.show("");
            }
        }
    }

    /**
     * Only err -8 is acted on. The server message is shown as a toast, then a dialog is shown. Its
     * right button opens the charge screen and tracks a first-recharge event; its left button only
     * closes the dialog. Other codes do nothing.
     */
    private void handleBarrage(JSONObject body) {

        if (body == null)
            return;
        JSONObject msg = body.optJSONObject("");
        if (msg == null)
            return;
        int err = msg.optInt("err");
        if (-8 == err) {
            ToastHelper.show(msg.optString(""));
            // Posted to the main looper so the dialog is created on the UI thread, whatever thread
            // called this handler.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showOneButtonCancelableDialog(roomActivity, ResourceUtils.getString(R.string.f0), ResourceUtils.getString(R.string.c4), new InkeDialogTwoButton.TwoButtonClickListener() {

                        @Override
                        public void onRightBtnClicked(InkeDialogTwoButton toast) {

                            toast.dismiss();
                            // Multi-person lives use the "mlive" entry and all others use "live",
                            // both in the charge call and in the tracking event.
                            if (getCurrentLive() != null && getCurrentLive().isMultiLive()) {
                                ServiceCenter.get(ChargeService.class).openChargeActivity(roomActivity, "mlive", "click_charge");
                                TrackPayFirstRecharge track = new TrackPayFirstRecharge();
                                track.enter = "mlive";
                                track.stage = "neg";
                                Trackers.getTracker().track(track);
                            } else {
                                ServiceCenter.get(ChargeService.class).openChargeActivity(roomActivity, "live", "click_charge");
                                TrackPayFirstRecharge track = new TrackPayFirstRecharge();
                                track.enter = "live";
                                track.stage = "neg";
                                Trackers.getTracker().track(track);
                            }
                        }

                        @Override
                        public void onLeftBtnClicked(InkeDialogTwoButton toast) {

                            toast.dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * Branches on the nested err. -16 and -10 only show a toast. -8 also opens the charge screen.
     * -17 also asks the gift wall to refresh. -22 also pushes the returned gift to the wall. 0
     * updates the account balance and posts any upgraded or returned gift. Any other code shows
     * the server message.
     */
    private void handleGift(JSONObject body) {

        if (body == null)
            return;

        JSONObject msg = body.optJSONObject("");
        if (msg == null)
            return;

        int err = msg.optInt("err");

        if (-16 == err) {
            ToastHelper.show(msg.optString(""));
        } else if (-8 == err) {
            // The charge screen opens only while an activity is attached; the toast below is shown
            // either way.
            if (this.roomActivity != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentLive() != null && getCurrentLive().isMultiLive()) {
                            ServiceCenter.get(ChargeService.class).openChargeActivity(roomActivity, "mlive", "click_charge");
                            TrackPayFirstRecharge track = new TrackPayFirstRecharge();
                            track.enter = "mlive";
                            track.stage = "neg";
                            Trackers.getTracker().track(track);
                        } else {
                            ServiceCenter.get(ChargeService.class).openChargeActivity(roomActivity, "live", "click_charge");
                            TrackPayFirstRecharge track = new TrackPayFirstRecharge();
                            track.enter = "live";
                            track.stage = "neg";
                            Trackers.getTracker().track(track);
                        }
                    }
                });
            }
            ToastHelper.show(msg.optString(""));
        } else if (-17 == err) {
            ToastHelper.show(msg.optString(""));
            EventBus.getDefault().post(new RoomGiftWallDataRefreshEvent());
        } else if (-10 == err) {
            ToastHelper.show(msg.optString(""));
        } else if (-22 == err) {
            ToastHelper.show(msg.optString(""));
            // The gift object and its id are read from the outer body, not the nested msg. The id
            // then overwrites whatever id the JSON gave the model.
            JSONObject objMsg = body.optJSONObject("gift");
            int gift_id = body.optInt("");

            if (objMsg != null) {
                Logger.debug("", objMsg);
                if (objMsg.has("") && objMsg.has("")) {
                    GiftModel model = JsonUtils.fromJson(objMsg.toString(), GiftModel.class);
                    model.id = gift_id;
                    RoomGiftWallUpdate mRoomGiftWallUpdate = new RoomGiftWallUpdate();
                    mRoomGiftWallUpdate.tp = 54;
                    mRoomGiftWallUpdate.gifts = new ArrayList<>();
                    mRoomGiftWallUpdate.gifts.add(model);
                    EventBus.getDefault().post(mRoomGiftWallUpdate);
                }
            }
        } else if (err == 0) {
            // optDouble returns NaN for a missing key, and NaN >= 0 is false. So the account
            // update is posted only when both numbers are present and not negative; for example
            // price 10 with the coin value missing posts nothing.
            double price = body.optDouble("");
            double coin_diamond = body.optDouble("");
            if (price >= 0 && coin_diamond >= 0) {
                EventBus.getDefault().post(new AccountUpdateEvent(String.valueOf(price), String.valueOf(coin_diamond), -1));
            }

            // A successful send may also carry an upgraded gift level. It becomes a partial
            // GiftModel with only id and level data, and that model is posted both in the wall
            // list and as the shortcut gift.
            JSONObject upgrade = body.optJSONObject("upgrade_gift");
            if (upgrade != null) {
                GiftDynamicInfo info = JsonUtils.fromJson(upgrade.toString(), GiftDynamicInfo.class);
                RoomGiftWallUpdate mRoomGiftWallUpdate = new RoomGiftWallUpdate();
                mRoomGiftWallUpdate.tp = 62;
                mRoomGiftWallUpdate.gifts = new ArrayList<>();
                GiftModel model = paraseUpgradeGiftModel(info);
                mRoomGiftWallUpdate.gifts.add(model);
                mRoomGiftWallUpdate.shortcutGiftModel = model;
                EventBus.getDefault().post(mRoomGiftWallUpdate);
            }

            // Handled separately from the upgrade block above, so one success reply can post two
            // wall updates.
            JSONObject objMsg = body.optJSONObject("gift");
            int gift_id = body.optInt("");

            if (objMsg != null) {
                Logger.debug("", objMsg);
                if (objMsg.has("")) {
                    GiftModel model = JsonUtils.fromJson(objMsg.toString(), GiftModel.class);
                    model.id = gift_id;
                    RoomGiftWallUpdate mRoomGiftWallUpdate = new RoomGiftWallUpdate();
                    mRoomGiftWallUpdate.tp = 54;
                    mRoomGiftWallUpdate.gifts = new ArrayList<>();
                    mRoomGiftWallUpdate.gifts.add(model);
                    EventBus.getDefault().post(mRoomGiftWallUpdate);
                }
            }
        } else {
            ToastHelper.show(msg.optString(""));
        }
    }

    /****************注册免费礼物的发送回调**********************/
    public void registerSendGiftCallback(LinkEvents callback) {
        // A second registration replaces the first.
        this.mLinkFreeGiftSendCallback = callback;
    }

    public void unRegisterSendGiftCallback() {
        this.mLinkFreeGiftSendCallback = null;
    }

    /**
     * 免费礼物推送处理
     */
    private void handleFreeGiftGift(JSONObject body) {

        if (body == null)
            return;

        JSONObject msg = body.optJSONObject("");
        if (msg == null)
            return;

        // Only failures are shown, as a toast of the server message; a zero err does nothing here.
        if (msg.optInt("err") != 0) {
            ToastHelper.show(msg.optString(""));
        }
    }

    /**
     * Maps four err codes (-11, -7, -2 and 0) to fixed resource strings; any other code shows
     * nothing.
     */
    private void showKickPersonBackToast(JSONObject body) {
        if (body == null) {
            return;
        }
        JSONObject msg = body.optJSONObject("");
        if (msg == null) {
            return;
        }
        int errCode = msg.optInt("err");
        switch (errCode) {
            case -11:
                ToastHelper.show(ResourceUtils.getString(R.string.fs));
                break;
            case -7:
                ToastHelper.show(ResourceUtils.getString(R.string.fr));
                break;
            case -2:
                ToastHelper.show(ResourceUtils.getString(R.string.fo));
                break;
            case 0:
                ToastHelper.show(ResourceUtils.getString(R.string.ft));
                break;
            default:
                break;
        }
    }

    /**
     * Unlike forceOut, this runs even with a null body and is never swallowed by sessionExpire. An
     * empty message falls back to the built-in text before the SECRET_FORCE_OUT label is posted.
     */
    private void secretForceOut(JSONObject body) {
        String msg = "";
        if (body != null) {
            msg = body.optString("");
        }
        if (TextUtils.isEmpty(msg)) {
            msg = "您已经被请出房间";
        }
        EventBus.getDefault().post(new RoomLabels("SECRET_FORCE_OUT", msg));
    }

    /**
     * Returns early once after an expired session (see sessionExpire). Otherwise an empty message
     * falls back to a resource string, and the outcome depends on from and remaining_time.
     */
    private void forceOut(JSONObject body) {
        if (body == null) {
            return;
        }
        if (sessionExpire) {
            sessionExpire = false;
            return;
        }
        String msg = body.optString("");
        if (TextUtils.isEmpty(msg)) {
            msg = ResourceUtils.getString(R.string.jp);
        }
        String from = body.optString("from");
        long seconds = body.optLong("remaining_time");
        // When from passes this equals check, remaining_time picks the result. A positive value,
        // for example 30, posts RoomTimedTag(msg, 30). Zero, which is also what optLong gives when
        // the key is missing, posts event 3014 and a RoomTitle. A negative value posts nothing.
        // Any other from always takes the 3014 and RoomTitle path.
        if (from.equals("")) {
            if (seconds > 0) {
                EventBus.getDefault().post(new RoomTimedTag(msg, seconds));
            }
            if (seconds == 0) {
                EventCenter.getInstance().post(3014, 0, 0, msg);
                EventBus.getDefault().post(new RoomTitle(msg));
            }
        } else {
            EventCenter.getInstance().post(3014, 0, 0, msg);
            EventBus.getDefault().post(new RoomTitle(msg));
        }
    }

    /**
     * Synchronized on the instance, the same lock as clearRunData, so a join reply and a reset
     * never interleave. The method marks the socket as connected, refreshes the current user and
     * the heart colours, and sets the chat ban from chatStatus, where only the value 1 bans. It
     * then reads the nested error.
     */
    private synchronized void joinRoom(JSONObject body) {
        this.isSioConnected = true;

        String msg = "";
        // Uses ins() rather than this; both name the same single instance.
        ins().currentUser = UserManager.getInstance().getUser();
        ins().heartColor = PublicMessageParser.parseHeartColor(body
                .optJSONArray(""));

        //	处理禁言
        int chatStatus = body.optInt("");
        if (1 == chatStatus) {
            this.isForbidChat = true;
        } else {
            this.isForbidChat = false;
        }

        ResourceUtils.getString(R.string.jh);
        JSONObject errInfo = body.optJSONObject("");
        int errCode = 0;
        if (errInfo != null) {
            // When the error object exists but has no err, the default -1 makes the join count as
            // failed and reach the 3015 branch. When the object is absent, errCode stays 0 and the
            // join counts as a success.
            errCode = errInfo.optInt("err", -1);
            msg = errInfo.optString("", "");
        }

        // -7 posts CANT_JOIN_ROOM, and -3 sets sessionExpire and posts SESSION_EXPIRE with the
        // server text. Any other non-zero code posts event 3015 with the code and the body;
        // success posts 3016.
        if (errCode != 0) {
            if (-7 == errCode) {
                EventBus.getDefault().post(new RoomSession("CANT_JOIN_ROOM"));
            } else if (-3 == errCode) {
                sessionExpire = true;
                EventBus.getDefault().post(new RoomLabels("SESSION_EXPIRE", msg));
            } else {
                EventCenter.getInstance().post(3015, errCode, 0, body);
            }
        } else {
            EventCenter.getInstance().post(3016, 0, 0, null);
        }
    }

    /**
     * Copies only the id and the three level numbers. It writes into model.level_info without
     * creating it, so it relies on a new GiftModel already having a non-null level_info.
     */
    private GiftModel paraseUpgradeGiftModel(GiftDynamicInfo info) {
        GiftModel model = new GiftModel();
        model.id = info.gift_id;
        model.level_info.level = info.gift_level;
        model.level_info.currentExp = info.cur_level_exp;
        model.level_info.nextExp = info.full_level_exp;
        return model;
    }

    /**
     * Resets connection, ban, frequency, timing and room identity fields. currentUser, heartColor,
     * from, the paging limits, banGiftEffectList, isLiveInfoGotten, isPlayerRoomChat,
     * sessionExpire and the gift callback are among the fields left untouched. roomHost becomes
     * null rather than its initial empty string, and the enter stamps become 0 rather than -1.
     */
    public synchronized void clearRunData() {
        this.currentLive = null;
        this.roominfoGetted = false;
        this.isInRoom = false;
        this.isForbidChat = false;
        this.isForbidBarrage = false;
        this.isStarted = false;
        this.isForbidLike = false;
        this.isForbidGift = false;
        this.isPauseChat = false;
        this.publish_addr = null;
        this.detect_fast_server = false;
        this.receivedGoldCount = 0;
        this.roomHost = null;
        this.connectStartTime = -1;
        this.chatFreq = 0;
        this.likeFreq = 0;
        this.giftFreq = 0;
        this.lastChatTime = -1;
        this.lastLikeTime = -1;
        this.roomActivity = null;
        this.isPhoning = false;
        this.privateChatListener = null;
        this.hasFollowedHost = false;
        goldCount = 0;
        creator = null;
        roomId = null;
        isSioConnected = false;
        enterSucessTime = 0L;
        enterTime = 0L;
    }

    public void setInRoom() {
        isInRoom = true;
    }

    /**
     * Null or empty input is ignored, so a stored list is not wiped here. Otherwise the static
     * array and the preference copy are both replaced, and the preference is committed.
     */
    public static void setHostUrl(String str) {
        if (!TextUtils.isEmpty(str)) {
            RoomManager.hostUrl = str.split("\\|");
            PreferenceStore.getInstance().putString(HOST_URL, str);
            PreferenceStore.getInstance().commit();
        }
    }

    /**
     * False when no creator is set; otherwise compares the creator's id with the logged-in uid.
     */
    public static boolean isCreator() {
        return ins().creator != null
                && ins().creator.id == UserManager.getInstance()
                .getUid();
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public void setEnterSucessTime(long enterSucessTime) {
        this.enterSucessTime = enterSucessTime;
    }

    /**
     * For example, entering at 1000 and succeeding at 1600 gives 600. If only one setter has run,
     * the result mixes a real stamp with -1 or 0.
     */
    public long getLiveOpenTime() {
        return enterSucessTime - enterTime;
    }

    /**
     * If setEnterTime never ran, enterTime is -1 or 0, and the result is close to the current
     * epoch time.
     */
    public long getSpendTime() {
        return System.currentTimeMillis() - enterTime;
    }

    public int getGoldCount() {
        return goldCount;
    }

    public boolean isInRoom() {
        return isInRoom;
    }

    public LiveModel getCurrentLive() {
        return currentLive;
    }

    /**
     * The instance is created when this class is first initialized, which happens inside the first
     * ins() call.
     */
    private static class InstanceHolder {
        private static final RoomManager instance = new RoomManager();
    }
}
