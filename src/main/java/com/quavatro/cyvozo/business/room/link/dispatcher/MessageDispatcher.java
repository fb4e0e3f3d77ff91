/*
 * Receives room socket messages and routes link-related ones by their type field. onMessage drops
 * calls with an empty sender id or a null payload. It sends the payload from the "s.pb" sender to
 * dispatchMessages and hands every other sender to onOtherMessage. dispatchMessages walks the "ms"
 * array in order and, for each entry with a non-empty "tp", checks reject, end and link-number
 * types through LinkMessageUtil in that order. A matching entry is deserialised whole into a typed
 * message for the registered MessageListener. Subclasses supply the two fallback hooks, and the
 * listener is optional and set separately.
 */
package com.quavatro.cyvozo.business.room.link.dispatcher;

import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.room.link.LinkConstants;
import com.quavatro.cyvozo.business.room.link.LinkMessageUtil;
import com.quavatro.cyvozo.business.room.link.LinkStateManager;
import com.quavatro.cyvozo.business.room.link.entity.LinkEnterNumEntity;
import com.quavatro.cyvozo.business.room.link.msg.EndMicChangeMessage;
import com.quavatro.cyvozo.business.room.link.msg.HostWaitLinkMicStatusResetMessage;
import com.quavatro.cyvozo.business.room.socket.RoomEventObserver;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class MessageDispatcher extends RoomEventObserver {
    /**
     * Optional receiver of the parsed messages; when it is null the three known types are still
     * matched but are neither parsed nor delivered.
     */
    private MessageListener listener;

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMessage(String fromId, JSONObject object) {
        if (!StringUtils.isEmpty(fromId) && object != null) {
            JSONObject jsonObject = object.optJSONObject("b");
            if (jsonObject != null) {
                int code = jsonObject.optInt("err", -1);
                String code_msg = jsonObject.optString("c", null);
            }

            // The sender comparison ignores case, so "S.PB" also takes the batch path.
            if ("s.pb".equalsIgnoreCase(fromId)) {
                dispatchMessages(object);
            } else {
                onOtherMessage(fromId, object);
            }
        }
    }

    private void dispatchMessages(JSONObject json) {
        JSONArray messages = json.optJSONArray("ms");
        if (messages != null && messages.length() > 0) {
            int length = messages.length();
            for (int i = 0; i < length; i++) {
                // 逐条解析处理
                JSONObject obj = messages.optJSONObject(i);
                // Non-object entries in the array are skipped instead of ending the batch, so one
                // bad entry does not block the rest.
                if (obj == null) continue;
                String tp = obj.optString("tp");

                if (!StringUtils.isEmpty(tp)) {
                    if (LinkMessageUtil.isRejectType(tp)) {
                        if (listener != null) {
                            HostWaitLinkMicStatusResetMessage hostWaitLinkMicStatusResetMessage =
                                    JsonUtils.fromJson(obj.toString(), HostWaitLinkMicStatusResetMessage.class);
                            listener.onHostWaitReset(hostWaitLinkMicStatusResetMessage);
                        }
                        // Runs even with no listener, so a reject-type entry always passes
                        // REASON_NONE to LinkStateManager.setCurrentSlot.
                        LinkStateManager.getInstance().setCurrentSlot(LinkConstants.REASON_NONE);
                    } else if (LinkMessageUtil.isEndType(tp)) {
                        if (listener != null) {
                            EndMicChangeMessage endMicChangeMessage =
                                    JsonUtils.fromJson(obj.toString(), EndMicChangeMessage.class);
                            listener.onEndMicChanged(endMicChangeMessage);
                        }
                    } else if (LinkMessageUtil.isLinkNumberType(tp)) {
                        if (listener != null) {
                            LinkEnterNumEntity linkEnterNumEntity = JsonUtils.fromJson(obj.toString(), LinkEnterNumEntity.class);
                            listener.onEnterNumChanged(linkEnterNumEntity);
                        }
                    } else {
                        // Entries whose type matches none of the three checks reach the subclass
                        // hook with the raw entry object.
                        onUnhandledMessage(tp, obj);
                    }

                }
            }
        }
    }

    public abstract void onUnhandledMessage(String tp, JSONObject jsonObject);

    public abstract void onOtherMessage(String messageId, JSONObject messageObject);
}
