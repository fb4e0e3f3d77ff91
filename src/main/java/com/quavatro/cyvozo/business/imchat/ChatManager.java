package com.quavatro.cyvozo.business.imchat;

import android.content.Context;
import android.view.View;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContent;
import com.quavatro.cyvozo.business.imchat.entity.UiMessageEntity;
import com.quavatro.cyvozo.business.imchat.ui.commons.model.ChatMessage2;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.ralmevia.chatdata.entity.IChatContact;
import com.ralmevia.chatdata.entity.IChatMessage;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The contracts between the chat screens and their presenters.
 */
public interface ChatManager {

    /** One conversation on screen (IMChattingView). */
    interface ChatView {
        /** Older messages, shown after the ones on screen. */
        void loadOlderMessages(List<IChatMessage> chatList);

        /** The conversation as stored; rows not yet shown are added. */
        void updateMessages(List<IChatMessage> chatList);

        /** Messages that arrived after the ones on screen. */
        void loadNewerMessages(List<IChatMessage> chatList);

        void onSendFailed(IChatMessage chatMessage, int errCode, String desc, long seqId);

        /** A sent message: a new row, or (isOffline) the server's answer for a row already shown. */
        void onMessageSent(IChatMessage chatMessage, boolean isOffline, long seqId);

        void onMessageDeleted(long seqId);

        void onMessageReceived(IChatMessage chatMessage, boolean isOffline, long seqId);

        void setGiftListModels(ArrayList<GiftModel> content);

        ArrayList<UiMessageEntity> getMessages();

        void addMessage(ChatMessage2 uiRecord);
    }

    interface ChatPresenter {
        void attachView(ChatView view);

        void setChatUsers(UserModel peer, UserModel self);

        void loadMessages();

        void loadHistory();

        void refreshMessages();

        void checkBlocked(int peerId, Action1<Boolean> callback);

        void sendMessage(IMChatContent content, int type);

        void deleteMessage(UiMessageEntity message);

        void markVoiceRead(String msgId, long seqId);

        void onMessageContentClick(Context context, UiMessageEntity message);

        void onMessageMediaClick(Context context, View view, UiMessageEntity message, List<UiMessageEntity> messages);

        UiMessageEntity toUiMessage(IChatMessage message, long seqId);

        void updateConversation();

        void addSubscription(Subscription subscription);

        void release();
    }

    /** A list of conversations on screen. */
    interface ContactListListener {
        void setData(List<IChatContact> data);

        void removeContact(IChatContact contact);

        /** Redraws one row, or all rows for -1. */
        void refreshItem(int position);
    }
}
