/*
 * Adapts contact records to the chat-data ChatContact base, storing the nested last message and
 * contact user as JSON strings. setValue fills the fields from an aid entity and serializes those
 * two objects. The static getters work on any IChatContact and parse the strings back into beans
 * on demand. getLast_msg_bean tries a direct parse first and falls back to a manual split of the
 * JSON when that parse throws or yields null.
 */
package com.quavatro.cyvozo.business.imchat.entity;

import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class IMChatContactEntity extends ChatContact implements ProguardKeep {
    /**
     * Copies fields whose names differ between the two types (last_msg_id to last_msgid,
     * del_status to delete_flag). last_msg and contact_user end up as JSON text, so readers must
     * use the static getters below to get objects back.
     */
    public void setValue(IMChatContactAidEntity mcaEntity) {
        this.peer_id = mcaEntity.peer_id;
        this.last_msgid = mcaEntity.last_msg_id;
        this.unread_count = mcaEntity.unread_count;
        this.version_id = mcaEntity.version_id;
        this.update_time = mcaEntity.update_time;
        this.contact_type = mcaEntity.contact_type;
        this.last_msg = JsonUtils.toJson(mcaEntity.last_msg);
        this.contact_user = JsonUtils.toJson(mcaEntity.contact_user);
        this.delete_flag = mcaEntity.del_status;
        this.unread_gift_count = mcaEntity.unread_gift_count;
        this.sort_key = mcaEntity.sort_key;
    }

    /**
     * Returns null when no contact user string is stored; otherwise the parse result, which
     * getChat_user_bean reads into a different type.
     */
    public static UserModel getContact_user_bean(IChatContact mcEntity) {
        if (mcEntity.getContact_user() != null) {
            return JsonUtils.fromJson(mcEntity.getContact_user(), UserModel.class);
        } else {
            return null;
        }
    }

    /**
     * Returns null when last_msg is absent or both parse attempts fail; any exception from the
     * first attempt is swallowed so the fallback can run.
     */
    public static IMChatContentLastMsg getLast_msg_bean(IChatContact chatContact) {
        IMChatContentLastMsg msg = null;
        if (chatContact.getLast_msg() != null) {
            try {
                msg = JsonUtils.fromJson(chatContact.getLast_msg(), IMChatContentLastMsg.class);
            } catch (Exception exc) {
            }
        }

        // Direct deserialization failed: pull out content, create_time and is_sender by hand
        if (msg == null && chatContact.getLast_msg() != null) {
            try {
                JSONObject jsonObject = new JSONObject(chatContact.getLast_msg());
                String content = jsonObject.optString("content");

                // The three fields are taken out before the reparse so only the remaining keys go
                // through JsonUtils; they are then set by hand on the result.
                jsonObject.remove("content");
                long create_time = jsonObject.optLong("create_time");
                jsonObject.remove("create_time");
                boolean is_sender = jsonObject.optBoolean("is_sender");
                jsonObject.remove("is_sender");
                msg = JsonUtils.fromJson(jsonObject.toString(), IMChatContentLastMsg.class);
                if (msg != null) {
                    // The content value is itself a JSON string and is parsed separately into
                    // IMChatContent.
                    msg.content = JsonUtils.fromJson(content, IMChatContent.class);
                    // Milliseconds become whole seconds, e.g. 12345 gives 12.
                    msg.create_time = (int) (create_time / 1000);
                    // Stored as an int flag: true gives 1, false or missing gives 0.
                    msg.is_sender = is_sender ? 1 : 0;
                }
            } catch (JSONException e) {
                // Only JSONException is caught here, unlike the first attempt.
                ThrowableExtension.printStackTrace(e);
            }
        }

        return msg;
    }

    public static IMChatUserEntity getChat_user_bean(IChatContact mcEntity) {
        if (mcEntity.getContact_user() != null) {
            return JsonUtils.fromJson(mcEntity.getContact_user(), IMChatUserEntity.class);
        } else {
            return null;
        }
    }
}
