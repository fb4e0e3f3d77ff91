/*
 * Turns one room push message, a JSON object whose "tp" string names its kind, into a
 * PublicMessage with a numeric type code and the fields for that kind, or into null.
 * parsePublicMessage is the entry point: it walks one long if-else chain on tp and hands each
 * nested JSON shape to a helper below that maps it onto a model object. Several kinds (lmt with
 * lmts, cfg, end, end_live) change shared state in RoomManager or post events through EventBus or
 * EventCenter instead of building a message, and then return null. The three Gson-based helpers
 * share one static Gson instance that is created the first time any of them runs. The raw text
 * passed in as data goes unchanged into the constructor of each message built here.
 */
package com.quavatro.cyvozo.business.room.parser;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvozo.gift.barrage.BarragePushModel;
import com.cyvozo.gift.enterroom.EffectImage;
import com.cyvozo.gift.enterroom.effect.EnterRoomToken;
import com.cyvozo.gift.fullscreen.params.GiftConfigEvent;
import com.cyvozo.gift.giftpackage.GiftPackageConfig;
import com.cyvozo.gift.giftpackage.GiftPackageConfigInfo;
import com.cyvozo.gift.giftpackage.RoomGiftPackageModel;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.RoomGiftWallH5Banner;
import com.cyvozo.gift.giftwall.event.RoomGiftWallDataRefreshEvent;
import com.cyvozo.gift.giftwall.event.RoomGiftWallUpdate;
import com.cyvozo.gift.giftwall.top.expbar.ExpModel;
import com.cyvozo.gift.roomheart.model.resource.LikeResManager;
import com.cyvozo.gift.spine.model.SpineHintModel;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.commercial.room.toc.model.TocRedPacketModel;
import com.quavatro.cyvozo.business.commercial.room.toc.model.TocRedPacketModelList;
import com.quavatro.cyvozo.business.room.entity.FirstGiftMessage;
import com.quavatro.cyvozo.business.room.entity.FollowHintModel;
import com.quavatro.cyvozo.business.room.entity.GameDanmukuColor;
import com.quavatro.cyvozo.business.room.entity.GameMsgExtModel;
import com.quavatro.cyvozo.business.room.entity.GuardStarEntity;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.RoomChatShareModel;
import com.quavatro.cyvozo.business.room.entity.RoomFreqModel;
import com.quavatro.cyvozo.business.room.entity.RoomHintTipModel;
import com.quavatro.cyvozo.business.room.entity.RoomLiveNotice;
import com.quavatro.cyvozo.business.room.entity.RoomPubTipsMsg;
import com.quavatro.cyvozo.business.room.entity.RoomTipsDialogModel;
import com.quavatro.cyvozo.business.room.entity.RoomTipsModel;
import com.quavatro.cyvozo.business.room.entity.ServerGiftModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.state.RoomEmpty;
import com.quavatro.cyvozo.business.room.state.RoomName;
import com.quavatro.cyvozo.business.room.ui.bean.HeartColor;
import com.quavatro.cyvozo.business.user.privilege.UpdatePrivilegeInfo;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.Resource;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.event.BarrageConfigEvent;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so callers use the class only through its methods and the shared gson
 * cache.
 */
public class PublicMessageParser {
    private static final String TAG = PublicMessageParser.class.getSimpleName();
    /**
     * Stays null until parseUpdatePrivilegeInfo, parsePrivilegeModel or parseGiftWallGiftsJson
     * first needs it. After that, those three reuse the same instance instead of building a new
     * Gson per message.
     */
    private static Gson gson = null;

