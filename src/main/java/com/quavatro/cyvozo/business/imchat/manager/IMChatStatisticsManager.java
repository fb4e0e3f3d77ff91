package com.quavatro.cyvozo.business.imchat.manager;

import com.ralmevia.chatdata.entity.IChatContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations of the last contact sync, by kind: greetings (contact_type 1, from users not
 * followed) and the system conversation (contact_type 100).
 */
public class IMChatStatisticsManager {

    private static final int CONTACT_GREET = 1;
    private static final int CONTACT_SYSTEM = 100;

    private static volatile IMChatStatisticsManager instance;
    private volatile List<IChatContact> contacts = new ArrayList<>();

    public static IMChatStatisticsManager getInstance() {
        if (instance == null) {
            synchronized (IMChatStatisticsManager.class) {
                if (instance == null) {
                    instance = new IMChatStatisticsManager();
                }
            }
        }
        return instance;
    }

    public void setContacts(List<? extends IChatContact> contacts) {
        this.contacts = contacts == null ? new ArrayList<IChatContact>() : new ArrayList<IChatContact>(contacts);
    }

    public List<IChatContact> getContacts() {
        return contacts;
    }

    public List<IChatContact> getGreetContacts() {
        List<IChatContact> result = new ArrayList<>();
        for (IChatContact contact : contacts) {
            if (contact.getContact_type() == CONTACT_GREET) {
                result.add(contact);
            }
        }
        return result;
    }

    public IChatContact getSystemContact() {
        for (IChatContact contact : contacts) {
            if (contact.getContact_type() == CONTACT_SYSTEM) {
                return contact;
            }
        }
        return null;
    }
}
