package com.quavatro.cyvozo.business.imchat.manager;

import com.ralmevia.chatdata.entity.IChatContact;

/**
 * Chat figures other screens show.
 */
public class IMChatManager {

    private static volatile IMChatManager instance;

    public static IMChatManager getInstance() {
        if (instance == null) {
            synchronized (IMChatManager.class) {
                if (instance == null) {
                    instance = new IMChatManager();
                }
            }
        }
        return instance;
    }

    /** Unread messages over all conversations of the last sync. */
    public int getUnreadCount() {
        int count = 0;
        for (IChatContact contact : IMChatStatisticsManager.getInstance().getContacts()) {
            count += contact.getUnread_count();
        }
        return count;
    }
}
