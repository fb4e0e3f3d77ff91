package com.ralmevia.chatdata;

import com.ralmevia.chatdata.entity.IChatMessage;
import com.ralmevia.chatdata.util.JsonUtils;

/**
 * The last message of a contact is the message itself as JSON (content, create_time, is_sender...).
 */
public class DefaultMessageFormatter implements MessageFormatter {

    @Override
    public String format(IChatMessage message) {
        return message == null ? "" : JsonUtils.toJson(message);
    }
}
