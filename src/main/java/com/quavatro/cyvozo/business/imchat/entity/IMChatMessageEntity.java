/*
 * Wraps the chat-data ChatMessage so a message can be built either by copying another ChatMessage
 * or from an aid entity whose content object is serialized to JSON. getContentBean reverses that
 * by parsing the stored content string back into IMChatContent.
 */
package com.quavatro.cyvozo.business.imchat.entity;

import com.ralmevia.chatdata.entity.ChatMessage;
import com.ralmevia.chatdata.entity.IChatMessage;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;

public class IMChatMessageEntity extends ChatMessage implements ProguardKeep {
    /**
     * Copies every field, id included, through the super constructor, so the argument order must
     * match ChatMessage's parameter order.
     */
    public IMChatMessageEntity(ChatMessage messageAdd) {
        super(messageAdd.getId(), messageAdd.getCreate_time(), messageAdd.getUpdate_time(),
                messageAdd.getMsgid(), messageAdd.getContent(), messageAdd.getStatus(),
                messageAdd.getType(), messageAdd.getHas_read(), messageAdd.getIs_sender(),
                messageAdd.getSeq_id(), messageAdd.getDelete_flag(), messageAdd.getPeer_id(),
                messageAdd.getVersion_id(), messageAdd.getMsg_error(), messageAdd.getSort_key());
    }

    public IMChatMessageEntity(IMChatMessageAidEntity mmaEntity) {
        setValue(mmaEntity);
    }

    /**
     * Leaves id and msg_error at whatever the instance already holds.
     */
    public void setValue(IMChatMessageAidEntity mmaEntity) {
        this.setPeer_id(mmaEntity.peer_id);
        this.setMsgid(mmaEntity.msgid);
        this.setType(mmaEntity.type);
        this.setStatus(mmaEntity.status);
        // Only the value 1 counts as sent by this side; any other int gives false.
        this.setIs_sender(mmaEntity.is_sender == 1);
        this.setCreate_time(mmaEntity.create_time);
        this.setUpdate_time(mmaEntity.update_time);
        this.setContent(JsonUtils.toJson(mmaEntity.content));
        this.setSeq_id(mmaEntity.seq_id);
        this.setVersion_id(mmaEntity.version_id);
        this.setHas_read(mmaEntity.has_read);
        this.setSort_key(mmaEntity.sort_key);
        this.setDelete_flag(mmaEntity.delete_flag);
    }

    /**
     * Returns null when the content is empty per StringUtils.isEmpty, otherwise the parsed bean.
     */
    public static IMChatContent getContentBean(IChatMessage mContent) {
        if (!StringUtils.isEmpty(mContent.getContent())) {
            return JsonUtils.fromJson(mContent.getContent(), IMChatContent.class);
        }
        return null;
    }
}