    /**
     * Returns null in these cases: a null object, an empty tp, a rcv equal to the current uid, a
     * tp that matches no branch, and the kinds that only change state. Otherwise it returns a new
     * PublicMessage whose type code tells the caller which of the optional fields were filled.
     */
    public static PublicMessage parsePublicMessage(String data, JSONObject messageArray) {
        PublicMessage pubMsg = null;
        if (messageArray == null) {
            return null;
        }
        // optInt yields 0 when rcv is missing or not numeric, so such messages are compared as if
        // they were addressed to uid 0.
        int rcv = messageArray.optInt("rcv");
        // messages addressed to the current user are skipped
        if (rcv != UserManager.getInstance().getUid()) {
            String tp = messageArray.optString("tp");
            if (StringUtils.isEmpty(tp)) {
                return null;
            }
            // A missing num reads as 0 through optInt, so the count becomes 0 rather than failing.
            if ("iu".equals(tp)) {
                int userCount = 0;
                pubMsg = new PublicMessage(data);
                pubMsg.type = 14;
                try {
                    userCount = messageArray.optInt("num");
                } catch (Exception e) {
                    userCount = RoomManager.ins().goldCount;
                }
                pubMsg.iu = userCount;
            } else if ("pp".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 10;
                pubMsg.content = messageArray.optString("c");
            } else if ("pub".equals(tp) || "pub_gc".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 1;
                pubMsg.fromUser = parseUser(messageArray.optJSONObject("from"));
                // Runs right after parsing the sender so that a level change for the signed-in
                // user is copied into RoomManager and UserManager before the message is shown.
                updateCurrentUserLevel(pubMsg.fromUser);
                pubMsg.content = messageArray.optString("c");
                pubMsg.toUserId = messageArray.optInt("to");
                // Here show_chat defaults to 1 when the key is absent, while the other int fields
                // default to 0.
                pubMsg.show_chat = messageArray.optInt("show_chat", 1);
                pubMsg.ec = messageArray.optString("ec");
                pubMsg.toUser = parseUser(messageArray.optJSONObject("g_to"));
                pubMsg.rcv = messageArray.optInt("rcv");
                pubMsg.fs = messageArray.optBoolean("fs");
                // Both helpers return null when their source key is absent. parsePrivilegeModel
                // gets the whole message and reads its privilege_info object itself.
                pubMsg.extModel = parseGameMsgExt(messageArray.optJSONObject("g_ext"));
                pubMsg.privilege_info = parsePrivilegeModel(messageArray);
                pubMsg.sub_tp = messageArray.optString("sub_tp");
                // The card effect is optional. When it is present, its show_card flag and its own
                // "c" text are kept apart from the chat content.
                JSONObject cardEffect = messageArray.optJSONObject("card_effect");
                if (cardEffect != null) {
                    SpineHintModel spineHint = new SpineHintModel();
                    spineHint.isShow = cardEffect.optInt("show_card");
                    spineHint.hintContent = cardEffect.optString("c");
                    pubMsg.mSpineHintModel = spineHint;
                }
                // For sub_tp "gpub", the gift is built from top-level keys (gift_id, res_id,
                // gift_name, seq) rather than from a nested gift object. Point is not read on this
                // path, so receivedGoldCount is left unchanged.
                if (pubMsg.sub_tp != null && !pubMsg.sub_tp.isEmpty() && pubMsg.sub_tp.equals("gpub")) {
                    ServerGiftModel gift2 = new ServerGiftModel();
                    gift2.id = messageArray.optInt("gift_id");
                    gift2.res_id = messageArray.optInt("res_id");
                    gift2.name = messageArray.optString("gift_name");
                    gift2.seq = messageArray.optInt("seq");
                    pubMsg.type = 8;
                    pubMsg.gift = gift2;
                } else {
                    // A nested gift object also turns the message into type 8. Its point is added
                    // to the room's running total: with receivedGoldCount 100 and a gift point of
                    // 50, the total becomes 150.
                    ServerGiftModel gift = parseGiftModel(messageArray.optJSONObject("gift"));
                    if (gift != null) {
                        pubMsg.type = 8;
                        pubMsg.gift = gift;
                        RoomManager.ins().receivedGoldCount += gift.point;
                        if (pubMsg.rcv == UserManager.getInstance().getUid()) {
                            return null;
                        }
                        pubMsg.content = messageArray.optString("c");
                    }
                }
            } else if ("bg".equals(tp)) {
                // The barrage style is optional, but a BarragePushModel is attached in every case.
                // Without a style object, its fields keep the model's defaults.
                pubMsg = new PublicMessage(data);
                pubMsg.type = 11;
                pubMsg.content = messageArray.optString("c");
                pubMsg.toUserId = messageArray.optInt("to");
                pubMsg.fromUser = parseUser(messageArray.optJSONObject("from"));
                pubMsg.fs = messageArray.optBoolean("fs");
                pubMsg.liangUrl = messageArray.optString("icon");
                BarragePushModel barragePushInfo = new BarragePushModel();
                JSONObject jSONObject = messageArray.optJSONObject("style");
                if (jSONObject != null) {
                    barragePushInfo.bg_head_color = jSONObject.optString("bg_head_color");
                    barragePushInfo.bg_body_color = jSONObject.optString("bg_body_color");
                    barragePushInfo.bg_tail_color = jSONObject.optString("bg_tail_color");
                    barragePushInfo.bg_border_color = jSONObject.optString("bg_border_color");
                    barragePushInfo.show_rank_icon = jSONObject.optInt("show_rank_icon");
                    barragePushInfo.style_template = jSONObject.optInt("style_template");
                }
                pubMsg.mBarragePushModel = barragePushInfo;
            } else if ("jr".equals(tp)) {
                // The entry text is read from "ct" and the sender from "u", unlike pub, which uses
                // "c" and "from". Both lists are null when res_list or labels is absent.
                pubMsg = new PublicMessage(data);
                pubMsg.type = 13;
                pubMsg.eid = messageArray.optInt("eid");
                pubMsg.content = messageArray.optString("ct");
                pubMsg.fromUser = parseUser(messageArray.optJSONObject("u"));
                pubMsg.fs = messageArray.optBoolean("fs");
                pubMsg.enterRoomResModels = parseEnterRoomModels(messageArray.optJSONArray("res_list"));
                pubMsg.commonResId = messageArray.optInt("common_res_id");
                pubMsg.animationResId = messageArray.optInt("animation_res_id");
                pubMsg.ct_animation_type = messageArray.optInt("ct_animation_type");
                pubMsg.labelEntityArrayList = parseEnterRoomLabels(messageArray.optJSONArray("labels"));
            } else if ("ff".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 15;
                // parseFollowHint reads c, tm and sty straight from the top-level message, not
                // from a nested object.
                pubMsg.followHintModel = parseFollowHint(messageArray);
                pubMsg.fs = messageArray.optBoolean("fs");
            } else if ("like".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 2;
                pubMsg.fromUser = parseUser(messageArray.optJSONObject("from"));
                pubMsg.heartColor = parseHeartColor(messageArray.optJSONArray("cl"));
                pubMsg.like_id = messageArray.optInt("id");
                pubMsg.sys = messageArray.optInt("sys");
                pubMsg.fs = messageArray.optBoolean("fs");
                // The like resource list is handed to LikeResManager only when it is non-null and
                // non-empty, so a missing "like" array preloads nothing.
                ArrayList<Resource> resources = parseResources(messageArray.optJSONArray("like"));
                if (!CollectionUtils.isEmpty(resources)) {
                    LikeResManager.getInstance().loadDiffLikeResource(resources);
                }
            } else if ("sys".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 3;
                pubMsg.content = messageArray.optString("c");
            } else if ("manager".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 58;
                pubMsg.content = messageArray.optString("c");
            } else if ("usernu".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 4;
                pubMsg.num = messageArray.optInt("n");
            } else if ("lmt".equals(tp) && messageArray.optJSONArray("lmts") == null) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 5;
                pubMsg.num = messageArray.optInt("n");
            } else if ("lmt".equals(tp)) {
                // This form produces no message; it only updates rate limits in RoomManager. For
                // example, [{"tp":"cht","lmt":3},{"tp":"lk","lmt":10}] sets chatFreq to 3 and
                // likeFreq to 10. Entries with any other tp are ignored.
                JSONArray array = messageArray.optJSONArray("lmts");
                if (array != null && array.length() > 0) {
                    ArrayList<RoomFreqModel> freqs = new ArrayList<>();
                    JSONObject obj = null;
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            obj = array.getJSONObject(i);
                        } catch (JSONException e2) {
                            ThrowableExtension.printStackTrace(e2);
                        }
                        if (obj != null) {
                            RoomFreqModel model = new RoomFreqModel();
                            model.tp = obj.optString("tp");
                            model.lmt = obj.optInt("lmt");
                            freqs.add(model);
                        }
                    }
                    // Entries are applied in array order, so a later entry with the same tp
                    // overwrites an earlier one.
                    for (RoomFreqModel item : freqs) {
                        if ("cht".equals(item.tp)) {
                            RoomManager.ins().chatFreq = item.lmt;
                        } else if ("lk".equals(item.tp)) {
                            RoomManager.ins().likeFreq = item.lmt;
                        }
                    }
                }
            } else if ("cfg".equals(tp)) {
                // Like the lmts form, cfg only updates RoomManager or posts an event, so pubMsg
                // stays null.
                JSONArray array1 = messageArray.optJSONArray("cfg");
                if (array1 != null) {
                    // each entry configures one room feature, chosen by the suffix of its tp
                    for (int i2 = 0; i2 < array1.length(); i2++) {
                        JSONObject item1 = null;
                        try {
                            item1 = array1.getJSONObject(i2);
                        } catch (JSONException e22) {
                            ThrowableExtension.printStackTrace(e22);
                            continue;
                        }
                        String cCfg = item1.optString("tp");
                        // Matching is by suffix and the tests run in this order, so "room_gift"
                        // takes the gift branch and a tp ending in none of the four suffixes is
                        // ignored.
                        if (cCfg.endsWith("chat")) {
                            RoomManager.ins().isPauseChat = item1.optBoolean("forbid");
                            RoomManager.ins().chatFreq = item1.optInt("freq");
                        } else if (cCfg.endsWith("like")) {
                            boolean forbid = item1.optBoolean("forbid");
                            RoomManager.ins().isForbidLike = forbid;
                        } else if (cCfg.endsWith("gift")) {
                            RoomManager.ins().isForbidGift = item1.optBoolean("forbid");
                            RoomManager.ins().giftFreq = item1.optInt("freq");
                            // The list is cleared before it is refilled, so after a gift entry it
                            // holds only the effect ids from this config. Entries that are not
                            // integers are skipped by the continue below.
                            RoomManager.ins().banGiftEffectList.clear();
                            JSONArray effectArray = item1.optJSONArray("effect");
                            if (effectArray != null) {
                                for (int ii = 0; ii < effectArray.length(); ii++) {
                                    int effectType;
                                    try {
                                        effectType = effectArray.getInt(ii);
                                    } catch (JSONException e222) {
                                        ThrowableExtension.printStackTrace(e222);
                                        continue;
                                    }
                                    RoomManager.ins().banGiftEffectList.add(Integer.valueOf(effectType));
                                }
                            }
                        } else if (cCfg.endsWith("barrage")) {
                            RoomManager.ins().isForbidBarrage = item1.optBoolean("forbid");
                            int barragePrice = item1.optInt("price");
                            int left_free_num = item1.optInt("left_free_num");
                            String tip_content = item1.optString("tip_content");
                            // Price, free count and tip text are not stored here; they reach
                            // listeners only through this BarrageConfigEvent.
                            EventBus.getDefault().post(new BarrageConfigEvent(barragePrice, left_free_num, tip_content));
                        }
                    }
                }
            } else if ("end".equals(tp)) {
                // Ending the room posts event code 3027 carrying the "c" text and then a RoomEmpty
                // event. No message is returned for it.
                EventCenter.getInstance().post(3027, 0, 0, messageArray.optString("c"));
                EventBus.getDefault().post(new RoomEmpty());
            } else if ("ec".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 12;
                pubMsg.uid = messageArray.optInt("uid");
            } else if ("fg".equals(tp)) {
                // FirstGiftMessage is built here and returned under the PublicMessage type, with
                // its extra pic field filled.
                FirstGiftMessage firstGiftMessage = new FirstGiftMessage(data);
                firstGiftMessage.type = 16;
                firstGiftMessage.content = messageArray.optString("c");
                firstGiftMessage.pic = messageArray.optString("pic");
                firstGiftMessage.fs = messageArray.optBoolean("fs");
                pubMsg = firstGiftMessage;
            } else if ("ls".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 18;
                pubMsg.fromUser = parseUser(messageArray.optJSONObject("u"));
                pubMsg.slt = messageArray.optInt("slt");
                pubMsg.adr = messageArray.optString("adr");
                JSONArray jsonArray = messageArray.optJSONArray("blk");
                // A missing blk array gives length 0, so pubMsg.blk is an empty array, never null,
                // on this path.
                int length = jsonArray != null ? jsonArray.length() : 0;
                pubMsg.blk = new String[length];
                for (int j = 0; j < length; j++) {
                    pubMsg.blk[j] = jsonArray.optString(j);
                }
            } else if ("ba".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 17;
                pubMsg.title = messageArray.optString("t");
                pubMsg.content = messageArray.optString("c");
            } else if ("ann".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 34;
                // parseLiveNotice reads act, dt, the lists and live from the top-level message.
                pubMsg.roomLiveNotice = parseLiveNotice(messageArray);
            } else if ("tj".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.fromUser = parseUser(messageArray.optJSONObject("from"));
                pubMsg.type = 19;
                pubMsg.content = messageArray.optString("c");
                pubMsg.fs = messageArray.optBoolean("fs");
            } else if ("color".equals(tp)) {
                pubMsg = new PublicMessage(data);
                JSONObject oUser = messageArray.optJSONObject("from");
                pubMsg.type = 25;
                pubMsg.fromUser = parseUser(oUser);
                // The tip styling (bg_color, icon, display_nick) is read from the same top-level
                // object as the sender and text.
                pubMsg.roomPubTipsMsg = parseRoomPubTips(messageArray);
                pubMsg.content = messageArray.optString("c");
            } else if ("pop".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 20;
                pubMsg.roomTipsModel = parseRoomTips(messageArray);
            } else if ("toast".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 21;
                pubMsg.content = messageArray.optString("c");
            } else if ("star_gift".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 28;
                pubMsg.content = messageArray.optString("msg");
                pubMsg.giftId = messageArray.optInt("gift_id");
                pubMsg.giftCount = messageArray.optInt("gift_count");
            } else if ("gulu".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 53;
                pubMsg.roomGiftWallUpdate = new RoomGiftWallUpdate();
                // The update's tp mirrors the message type, 53 here and 54 for "gfu". In this
                // branch the gifts are mapped key by key rather than through Gson.
                pubMsg.roomGiftWallUpdate.tp = 53;
                pubMsg.roomGiftWallUpdate.uid = messageArray.optInt("uid");
                pubMsg.roomGiftWallUpdate.gifts = parseGiftWallGifts(messageArray);
            } else if ("gpgw".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 55;
                pubMsg.roomGiftWallDataRefresh = new RoomGiftWallDataRefreshEvent();
            } else if ("gwh5".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 56;
                pubMsg.roomGiftWallH5Banner = new RoomGiftWallH5Banner();
                pubMsg.roomGiftWallH5Banner.h5_url = messageArray.optString("h5_url");
            } else if ("exp_up".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 60;
                // The whole message object is serialized back to text and deserialized into
                // ExpModel by JsonUtils.
                pubMsg.expModel = JsonUtils.fromJson(messageArray.toString(), ExpModel.class);
            } else if ("gfu".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 54;
                pubMsg.roomGiftWallUpdate = new RoomGiftWallUpdate();
                pubMsg.roomGiftWallUpdate.tp = 54;
                pubMsg.roomGiftWallUpdate.gifts = parseGiftWallGiftsJson(messageArray);
            } else if ("rhint".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 61;
                pubMsg.roomHintTipModel = parseHintTip(messageArray);
            } else if ("prop".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 22;
                pubMsg.roomGiftPackageModel = new RoomGiftPackageModel();
                // The count is kept as the raw "c" string. ext_conf is built from top-level keys
                // of the same message.
                pubMsg.roomGiftPackageModel.count = messageArray.optString("c");
                pubMsg.roomGiftPackageModel.package_id = messageArray.optInt("p_id");
                pubMsg.roomGiftPackageModel.ext_conf = parseGiftPackageConfig(messageArray);
            } else if ("edur".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 46;
                // priority, spine and face come from the top-level message.
                pubMsg.mGiftPlayLagModel = parseFullScreenConfig(messageArray);
            } else if ("cv".equals(tp)) {
                pubMsg = new PublicMessage(data);
                JSONObject from = messageArray.optJSONObject("from");
                pubMsg.type = 33;
                pubMsg.fromUser = parseUser(from);
                pubMsg.content = messageArray.optString("c");
                RoomChatShareModel roomChatShareModel = new RoomChatShareModel();
                roomChatShareModel.replace = messageArray.optBoolean("replace");
                JSONObject jSONObject2 = messageArray.optJSONObject("sview");
                if (jSONObject2 != null) {
                    roomChatShareModel.btnContent = jSONObject2.optString("body");
                    JSONObject click = jSONObject2.optJSONObject("click");
                    if (click != null) {
                        roomChatShareModel.setClickShare(click.optString("t"));
                    }
                }
                // setClickShare decides clickShare from the click "t" value. When that leaves
                // clickShare false, replace is forced off and the content switches to the "bc"
                // text, so replaceUser is parsed only for a clickable share that asks to replace.
                if (!roomChatShareModel.clickShare) {
                    roomChatShareModel.replace = false;
                    pubMsg.content = messageArray.optString("bc");
                }
                if (roomChatShareModel.replace) {
                    JSONObject to = messageArray.optJSONObject("to");
                    roomChatShareModel.replaceUser = parseUser(to);
                }
                pubMsg.roomChatShareModel = roomChatShareModel;
                pubMsg.msgFrom = messageArray.optString("msg_from");
                pubMsg.mMsgFromShareCount = messageArray.optInt("count");
            } else if ("clu".equals(tp)) {
                // clu, lsr, lst and lcd share one shape (channelid plus "c") and differ only in
                // type code; lcd also reads used_for.
                pubMsg = new PublicMessage(data);
                pubMsg.type = 40;
                pubMsg.channelId = messageArray.optInt("channelid");
                pubMsg.content = messageArray.optString("c");
            } else if ("lsr".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 44;
                pubMsg.channelId = messageArray.optInt("channelid");
                pubMsg.content = messageArray.optString("c");
            } else if ("lst".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 45;
                pubMsg.channelId = messageArray.optInt("channelid");
                pubMsg.content = messageArray.optString("c");
            } else if ("lcd".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 41;
                pubMsg.channelId = messageArray.optInt("channelid");
                pubMsg.used_for = messageArray.optInt("used_for");
                pubMsg.content = messageArray.optString("c");
            } else if ("c.guard".equals(tp)) {
                pubMsg = new PublicMessage(data);
                pubMsg.type = 50;
                // parseGuardStar receives the nested guard_star object and copies its fields
                // through setters.
                pubMsg.guardStarEntity = parseGuardStar(messageArray.optJSONObject("guard_star"));
            } else {
                // Any tp not matched above lands here. "end_live" only posts a RoomName event with
                // the "c" text and returns null. The two checks below are the only ones in this
                // block that build a message, and every other tp returns null.
                if ("end_live".equals(tp)) {
                    EventBus.getDefault().post(new RoomName(messageArray.optString("c")));
                }
                if ("c.privi".equals(tp)) {
                    pubMsg = new PublicMessage(data);
                    pubMsg.type = 51;
                    // The whole message is passed in, and only its "msg" string is parsed.
                    pubMsg.updatePrivilegeInfo = parseUpdatePrivilegeInfo(messageArray);
                } else if ("c.binfo".equals(tp)) {
                    pubMsg = new PublicMessage(data);
                    pubMsg.type = 49;
                    pubMsg.mTocRedPacketModelList = parseRedPacketList(messageArray);
                }
            }
        }
        return pubMsg;
    }

    /**
     * Acts only when the sender is the signed-in user and the level differs. The new level is
     * written both to RoomManager's current user and, if present, to UserManager's user, so both
     * copies stay in step.
     */
    private static void updateCurrentUserLevel(UserModel newCreated) {
        if (newCreated != null && RoomManager.ins().currentUser != null && newCreated.id == RoomManager.ins().currentUser.id && RoomManager.ins().currentUser.level != newCreated.level) {
            RoomManager.ins().currentUser.level = newCreated.level;
            UserModel updateUser = UserManager.getInstance().getUser();
            if (updateUser != null) {
                updateUser.level = newCreated.level;
            }
        }
    }

    /**
     * Returns null for a null object. Otherwise each missing key falls back to the
     * optInt/optString default (0 or an empty string). heartColor is null when "cl" is absent.
     */
    public static ServerGiftModel parseGiftModel(JSONObject gift) {
        if (gift == null) {
            return null;
        }
        ServerGiftModel model = new ServerGiftModel();
        model.id = gift.optInt("id");
        model.res_id = gift.optInt("res_id");
        model.name = gift.optString("name");
        model.point = gift.optInt("point");
        model.gold = gift.optInt("gold");
        model.repeat = gift.optInt("repeat");
        model.seq = gift.optInt("seq");
        model.heartColor = parseHeartColor(gift.optJSONArray("cl"));
        // Writes into model.sub_res, which relies on ServerGiftModel providing a non-null sub_res
        // object.
        model.sub_res.bundle = gift.optInt("bundle");
        model.sub_res.channel = gift.optInt("channel");
        model.sub_res.bundle_effect_id = gift.optInt("bundle_effect_id");
        model.gesture_switch = gift.optInt("gesture_switch");
        model.gesture_resource = gift.optInt("gesture_resource");
        model.no_clr_sc = gift.optInt("no_clr_sc");
        model.type = gift.optInt("type");
        return model;
    }

    /**
     * Maps the short wire keys onto UserModel. Missing keys become 0 or an empty string, and a
     * null object gives a null user.
     */
    public static UserModel parseUser(JSONObject from) {
        if (from == null) {
            return null;
        }
        UserModel userModel = new UserModel();
        userModel.id = from.optInt("id");
        userModel.rank_veri = from.optInt("rvf");
        userModel.nick = from.optString("nic");
        userModel.gender = from.optInt("gd");
        userModel.location = from.optString("lc");
        userModel.veri_info = from.optString("rvfr");
        userModel.description = from.optString("dsc");
        userModel.portrait = from.optString("ptr");
        userModel.level = from.optInt("lvl");
        userModel.hang_pic = from.optString("hang_pic");
        // "ptr" is copied into both portrait and ptr.
        userModel.ptr = from.optString("ptr");
        return userModel;
    }

    /**
     * Reads the first three entries as R, G and B through toString and parseInt, so both numbers
     * and numeric strings work: [255,"128",0] gives 255, 128, 0. A short array or a non-integer
     * entry such as 255.0 stops the parse. The channels set before the failure keep their values,
     * the rest keep HeartColor's defaults, and a non-null color is still returned.
     */
    public static HeartColor parseHeartColor(JSONArray array) {
        if (array == null) {
            return null;
        }
        HeartColor color = new HeartColor();
        try {
            color.R = Integer.parseInt(array.get(0).toString());
            color.G = Integer.parseInt(array.get(1).toString());
            color.B = Integer.parseInt(array.get(2).toString());
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (JSONException e2) {
            ThrowableExtension.printStackTrace(e2);
        }
        return color;
    }

    /**
     * Works the same way as parseHeartColor with a fourth entry read as A. A three-entry array
     * fails at index 3 after R, G and B are set.
     */
    public static GameDanmukuColor parseDanmukuColor(JSONArray array) {
        if (array == null) {
            return null;
        }
        GameDanmukuColor color = new GameDanmukuColor();
        try {
            color.R = Integer.parseInt(array.get(0).toString());
            color.G = Integer.parseInt(array.get(1).toString());
            color.B = Integer.parseInt(array.get(2).toString());
            color.A = Integer.parseInt(array.get(3).toString());
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (JSONException e2) {
            ThrowableExtension.printStackTrace(e2);
        }
        return color;
    }

    /**
     * Returns null without a g_ext object. gcl is null when the object has no gcl array.
     */
    public static GameMsgExtModel parseGameMsgExt(JSONObject game) {
        if (game == null) {
            return null;
        }
        GameMsgExtModel model = new GameMsgExtModel();
        model.gcl = parseDanmukuColor(game.optJSONArray("gcl"));
        model.gm = game.optInt("gm");
        model.gnick = game.optString("gnick");
        return model;
    }

    /**
     * The "msg" value is itself JSON text that Gson parses. When msg is missing, optString gives
     * an empty string and Gson returns null for empty input.
     */
    public static UpdatePrivilegeInfo parseUpdatePrivilegeInfo(JSONObject updatePrivilegeInfo) {
        if (updatePrivilegeInfo == null) {
            return null;
        }
        String privilege = updatePrivilegeInfo.optString("msg");
        if (gson == null) {
            gson = new Gson();
        }
        return gson.fromJson(privilege, UpdatePrivilegeInfo.class);
    }

    /**
     * Returns null for a null message or one without a privilege_info object. Otherwise that
     * object is serialized back to text and parsed with the shared Gson.
     */
    public static PrivilegeModel parsePrivilegeModel(JSONObject json) {
        if (json == null) {
            return null;
        }
        PrivilegeModel model = null;
        JSONObject privilegeObj = json.optJSONObject("privilege_info");
        if (privilegeObj != null) {
            if (gson == null) {
                gson = new Gson();
            }
            model = gson.fromJson(privilegeObj.toString(), PrivilegeModel.class);
        }
        return model;
    }

    /**
     * A null array gives null, while an empty one gives an empty list. Entries that are not JSON
     * objects make getJSONObject throw and are skipped.
     */
    public static ArrayList<Resource> parseResources(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<Resource> resources = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject tempJSONObject = array.getJSONObject(i);
                if (tempJSONObject != null) {
                    Resource resource = new Resource();
                    resource.id = tempJSONObject.optInt("id");
                    resource.icon = tempJSONObject.optString("icon");
                    resources.add(resource);
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return resources;
    }

    public static FollowHintModel parseFollowHint(JSONObject json) {
        if (json == null) {
            return null;
        }
        FollowHintModel model = new FollowHintModel();
        model.tip = json.optString("c");
        model.delayTime = json.optInt("tm");
        model.type = json.optInt("sty");
        return model;
    }

    /**
     * The tips model is always returned for a non-null object. The dialog part is attached only
     * when "c" is an object.
     */
    public static RoomTipsModel parseRoomTips(JSONObject json) {
        if (json == null) {
            return null;
        }
        RoomTipsModel model = new RoomTipsModel();
        model.setDelay(json.optInt("delay"));
        model.setClick_mod(json.optInt("click_mod"));
        model.setId(json.optString("id"));
        JSONObject c = json.optJSONObject("c");
        if (c != null) {
            RoomTipsDialogModel dialogModel = new RoomTipsDialogModel();
            dialogModel.setTitle(c.optString("title"));
            dialogModel.setLink(c.optString("link"));
            dialogModel.setImage(c.optString("image"));
            // Non-numeric hot_area entries become 0 through optInt. When hot_area is absent, the
            // list is set but empty.
            JSONArray hots = c.optJSONArray("hot_area");
            List<Integer> list = new ArrayList<>();
            if (hots != null) {
                int count = hots.length();
                for (int j = 0; j < count; j++) {
                    list.add(Integer.valueOf(hots.optInt(j)));
                }
            }
            dialogModel.setHotArea(list);
            dialogModel.setBkWidth(c.optInt("bk_width"));
            dialogModel.setBkHeight(c.optInt("bk_height"));
            dialogModel.setBaseWidth(c.optInt("base_width"));
            dialogModel.setBaseHeight(c.optInt("base_height"));
            model.setRoomTipsDialogModel(dialogModel);
        }
        return model;
    }

    /**
     * Reads bg_color, icon and display_nick from the message; missing values fall back to an empty
     * string or false.
     */
    private static RoomPubTipsMsg parseRoomPubTips(JSONObject json) {
        if (json == null) {
            return null;
        }
        RoomPubTipsMsg roomPubTipsMsg = new RoomPubTipsMsg();
        roomPubTipsMsg.setBgColor(json.optString("bg_color"));
        roomPubTipsMsg.setIcon(json.optString("icon"));
        roomPubTipsMsg.setDisplayNick(json.optBoolean("display_nick"));
        return roomPubTipsMsg;
    }

    /**
     * show_id goes on the outer config and everything else goes on the nested info.
     */
    private static GiftPackageConfig parseGiftPackageConfig(JSONObject json) {
        if (json == null) {
            return null;
        }
        GiftPackageConfig configModel = new GiftPackageConfig();
        configModel.show_id = json.optInt("show_id");
        GiftPackageConfigInfo info = new GiftPackageConfigInfo();
        info.gif = json.optString("gif");
        info.img = json.optString("img");
        info.href = json.optString("href");
        info.href_title = json.optString("href_title");
        // The two times are read as long, so values above the int range are kept.
        info.server_time = json.optLong("server_time");
        info.end_time = json.optLong("end_time");
        info.bk_width = json.optInt("bk_width");
        info.bk_height = json.optInt("bk_height");
        info.base_width = json.optInt("base_width");
        info.base_height = json.optInt("base_height");
        configModel.conf = info;
        return configModel;
    }

    /**
     * Builds the notice from top-level keys. The black list, white list and colour list are always
     * set, empty when their arrays are absent.
     */
    private static RoomLiveNotice parseLiveNotice(JSONObject json) {
        if (json == null) {
            return null;
        }
        RoomLiveNotice roomLiveNotice = new RoomLiveNotice();
        roomLiveNotice.actionType = json.optInt("act");
        roomLiveNotice.stayTime = json.optInt("dt");
        roomLiveNotice.href = json.optString("href");
        roomLiveNotice.bgColor = json.optString("bk_cl");
        roomLiveNotice.type = json.optInt("type");
        JSONArray contentAndColor = json.optJSONArray("c_arr");
        JSONArray blackList = json.optJSONArray("puid_blk");
        ArrayList<Integer> blackArray = new ArrayList<>();
        if (blackList != null) {
            int count = blackList.length();
            for (int i = 0; i < count; i++) {
                int blackId = blackList.optInt(i);
                // optInt returns 0 for missing or non-numeric entries, so together with real zeros
                // they are left out of the black list.
                if (blackId != 0) {
                    blackArray.add(Integer.valueOf(blackId));
                }
            }
        }
        roomLiveNotice.blackList = blackArray;
        JSONArray whiteList = json.optJSONArray("wl");
        ArrayList<String> whiteArray = new ArrayList<>();
        if (whiteList != null) {
            int count2 = whiteList.length();
            for (int j = 0; j < count2; j++) {
                String whiteItem = whiteList.optString(j);
                if (whiteItem != null) {
                    whiteArray.add(whiteItem);
                }
            }
        }
        roomLiveNotice.whiteList = whiteArray;
        ArrayList<RoomLiveNotice.ConColor> contentColors = new ArrayList<>();
        if (contentAndColor != null) {
            int count3 = contentAndColor.length();
            for (int n = 0; n < count3; n++) {
                JSONObject jSONObject = contentAndColor.optJSONObject(n);
                if (jSONObject != null) {
                    RoomLiveNotice.ConColor conColor = new RoomLiveNotice.ConColor();
                    conColor.c = jSONObject.optString("c");
                    conColor.cl = jSONObject.optString("cl");
                    contentColors.add(conColor);
                }
            }
        }
        roomLiveNotice.contentAndColor = contentColors;
        // live stays unset when the message has no live object. Otherwise JsonUtils maps the whole
        // object onto LiveModel.
        JSONObject liveJson = json.optJSONObject("live");
        if (liveJson != null) {
            roomLiveNotice.live = JsonUtils.fromJson(liveJson.toString(), LiveModel.class);
        }
        return roomLiveNotice;
    }

    /**
     * Called only with the non-null message object. It returns an empty list when gifts is missing
     * and skips entries that are not objects.
     */
    private static ArrayList<GiftModel> parseGiftWallGifts(JSONObject json) {
        JSONArray array = json.optJSONArray("gifts");
        ArrayList<GiftModel> list = new ArrayList<>();
        if (array != null) {
            int count = array.length();
            for (int i = 0; i < count; i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    GiftModel item = new GiftModel();
                    item.id = obj.optInt("id");
                    item.dyna = obj.optInt("dyna");
                    JSONObject totalLevelObj = obj.optJSONObject("level_info");
                    if (totalLevelObj != null) {
                        // Writes into item.level_info, which relies on GiftModel providing that
                        // object. Without a level_info entry, the level keeps its default.
                        item.level_info.level = totalLevelObj.optInt("gift_level");
                    }
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Unlike parseGiftWallGifts, this maps every GiftModel field Gson can match, not just id, dyna
     * and level.
     */
    private static ArrayList<GiftModel> parseGiftWallGiftsJson(JSONObject json) {
        // optString on an array value returns its JSON text, which Gson then parses. A missing key
        // gives an empty string, for which Gson returns null.
        String array = json.optString("gifts");
        Logger.log("gifts=%s", new Object[]{array});
        if (gson == null) {
            gson = new Gson();
        }
        // The TypeToken tells Gson the element type. The cast to ArrayList holds because Gson
        // builds an ArrayList for a List type by default.
        return (ArrayList) gson.fromJson(array, new TypeToken<List<GiftModel>>() {
        }.getType());
    }

    /**
     * Copies uid, link, portrait, guard_pic and count through the entity's setters, with the usual
     * 0 or empty-string defaults.
     */
    private static GuardStarEntity parseGuardStar(JSONObject json) {
        GuardStarEntity guardStarEntity = new GuardStarEntity();
        guardStarEntity.setUid(json.optInt("uid"));
        guardStarEntity.setLink(json.optString("link"));
        guardStarEntity.setPortrait(json.optString("portrait"));
        guardStarEntity.setGuard_pic(json.optString("guard_pic"));
        guardStarEntity.setCount(json.optInt("count"));
        return guardStarEntity;
    }

    /**
     * A null array gives null. Each object entry becomes one EffectImage built from res_id,
     * src_type and left_cover_icon_id, and entries that are not objects are skipped.
     */
    private static ArrayList<EffectImage> parseEnterRoomModels(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<EffectImage> list = new ArrayList<>();
        int count = array.length();
        for (int i = 0; i < count; i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                list.add(new EffectImage(obj.optInt("res_id"), obj.optInt("src_type"), obj.optInt("left_cover_icon_id")));
            }
        }
        return list;
    }

    /**
     * Keeps only each label's name; entries that are not objects are skipped and a null array
     * gives null.
     */
    private static ArrayList<EnterRoomToken> parseEnterRoomLabels(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<EnterRoomToken> list = new ArrayList<>();
        int count = array.length();
        for (int i = 0; i < count; i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                list.add(new EnterRoomToken(obj.optString("name")));
            }
        }
        return list;
    }

    /**
     * Reads only priority, spine and face. A message without them yields a config whose fields are
     * all 0.
     */
    private static GiftConfigEvent parseFullScreenConfig(JSONObject json) {
        if (json == null) {
            return null;
        }
        GiftConfigEvent giftConfigEvent = new GiftConfigEvent();
        giftConfigEvent.priority = json.optInt("priority");
        giftConfigEvent.spine = json.optInt("spine");
        giftConfigEvent.face = json.optInt("face");
        return giftConfigEvent;
    }

    /**
     * Copies position, text, colours and show_time for a room hint. The key spelled
     * backgroud_color is read as it stands.
     */
    private static RoomHintTipModel parseHintTip(JSONObject json) {
        if (json == null) {
            return null;
        }
        RoomHintTipModel model = new RoomHintTipModel();
        model.pos = json.optString("pos");
        model.c = json.optString("c");
        model.backgroud_color = json.optString("backgroud_color");
        model.word_color = json.optString("word_color");
        model.show_time = json.optInt("show_time");
        return model;
    }

    /**
     * For a non-null object, this always returns a list holder, empty when bonus_list is missing
     * or empty. Entries that are not objects are skipped and the rest keep array order.
     */
    private static TocRedPacketModelList parseRedPacketList(JSONObject object) {
        if (object == null) {
            return null;
        }
        ArrayList<TocRedPacketModel> list = new ArrayList<>();
        JSONArray array = object.optJSONArray("bonus_list");
        if (!(array == null || array.length() == 0)) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jSONObject = array.optJSONObject(i);
                if (jSONObject != null) {
                    TocRedPacketModel model = new TocRedPacketModel();
                    model.bonus_id = jSONObject.optString("bonus_id");
                    model.live_id = jSONObject.optString("live_id");
                    model.grab_url = jSONObject.optString("grab_url");
                    model.show_url = jSONObject.optString("show_url");
                    model.bonus_icon = jSONObject.optString("bonus_icon");
                    // s_t, e_t and n_t are read as ints, unlike the long times in
                    // parseGiftPackageConfig.
                    model.s_t = jSONObject.optInt("s_t");
                    model.e_t = jSONObject.optInt("e_t");
                    model.n_t = jSONObject.optInt("n_t");
                    list.add(model);
                }
            }
        }
        TocRedPacketModelList bigRedPacketModel = new TocRedPacketModelList();
        bigRedPacketModel.bonus_list = list;
        return bigRedPacketModel;
    }
}
