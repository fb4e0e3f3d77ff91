package com.ralmevia.chatdata;

import com.ralmevia.chatdata.entity.IChatMessage;

/**
 * Turns a message into the text a contact keeps as its last message.
 */
public interface MessageFormatter {

    String format(IChatMessage message);
}
