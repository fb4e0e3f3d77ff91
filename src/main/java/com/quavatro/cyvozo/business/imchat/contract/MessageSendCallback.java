package com.quavatro.cyvozo.business.imchat.contract;

import com.quavatro.cyvozo.business.imchat.entity.IMChatSendResult;
import com.ralmevia.chatdata.entity.IChatMessage;

/** Told the server's answer to a sent message, before the message is stored. */
public interface MessageSendCallback {

    void onSendResult(IChatMessage message, IMChatSendResult result, int code, String errorMessage);
}
