/*
 * Filters room socket messages down to the PK batch type and turns each PK message inside it into
 * a typed listener call. onMessage accepts only a non-empty type with a non-null body and hands
 * "s.pb" messages to dispatchPkMessages. The dispatcher walks the "ms" array, skips known non-PK
 * types, and parses each recognised type into its entity before calling the listener. Every type
 * comparison ignores case.
 */
package com.quavatro.cyvozo.business.room.roompk;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.business.room.roompk.entity.PKEndEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultCountdownEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKReward;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PushAddrChangeEntity;
import com.quavatro.cyvozo.business.room.roompk.listener.PkEventListener;
import com.quavatro.cyvozo.business.room.socket.RoomEventObserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns room socket PK messages into PkEventListener calls. With no listener set, messages are
 * dropped without being parsed.
 */
public class PkMessageHandler extends RoomEventObserver {
    private PkEventListener listener;

    public void setListener(PkEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMessage(String tp, JSONObject jsonObject) {
        if (!StringUtils.isEmpty(tp) && jsonObject != null) {
            JSONObject b = jsonObject.optJSONObject("b");
            if (b != null) {
                b.optInt("err", -1);
                b.optString("c", null);
            }
            // Only "s.pb" reaches the dispatcher, and it receives the whole message object, not
            // its "b" part.
            if ("s.pb".equalsIgnoreCase(tp)) {
                dispatchPkMessages(jsonObject);
            }
        }
    }

    private void dispatchPkMessages(JSONObject b) {
        JSONArray messages = b.optJSONArray("ms");
        // A missing or empty "ms" array produces no calls.
        if (messages != null && messages.length() > 0) {
            int mLen = messages.length();
            for (int i = 0; i < mLen; i++) {
                JSONObject msg = messages.optJSONObject(i);
                // Null entries and entries without a type are skipped one at a time, so one bad
                // entry does not stop the rest.
                if (msg != null) {
                    String msgTp = msg.optString("tp");
                    // nft, opi, piua and pkmf are dropped here before any further matching.
                    if (!StringUtils.isEmpty(msgTp) && !"nft".equalsIgnoreCase(msgTp) && !"opi".equalsIgnoreCase(msgTp) && !"piua".equalsIgnoreCase(msgTp) && !"pkmf".equalsIgnoreCase(msgTp)) {
                        if ("pkst".equalsIgnoreCase(msgTp)) {
                            if (this.listener != null) {
                                // pkst parses the whole message entry as the start entity.
                                PKStartEntity sentity = JsonUtils.fromJson(msg.toString(), PKStartEntity.class);
                                this.listener.onPkStart(sentity);
                            }
                        } else if ("pki".equalsIgnoreCase(msgTp)) {
                            if (this.listener != null) {
                                // pki reads the "income" field as a JSON list string and parses it
                                // into rewards.
                                List<PKReward> rewards = JsonUtils.fromJsonList(msg.optString("income"), PKReward.class);
                                this.listener.onRewards(rewards);
                            }
                        } else if ("pkt".equalsIgnoreCase(msgTp)) {
                            if (this.listener != null) {
                                String myContent = msg.optString("c");
                                // pkt forwards the "c" content together with the entry's own type
                                // string, which is "pkt" in whatever case it arrived.
                                this.listener.onMessagePair(myContent, msg.optString("tp"));
                            }
                        } else if ("pked".equalsIgnoreCase(msgTp)) {
                            if (this.listener != null) {
                                PKEndEntity endEntity = JsonUtils.fromJson(msg.toString(), PKEndEntity.class);
                                this.listener.onPkEnd(endEntity);
                            }
                        } else if ("vpss".equalsIgnoreCase(msgTp)) {
                            if (this.listener != null) {
                                PushAddrChangeEntity pushEntity = JsonUtils.fromJson(msg.toString(), PushAddrChangeEntity.class);
                                // vpss carries a push-address change, parsed from the whole entry.
                                this.listener.onPushAddrChange(pushEntity);
                            }
                        } else if ("pkr".equalsIgnoreCase(msgTp)) {
                            if (this.listener != null) {
                                // pkr makes two calls: first the result parsed from the "result"
                                // field, then a countdown parsed from the whole entry.
                                PKResultEntity result = JsonUtils.fromJson(msg.optString("result"), PKResultEntity.class);
                                this.listener.onResult(result);
                                PKResultCountdownEntity pkResultCountdownEntity = JsonUtils.fromJson(msg.toString(), PKResultCountdownEntity.class);
                                if (pkResultCountdownEntity != null) {
                                    // The countdown text depends on the parsed result: R.string.i_
                                    // when the result is missing or winner is non-zero, and
                                    // R.string.ia only when winner is 0. The countdown call is
                                    // skipped if the entry does not parse.
                                    pkResultCountdownEntity.c = (result == null || result.winner != 0) ? ResourceUtils.getString(R.string.i_) : ResourceUtils.getString(R.string.ia);
                                    this.listener.onResultCountdown(pkResultCountdownEntity);
                                }
                            }
                        } else if ("pk_round_rank".equalsIgnoreCase(msgTp)) {
                            if (this.listener != null) {
                                List<PKRankingListModel.PKModel> rankingList = JsonUtils.fromJsonList(msg.optString("rank_list"), PKRankingListModel.PKModel.class);
                                // The cast through raw ArrayList compiles for any list, so it
                                // holds at run time only if fromJsonList returns an ArrayList.
                                PKRankingListModel rankingListModel = new PKRankingListModel((ArrayList<PKRankingListModel.PKModel>) ((ArrayList) rankingList));
                                this.listener.onRankingList(rankingListModel);
                            }
                        } else if (!"pk_ratio_req".equalsIgnoreCase(msgTp) && !"pk_ratio_rsp".equalsIgnoreCase(msgTp) && !"pk_ratio_sync".equalsIgnoreCase(msgTp) && !"pk_energy_toast".equalsIgnoreCase(msgTp)) {
                            if ("pk_ratio_default".equalsIgnoreCase(msgTp) && this.listener != null) {
                                // The ratio is passed on as the raw string from the entry.
                                String ratio = msg.optString("ratio");
                                this.listener.onMessage(ratio);
                            }
                        }
                    }
                }
            }
        }
    }
}
