/*
 * Builds the JSON bodies for room actions sent over the user socket, such as chat, likes, gifts,
 * follow checks and shares, and wires room entry and exit to the dispatcher and the session. Each
 * sender puts the event parameters from ViewHelper.buildEventParams under "b", adds its own fields
 * and hands the object to RoomSocketSession.sendMessage, which stamps the room id and sends only
 * while a session is connected. A JSONException is printed, and the partly filled message is still
 * sent. privilegeToJson, with a lazily created Gson, serializes the privilege data shared by chat
 * and gift messages.
 */
package com.quavatro.cyvozo.business.room.socket;

import android.support.annotation.Nullable;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.cyvozo.gift.bizcontrol.BusinessConfigController;
import com.cyvozo.gift.giftwall.delegate.model.req.GiftSendRequest;
import com.cyvozo.gift.giftwall.delegate.model.req.ReqContinueGiftEndParam;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.socketio.connection.SocketOpcodes;
import com.quavatro.cyvozo.business.room.ui.bean.HeartColor;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class RoomMessageSender {

    /**
     * RoomManager is added as a listener before the session subscribes to room events, so the
     * first events after entry already reach it.
     */
    public static void enterRoom(String selfLiveId, final String scheme, final int platform, String from, boolean secret) {

        /* 先进行注册后订阅 */
        RoomEventDispatcher.getInstance().addListener(RoomManager.ins());

        /* 发送进入房间请求，并订阅 */
        RoomSocketSession.enter(selfLiveId, from, platform, secret);
    }

    public static void leaveRoom(String liveid, boolean secret) {
        /* 移除房间消息监听 */
        RoomEventDispatcher.getInstance().removeListener(RoomManager.ins());
        // Clearing all observers also drops any listener other than RoomManager before the session
        // leaves.
        RoomEventDispatcher.getInstance().clearObservers();

        RoomSocketSession.leaveRoom(secret);
    }

    /**
     * 发送关注检查
     */
    public static void sendFollowCheck() {

        JSONObject messageJson = new JSONObject();

        try {
            JSONObject Bsj = ViewHelper.buildEventParams("", "c.fl");
            messageJson.put("b", Bsj);
        } catch (JSONException e1) {
            ThrowableExtension.printStackTrace(e1);
        }
        RoomSocketSession.sendMessage(SocketOpcodes.FOLLOW_CHECK, messageJson);
    }

    /**
     * 发送公屏消息
     */
    public static void sendPublicMessage(String content, int receiverId, PrivilegeModel privilegeModel) {

        JSONObject messageJson = new JSONObject();

        try {

            JSONObject Bsj = ViewHelper.buildEventParams("", "c.ch");
            messageJson.put("b", Bsj);

            // The chat body carries type "pub", the text in "c" and the receiver id in "to".
            messageJson.put("tp", "pub");
            messageJson.put("c", content);
            messageJson.put("to", receiverId);

            // 特权资料
            if (privilegeModel != null) {
                // Privilege data is serialized with Gson and parsed back into a JSONObject, so it
                // nests as an object rather than a string; an empty result adds nothing.
                String jsonString = privilegeToJson(privilegeModel);
                if (!StringUtils.isEmpty((CharSequence) jsonString)) {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    messageJson.put("privilege_info", jsonObject);
                }
            }

        } catch (JSONException e1) {
            ThrowableExtension.printStackTrace(e1);
        }
        RoomSocketSession.sendMessage(SocketOpcodes.CHAT, messageJson);
    }

    /**
     * Created on the first privilegeToJson call and reused afterwards.
     */
    private static Gson gson;

    /**
     * A null model is replaced by a default PrivilegeModel, and a Gson failure yields "", which
     * callers treat as no privilege data.
     */
    private static String privilegeToJson(PrivilegeModel privilegeModel) {
        String result = "";
        if (privilegeModel == null) {
            privilegeModel = new PrivilegeModel();
        }
        if (gson == null) {
            gson = new Gson();
        }

        try {
            result = gson.toJson(privilegeModel);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /**
     * Reuses the chat layout under the SEND_TO_USER opcode: the user id goes in "c" and livetype
     * in "to".
     */
    public static void sendToUser(String userId, int livetype) {

        JSONObject messageJson = new JSONObject();

        try {
            JSONObject Bsj = ViewHelper.buildEventParams("", "c.br");
            messageJson.put("b", Bsj);

            messageJson.put("tp", "pub");
            messageJson.put("c", userId);
            messageJson.put("to", livetype);
        } catch (JSONException e1) {
            ThrowableExtension.printStackTrace(e1);
        }
        RoomSocketSession.sendMessage(SocketOpcodes.SEND_TO_USER, messageJson);
    }

    /**
     * 发送点赞消息
     */
    public static void sendLike(HeartColor liveType, boolean isFree, int liveId) {

        if (liveType == null) {
            return;
        }

        // Throttles likes to one per likeFreq seconds: with likeFreq 3 and a last like at 10,000
        // ms, a tap at 12,500 ms is silently dropped and one at 13,001 ms is sent; a lastLikeTime
        // of -1 means no like yet, so the first always passes.
        if (-1 == RoomManager.ins().lastLikeTime
                || System.currentTimeMillis() - RoomManager.ins().lastLikeTime > RoomManager.ins().likeFreq * 1000) {

            // The timestamp is updated before the message is built, so the window restarts even if
            // building fails.
            RoomManager.ins().lastLikeTime = System.currentTimeMillis();

            JSONObject messageJson = new JSONObject();
            try {

                JSONObject Bsj = ViewHelper.buildEventParams("", "c.lk");
                messageJson.put("b", Bsj);

                // The heart colour goes out as an [R, G, B] array, and "sys" is 1 for a free like
                // and 0 otherwise.
                JSONArray arr = new JSONArray();
                arr.put(liveType.R);
                arr.put(liveType.G);
                arr.put(liveType.B);
                messageJson.put("cl", arr);
                messageJson.put("id", liveId);
                messageJson.put("sys", isFree ? 1 : 0);

            } catch (JSONException e1) {
                ThrowableExtension.printStackTrace(e1);
            }
            RoomSocketSession.sendMessage(SocketOpcodes.LIKE, messageJson);
        }
    }

    public static void sendContinueGift(@Nullable ReqContinueGiftEndParam param) {
        if (param == null) {
            return;
        }
        JSONObject messageJson = new JSONObject();

        try {

            JSONObject Bsj = ViewHelper.buildEventParams("", "c.gc");
            messageJson.put("b", Bsj);
            // With link params, a non-host sender adds the link id, the next link number (link_num
            // + 1) and the receiver, a host adds none, and type 0 fixes buz_id at 1200;
            // param.buz_id is used only when params is null and it is non-zero.
            if (param.params != null) {
                if (param.params.isHost) {

                } else {
                    messageJson.put("link_id", param.params.link_id);
                    messageJson.put("link_num", param.params.link_num + 1);
                    messageJson.put("rcv", param.params.rcv);
                }
                if (param.params.type == 0) {
                    messageJson.put("buz_id", 1200);
                }
            } else if (param.buz_id != 0) {
                messageJson.put("buz_id", param.buz_id);
            }


            messageJson.put("gift_id", param.gift_id);
            messageJson.put("combo_code", param.combo_code);

            if (param.privilege_info != null) {
                String jsonString = privilegeToJson(param.privilege_info);
                if (!StringUtils.isEmpty((CharSequence) jsonString)) {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    messageJson.put("privilege_info", jsonObject);
                }
            }
        } catch (JSONException e1) {
            ThrowableExtension.printStackTrace(e1);
        }

        RoomSocketSession.sendMessage(SocketOpcodes.CONTINUE_GIFT, messageJson);
    }

    /**
     * 送礼
     */
    public static void sendGift(@Nullable GiftSendRequest gsr) {
        // sendCount doubles as the buz_id: null or 0 gives 0, and sendCount 1700 gives buz_id
        // 1700; a null request then returns in the overload without sending.
        if (gsr == null || gsr.sendCount == 0) {
            sendGift(gsr, 0);
        } else {
            sendGift(gsr, gsr.sendCount);
        }

    }

    /**
     * 发送礼物
     *
     * @param gsr 礼物信息
     */
    public static void sendGift(@Nullable GiftSendRequest gsr, int buz_id) {
        if (gsr == null) {
            return;
        }

        JSONObject messageJson = new JSONObject();

        try {

            JSONObject Bsj = ViewHelper.buildEventParams("", "c.g");
            messageJson.put("b", Bsj);

            // The wire keys differ from the request field names: userId goes in "repeat" and
            // targetId in "bundle", and below pageIndex goes in "seq", sessionId in "combo_code"
            // and source in "bz_type".
            messageJson.put("id", gsr.giftId);
            messageJson.put("repeat", gsr.userId);
            messageJson.put("bundle", gsr.targetId);

            // Sends the stored alert switch (default 2) unchanged, then writes it back with a
            // stored 0 replaced by 2, so a 0 is sent once and later gifts send 2 until it is set
            // again.
            int b = PreferenceStore.getInstance().getInt("GIFT_CONSUME_ALERT_SWITCH", 2);
            messageJson.put("alert_switch", (b == 0) ? 0 : b);
            PreferenceStore.getInstance().putInt("GIFT_CONSUME_ALERT_SWITCH", (b == 0) ? 2 : b);


            JSONArray jsonArray = new JSONArray();
            // Uses the room's current heart colour, or the fixed RGB 109, 198, 232 when none is
            // set.
            HeartColor color = RoomManager.ins().heartColor;
            if (color != null) {
                jsonArray.put(color.R);
                jsonArray.put(color.G);
                jsonArray.put(color.B);
            } else {
                jsonArray.put(109);
                jsonArray.put(198);
                jsonArray.put(232);
            }
            messageJson.put("cl", jsonArray);

            messageJson.put("seq", gsr.pageIndex);
            messageJson.put("gt", gsr.liveType);
            messageJson.put("combo_code", gsr.sessionId);
            // Later puts to "buz_id" overwrite this one and the last wins: extraParam type 0 sets
            // 1200, then sendCount 1700 sets 1700 again, so sendCount 1700 with type 0 ends as
            // 1700 and sendCount 5 with type 0 ends as 1200.
            messageJson.put("buz_id", buz_id);
            messageJson.put("bz_type", gsr.source);

            if (gsr.extraParam != null) {
                if (gsr.extraParam.isHost) {

                } else {
                    // Unlike sendContinueGift, the link id and link_num + 1 are nested in a
                    // "params" object here, while "rcv" stays top-level.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("link_id", gsr.extraParam.link_id);
                    jsonObject.put("link_num", gsr.extraParam.link_num + 1);
                    messageJson.put("params", jsonObject);
                    messageJson.put("rcv", gsr.extraParam.rcv);
                }
                if (gsr.extraParam.type == 0) {
                    messageJson.put("buz_id", 1200);
                }
            }

            if (gsr.privilege != null) {
                String jsonString = privilegeToJson(gsr.privilege);
                if (!StringUtils.isEmpty((CharSequence) jsonString)) {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    messageJson.put("privilege_info", jsonObject);
                }
            }

            if (gsr.sendCount == 1700) {
                messageJson.put("buz_id", 1700);
            }

        } catch (JSONException e1) {
            ThrowableExtension.printStackTrace(e1);
        }

        RoomSocketSession.sendMessage(SocketOpcodes.GIFT, messageJson);
    }


    public static void sendGiftTrack(int giftId, JSONArray result, String liveid, int userId, int value, int formType,
                                     JSONArray an, int count) {
        // Sent only when BusinessConfigController's extraEnabled flag is on; otherwise the call
        // does nothing.
        if (BusinessConfigController.getInstance().extraEnabled) {
            JSONObject messageJson = new JSONObject();
            try {
                JSONObject Bsj = ViewHelper.buildEventParams("", "c.gt");
                messageJson.put("b", Bsj);
                messageJson.put("giftid", giftId);
                messageJson.put("resid", result);
                messageJson.put("liveid", liveid);
                // userId goes in "rcv" and value in "userid".
                messageJson.put("rcv", userId);
                messageJson.put("userid", value);
                messageJson.put("type", formType);
                messageJson.put("action", an);
                messageJson.put("send", count);
            } catch (JSONException e1) {
                ThrowableExtension.printStackTrace(e1);
            }
            RoomSocketSession.sendMessage(SocketOpcodes.GIFT_TRACK, messageJson);
        }
    }

    /**
     * 获取当前用户昵称
     */
    private static String getCurrentNick() {
        // Returns "" when no user model is available.
        String nickName = "";
        UserModel model = UserManager.getInstance().getUser();
        nickName = (model != null) ? model.nick : "";

        return nickName;
    }

    public static void shareRoom(String shareTarget, String actionName) {
        sendShare(shareTarget, actionName);
    }

    /**
     * 发送分享
     */
    public static void sendShare(String shareTarget, String actionName) {

        JSONObject messageJson = new JSONObject();

        try {

            JSONObject Bsj = ViewHelper.buildEventParams("", "c.sl");
            messageJson.put("b", Bsj);

            messageJson.put("type", actionName);
            // The text is the sender's nickname followed by the string resource R.string.gr.
            messageJson.put("c", getCurrentNick() + ResourceUtils.getString(R.string.gr));
            messageJson.put("pf", shareTarget);
            messageJson.put("action_share", true);

        } catch (JSONException e1) {
            ThrowableExtension.printStackTrace(e1);
        }
        RoomSocketSession.sendMessage(SocketOpcodes.SHARE, messageJson);
    }

}
